/*
 * Builds read-only order records from loosely typed maps, such as a decoded server response. The
 * list overload feeds each map through the single-map parse and drops null results. The single-map
 * parse reads top-level keys first, then four optional nested maps (delivery, contact, shop,
 * summary), leaving each group's fields at null or zero when its map is absent. After parsing only
 * status can change, through setStatus, and the STATUS_ constants name the codes 0 to 4.
 */
package org.renrora.xiaohehe.data.order;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.util.ParseUtil;

/**
 * Store normal order information
 * Model types:
 *   item: OrderItem (normal order item)
 */
public class HistoryOrder {
    String objectId;
    String code;
    String finishCode;
    String shopName;
    int status;
    /**
     * Milliseconds, converted in parse from the seconds value under createdAt.
     */
    long orderTime;
    String address;
    String duration;
    String remarks;
    int count;
    double origin;
    double discount;
    double fees;
    double result;
    String payment;

    /**
     * Both lists start empty, and parse overwrites them with whatever OrderItem.parse and
     * ParseUtil.parseStringList return.
     */
    List<OrderItem> itemList = new ArrayList<>(0);
    List<String> giftList = new ArrayList<>(0);

    /**
     * mapList must be non-null, because the for-each loop throws NullPointerException on null;
     * null entries are skipped because the single-map parse returns null for them.
     */
    public static List<HistoryOrder> parse(List<Map> mapList) {
        List<HistoryOrder> orderList = new ArrayList<>();
        for (Map map : mapList) {
            HistoryOrder order = HistoryOrder.parse(map);
            if (order != null) {
                orderList.add(order);
            }
        }
        return orderList;
    }

    /**
     * Returns null only when map is null; otherwise every field is filled from its key, and
     * missing keys are left to ParseUtil's defaults.
     */
    public static HistoryOrder parse(Map map) {
        HistoryOrder order = null;
        if (map != null) {
            order = new HistoryOrder();
            order.objectId = ParseUtil.parseString(map, "objectId");
            // createdAt holds seconds; multiplying by the long 1000L widens the product to long,
            // so 1500000000 becomes 1500000000000 ms instead of overflowing int.
            order.orderTime = ParseUtil.parseInt(map, "createdAt") * 1000L;
            order.code = ParseUtil.parseString(map, "serial");
            order.status = ParseUtil.parseInt(map, "status");
            order.payment = ParseUtil.parseString(map, "payment");
            order.itemList = OrderItem.parse(ParseUtil.parseMapList(map, "items"));
            order.giftList = ParseUtil.parseStringList(map, "gifts");

            // Each nested map is optional; when it is absent, the fields it would fill keep their
            // initial null or zero.
            Map dMap = ParseUtil.parseMap(map, "delivery");
            if (dMap != null) {
                order.duration = ParseUtil.parseString(dMap, "time");
                // Remarks use the ParseUtil overload that takes a fallback literal for when the
                // key is missing.
                order.remarks = ParseUtil.parseString(dMap, "remarks", "无");
            }

            Map cMap = ParseUtil.parseMap(map, "contact");
            if (cMap != null) {
                order.address = ParseUtil.parseString(cMap, "address");
            }

            Map sMap = ParseUtil.parseMap(map, "shop");
            if (sMap != null) {
                order.shopName = ParseUtil.parseString(sMap, "name");
            }

            Map summaryMap = ParseUtil.parseMap(map, "summary");
            if (summaryMap != null) {
                order.count = ParseUtil.parseInt(summaryMap, "count");
                order.origin = ParseUtil.parseDouble(summaryMap, "origin");
                order.discount = ParseUtil.parseDouble(summaryMap, "discount");
                order.fees = ParseUtil.parseDouble(summaryMap, "fees");
            }

            // result and finishCode are read from the top-level map, not from summary like the
            // other totals.
            order.result = ParseUtil.parseDouble(map, "result");
            order.finishCode = ParseUtil.parseString(map, "finishCode");
        }
        return order;
    }

    private HistoryOrder() {}

    public String getObjectId() {
        return objectId;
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

    public String getPayment() {
        return payment;
    }

    public String getShopName() {
        return shopName;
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

    public int getCount() {
        return count;
    }

    public double getOrigin() {
        return origin;
    }

    public double getDiscount() {
        return discount;
    }

    public double getFees() {
        return fees;
    }

    public double getResult() {
        return result;
    }

    /**
     * The only mutator, so status can be updated locally after parsing without rebuilding the
     * record.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public List<OrderItem> getItemList() {
        return itemList;
    }

    public List<String> getGiftList() {
        return giftList;
    }

    public String getFinishCode() {
        return finishCode;
    }

    /**
     * Values of the status key as read by parse.
     */
    public static final int STATUS_CANCELED = 0;
    public static final int STATUS_PAYING = 1;
    public static final int STATUS_ORDERED = 2;
    public static final int STATUS_SHIPPING = 3;
    public static final int STATUS_COMPLETED = 4;
}
