/*
 * Builds Item records for a product from a raw map, pulling in a nested Shop through Shop.parse
 * and promotion tags through Tag.parse. Each scalar and list field goes through a ParseUtil
 * helper. The list parse maps every element through the single parse and drops nulls. Because
 * Shop.parse also builds the shop's Profile, tags and categories, one Item carries a full shop
 * snapshot.
 */
package org.renrora.xiaohehe.data.market;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.renrora.xiaohehe.util.ParseUtil.*;

/**
 * 商品
 */
public class Item implements Serializable {
    /**
     * Values expected in status; the class only stores the number.
     */
    public static final int STATUS_DISABLE = 0;
    public static final int STATUS_ENABLE = 1;

    public static Item parse(Map rawItem) {
        if (rawItem == null) {
            return null;
        }
        Item item = new Item();
        item.objectId = parseString(rawItem, "objectId");
        item.name = parseString(rawItem, "name");
        item.status = parseInt(rawItem, "status");
        item.shop = Shop.parse(parseMap(rawItem, "shop"));
        item.price = parseDouble(rawItem, "price");
        // hasOrigin records whether the "originalPrice" key exists at all. It is kept apart from
        // origin so callers can tell an absent original price from a parsed value.
        item.hasOrigin = rawItem.containsKey("originalPrice");
        item.origin = parseDouble(rawItem, "originalPrice");
        // Integer.MAX_VALUE is passed as the fallback for stock, so an item without a stock count
        // reads as effectively unlimited rather than zero.
        item.stock = parseInt(rawItem, "stock", Integer.MAX_VALUE);
        item.imageList = parseStringList(rawItem, "images");
        // An item's tags come from "promotions", while Shop reads its own tags from
        // "qualifications".
        item.tagList = Tag.parse(parseMapList(rawItem, "promotions"));
        item.desc = parseString(rawItem, "desc");
        return item;
    }

    public static List<Item> parse(List<Map> rawItemList) {
        List<Item> itemList = new ArrayList<>();
        for (Map rawItem : rawItemList) {
            Item item = parse(rawItem);
            if (item != null) {
                itemList.add(item);
            }
        }
        return itemList;
    }

    private Item() {
    }

    private String objectId;
    private String name;
    private int status;
    private Shop shop;
    private double price;
    private boolean hasOrigin;
    private double origin;
    private int stock;
    private List<String> imageList;
    private List<Tag> tagList;
    private String desc;

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public Shop getShop() {
        return shop;
    }

    public double getPrice() {
        return price;
    }

    public boolean isHasOrigin() {
        return hasOrigin;
    }

    public double getOrigin() {
        return origin;
    }

    public int getStock() {
        return stock;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public List<Tag> getTagList() {
        return tagList;
    }

    public String getDesc() {
        return desc;
    }
}
