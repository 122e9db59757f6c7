// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), an outside app/payment service that is
// not rebuilt here: a plain stand-in written from the app's calls alone. WeChat is not installed.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** WeChat's answer to a PayReq. */
public class PayResp extends BaseResp {
}
