/*
 * Handles cart actions (checking a shop or item, changing quantity, deleting and submitting) by
 * showing a loading indicator, calling TabCartModel with this presenter as listener and hiding the
 * indicator in the callback. The check, quantity and delete callbacks only hide the indicator and
 * pass nothing to the view. Submitting returns the delivery address, payment options and delivery
 * figures; the figures are stored in ShopManager and the address and payments go to the view.
 * getList requests the list without any indicator.
 */
package sh.diqi.core.presenter.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sh.diqi.core.manager.ShopManager;
import sh.diqi.core.model.entity.address.Address;
import sh.diqi.core.model.entity.cart.CartItem;
import sh.diqi.core.model.entity.cart.CartShop;
import sh.diqi.core.model.impl.TabCartModel;
import sh.diqi.core.presenter.BasePresenter;
import sh.diqi.core.presenter.ITabCartPresenter;
import sh.diqi.core.ui.view.ITabcartView;
import sh.diqi.core.util.ParseUtil;

public class TabcartPresenter extends BasePresenter implements ITabCartPresenter, TabCartModel.OnGetListListener, TabCartModel.OnItemCheckListener, TabCartModel.OnItemDeleteListener, TabCartModel.OnItemMinusListener, TabCartModel.OnItemPlusListener, TabCartModel.OnShopCheckListener, TabCartModel.OnSubmitListener {

    ITabcartView cartView;
    TabCartModel cartModel;

    public TabcartPresenter(ITabcartView v) {
        super(v);
        cartView = v;
        cartModel = new TabCartModel();
    }

    @Override
    public void onShopCheckSuccess(Map map) {
        cartView.hideLoading();

    }

    @Override
    public void onShopCheckFail(String message) {
        cartView.hideLoading();

    }

    @Override
    public void onItemPlusSuccess(Map map) {
        cartView.hideLoading();
    }

    @Override
    public void onItemPlusFail(String message) {
        cartView.hideLoading();
    }

    @Override
    public void onItemMinusSuccess(Map map) {
        cartView.hideLoading();
    }

    @Override
    public void onItemMinusFail(String message) {
        cartView.hideLoading();
    }

    @Override
    public void onItemCheckSuccess(Map map) {
        cartView.hideLoading();
    }

    @Override
    public void onItemCheckFail(String message) {
        cartView.hideLoading();
    }

    @Override
    public void onItemDeleteSuccess(Map map) {
        cartView.hideLoading();
    }

    @Override
    public void onItemDeleteFail(String message) {
        cartView.hideLoading();
    }

    @Override
    public void onGetListSuccess(Map map) {

    }

    @Override
    public void onGetListFail(String message) {

    }

    @Override
    public void onSubmitSuccess(Map map) {
        cartView.hideLoading();
        // Values are read from the submit response by key: the address from the nested "address"
        // map, payments as a string list, and fees, require and free as doubles.
        Address address = Address.parse(ParseUtil.parseMap(map, "address"));
        List paymentsList = ParseUtil.parseStringList(map, "payments");
        double fees = ParseUtil.parseDouble(map, "fees");
        double require = ParseUtil.parseDouble(map, "require");
        double free = ParseUtil.parseDouble(map, "free");
        // Delivery figures are stored in ShopManager before the view callback runs, so they are
        // already updated when onSubmitSuccess executes.
        ShopManager.instance().updateDelivery(fees, require, free);
        // The raw payments list is copied into a new ArrayList<String> to match the view's typed
        // parameter.
        cartView.onSubmitSuccess(address, new ArrayList<String>(paymentsList));
    }

    @Override
    public void onSubmitFail(String message) {
        cartView.hideLoading();
        cartView.onSubmitFail(message);
    }


    @Override
    public void getList() {
        cartModel.getList(this);
    }

    /**
     * Each cart action below shows the indicator first; the matching success or failure callback
     * above hides it, whichever one the model invokes.
     */
    @Override
    public void shopCheck(CartShop shop) {
        cartView.showLoading("");
        cartModel.shopCheck(shop, this);

    }

    @Override
    public void itemCheck(CartItem item) {
        cartView.showLoading("");
        cartModel.itemCheck(item, this);

    }

    @Override
    public void itemMinus(CartItem item) {
        cartView.showLoading("");
        cartModel.itemMinus(item, this);

    }

    @Override
    public void itemPlus(CartItem item) {
        cartView.showLoading("");
        cartModel.itemPlus(item, this);

    }

    @Override
    public void showItemDeleteDialog(CartItem item) {


    }

    @Override
    public void itemDelete(CartItem item) {
        cartView.showLoading("");
        cartModel.itemDelete(item, this);
    }

    @Override
    public void submit(Map<String, Integer> shopIds, String couponId) {
        cartView.showLoading("");
        cartModel.submit(shopIds, couponId, this);
    }
}
