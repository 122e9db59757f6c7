// Stand-in for the RongCloud IM SDK (io.rong), an outside chat service that is not rebuilt here:
// a plain stand-in written from the app's calls alone. There is no chat server, so nothing
// connects and no message ever arrives. This is the push-service version record.
package io.rong.imlib.model;

/** The version of a push service; only its push version code is read. */
public class AppVersion {

    private final int mPushVersionCode;

    public AppVersion(int pushVersionCode) {
        mPushVersionCode = pushVersionCode;
    }

    public int getPushVersionCode() {
        return mPushVersionCode;
    }
}
