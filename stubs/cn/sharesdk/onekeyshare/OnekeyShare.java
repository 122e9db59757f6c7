// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare), an outside sharing service that
// is not rebuilt here: a plain stand-in written from the app's calls alone. There is no share
// platform, so show() shares nothing and reports the share as cancelled.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.sharesdk.framework.PlatformActionListener;

/**
 * Collects what to share. show() opens no menu (no platform exists): it logs, and on the main
 * thread calls onCancel(null, 0) on the listener given to setCallback, if any.
 */
public class OnekeyShare {

    private String mTitle;
    private String mTitleUrl;
    private String mText;
    private String mImageUrl;
    private String mUrl;
    private String mComment;
    private String mSite;
    private String mSiteUrl;
    private PlatformActionListener mCallback;
    private ShareContentCustomizeCallback mCustomizeCallback;

    /**
     * Empty here, whereas OnekeyShare uses it to turn off single sign-on during authorization.
     */
    public void disableSSOWhenAuthorize() {
    }

    /**
     * Ignores its arguments, whereas OnekeyShare shows a notification with this icon and title
     * while sharing.
     */
    public void setNotification(int icon, String title) {
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitleUrl(String titleUrl) {
        mTitleUrl = titleUrl;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setComment(String comment) {
        mComment = comment;
    }

    public void setSite(String site) {
        mSite = site;
    }

    public void setSiteUrl(String siteUrl) {
        mSiteUrl = siteUrl;
    }

    public void setCallback(PlatformActionListener callback) {
        mCallback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        mCustomizeCallback = callback;
    }

    public void show(Context context) {
        Log.w("OnekeyShare", "no share platforms in this build; not shared: " + mTitle + " " + mUrl);
        final PlatformActionListener callback = mCallback;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onCancel(null, 0);
                }
            });
        }
    }
}
