// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), an outside push service that
// is not rebuilt here: a plain stand-in written from the app's calls alone.
package com.tencent.android.tpush;

/** Told how a push operation ended. */
public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
