/*
 * Builds order objects from the maps a JSON order list is decoded into, using ParseUtil for each
 * field. Nested shop, items, staff and address entries are each parsed by their own class from the
 * matching sub-map or map list. After parsing, an order is only read through its getters; no
 * setters are shown.
 */
package sh.diqi.core.model.entity.order;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sh.diqi.core.model.entity.address.OrderAddress;
import sh.diqi.core.model.entity.market.Shop;
import sh.diqi.core.model.entity.staff.Staff;
import sh.diqi.core.util.ParseUtil;

/**
 * One order of the user's order list (trades/list, orders/list). Orders of "fdj:" shops are
 * known by shop and nbr and carry a worded tangStatus; the others by their numeric id.
 */
public class HistoryOrder {
    private int objectId;
    private Shop shop;
    private String nbr;
    private String no;
    private long create;
    private long tangCreate;
    private int status;
    private String tangStatus;
    private String payment;
    /**
     * Starts empty, then parse replaces it with whatever OrderItem.parse returns for "items".
     */
    private List<OrderItem> itemList = new ArrayList<>(0);
    private double total;
    private double fees;
    private Staff staff;
    private OrderAddress orderAddress;
    private String remarks;

    /**
     * A null list gives an empty result, and null entries are skipped, so the output can be
     * shorter than the input.
     */
    public static List<HistoryOrder> parse(List<Map> mapList) {
        List<HistoryOrder> orders = new ArrayList<>();
        if (mapList != null) {
            for (Map map : mapList) {
                if (map != null) {
                    orders.add(parse(map));
                }
            }
        }
        return orders;
    }

    /**
     * Used for single entries; the list overload calls it only for non-null maps.
     */
    public static HistoryOrder parse(Map map) {
        HistoryOrder order = new HistoryOrder();
        order.objectId = ParseUtil.parseInt(map, "id");
        // Each nested map is taken from its key and passed to the nested type's parse.
        order.shop = Shop.parse(ParseUtil.parseMap(map, "shop"));
        order.nbr = ParseUtil.parseString(map, "nbr");
        order.no = ParseUtil.parseString(map, "no");
        order.create = ParseUtil.parseLong(map, "created");
        // "tangCreated" is read into tangCreate separately from "created".
        order.tangCreate = ParseUtil.parseLong(map, "tangCreated");
        order.status = ParseUtil.parseInt(map, "status");
        order.tangStatus = ParseUtil.parseString(map, "tangStatus");
        order.payment = ParseUtil.parseString(map, "payment");
        // Items come from a list of maps under "items", parsed in order by OrderItem.
        order.itemList = OrderItem.parse(ParseUtil.parseMapList(map, "items"));
        order.total = ParseUtil.parseDouble(map, "total");
        order.fees = ParseUtil.parseDouble(map, "fees");
        order.staff = Staff.parse(ParseUtil.parseMap(map, "staff"));
        // The JSON key is "address", stored as orderAddress.
        order.orderAddress = OrderAddress.parse(ParseUtil.parseMap(map, "address"));
        order.remarks = ParseUtil.parseString(map, "remarks");
        return order;
    }

    public int getObjectId() {
        return objectId;
    }

    public Shop getShop() {
        return shop;
    }

    public String getNbr() {
        return nbr;
    }

    public String getNo() {
        return no;
    }

    public long getCreate() {
        return create;
    }

    public long getTangCreate() {
        return tangCreate;
    }

    public int getStatus() {
        return status;
    }

    public String getTangStatus() {
        return tangStatus;
    }

    public String getPayment() {
        return payment;
    }

    public List<OrderItem> getItemList() {
        return itemList;
    }

    public double getTotal() {
        return total;
    }

    public double getFees() {
        return fees;
    }

    public Staff getStaff() {
        return staff;
    }

    public OrderAddress getOrderAddress() {
        return orderAddress;
    }

    public String getRemarks() {
        return remarks;
    }
}
