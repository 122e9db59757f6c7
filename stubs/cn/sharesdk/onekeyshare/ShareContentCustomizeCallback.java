// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare), an outside sharing service that
// is not rebuilt here: a plain stand-in written from the app's calls alone.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/** Adjusts what is shared on the chosen platform; never called, as no platform exists. */
public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
