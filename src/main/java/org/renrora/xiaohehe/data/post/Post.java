/*
 * Post turns one server record, given as a Map, into a serializable post model, and turns a list
 * of such maps into a list of posts. Fields are read through ParseUtil under the server's key
 * names, which differ from some field names: "liked" fills collected, "state" fills status,
 * "updatedAt" fills updatedTime. The owner id comes from the nested "user" map, and isMine
 * compares it with the logged-in user from UserManager. update re-reads a map into an existing
 * instance by the same key mapping as parse.
 */
package org.renrora.xiaohehe.data.post;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.manager.UserManager;
import org.renrora.xiaohehe.util.ParseUtil;

public class Post implements Serializable {
    private boolean collected;
    private String ownerId;
    private String title;
    private String objectId;
    private String updatedTime;
    private String type;
    private String detail;
    private List<String> imageList;
    private List<Map> optionList;
    private String status;

    /**
     * Null entries in the input produce no Post from parse(Map), so they are dropped. The result
     * can be shorter than the input but never holds null.
     */
    public static List<Post> parse(List<Map> list) {
        List<Post> posts = new ArrayList<>();
        for (Map map : list) {
            Post post = Post.parse(map);
            if (post != null) posts.add(post);
        }
        return posts;
    }

    public static Post parse(Map map) {
        if (map == null) return null;
        Post item = new Post();
        item.objectId = ParseUtil.parseString(map, "objectId");
        Map user = ParseUtil.parseMap(map, "user");
        // When the record has no "user" map, ownerId stays null, so isMine returns false for this
        // post.
        if (user != null)
            item.ownerId = ParseUtil.parseString(user, "objectId");
        item.collected = ParseUtil.parseBoolean(map, "liked");
        item.updatedTime = ParseUtil.parseString(map, "updatedAt");
        item.type = ParseUtil.parseString(map, "type");
        item.title = ParseUtil.parseString(map, "title");
        item.detail = ParseUtil.parseString(map, "detail");
        item.imageList = ParseUtil.parseStringList(map, "images");
        item.status = ParseUtil.parseString(map, "state");
        // Each option is kept as a raw map. PostOption.parse can turn these into typed options.
        item.optionList = ParseUtil.parseMapList(map, "option");
        return item;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public String getTitle() {
        return title;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public boolean isCollected() {
        return collected;
    }

    public String getType() {
        return type;
    }

    public List<Map> getOptionList() {
        return optionList;
    }

    public String getDetail() {
        return detail;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The hasLoggedIn check runs first and short-circuits, so getUserId is only asked for when
     * someone is logged in. Logged out always means false.
     */
    public boolean isMine() {
        return UserManager.hasLoggedIn() &&
                UserManager.instance().getUserId().equals(ownerId);
    }

    /**
     * Unlike parse, this overwrites the fields of an instance that already exists. Every field is
     * replaced except ownerId, which keeps its previous value when the map has no "user" entry.
     */
    public void update(Map map) {
        objectId = ParseUtil.parseString(map, "objectId");
        Map user = ParseUtil.parseMap(map, "user");
        if (user != null)
            ownerId = ParseUtil.parseString(user, "objectId");
        collected = ParseUtil.parseBoolean(map, "liked");
        updatedTime = ParseUtil.parseString(map, "updatedAt");
        type = ParseUtil.parseString(map, "type");
        title = ParseUtil.parseString(map, "title");
        detail = ParseUtil.parseString(map, "detail");
        imageList = ParseUtil.parseStringList(map, "images");
        status = ParseUtil.parseString(map, "state");
        optionList = ParseUtil.parseMapList(map, "option");
    }
}
