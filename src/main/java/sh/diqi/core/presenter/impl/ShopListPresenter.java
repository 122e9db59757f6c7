/*
 * Loads a page of shops through ShopListModel using filter parameters from the caller, and hands
 * the Shop objects built by Shop.parse to the view. Success and failure both carry currentPage
 * back, which lets the view tell which page a result or error belongs to. No loading indicator is
 * shown.
 */
package sh.diqi.core.presenter.impl;

import java.util.List;
import java.util.Map;

import sh.diqi.core.model.entity.market.Shop;
import sh.diqi.core.model.impl.ShopListModel;
import sh.diqi.core.presenter.BasePresenter;
import sh.diqi.core.presenter.IShopListPresenter;
import sh.diqi.core.ui.view.IShopListView;

public class ShopListPresenter extends BasePresenter implements ShopListModel.OnGetListDataListener, IShopListPresenter {

    private ShopListModel shopListModel;
    private IShopListView shopListView;

    public ShopListPresenter(IShopListView shopListView) {
        super(shopListView);
        this.shopListView = shopListView;
        this.shopListModel = new ShopListModel();
    }

    @Override
    public void getListData(Map map, int currentPage, int pageSize) {
        shopListModel.getListData(map, currentPage, pageSize, this);
    }

    @Override
    public void onGetListDataSuccess(List<Map> body, int currentPage) {
        List<Shop> shops = Shop.parse(body);
        shopListView.onGetListDataSuccess(shops, currentPage);
    }

    @Override
    public void onGetListDataFail(String errorMsg, int currentPage) {
        shopListView.onGetListDataFail(errorMsg, currentPage);
    }
}
