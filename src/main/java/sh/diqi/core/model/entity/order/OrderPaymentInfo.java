/*
 * Gathers what paying for an order takes: the payment channel maps, the total, the shop id, nbr
 * and the order id. It builds these either from a server map or from a HistoryOrder plus a payment
 * list fetched separately. Both factories start from the field's empty list and only add to it, so
 * getPayments never returns null.
 */
package sh.diqi.core.model.entity.order;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sh.diqi.core.util.ParseUtil;

/**
 * What the payment screen needs of an order: its payment channels, total, and the keys the
 * prepay call takes (trade id, or shop and nbr for "fdj:" shops).
 */
public class OrderPaymentInfo implements Serializable {
    private ArrayList<Map> payments = new ArrayList<>();
    private double total;
    private String shop;
    private String nbr;
    private int id;

    public static OrderPaymentInfo parse(Map map) {
        OrderPaymentInfo info = new OrderPaymentInfo();
        List<Map> payments = ParseUtil.parseMapList(map, "payments");
        if (payments != null) {
            info.payments.addAll(payments);
        }
        info.total = ParseUtil.parseDouble(map, "total");
        info.shop = ParseUtil.parseString(map, "shop");
        info.nbr = ParseUtil.parseString(map, "nbr");
        info.id = ParseUtil.parseInt(map, "id");
        return info;
    }

    /**
     * The shop id comes from the order's shop object, and shop stays null when the order has no
     * shop. Total, nbr and id are copied straight from the order, so this info matches what
     * parse(Map) would give for the same order.
     */
    public static OrderPaymentInfo parse(HistoryOrder order, List<Map> payments) {
        OrderPaymentInfo info = new OrderPaymentInfo();
        if (payments != null) {
            info.payments.addAll(payments);
        }
        info.total = order.getTotal();
        info.shop = order.getShop() == null ? null : order.getShop().getObjectId();
        info.nbr = order.getNbr();
        info.id = order.getObjectId();
        return info;
    }

    public List<Map> getPayments() {
        return payments;
    }

    public double getTotal() {
        return total;
    }

    public String getShop() {
        return shop;
    }

    public String getNbr() {
        return nbr;
    }

    public int getId() {
        return id;
    }
}
