/*
 * Shares content through ShareSDK's one-key share dialog, filling its fields from a ShareInfo and
 * reporting results to the given listener.
 */
package sh.diqi.core.util;

import android.content.Context;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import sh.diqi.core.model.entity.share.ShareInfo;

public class ShareUtil {
    /**
     * 分享
     *
     * @param context      上下文
     * @param platformName 平台名称
     * @param shareInfo    分享参数
     * @param listener     分享回调
     */
    public static void share(Context context, String platformName, ShareInfo shareInfo, PlatformActionListener listener) {
        // The SDK is initialised on every call, before the dialog is built.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle(shareInfo.getTitle());
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(shareInfo.getUrl());
        // text是分享文本，所有平台都需要这个字段
        oks.setText(shareInfo.getContent());
        oks.setImageUrl(shareInfo.getImage());
        // The same ShareInfo url feeds titleUrl, url and siteUrl, while platformName is used only
        // as the site name, not to choose the target platform.
        oks.setUrl(shareInfo.getUrl());
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment("");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(platformName);
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(shareInfo.getUrl());
        oks.setCallback(listener);
        // 启动分享GUI
        oks.show(context);

    }
}
