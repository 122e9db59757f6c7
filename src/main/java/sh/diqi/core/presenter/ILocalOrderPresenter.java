/*
 * Declares one order call taking item amounts, address, per-key remarks and a coupon.
 */
package sh.diqi.core.presenter;

import java.util.Map;

public interface ILocalOrderPresenter {

    void order(Map<String, Integer> ids, String addressId, Map<String, String> remarks, String couponId);
}
