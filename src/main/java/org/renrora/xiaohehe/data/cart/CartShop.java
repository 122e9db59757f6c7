/*
 * Represents one shop's section of the cart: its amounts, its check and disabled flags, and its
 * items. Cart.update builds these through the list form of parse, and each shop parses its items
 * key through CartItem.parse, so one server Map yields the whole cart tree.
 */
package org.renrora.xiaohehe.data.cart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.util.ParseUtil;

public class CartShop
{
    /**
     * Returns null for a null map, which the list form then drops.
     */
    public static CartShop parse(Map map)
    {
        if (map == null) {
            return null;
        }

        CartShop shop = new CartShop();
        shop.objectId = ParseUtil.parseString(map, "objectId");
        shop.name = ParseUtil.parseString(map, "name");
        shop.tips = ParseUtil.parseString(map, "tips");
        shop.status = ParseUtil.parseInt(map, "status");
        shop.check = ParseUtil.parseBoolean(map, "check");
        shop.disabled = ParseUtil.parseBoolean(map, "disabled");
        shop.total = ParseUtil.parseDouble(map, "total");
        shop.fees = ParseUtil.parseDouble(map, "fees");
        shop.discount = ParseUtil.parseDouble(map, "discount");
        shop.result = ParseUtil.parseDouble(map, "result");
        // Items are parsed from the items key through CartItem's list parse.
        shop.itemList = CartItem.parse(ParseUtil.parseMapList(map, "items"));

        return shop;
    }

    /**
     * Null maps are skipped, so the result can be shorter than the input.
     */
    public static List<CartShop> parse(List<Map> list)
    {
        List<CartShop> shopList = new ArrayList<>();
        for (Map map : list) {
            CartShop shop = parse(map);
            if (shop != null) {
                shopList.add(shop);
            }
        }
        return shopList;
    }

    private String objectId;
    private String name;
    private String tips;
    private int status;
    private double total;
    private double fees;
    private double discount;
    private double result;
    private boolean check;
    private boolean disabled;
    /**
     * Unlike CartItem's lists, this has no initial value; it holds whatever CartItem.parse
     * returned.
     */
    private List<CartItem> itemList;

    private CartShop() {
    }

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public String getTips() {
        return tips;
    }

    public double getTotal() {
        return total;
    }

    public double getFees() {
        return fees;
    }

    public boolean isCheck() {
        return check;
    }

    public List<CartItem> getItemList() {
        return itemList;
    }

    public boolean isDisabled() {
        return disabled;
    }
}
