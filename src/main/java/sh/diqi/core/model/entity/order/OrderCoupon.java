/*
 * Represents one coupon parsed from a map, carrying its value plus enabled and checked flags. The
 * list overload applies the single-map parse to each entry and skips nulls. Only checked can
 * change after parsing, and OrderShop reads it to pick the selected coupons and to reduce its
 * result.
 */
package sh.diqi.core.model.entity.order;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sh.diqi.core.util.ParseUtil;

/**
 * Store order level coupon information
 * No model
 */
public class OrderCoupon implements Serializable {
    private String objectId;
    private String title;
    private String desc;
    private double value;
    private boolean enabled;
    private boolean checked;

    /**
     * Returns null for a null map; missing keys fall back to ParseUtil's defaults.
     */
    public static OrderCoupon parse(Map map) {
        OrderCoupon coupon = null;
        if (map != null) {
            coupon = new OrderCoupon();
            coupon.objectId = ParseUtil.parseString(map, "objectId");
            coupon.title = ParseUtil.parseString(map, "title");
            coupon.desc = ParseUtil.parseString(map, "desc");
            coupon.value = ParseUtil.parseDouble(map, "value");
            coupon.enabled = ParseUtil.parseBoolean(map, "enabled");
            coupon.checked = ParseUtil.parseBoolean(map, "checked");
        }
        return coupon;
    }

    /**
     * mapList must be non-null, because the for-each loop throws NullPointerException on null.
     */
    public static List<OrderCoupon> parse(List<Map> mapList) {
        List<OrderCoupon> couponList = new ArrayList<>();
        for (Map map : mapList) {
            OrderCoupon coupon = OrderCoupon.parse(map);
            if (coupon != null) {
                couponList.add(coupon);
            }
        }
        return couponList;
    }

    private OrderCoupon() {}

    public String getObjectId() {
        return objectId;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public double getValue() {
        return value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Lets the selection change locally; OrderShop.getOrderResult and getSelectedCouponList read
     * this flag on every call.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
