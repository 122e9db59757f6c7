/*
 * Represents one product line in the cart, built either from a catalog Item or from a server map.
 * It carries a purchase count, a check flag that starts true, and a stock value that the cart
 * keeps as the stock left after this count. updateCartItem refreshes the product data from a newer
 * copy while keeping the count and the check flag.
 */
package sh.diqi.core.model.entity.cart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sh.diqi.core.model.entity.market.Item;
import sh.diqi.core.model.entity.market.Shop;
import sh.diqi.core.util.ParseUtil;

public class CartItem {
    private String objectId;
    private String name;
    private List<String> imageList;
    private double price;
    private int stock;
    private String category;
    private Shop shop;
    private int status;
    private String desc;
    private int count;
    private int limit;
    /**
     * New items start checked, so they count toward the checked totals at once.
     */
    private boolean check = true;

    private CartItem() {}

    /**
     * count is not copied from the Item and stays 0 until CartShop.addGoods sets it.
     */
    public static CartItem parseItem(Item item) {
        return item == null ? null : new CartItem(item);
    }

    public static CartItem parse(Map map) {
        return map == null ? null : new CartItem(map);
    }

    /**
     * A null or empty input gives an empty list, and null maps are skipped.
     */
    public static List<CartItem> parse(List<Map> listMap) {
        List<CartItem> list = new ArrayList<>();
        if(listMap == null || listMap.isEmpty()) return list;

        for (final Map map : listMap){
            CartItem cartItem =  CartItem.parse(map);
            if (cartItem != null) {
                list.add(cartItem);
            }
        }
        return list;
    }


    private CartItem(Item item){
        objectId = item.getObjectId();
        name  =item.getName();
        imageList = item.getImageList();
        price = item.getPrice();
        stock = item.getStock();
        category = item.getCategory();
        shop =item.getShop();
        status = item.getStatus();
        desc = item.getDesc();
        limit = item.getLimit();
    }

    private CartItem(Map map) {
        objectId = ParseUtil.parseString(map, "id");
        name = ParseUtil.parseString(map, "name");
        imageList = ParseUtil.parseStringList(map, "images");
        price = ParseUtil.parseDouble(map, "price");
        stock = ParseUtil.parseInt(map, "stock");
        // category is taken from the name field of the nested category map.
        category = ParseUtil.parseString(ParseUtil.parseMap(map, "category"), "name");
        status = ParseUtil.parseInt(map, "status");
        shop = Shop.parse(ParseUtil.parseMap(map, "shop"));
        desc = ParseUtil.parseString(map, "desc");
        // limit defaults to 0, which CartShop.addGoods treats as no purchase limit.
        limit = ParseUtil.parseInt(map, "limit", 0);
        count = ParseUtil.parseInt(map, "count");
    }

    /**
     * count is raised first so that the following call subtracts the new count. Example: count 2,
     * addCount 1 and incoming stock 10 give count 3 and stock 7.
     */
    public void updateCartItem(CartItem cartItem, int addCount) {
        if(cartItem != null){
            count += addCount;
            updateCartItem(cartItem);
        }
    }

    public void updateCartItem(CartItem cartItem) {
        if(cartItem != null){
            objectId = cartItem.getObjectId();
            name = cartItem.getName();
            imageList = cartItem.getImageList();
            price = cartItem.getPrice();
            // stock is stored as the incoming stock minus what is already in the cart; the check
            // flag is not touched here.
            stock = cartItem.getStock()- count;
            category = cartItem.getCategory();
            shop = cartItem.getShop();
            status = cartItem.getStatus();
            desc = cartItem.getDesc();
            limit = cartItem.getLimit();
        }
    }

    public String getCategory() {
        return category;
    }

    public Shop getShop() {
        return shop;
    }

    public String getDesc() {
        return desc;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setStock(int stock) {
        this.stock = stock;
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

    public int getStock() {
        return stock;
    }

    public int getCount() {
        return count;
    }

    public int getStatus() {
        return status;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public boolean isCheck(){
        return check;
    }

    /**
     * Always false for an item.
     */
    public boolean isDisabled() {
        return false;
    }

    public int getLimit() {
        return limit;
    }
}
