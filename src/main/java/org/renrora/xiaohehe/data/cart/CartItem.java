/*
 * Describes one product line in the cart, built from a server Map by parse, which also builds its
 * Shop, its promotion Tags and its image list. CartShop uses the list form of parse for a shop's
 * items, and that form drops null maps. The private constructor makes parse the only way to create
 * an item.
 */
package org.renrora.xiaohehe.data.cart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.data.market.Shop;
import org.renrora.xiaohehe.data.market.Tag;
import org.renrora.xiaohehe.util.ParseUtil;

public class CartItem
{
    public static CartItem parse(Map map)
    {
        if (map == null) {
            return null;
        }

        CartItem item = new CartItem();
        item.objectId = ParseUtil.parseString(map, "objectId");
        item.name = ParseUtil.parseString(map, "name");
        item.status = ParseUtil.parseInt(map, "status");
        item.shop = Shop.parse(ParseUtil.parseMap(map, "shop"));
        item.price = ParseUtil.parseDouble(map, "price");
        // hasOrigin records whether the key is present, not its value, so an originalPrice of 0
        // still sets it. origin is read either way.
        item.hasOrigin = map.containsKey("originalPrice");
        item.origin = ParseUtil.parseDouble(map, "originalPrice");
        // Unlike the other numbers, stock is read with an extra argument, Integer.MAX_VALUE, in
        // the same way warning is read with an empty string.
        item.stock = ParseUtil.parseInt(map, "stock", Integer.MAX_VALUE);
        item.imageList = ParseUtil.parseStringList(map, "images");
        // Tags come from the promotions key.
        item.tagList = Tag.parse(ParseUtil.parseMapList(map, "promotions"));
        item.desc = ParseUtil.parseString(map, "desc");
        item.count = ParseUtil.parseInt(map, "count");
        item.check = ParseUtil.parseBoolean(map, "check");
        item.disabled = ParseUtil.parseBoolean(map, "disabled");
        item.warning = ParseUtil.parseString(map, "warning", "");

        return item;
    }

    /**
     * Null results are skipped, so the returned list can be shorter than the input.
     */
    public static List<CartItem> parse(List<Map> list)
    {
        List<CartItem> itemList = new ArrayList<>();
        for (Map map : list) {
            CartItem item = parse(map);
            if (item != null) {
                itemList.add(item);
            }
        }
        return itemList;
    }

    private String objectId;
    private String name;
    private int status;
    private double price;
    private boolean hasOrigin;
    private double origin;
    private int stock;
    private int count;
    private String desc;
    private boolean check;
    private boolean disabled;
    private String warning;
    private Shop shop;
    /**
     * parse assigns both list fields, so these initial empty lists apply only before parse fills
     * the item.
     */
    private List<String> imageList = new ArrayList<>();
    private List<Tag> tagList = new ArrayList<>();

    private CartItem() {
    }

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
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

    public int getCount() {
        return count;
    }

    public Shop getShop() {
        return shop;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public List<Tag> getTagList() {
        return tagList;
    }

    public boolean isCheck() {
        return check;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public String getWarning() {
        return warning;
    }
}
