// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), an outside app/payment service that is
// not rebuilt here: a plain stand-in written from the app's calls alone. WeChat is not installed.
package com.tencent.mm.sdk.modelpay;

/** A WeChat Pay request; the app fills the fields and passes it to IWXAPI.sendReq. */
public class PayReq {
    /**
     * Unlike the WeChat SDK, where PayReq extends BaseReq, this class extends nothing.
     */
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
