/*
 * Opens ShareSDK's one-key share dialog for a titled link. It initializes the SDK, then fills in
 * the title, text, link, a fixed image and the app name as the site, and shows the dialog. A
 * customize callback runs for the platform the user picks. It switches platforms with sort ids 3
 * to 6 to webpage shares and attaches the caller's listener, so the share result reaches it.
 */
package org.renrora.xiaohehe.util;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import org.renrora.xiaohehe.R;

public class ShareUtil {
    public static void share(Context context, String title, String url, String content,
                             final PlatformActionListener listener) {
        // The SDK is initialized on every call, before the dialog is built.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();

        oks.disableSSOWhenAuthorize();

        oks.setNotification(R.drawable.ic_launcher, context.getString(R.string.app_name));
        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setText(content);
        oks.setImageUrl("https://static.example/app/logo.png");
        oks.setUrl(url);
        oks.setComment("");
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl(url);

        // This runs per chosen platform, after the shared fields above are set, so it can override
        // them for that platform only.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Sort ids 3, 4, 5 and 6 all get SHARE_WEBPAGE; any other id keeps the dialog's
                // default share type.
                if (platform.getSortId() == 3) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                } else if (platform.getSortId() == 4) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                } else if (platform.getSortId() == 5) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                } else if (platform.getSortId() == 6) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                }

                // The listener is set on the picked platform here, so it receives that platform's
                // completion, error or cancel.
                platform.setPlatformActionListener(listener);
            }
        });

        oks.show(context);
    }
}
