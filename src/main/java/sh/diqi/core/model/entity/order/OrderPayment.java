/*
 * Represents one payment method parsed from a map, with display data (name, two logos,
 * description) and the enabled and checked flags. The list overload feeds each entry through the
 * single-map parse and skips nulls. Order.getPayment joins the names of the methods that are both
 * enabled and checked. setChecked is the only way to change that selection after parsing.
 */
package sh.diqi.core.model.entity.order;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sh.diqi.core.util.ParseUtil;

/**
 * Store order level payment information
 * No model
 */
public class OrderPayment implements Serializable {
    private String key;
    private String name;
    private boolean enabled;
    private boolean checked;
    private String logo1;
    private String logo2;
    private String desc;

    public static OrderPayment parse(Map map) {
        OrderPayment payment = null;
        if (map != null) {
            payment = new OrderPayment();
            payment.key = ParseUtil.parseString(map, "key");
            payment.name = ParseUtil.parseString(map, "name");
            payment.enabled = ParseUtil.parseBoolean(map, "enabled");
            // The checked flag is read from the key check, not from checked as in OrderCoupon.
            payment.checked = ParseUtil.parseBoolean(map, "check");
            payment.logo1 = ParseUtil.parseString(map, "logo1");
            payment.logo2 = ParseUtil.parseString(map, "logo2");
            payment.desc = ParseUtil.parseString(map, "desc");
        }
        return payment;
    }

    /**
     * mapList must be non-null, because the for-each loop throws NullPointerException on null.
     */
    public static List<OrderPayment> parse(List<Map> mapList) {
        List<OrderPayment> paymentList = new ArrayList<>();
        for (Map map : mapList) {
            OrderPayment payment = OrderPayment.parse(map);
            if (payment != null) {
                paymentList.add(payment);
            }
        }
        return paymentList;
    }

    private OrderPayment() {}

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getLogo1() {
        return logo1;
    }

    public String getLogo2() {
        return logo2;
    }

    public String getDesc() {
        return desc;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
