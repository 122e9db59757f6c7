/*
 * Connects a shop screen to ShopModel: each request method forwards to the model with this
 * presenter as listener, and the model's callbacks turn raw maps into Shop or Item objects before
 * handing them to IShopView. Loading the shop and buying show a loading indicator that their
 * success and failure callbacks hide, while list paging shows none.
 */
package sh.diqi.core.presenter.impl;

import android.widget.ImageView;

import java.util.List;
import java.util.Map;

import sh.diqi.core.model.entity.market.Item;
import sh.diqi.core.model.entity.market.Shop;
import sh.diqi.core.model.impl.ShopModel;
import sh.diqi.core.presenter.BasePresenter;
import sh.diqi.core.presenter.IShopPresenter;
import sh.diqi.core.ui.view.IShopView;

public class ShopPresenter extends BasePresenter implements ShopModel.OnGetListDataListener, ShopModel.OnBuyListener, IShopPresenter, ShopModel.OnLoadShopListener {

    private IShopView shopView;
    private ShopModel shopModel;

    public ShopPresenter(IShopView v) {
        super(v);
        shopView = v;
        shopModel = new ShopModel();
    }

    @Override
    public void loadShop(String shopId) {
        shopView.showLoading("店铺加载中");
        shopModel.loadShop(shopId, this);
    }

    /**
     * Arguments pass to the model unchanged, and since no indicator is shown here, the list
     * callbacks below do not call hideLoading.
     */
    @Override
    public void getListData(int i, int p, String sp) {
        shopModel.getListData(i, p, sp, this);
    }

    @Override
    public void buy(Item item, ImageView imageView) {
        shopView.showLoading("");
        shopModel.buy(item, imageView, this);
    }

    @Override
    public void onGetListDataSuccess(List<Map> list) {
        List<Item> items = Item.parse(list);
        shopView.onGetListDataSuccess(items);
    }

    @Override
    public void onGetListDataFail(String message) {
        shopView.onGetListDataFail(message);
    }

    @Override
    public void onLoadShopSuccess(Map map) {
        shopView.hideLoading();
        Shop shop = Shop.parse(map);
        shopView.onLoadShopSuccess(shop);
    }

    @Override
    public void onLoadShopFail(String message) {
        // The model's failure message is not forwarded, because the view's shop-failure handler
        // takes no argument.
        shopView.hideLoading();
        shopView.onLoadShopFail();
    }

    @Override
    public void onBuySuccess(Map item, ImageView imageView) {
        shopView.hideLoading();
        shopView.onBuySuccess(imageView);
    }

    @Override
    public void onBuyFail(String message) {
        shopView.hideLoading();
        shopView.onBuyFail(message);
    }
}
