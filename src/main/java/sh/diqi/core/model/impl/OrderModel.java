/*
 * Turns a client-side Order into a per-shop request body and posts it, and separately fetches a
 * shop's delivery options. submit walks the order's shops once and collects, for each shop id, its
 * chosen payment key, chosen coupon id, delivery value, non-empty remark and item counts. These go
 * into parallel maps keyed by shop id, which form the body, while campus city and campus id form
 * the query. getDuration hands back a list of strings together with the shop id it was asked for.
 */
package sh.diqi.core.model.impl;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sh.diqi.core.manager.CampusManager;
import sh.diqi.core.model.IBaseListener;
import sh.diqi.core.model.entity.order.Order;
import sh.diqi.core.model.entity.order.OrderCoupon;
import sh.diqi.core.model.entity.order.OrderItem;
import sh.diqi.core.model.entity.order.OrderPayment;
import sh.diqi.core.model.entity.order.OrderShop;
import sh.diqi.core.network.Api;

/**
 * Description: 订单相关逻辑
 */

public class OrderModel {

    /**
     * remarks and deliveries are looked up by shop id and must be non-null, and order.getAddress()
     * must be non-null as well.
     */
    public void submit(Order order, HashMap<String, String> remarks, HashMap<String, String> deliveries, final OnSubmitListener listener) {
        // entire request data map
        Map<String, Object> data = new HashMap<>();

        // 从订单中筛选出必要参数
        Map<String, String> payments = new HashMap<>();
        Map<String, String> coupons = new HashMap<>();
        Map<String, String> delivery = new HashMap<>();
        Map<String, String> remark = new HashMap<>();
        Map<String, Map<String, Integer>> shops = new HashMap<>();

        // 获取所有的小店的信息，筛选付款方式和兑换券选择信息
        for (OrderShop orderShop : order.getShopList()) {
            if (orderShop == null) {
                continue;
            }
            String shopId = orderShop.getObjectId();
            if (shopId == null) {
                continue;
            }

            // Only the first checked payment with a key is kept, and a shop with no checked
            // payment gets no payment entry. For example, payments [A unchecked, B checked, C
            // checked] give {shopId: B}. getPaymentList must be non-null, unlike the coupon list,
            // which is checked below.
            for (OrderPayment orderPayment : orderShop.getPaymentList()) {
                if (orderPayment == null) {
                    continue;
                }

                if (orderPayment.isChecked() && orderPayment.getKey() != null) {
                    payments.put(shopId, orderPayment.getKey());
                    break;
                }
            }


            // Coupons follow the same first-checked rule, and a shop may have no coupon entry at
            // all.
            if ((orderShop.getCouponList() != null)) {
                for (OrderCoupon orderCoupon : orderShop.getCouponList()) {
                    if (orderCoupon == null) {
                        continue;
                    }

                    if (orderCoupon.isChecked() && orderCoupon.isChecked() && orderCoupon.getObjectId() != null) {
                        coupons.put(shopId, orderCoupon.getObjectId());
                        break;
                    }
                }
            }

            // The delivery value is stored even when deliveries has no entry for this shop; in
            // that case the stored value is null.
            delivery.put(shopId, deliveries.get(shopId));

            String remarkText = remarks.get(shopId);
            if (!TextUtils.isEmpty(remarkText)) {
                remark.put(shopId, remarkText);
            }

            Map<String, Integer> items = new HashMap<>();
            // getItemList and each item in it must be non-null. Items with a null id are dropped,
            // and a shop whose items are all dropped still gets an empty map.
            for (OrderItem orderItem : orderShop.getItemList()) {
                String itemId = orderItem.getObjectId();
                if (itemId == null) {
                    continue;
                }

                items.put(itemId, orderItem.getCount());
            }

            shops.put(shopId, items);
        }

        data.put("address", order.getAddress().getObjectId());
        data.put("payments", payments);
        data.put("coupons", coupons);
        data.put("delivery", delivery);
        data.put("remarks", remark);
        data.put("shops", shops);

        // query map
        Map<String, Object> qMap = new HashMap<>();
        qMap.put("city", CampusManager.instance().getCampusCity());
        qMap.put("campus", CampusManager.instance().getCampusId());

        Api.call("POST", String.format("orders/%s", order.getObjectId()), qMap, data, new Api.Callback() {
            /**
             * 设置Post完成的回调函数
             */
            @Override
            public void onSuccess(Object result, String message) {
                Map map = (Map) result;
                listener.onSubmitSuccess(map);
            }

            @Override
            public void onFail(String message) {
                listener.onSubmitFail(message);
            }

            @Override
            public void onTokenOverdue() {
                listener.onTokenOverdue();
            }
        });
    }

    public void getDuration(final String shopId, final OnGetDurationListener listener) {
        Map<String, Object> qMap = new HashMap<>();
        qMap.put("city", CampusManager.instance().getCampusCity());

        Api.call("GET", String.format("shops/%s/delivery", shopId), qMap, null, new Api.Callback() {
            @Override
            public void onSuccess(Object result, String message) {
                List<String> data = (List<String>)result;
                listener.onGetDurationSuccess(data, shopId);
            }

            @Override
            public void onFail(String message) {
                listener.onGetDurationFail(message);
            }

            @Override
            public void onTokenOverdue() {
                listener.onTokenOverdue();
            }
        });
    }

    public interface OnSubmitListener extends IBaseListener {
        void onSubmitSuccess(Map result);
        void onSubmitFail(String message);
    }

    public interface OnGetDurationListener extends IBaseListener {
        void onGetDurationSuccess(List<String> data, String shopId);
        void onGetDurationFail(String message);
    }

}
