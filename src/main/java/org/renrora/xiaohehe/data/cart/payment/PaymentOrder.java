/*
 * Holds the checkout state for an order that spans several shops. The shop id list fixes the order
 * and the positions, and the map resolves each id to its PaymentShop. The totals walk the id list
 * and add up each shop's figures. paymentType indexes two parallel lists, display labels and tags.
 * The chosen-voucher id set is handed out live for callers to edit.
 */
package org.renrora.xiaohehe.data.cart.payment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class PaymentOrder {

    /**
     * These values are indexes into paymentTypeList and paymentTagList. NONE (-1) lies outside
     * both.
     */
    public static final int PAYMENT_TYPE_NONE   = -1;
    public static final int PAYMENT_TYPE_ALIPAY = 0;
    public static final int PAYMENT_TYPE_WECHAT = 1;
    public static final int PAYMENT_TYPE_CASH   = 2;

    private List<String> paymentShopIdList = new ArrayList<>();
    private Map<String, PaymentShop> paymentShopMap = new HashMap<>();

    private List<String> paymentTagList = new ArrayList<>();
    private List<String> paymentTypeList = new ArrayList<>();
    private int paymentType = 0;

    private HashSet<String> choosedVoucherIdSet = new HashSet<>();

    private boolean isFromCart;

    /**
     * The caller's list and map are kept as the same instances, so later changes the caller makes
     * to them show up here.
     */
    public PaymentOrder(List<String> paymentShopIdList, Map<String, PaymentShop> paymentShopMap, boolean isFromCart) {
        this.paymentShopIdList = paymentShopIdList;
        this.paymentShopMap = paymentShopMap;

        // Labels and tags are added in the same order, so index i in both lists names one payment
        // method and matches the PAYMENT_TYPE_* constant with value i.
        paymentTypeList.add("支付宝钱包支付");
        paymentTypeList.add("微信支付");
        paymentTypeList.add("货到付款");

        paymentTagList.add("alipay");
        paymentTagList.add("wechat");
        paymentTagList.add("cash");

        paymentType = PAYMENT_TYPE_ALIPAY;

        this.isFromCart = isFromCart;
    }

    public PaymentShop getPaymentShop(int position) {
        // An out-of-range position returns null rather than throwing.
        if(position < 0 || position >= paymentShopIdList.size())
            return null;

        String shopId = paymentShopIdList.get(position);
        return paymentShopMap.get(shopId);
    }

    public PaymentShop getPaymentShop(String shopId) {
        return paymentShopMap.get(shopId);
    }

    public List<String> getPaymentShopIdList() {
        return paymentShopIdList;
    }

    public List<String> getPaymentTypeList() {
        return paymentTypeList;
    }

    public List<String> getPaymentTagList() {
        return paymentTagList;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    /**
     * The live set is returned, so callers add and remove voucher ids directly.
     */
    public HashSet<String> getChoosedVoucherIdSet() {
        return choosedVoucherIdSet;
    }

    /**
     * Each shop adds its finalPrice, which is after its voucher and without delivery. For example,
     * shops of 30 and 20 with a 5 voucher on the first give 45. Every id in the list needs an
     * entry in the map, or the call on paymentShop fails.
     */
    public double totalPrice() {
        double price = 0;
        for(String shopId : paymentShopIdList) {
            PaymentShop paymentShop = paymentShopMap.get(shopId);
            price += paymentShop.finalPrice();
        }
        return price;
    }

    public int totalQuantity() {
        int sum = 0;
        for(String shopId : paymentShopIdList) {
            PaymentShop paymentShop = paymentShopMap.get(shopId);
            sum += paymentShop.getTotalQuantity();
        }
        return sum;
    }

    /**
     * Delivery is summed apart from totalPrice, so the amount payable is the two added together.
     */
    public double totalExpressFee() {
        double expressFee = 0;
        for(String shopId : paymentShopIdList) {
            PaymentShop paymentShop = paymentShopMap.get(shopId);
            expressFee += paymentShop.expressFee();
        }
        return expressFee;
    }

    public boolean isFromCart() {
        return isFromCart;
    }
}
