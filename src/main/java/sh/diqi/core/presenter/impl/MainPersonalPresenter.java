/*
 * Backs the personal page by forwarding order-count, data refresh, sign-in, share and
 * share-notification requests to MainPersonalModel, with this presenter as the listener for each
 * of them. Most successful results are written into the UserManager singleton rather than handed
 * to the view. The view is notified only for the two order counts and for share. Only share drives
 * the loading indicator, which both share callbacks hide.
 */
package sh.diqi.core.presenter.impl;

import java.util.List;
import java.util.Map;

import sh.diqi.core.manager.UserManager;
import sh.diqi.core.model.entity.share.ShareInfo;
import sh.diqi.core.model.impl.MainPersonalModel;
import sh.diqi.core.network.Api;
import sh.diqi.core.presenter.BasePresenter;
import sh.diqi.core.ui.view.IMainPersonalView;

public class MainPersonalPresenter extends BasePresenter implements
        MainPersonalModel.OnGetOrdersCountListener,
        MainPersonalModel.OnGetTangOrdersCountListener,
        MainPersonalModel.onNotifyShareListener,
        MainPersonalModel.onPersonalListener,
        MainPersonalModel.onShareListener,
        MainPersonalModel.onSignInListener {

    private IMainPersonalView mainPersonalView;
    private MainPersonalModel mainPersonalModel;

    public MainPersonalPresenter(IMainPersonalView mainPersonalView) {
        super(mainPersonalView);
        this.mainPersonalView = mainPersonalView;
        this.mainPersonalModel = new MainPersonalModel();
    }

    //------------------------------------------------------------------
    //------------------------------更新成员信息------------------------------
    //------------------------------------------------------------------
    public void getOrdersCount() {
        mainPersonalModel.getOrdersCount(this);
    }

    public void getTangOrdersCount() {
        mainPersonalModel.getTangOrdersCount(this);
    }

    //------------------------------------------------------------------
    //------------------------------获取最新的数据-----------------------------
    //------------------------------------------------------------------
    public void getUpdateInfo() {
        // The model answers through getPersonalSucceed with a batch response whose entries are
        // read by position.
        mainPersonalModel.updateInfo(this);
    }

    //------------------------------------------------------------------
    //-----------------------------个人签到------------------------------
    //------------------------------------------------------------------

    public void signIn() {
        mainPersonalModel.SignIn(this);
    }

    public void share(String message) {
        // The caller supplies the loading text; it stays on screen until onShareSucceed or
        // onShareFailed hides it.
        mainPersonalView.showLoading(message);
        mainPersonalModel.Share(this);
    }

    public void notifyShare(int status) {
        mainPersonalModel.notifyShare(status, this);
    }

    /*=====================个人数据接口回调成员函数=====================*/

    @Override
    public void getPersonalSucceed(List<Map> body) {
        // The batch body is read by index: entry 0 goes to updatePoints, entry 1 to updateOrder
        // and entry 2 to updateVoucher. Each entry is applied only when Api.parseBatchBody returns
        // non-null for it. A missing entry leaves that part of UserManager as it was, while the
        // other entries still update.
        Map points = Api.parseBatchBody(body, 0);
        if (points != null) {
            UserManager.instance().updatePoints(points);
        }

        Map orders = Api.parseBatchBody(body, 1);
        if (orders != null) {
            UserManager.instance().updateOrder(orders);
        }

        Map vouchers = Api.parseBatchBody(body, 2);
        if (vouchers != null) {
            UserManager.instance().updateVoucher(vouchers);
        }
    }

    @Override
    public void getPersonalFailed(String errorMsg) {


    }

    /*==============个人签到接口回调成员函数===============*/

    @Override
    public void onSignSucceed(Map body) {
        // The whole sign-in response body is passed to updatePoints, the same updater used for
        // entry 0 of the batch refresh; the view is not notified.
        UserManager.instance().updatePoints(body);
    }

    @Override
    public void onSignFailed(String errorMsg) {

    }

    /*===========================分享接口回调成员函数==========================*/
    @Override
    public void onShareSucceed(Map body) {
        mainPersonalView.hideLoading();
        // ShareInfo.parse turns the raw body into the object the view receives.
        mainPersonalView.onSharedSuccess(ShareInfo.parse(body));
    }

    @Override
    public void onShareFailed(String errorMsg) {
        mainPersonalView.hideLoading();
        mainPersonalView.onSharedFail(errorMsg);
    }

    @Override
    public void onNotifyShareSucceed(Map body) {

    }

    @Override
    public void onNotifyShareFailed(String errorMsg) {

    }

    /*===========================更新成员信息==========================*/
    @Override
    public void onGetOrdersCountSuccess(Map body) {
        // UserManager is updated before the view's success callback, so the view can read the new
        // counts as soon as it is told.
        UserManager.instance().updateOrder(body);
        mainPersonalView.onGetOrdersCountSuccess();
    }

    @Override
    public void onGetOrdersCountFail(String msg) {
        mainPersonalView.onGetOrdersCountFail(msg);
    }

    @Override
    public void onGetTangOrdersCountSuccess(Map body) {
        // Same order of steps as the plain order count, but the data goes to the separate
        // updateTangOrder store.
        UserManager.instance().updateTangOrder(body);
        mainPersonalView.onGetTangOrdersCountSuccess();
    }

    @Override
    public void onGetTangOrdersCountFail(String msg) {
        mainPersonalView.onGetTangOrdersCountFail(msg);
    }
}
