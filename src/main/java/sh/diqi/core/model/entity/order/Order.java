/*
 * Holds a checkout order split into shops, and recomputes the values that depend on the user's
 * coupon and payment selections. parse creates an instance and hands the map to update, which can
 * be called again later with a fresh map for the same order. update replaces the shop list
 * wholesale but changes the summary totals only when a summary map is present. getOrderResult,
 * getPayment and the coupon helpers read the current checked flags on the shop, coupon and payment
 * objects, so toggling those flags through their setters changes the results without reparsing.
 * The address is not read from the map and is set through setAddress.
 */
package sh.diqi.core.model.entity.order;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sh.diqi.core.model.entity.address.Address;
import sh.diqi.core.util.ParseUtil;

/**
 * Order information and configurations
 * Model types:
 *    shop: OrderShop (contains items, payments, etc.)
 */
public class Order implements Serializable {
    private String objectId;
    private List<OrderShop> shopList = new ArrayList<>(0);

    private int count;
    private double origin;
    private double discount;
    private double fees;
    private double result;
    private String payment;
    private Address address;

    private Order() {}

    /**
     * Returns null for a null map; otherwise the new instance has a null objectId, so update
     * accepts any map.
     */
    public static Order parse(Map map) {
        Order order = null;
        if (map != null) {
            order = new Order();
            order.update(map);
        }
        return order;
    }

    /**
     * Merges a map into this order only when it matches. The first call binds objectId, and later
     * calls with a different objectId, including a null one, are ignored. Example: an order bound
     * to id A ignores a map for id B but reloads its shops and totals from a second map for A.
     */
    public void update(Map map) {
        if (map != null) {
            String objectId = ParseUtil.parseString(map, "objectId");
            if (this.objectId == null || this.objectId.equals(objectId)) {
                this.objectId = objectId;
                // Replaces the whole shop list, so checked flags set on the previous shop objects
                // are lost.
                this.shopList = OrderShop.parse(ParseUtil.parseMapList(map, "shops"));

                Map summaryMap = ParseUtil.parseMap(map, "summary");
                // Without a summary map the previous totals stay, so a partial update keeps the
                // old count and amounts.
                if (summaryMap != null) {
                    this.count = ParseUtil.parseInt(summaryMap, "count");
                    this.origin = ParseUtil.parseDouble(summaryMap, "origin");
                    this.discount = ParseUtil.parseDouble(summaryMap, "discount");
                    this.fees = ParseUtil.parseDouble(summaryMap, "fees");
                    this.result = ParseUtil.parseDouble(summaryMap, "result");
                }
            }
        }
    }

    /**
     * Joins the names of every enabled and checked payment across all shops; the HashSet removes
     * duplicates and leaves the order unspecified. Example: shop 1 checks A and shop 2 checks A
     * and B, giving "A+B" or "B+A". Nothing checked, or a null or empty list, gives an empty
     * string.
     */
    private String getPayment(List<OrderShop> shopList) {
        String payment = "";
        if (shopList != null && !shopList.isEmpty()) {
            Set<String> paymentSet = new HashSet<>();
            for (OrderShop shop : shopList) {
                List<OrderPayment> pList = shop.getPaymentList();
                if (pList != null && !pList.isEmpty()) {
                    for (OrderPayment p : pList) {
                        if (p != null && p.isEnabled() && p.isChecked()) {
                            paymentSet.add(p.getName());
                        }
                    }
                }
            }

            if (!paymentSet.isEmpty()) {
                if (paymentSet.size() > 1) {
                    for (String s : paymentSet) {
                        payment += s + "+";
                    }
                    // drop the trailing separator
                    payment = payment.substring(0, payment.length() - 1);
                } else {
                    for (String s : paymentSet) {
                        payment += s;
                    }
                }
            }
        }
        return payment;
    }

    public String getObjectId() {
        return objectId;
    }

    public List<OrderShop> getShopList() {
        return shopList;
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
     * For each shop, subtracts the value of the first checked coupon from the summary result,
     * without looking at the enabled flag. Example: result 50, shop 1 has checked coupons worth 5
     * and 3, shop 2 one worth 2, giving 50 - 5 - 2 = 43.
     */
    public double getOrderResult() {
        double couponFees = 0;
        for (OrderShop shop : shopList) {
            if (shop.getCouponList() != null) {
                for (OrderCoupon coupon : shop.getCouponList()) {
                    if (coupon.isChecked()) {
                        couponFees += coupon.getValue();
                        break; // only the first checked coupon per shop counts
                    }
                }
            }
        }
        return this.result - couponFees;
    }

    /**
     * Recomputed on every call from the current payment flags of the shops.
     */
    public String getPayment() {
        return getPayment(shopList);
    }

    public Address getAddress() {
        return address;
    }

    /**
     * Collects each shop's enabled and checked coupons into a new list, skipping null shops and
     * null coupon lists.
     */
    public List<OrderCoupon> getSelectedCouponList() {
        List<OrderCoupon> selectedCouponList = new ArrayList<>();
        for (OrderShop shop : shopList) {
            if (shop != null && shop.getSelectedCouponList() != null) {
                selectedCouponList.addAll(shop.getSelectedCouponList());
            }
        }
        return selectedCouponList;
    }

    /**
     * Sums the enabled coupons of all non-null shops, whether checked or not.
     */
    public int getEnabledCouponCount() {
        int count = 0;
        for (OrderShop shop : shopList) {
            if (shop != null) {
                count += shop.getEnabledCouponCount();
            }
        }
        return count;
    }

    public void setAddress(Address address) {
        this.address = address;
    }
}
