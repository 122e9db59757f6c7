/*
 * Fetches share content for a finished order and reports whether sharing succeeded, both through
 * OrderResultModel. Only getShareInfo shows a loading indicator; notifyShareSuccess runs without
 * one, and its callbacks leave the indicator alone. Response bodies are reduced to strings before
 * they reach the view.
 */
package sh.diqi.core.presenter.impl;

import java.util.Map;

import sh.diqi.core.model.impl.OrderResultModel;
import sh.diqi.core.presenter.BasePresenter;
import sh.diqi.core.presenter.IOrderResultPresenter;
import sh.diqi.core.ui.view.IOrderResultView;
import sh.diqi.core.util.ParseUtil;

public class OrderResultPresenter extends BasePresenter implements OrderResultModel.OnGetShareInfoListener, OrderResultModel.OnNotifyShareListener, IOrderResultPresenter {

    private OrderResultModel orderResultModel;
    private IOrderResultView orderResultView;

    public OrderResultPresenter(IOrderResultView orderResultView) {
        super(orderResultView);
        this.orderResultView = orderResultView;
        this.orderResultModel = new OrderResultModel();
    }

    @Override
    public void getShareInfo() {
        orderResultView.showLoading("正在获取分享信息");
        orderResultModel.getShareInfo(this);
    }

    @Override
    public void notifyShareSuccess(int status) {
        orderResultModel.notifyShareSuccess(status, this);
    }

    @Override
    public void onGetShareInfoSuccess(Map body) {
        orderResultView.hideLoading();
        // The values reach the view in a different order from the one they are read in: title,
        // then content, then uri.
        String title = ParseUtil.parseString(body, "title", "");
        String uri = ParseUtil.parseString(body, "url", "");
        String content = ParseUtil.parseString(body, "content", "");
        orderResultView.onGetShareInfoSuccess(title, content, uri);
    }

    @Override
    public void onGetShareInfoFail(String errorMsg) {
        orderResultView.hideLoading();
        orderResultView.onGetShareInfoFail(errorMsg);
    }

    @Override
    public void onNotifyShareSuccess(Map body) {
        // The status is read as a string and forwarded without interpretation.
        String status = ParseUtil.parseString(body, "status");
        orderResultView.onNotifyShareSuccess(status);
    }

    @Override
    public void onNotifyShareFail(String errorMsg) {
        orderResultView.onNotifyShareFail(errorMsg);
    }
}
