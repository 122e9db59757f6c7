/*
 * Builds shop records from maps, parsing the nested profile, qualification tags and categories
 * through Profile, Tag and Category. Instances come only from the parse methods and are read
 * through getters.
 */
package sh.diqi.core.model.entity.market;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sh.diqi.core.util.ParseUtil;

public class Shop implements Serializable {
    public static final int STATUS_CLOSED = 0;
    public static final int STATUS_OPEN = 1;
    public static final int STATUS_INVALID = 2;
    public static final int STATUS_PREPARING = 3;

    private String objectId;
    private String name;
    private String logo;
    private String desc;
    private String bulletin;
    private Profile profile;
    /**
     * parse replaces these empty defaults with the lists returned by Tag.parse and Category.parse.
     */
    private List<Tag> tagList = new ArrayList<>(0);
    private List<Category> categoryList = new ArrayList<>(0);
    private int status;

    public static Shop parse(Map m) {
        if (m == null) return null;

        Shop s = new Shop();
        s.objectId = ParseUtil.parseString(m, "id");
        s.name = ParseUtil.parseString(m, "name");
        s.logo = ParseUtil.parseString(m, "logo");
        s.desc = ParseUtil.parseString(m, "desc");
        s.bulletin = ParseUtil.parseString(m, "bulletin");
        s.profile = Profile.parse(ParseUtil.parseMap(m, "profile"));
        // Tags are read from the qualifications key.
        s.tagList = Tag.parse(ParseUtil.parseMapList(m, "qualifications"));
        s.status = ParseUtil.parseInt(m, "status", STATUS_OPEN);  // if status is null, treat as opening.
        // Category.parse turns a null list into an empty one, so categoryList is never null after
        // parsing.
        s.categoryList = Category.parse(ParseUtil.parseMapList(m, "categories"));
        return s;
    }

    /**
     * Null maps are skipped; the list itself must not be null.
     */
    public static List<Shop> parse(List<Map> shopList) {
        List<Shop> list = new ArrayList<>();
        for (Map m: shopList) {
            Shop s = parse(m);
            if (s != null) list.add(s);
        }
        return list;
    }

    private Shop() {}

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getDesc() {
        return desc;
    }

    public String getBulletin() {
        return bulletin;
    }

    public Profile getProfile() {
        return profile;
    }

    public List<Tag> getTagList() {
        return tagList;
    }

    public int getStatus() {
        return status;
    }

    public boolean isPreparingOpen() {
        return false;
    }

    public List<Category> getCategoryList() {
        return categoryList;
    }
}
