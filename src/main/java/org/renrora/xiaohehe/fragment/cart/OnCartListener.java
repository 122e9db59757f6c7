/*
 * Callbacks a host implements to learn of finished orders and order results, and to start one of
 * two payment flows with the given parameters.
 */
package org.renrora.xiaohehe.fragment.cart;

public interface OnCartListener {
	void onOrderFinish();

	void onOrderResultFinish();

	void onAlipay(String out_trade_no);

	void onWechat(String appid, String partnerId, String prepayId,
				  String packageValue, String nonceStr, String timeStamp,
				  String sign);
}
