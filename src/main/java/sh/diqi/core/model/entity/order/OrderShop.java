/*
 * Holds one shop's part of an order: its totals, status, promotion tags, items, payment methods
 * and coupons. parse reads the totals and status, and builds the promotion, item and payment lists
 * with the Tag, OrderItem and OrderPayment parsers. The coupon methods read the live checked and
 * enabled flags, so getOrderResult, getSelectedCouponList and getEnabledCouponCount give new
 * answers after OrderCoupon.setChecked without reparsing. Order sums these results across its
 * shops.
 */
package sh.diqi.core.model.entity.order;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sh.diqi.core.model.entity.market.Tag;
import sh.diqi.core.util.ParseUtil;

/**
 * Store shop level order information and configurations
 * No model
 */
public class OrderShop implements Serializable {
    private String objectId;
    private String name;
    private int count;
    private double origin;
    private double fees;
    private double discount;
    private double result;
    private int status;
    private List<Tag> promotionList;

    private List<OrderItem> itemList;
    private List<OrderPayment> paymentList;
    /**
     * getOrderResult, getSelectedCouponList and getEnabledCouponCount treat a null list as having
     * no coupons.
     */
    private List<OrderCoupon> couponList;

    /**
     * Returns null only for a null map; each nested list comes from its parser, applied to
     * parseMapList for that key.
     */
    public static OrderShop parse(Map map) {
        OrderShop shop = null;
        if (map != null) {
            shop = new OrderShop();
            shop.objectId = ParseUtil.parseString(map, "objectId");
            shop.name = ParseUtil.parseString(map, "name");
            shop.count = ParseUtil.parseInt(map, "count");
            shop.origin = ParseUtil.parseDouble(map, "origin");
            shop.fees = ParseUtil.parseDouble(map, "fees");
            shop.discount = ParseUtil.parseDouble(map, "discount");
            shop.result = ParseUtil.parseDouble(map, "result");
            shop.status = ParseUtil.parseInt(map, "status");
            shop.promotionList = Tag.parse(ParseUtil.parseMapList(map, "promotions"));
            shop.itemList = OrderItem.parse(ParseUtil.parseMapList(map, "items"));
            shop.paymentList = OrderPayment.parse(ParseUtil.parseMapList(map, "payments"));
        }
        return shop;
    }

    /**
     * mapList must be non-null; Order.update passes the shops list here.
     */
    public static List<OrderShop> parse(List<Map> mapList) {
        List<OrderShop> shopList = new ArrayList<>();
        for (Map map : mapList) {
            OrderShop shop = OrderShop.parse(map);
            if (shop != null) {
                shopList.add(shop);
            }
        }
        return shopList;
    }

    private OrderShop() {}

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public double getOrigin() {
        return origin;
    }

    public double getFees() {
        return fees;
    }

    public double getDiscount() {
        return discount;
    }

    public double getResult() {
        return result;
    }

    /**
     * Subtracts only the first checked coupon, whether enabled or not, from result. Example:
     * result 30 with coupons [unchecked 10, checked 4, checked 2] gives 30 - 4 = 26. With no
     * checked coupon, result is returned unchanged.
     */
    public double getOrderResult() {
        double couponFees = 0;
        if (couponList != null) {
            for (OrderCoupon coupon : couponList) {
                if (coupon.isChecked()) {
                    couponFees += coupon.getValue();
                    break; // only the first checked coupon counts
                }
            }
        }
        return this.result - couponFees;
    }

    public int getStatus() {
        return status;
    }

    public List<Tag> getPromotionList() {
        return promotionList;
    }

    public List<OrderItem> getItemList() {
        return itemList;
    }

    public List<OrderPayment> getPaymentList() {
        return paymentList;
    }

    public List<OrderCoupon> getCouponList() {
        return couponList;
    }

    /**
     * Keeps every coupon that is both enabled and checked, in list order, and builds a new list on
     * each call.
     */
    public List<OrderCoupon> getSelectedCouponList() {
        List<OrderCoupon> selectedCouponList = new ArrayList<>();
        if (couponList != null) {
            for (OrderCoupon coupon : couponList) {
                if (coupon.isEnabled() && coupon.isChecked()) {
                    selectedCouponList.add(coupon);
                }
            }
        }
        return selectedCouponList;
    }

    /**
     * Counts the enabled coupons, whether checked or not.
     */
    public int getEnabledCouponCount() {
        int count = 0;
        if (couponList != null) {
            for (OrderCoupon coupon : couponList) {
                if (coupon.isEnabled()) {
                    count++;
                }
            }
        }
        return count;
    }
}
