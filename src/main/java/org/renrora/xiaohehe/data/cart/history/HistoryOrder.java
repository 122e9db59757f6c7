/*
 * Turns one nested order map into a past-order record, and a list of such maps into a list of
 * records. Top-level keys give the ids, code, payment, time, type, status and total. Nested maps
 * give the freight ("price"), the address, phone and goods ("detail"), the user id, the shop, the
 * voucher, and the delivery time and remarks ("extras"). Each goods entry goes through
 * HistoryGoods.parse. After parsing, the only value that can change is the status, through
 * setStatus.
 */
package org.renrora.xiaohehe.data.cart.history;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.data.cart.Voucher;
import org.renrora.xiaohehe.data.cart.base.Shop;
import org.renrora.xiaohehe.util.ParseUtil;

public class HistoryOrder {

    /**
     * Like the goods list parse, null maps are skipped, so the output can be shorter than listMap.
     */
    public static List<HistoryOrder> parse(List<Map> listMap) {
        List<HistoryOrder> list = new ArrayList<>();

        for(Map map : listMap) {
            HistoryOrder historyOrder = parse(map);
            if(historyOrder != null)
                list.add(historyOrder);
        }

        return list;
    }

    public static HistoryOrder parse(Map map) {
        if(map == null)
            return null;

        HistoryOrder historyOrder = new HistoryOrder();

        historyOrder.objectId = ParseUtil.parseString(map, "objectId");
        historyOrder.name = ParseUtil.parseString(map, "name");
        historyOrder.code = ParseUtil.parseString(map, "code");
        historyOrder.payment = ParseUtil.parseString(map, "payment");
        // The order time is the record's "createdAt" value, read as a long.
        historyOrder.orderTime = ParseUtil.parseLong(map, "createdAt");
        historyOrder.type = ParseUtil.parseInt(map, "type");
        historyOrder.status = ParseUtil.parseInt(map, "status");
        historyOrder.desc = ParseUtil.parseString(map, "description");
        // totalCost comes from the top-level "total". The freight on the next line sits one level
        // down, inside the "price" map.
        historyOrder.totalCost = ParseUtil.parseDouble(map, "total");
        historyOrder.freight = ParseUtil.parseDouble(ParseUtil.parseMap(map, "price"), "freight");

        Map order = ParseUtil.parseMap(map, "detail");
        historyOrder.address = ParseUtil.parseString(order, "address");
        historyOrder.phone = ParseUtil.parseString(order, "phone");

        // Only the values of the "Info" map are used, each one a goods map. Its keys are dropped,
        // and the goods order follows that map's iteration order.
        Map orderInfo = ParseUtil.parseMap(order, "Info");
        List<Map> listGoods = new ArrayList<>(orderInfo.values());
        historyOrder.goodsList = HistoryGoods.parse(listGoods);

        // The user id is not stored at the top level. It is the objectId inside the nested "user"
        // map.
        historyOrder.userId = ParseUtil.parseString(ParseUtil.parseMap(map, "user"), "objectId");
        historyOrder.shop = Shop.parse(ParseUtil.parseMap(map, "shop"));
        historyOrder.voucher = Voucher.parse(ParseUtil.parseMap(map, "voucher"));

        Map extras = ParseUtil.parseMap(map, "extras");
        // duration holds the delivery time text from "extras", not a computed span.
        historyOrder.duration = ParseUtil.parseString(extras, "deliveryTime");
        historyOrder.remarks = ParseUtil.parseString(extras, "remarks");

        return historyOrder;
    }

    String objectId;
    String userId;
    String name;
    String address;
    String code;
    String phone;
    long orderTime;
    int status;
    double totalCost;
    double freight;
    Shop shop;
    String remarks;
    String desc;
    String duration;
    String payment;
    int type;
    List<HistoryGoods> goodsList;
    Voucher voucher;

    private HistoryOrder() {
    }

    public Shop getShop() {
        return shop;
    }

    public String getCode() {
        return code;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public int getStatus() {
        return status;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getDuration() {
        return duration;
    }

    public String getRemarks() {
        return remarks;
    }

    public double getTotalCost() {
        return totalCost;
    }

    public double getFreight() {
        return freight;
    }

    public String getPayment() {
        return payment;
    }

    public String getObjectId() {
        return objectId;
    }

    /**
     * This is the only setter, so the status can be updated in place after the record is built.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public List<HistoryGoods> getGoodsList() {
        return goodsList;
    }

    public Voucher getVoucher() {
        return voucher;
    }
}
