/*
 * Holds one post built from a server response map, and can be rebuilt in place from a newer map.
 * The static parse methods create new instances, reading every field through ParseUtil. update
 * overwrites an existing instance using the same key mapping. isMine judges ownership by comparing
 * the stored owner id with the user logged in through UserManager, and setCollected changes the
 * collected flag locally without a new map.
 */
package sh.diqi.core.model.entity.post;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sh.diqi.core.manager.UserManager;
import sh.diqi.core.util.ParseUtil;

public class Post implements Serializable {

    private String objectId;
    private String ownerId;
    /**
     * Filled from the response key liked, not from a key named collected.
     */
    private boolean collected;

    private String updatedTime;
    private String type;
    private String title;
    private String detail;
    private List<String> images;
    /**
     * Read from the key state.
     */
    private String status;

    /**
     * Raw option maps from the key option, kept unparsed; PostOption.parse(List) can turn them
     * into typed options.
     */
    private List<Map> options;

    /**
     * Expects a non-null list. Entries for which parse returns null, such as null maps, are
     * dropped, so the result can be shorter than the input.
     */
    public static List<Post> parse(List<Map> data) {
        List<Post> posts = new ArrayList<>();
        for (Map postMap : data) {
            Post post = Post.parse(postMap);
            if (post != null) {
                posts.add(post);
            }
        }
        return posts;
    }

    public static Post parse(Map data) {
        if (data == null) {
            return null;
        }
        Post post = new Post();
        post.objectId = ParseUtil.parseString(data, "objectId");
        // The owner id is nested under user; when that map is absent, ownerId stays null.
        Map ownerMap = ParseUtil.parseMap(data, "user");
        if (ownerMap != null) {
            post.ownerId = ParseUtil.parseString(ownerMap, "objectId");
        }
        post.collected = ParseUtil.parseBoolean(data, "liked");
        post.updatedTime = ParseUtil.parseString(data, "updatedAt");
        post.type = ParseUtil.parseString(data, "type");
        post.title = ParseUtil.parseString(data, "title");
        post.detail = ParseUtil.parseString(data, "detail");
        post.images = ParseUtil.parseStringList(data, "images");
        post.status = ParseUtil.parseString(data, "state");
        post.options = ParseUtil.parseMapList(data, "option");
        return post;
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
        return options;
    }

    public String getDetail() {
        return detail;
    }

    public List<String> getImageList() {
        return images;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The logged-in check comes first, so getUserId is only reached when a user exists. Comparing
     * against a null ownerId through equals yields false.
     */
    public boolean isMine() {
        return UserManager.hasLoggedIn() && UserManager.instance().getUserId().equals(ownerId);
    }

    /**
     * Uses the same key mapping as parse and expects a non-null map. When the map has no user
     * entry, the previous ownerId is kept rather than cleared.
     */
    public void update(Map data) {
        this.objectId = ParseUtil.parseString(data, "objectId");
        Map ownerMap = ParseUtil.parseMap(data, "user");
        if (ownerMap != null) {
            this.ownerId = ParseUtil.parseString(ownerMap, "objectId");
        }
        this.collected = ParseUtil.parseBoolean(data, "liked");
        this.updatedTime = ParseUtil.parseString(data, "updatedAt");
        this.type = ParseUtil.parseString(data, "type");
        this.title = ParseUtil.parseString(data, "title");
        this.detail = ParseUtil.parseString(data, "detail");
        this.images = ParseUtil.parseStringList(data, "images");
        this.status = ParseUtil.parseString(data, "state");
        this.options = ParseUtil.parseMapList(data, "option");
    }

}
