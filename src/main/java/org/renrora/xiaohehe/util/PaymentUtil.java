/*
 * Maps payment method codes to display labels and narrows a list of codes to the methods the app
 * offers.
 */
package org.renrora.xiaohehe.util;

import java.util.ArrayList;
import java.util.List;

public class PaymentUtil {
    public static final String TYPE_CASH = "cash";
    public static final String TYPE_ALIPAY = "alipay";
    public static final String TYPE_WECHAT = "wechat";
    public static final String TYPE_F2F = "f2f";
    public static final String TYPE_ONLINE = "online";
    public static final String TYPE_BESTPAY = "bestpay";

    /**
     * Keeps only alipay, wechat and cash, in that fixed order whatever the input order, and drops
     * unknown codes and duplicates. For example, ["cash","f2f","alipay"] gives ["alipay","cash"].
     * target must not be null.
     */
    public static List<String> filterPaymentTypeList(List<String> target) {
        List<String> defaultSet = new ArrayList<>();
        defaultSet.add(TYPE_ALIPAY);
        defaultSet.add(TYPE_WECHAT);
        defaultSet.add(TYPE_CASH);
        List<String> filtered = new ArrayList<>(defaultSet.size());

        for (String k : defaultSet) {
            if (target.contains(k)) {
                filtered.add(k);
            }
        }
        return filtered;
    }

    /**
     * Each known code becomes its display label; an unknown code, or null, is returned unchanged.
     */
    static public String getPaymentName(String s) {
        if (TYPE_ALIPAY.equals(s)) {
            s = "支付宝钱包支付";
        } else if (TYPE_WECHAT.equals(s)) {
            s = "微信支付";
        } else if (TYPE_CASH.equals(s)) {
            s = "货到付款";
        } else if (TYPE_ONLINE.equals(s)) {
            s = "在线支付";
        } else if (TYPE_F2F.equals(s)) {
            s = "支付宝扫码支付";
        } else if (TYPE_BESTPAY.equals(s)) {
            s = "翼支付";
        }

        return s;
    }

}
