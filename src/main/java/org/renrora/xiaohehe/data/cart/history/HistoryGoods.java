/*
 * Builds read-only goods lines of a past order from maps of key/value data. The list overload runs
 * each map through the single-map parse, which copies name, prices and quantity into fields that
 * only these methods set, since the constructor is private.
 */
package org.renrora.xiaohehe.data.cart.history;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sh.diqi.core.util.ParseUtil;

public class HistoryGoods {

    /**
     * Null entries in listMap come back from parse as null and are dropped, so the result can be
     * shorter than the input.
     */
    public static List<HistoryGoods> parse(List<Map> listMap) {
        List<HistoryGoods> list = new ArrayList<>();

        for(Map map : listMap) {
            HistoryGoods historyGoods = parse(map);
            if(historyGoods != null)
                list.add(historyGoods);
        }

        return list;
    }

    public static HistoryGoods parse(Map map) {
        if(map == null)
            return null;

        HistoryGoods historyGoods = new HistoryGoods();

        historyGoods.objectId = ParseUtil.parseString(map, "objectId");
        historyGoods.name = ParseUtil.parseString(map, "name");
        historyGoods.unitPrice = ParseUtil.parseDouble(map, "unit");
        // The quantity is stored under the key "mount".
        historyGoods.quantity = ParseUtil.parseInt(map, "mount");
        // The line total is read as given under "price", not computed from the unit price times
        // the quantity.
        historyGoods.totalPrice = ParseUtil.parseDouble(map, "price");

        return historyGoods;
    }

    String objectId;
    String name;
    double unitPrice;
    int quantity;
    double totalPrice;

    private HistoryGoods() {
    }

    public String getName() {
        return name;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public int getQuantity() {
        return quantity;
    }
}
