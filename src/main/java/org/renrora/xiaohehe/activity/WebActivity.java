/*
 * onCreate wires the nav bar, sets up the WebView and loads "web_url" unless saved page history
 * can be restored. Navigation, progress and the title come from the WebView's clients, and back
 * walks the page history before leaving. The share button builds a ShareInfo from the current page
 * and passes this activity to ShareUtil as listener, so onComplete, onError and onCancel get the
 * outcome. onComplete hands the platform to WebPresenter, whose answer comes back through
 * onNotifyShareSuccess.
 */
package org.renrora.xiaohehe.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseActivity;
import org.renrora.xiaohehe.base.BaseFragment;
import org.renrora.xiaohehe.widget.ProgressHUD;

import sh.diqi.core.manager.UserManager;
import sh.diqi.core.model.entity.share.ShareInfo;
import sh.diqi.core.presenter.impl.WebPresenter;
import sh.diqi.core.ui.view.IWebView;
import sh.diqi.core.util.ShareUtil;

/**
 * Shows the page of "web_url" under the title "web_title" in a WebView; links stay inside it. The
 * share button shares the current page and reports a completed share to WebPresenter.
 */
public class WebActivity extends BaseActivity implements IWebView, PlatformActionListener {
    public static final String ARG_URL = "web_url";
    public static final String ARG_TITLE = "web_title";

    /**
     * Both come from the intent. An empty mTitle lets the page's own title fill the nav bar and
     * the share text.
     */
    private String mUrl;
    private String mTitle;

    private WebView mWebView;
    private TextView mNavTitle;
    private ProgressBar mProgressBar;
    private ProgressHUD mProgressHUD;
    private WebPresenter mPresenter;

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        mUrl = intent.getStringExtra(ARG_URL);
        mTitle = intent.getStringExtra(ARG_TITLE);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_web;
    }

    @Override
    protected BaseFragment getFirstFragment() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new WebPresenter(this);

        mNavTitle = (TextView) findViewById(R.id.nav_title);
        mNavTitle.setText(mTitle);
        findViewById(R.id.nav_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.nav_right_text_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        mProgressBar = (ProgressBar) findViewById(R.id.web_progress);
        mWebView = (WebView) findViewById(R.id.web_view);
        initWebView();

        // restoreState returns null when nothing could be restored, so both a fresh start and a
        // failed restore fall back to loading mUrl. An empty mUrl leaves the view blank.
        if (savedInstanceState == null || mWebView.restoreState(savedInstanceState) == null) {
            if (!TextUtils.isEmpty(mUrl)) {
                mWebView.loadUrl(mUrl);
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        // Script and DOM storage apply to every page shown here, pages reached by following links
        // included.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http(s) links load in this WebView; other schemes (tel:, mailto:, app links) go
                // to whatever app handles them.
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // Returning true tells the WebView not to load the link itself. When no app
                // handles it, the failure is only logged and the current page stays.
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar hides once loading reaches 100 and shows again when the next page
                // reports less.
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page title is shown only when the caller gave none.
                if (TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(title)) {
                    mNavTitle.setText(title);
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mWebView != null) {
            // Saving the WebView's history lets the restore in onCreate return to the same pages.
            mWebView.saveState(outState);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        if (mWebView != null) {
            // stopLoading and destroy end the page before the activity goes. mWebView is then
            // null, which the null checks in onSaveInstanceState and onBackPressed allow for.
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    /**
     * Shares the page now shown: its address, and the caller's title or else the page's own.
     */
    private void share() {
        // The WebView reports the page shown now, which can differ from mUrl after following
        // links; before any page loads it is empty and mUrl is used instead.
        String url = mWebView.getUrl();
        if (TextUtils.isEmpty(url)) {
            url = mUrl;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The title is taken in order from the caller's title, then the page's title, then the app
        // name. With no caller title on an untitled page, the app name is shared.
        String title = !TextUtils.isEmpty(mTitle) ? mTitle : mWebView.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.app_name);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("title", title);
        // The title also serves as the share text.
        data.put("content", title);
        data.put("url", url);
        ShareInfo shareInfo = ShareInfo.parse(data);
        ShareUtil.share(this, getString(R.string.app_name), shareInfo, this);
    }

    /**
     * ShareSDK may call back off the main thread, so the result is handled on the UI thread.
     */
    @Override
    public void onComplete(final Platform platform, int action, HashMap<String, Object> result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity may have been closed while the share was in progress; then no
                // message is shown and nothing is reported.
                if (isFinishing()) {
                    return;
                }
                Toast.makeText(WebActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                // The platform's sort id tells WebPresenter where the share went; its reply
                // arrives in onNotifyShareSuccess.
                mPresenter.notifyShare(platform.getSortId());
            }
        });
    }

    @Override
    public void onError(Platform platform, int action, final Throwable throwable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                // The error's own message is shown when it has one, otherwise a fixed failure
                // text.
                String message = throwable == null ? null : throwable.getMessage();
                Toast.makeText(WebActivity.this, TextUtils.isEmpty(message) ? "分享失败" : message,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A cancelled share shows nothing and reports nothing.
     */
    @Override
    public void onCancel(Platform platform, int action) {

    }

    /**
     * The server's status text after a reported share; nothing is shown when it is empty.
     */
    @Override
    public void onNotifyShareSuccess(String msg) {
        if (isFinishing() || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading(String message) {
        // Any earlier HUD is dismissed first, so only one is ever shown.
        hideLoading();
        mProgressHUD = ProgressHUD.show(this, message);
    }

    @Override
    public void hideLoading() {
        if (mProgressHUD != null) {
            mProgressHUD.dismiss();
            mProgressHUD = null;
        }
    }

    @Override
    public void onTokenOverdue() {
        // The HUD is dismissed before the token is handled, and the two UserManager calls then run
        // in this order with this activity as context.
        hideLoading();
        UserManager.tokenOverdue(this, null);
        UserManager.checkLogin(this);
    }
}
