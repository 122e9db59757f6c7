/*
 * Builds product records either from a server map or from a cart entry, parsing the nested shop
 * data through Shop.parse. The map path fills every field, with fallbacks for stock, status, limit
 * and the string extras. The cart path copies a subset of fields and adds the in-cart count back
 * into the stock. No setters exist, so an instance does not change after parsing.
 */
package sh.diqi.core.model.entity.market;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sh.diqi.core.model.entity.cart.CartItem;
import sh.diqi.core.util.ParseUtil;

public class Item implements Serializable {
    public static final int ON_LINE = 0x01;
    public static final int ITEM_NO_LIMIT = 0; // 该商品无购买限制

    private String objectId;
    private String name;
    private List<String> imageList;
    private double price;
    private double origin;
    private int stock;
    private String category;
    private Shop shop;
    private int status;
    private String desc;
    private int limit;
    private String html;
    private String shelf;
    private String spec;
    private String brand;

    public static Item parse(Map m) {
        if (m == null) return null;

        Item item = new Item();
        item.objectId = ParseUtil.parseString(m, "id");
        item.name = ParseUtil.parseString(m, "name");
        item.imageList = ParseUtil.parseStringList(m, "images");
        item.price = ParseUtil.parseDouble(m, "price");
        item.origin = ParseUtil.parseDouble(m, "origin");
        // Integer.MAX_VALUE is the fallback for a missing stock, and any negative value is clamped
        // to 0: stock -3 becomes 0, while stock 12 stays 12.
        item.stock = Math.max(ParseUtil.parseInt(m, "stock", Integer.MAX_VALUE), 0);
        // Category is the name string inside the nested category map, not the map itself.
        item.category = ParseUtil.parseString(ParseUtil.parseMap(m, "category"), "name");
        item.shop = Shop.parse(ParseUtil.parseMap(m, "shop"));
        // Status fallback 1 equals ON_LINE.
        item.status = ParseUtil.parseInt(m, "status", 1);
        item.desc = ParseUtil.parseString(m, "desc");
        item.limit = ParseUtil.parseInt(m, "limit", ITEM_NO_LIMIT);
        item.html = ParseUtil.parseString(m, "html", "");
        item.shelf = ParseUtil.parseString(m, "shelf", "");
        item.spec = ParseUtil.parseString(m, "spec", "");
        item.brand = ParseUtil.parseString(m, "brand", "");

        return item;
    }

    /**
     * Rebuilds an Item from a cart entry. Stock is the entry's remaining stock plus the quantity
     * already in the cart, so stock 5 with 2 in the cart gives 7. Fields that are not copied keep
     * their defaults: origin is 0.0, and html, shelf, spec and brand are null. A null entry gives
     * null.
     */
    public static Item parseCartItem(CartItem item) {
        Item i = null;
        if (item != null) {
            i = new Item();
            i.objectId = item.getObjectId();
            i.name = item.getName();
            i.imageList = item.getImageList();
            i.price = item.getPrice();
            i.stock = item.getStock() + item.getCount();
            i.category = item.getCategory();
            i.shop = item.getShop();
            i.status = item.getStatus();
            i.desc = item.getDesc();
            i.limit = item.getLimit();
        }
        return i;
    }

    /**
     * Null maps are skipped; the list itself must not be null.
     */
    public static List<Item> parse(List<Map> itemList) {
        List<Item> list = new ArrayList<>();
        for (Map m: itemList) {
            Item i = parse(m);
            if (i != null) list.add(i);
        }
        return list;
    }

    private Item() {}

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

    public int getStock() {
        return stock;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public String getDesc() {
        return desc;
    }

    public String getCategory() {
        return category;
    }

    public int getLimit() {
        return limit;
    }

    public String getHtml() {
        return html;
    }

    public String getShelf() {
        return shelf;
    }

    public String getSpec() {
        return spec;
    }

    public String getBrand() {
        return brand;
    }

    public double getOrigin() {
        return origin;
    }
}
