/*
 * Parses a raw shop map into a Shop with a nested Profile, qualification tags and categories, each
 * built by that type's own parse method. The list parse applies the single parse to each element
 * and drops nulls. Item.parse calls this for an item's "shop" key.
 */
package org.renrora.xiaohehe.data.market;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.renrora.xiaohehe.util.ParseUtil.*;

/**
 * Online shop info
 */
public class Shop implements Serializable {
    /**
     * Values expected in status. STATUS_PREPARING is 3 here but 2 in Campus, so the two status
     * fields cannot be compared directly.
     */
    public static final int STATUS_CLOSED = 0;
    public static final int STATUS_OPEN = 1;
    public static final int STATUS_INVALID = 2;
    public static final int STATUS_PREPARING = 3;

    public static Shop parse(Map rawShop) {
        if (rawShop == null) {
            return null;
        }
        Shop shop = new Shop();
        shop.objectId = parseString(rawShop, "objectId");
        shop.name = parseString(rawShop, "name");
        shop.logo = parseString(rawShop, "logo");
        shop.desc = parseString(rawShop, "desc");
        shop.bulletin = parseString(rawShop, "bulletin");
        // If parseMap gives null for "profile", Profile.parse returns null, so profile may be null
        // even though the shop itself exists.
        shop.profile = Profile.parse(parseMap(rawShop, "profile"));
        shop.tagList = Tag.parse(parseMapList(rawShop, "qualifications"));
        shop.status = parseInt(rawShop, "status");
        // Category.parse turns a null list into an empty one, so categoryList is never null after
        // parse.
        shop.categoryList = Category.parse(parseMapList(rawShop, "categories"));
        return shop;
    }

    public static List<Shop> parse(List<Map> rawList) {
        List<Shop> shopList = new ArrayList<>();
        for (Map rawShop : rawList) {
            Shop shop = parse(rawShop);
            if (shop != null) {
                shopList.add(shop);
            }
        }
        return shopList;
    }

    private Shop() {
    }

    private String objectId;
    private String name;
    private String logo;
    private String desc;
    private String bulletin;
    private Profile profile;
    /**
     * These empty defaults are replaced in parse by the results of Tag.parse and Category.parse.
     */
    private List<Tag> tagList = new ArrayList<>(0);
    private int status;
    private List<Category> categoryList = new ArrayList<>(0);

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
