/*
 * Holds the sharing details of an activity, read by parse from a map's url, title, content and
 * web_title entries; a null map yields null.
 */
package sh.diqi.core.model.entity.share;

import java.io.Serializable;
import java.util.Map;

import sh.diqi.core.util.ParseUtil;

public class ShareActivity implements Serializable{

	String url;
	String title;
	String content;
	String webTitle;
	
	public static ShareActivity parse(Map data){
		if(data == null){
			return null;
		}
		ShareActivity shareActivity = new ShareActivity();
		shareActivity.url = ParseUtil.parseString(data, "url");
		shareActivity.title = ParseUtil.parseString(data, "title");
		shareActivity.content = ParseUtil.parseString(data, "content");
		// The server key is web_title, and getActivityWebTitle exposes it.
		shareActivity.webTitle = ParseUtil.parseString(data, "web_title");
		return shareActivity;
	}

    public String getActivityUrl() {
        return url;
    }

    public String getActivityTitle() {
        return title;
    }

    public String getActivityContent() {
        return content;
    }

    public String getActivityWebTitle() {
        return webTitle;
    }

}
