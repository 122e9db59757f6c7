/*
 * Declares the order screen calls: submit an order with remark and coupon maps, and fetch a
 * duration.
 */
package sh.diqi.core.presenter;

import java.util.HashMap;

import sh.diqi.core.model.entity.order.Order;

public interface IOrderPresenter {

    void submit(Order order, HashMap<String, String> remarks, HashMap<String, String> coupons);

    void getDuration(String token);

}
