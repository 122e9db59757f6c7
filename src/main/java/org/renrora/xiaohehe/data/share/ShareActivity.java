/*
 * ShareActivity is a serializable holder for share data. parse copies the map's "url", "title",
 * "content" and "web_title" entries into the four fields and returns null for a null map.
 */
package org.renrora.xiaohehe.data.share;

import java.io.Serializable;
import java.util.Map;

import org.renrora.xiaohehe.util.ParseUtil;

/**
 * The fields have package access, so other classes in this package can set them without going
 * through parse.
 */
public class ShareActivity implements Serializable {
    String activityUrl;
    String activityTitle;
    String activityContent;
    String activityWebTitle;

    public static ShareActivity parse(Map map) {
        if (map == null) return null;
        ShareActivity item = new ShareActivity();
        item.activityUrl = ParseUtil.parseString(map, "url");
        item.activityTitle = ParseUtil.parseString(map, "title");
        item.activityContent = ParseUtil.parseString(map, "content");
        item.activityWebTitle = ParseUtil.parseString(map, "web_title");
        return item;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public String getActivityContent() {
        return activityContent;
    }

    public String getActivityWebTitle() {
        return activityWebTitle;
    }
}
