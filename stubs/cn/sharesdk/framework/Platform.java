// Stand-in for ShareSDK (cn.sharesdk), an outside sharing service that is not rebuilt here: a
// plain stand-in written from the app's calls alone. No share platform is available, so no
// Platform object is ever made by the stand-in.
package cn.sharesdk.framework;

/** A share target (WeChat, QQ, Weibo, ...). */
public abstract class Platform {

    /** Share type: a web page (title, text, image and link). */
    public static final int SHARE_WEBPAGE = 4;

    private PlatformActionListener mListener;

    /** The platform's place in the share menu. */
    public abstract int getSortId();

    /**
     * Only stored here and never called, while ShareSDK's platforms report share outcomes to this
     * listener.
     */
    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /** What to share on one platform. */
    public static class ShareParams {
        private int mShareType;

        public void setShareType(int shareType) {
            mShareType = shareType;
        }
    }
}
