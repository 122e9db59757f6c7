/*
 * Reports a share for a shop through WebModel and passes the "status" string read from the
 * response to IWebView; no loading indicator is shown.
 */
package sh.diqi.core.presenter.impl;

import java.util.Map;

import sh.diqi.core.model.impl.WebModel;
import sh.diqi.core.presenter.BasePresenter;
import sh.diqi.core.presenter.IWebPresenter;
import sh.diqi.core.ui.view.IWebView;
import sh.diqi.core.util.ParseUtil;

public class WebPresenter extends BasePresenter implements WebModel.OnNotifyShareListener, IWebPresenter {

    private IWebView webView;
    private WebModel webModel;

    public WebPresenter(IWebView v) {
        super(v);
        webView = v;
        webModel = new WebModel();
    }

    @Override
    public void notifyShare(int shopId) {
        webModel.notifyShare(shopId, this);
    }

    @Override
    public void onNotifyShareSuccess(Map map) {
        String status = ParseUtil.parseString(map, "status");
        webView.onNotifyShareSuccess(status);
    }
}
