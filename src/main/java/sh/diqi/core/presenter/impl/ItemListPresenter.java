/*
 * Fetches paged item lists and buys an item through ItemListModel for the item list view. Each
 * list result carries its page number back, so the view can tell a first page from a later one.
 * buy shows loading, passes the tapped ImageView through the model, and returns it to the view on
 * success.
 */
package sh.diqi.core.presenter.impl;

import android.widget.ImageView;

import java.util.List;
import java.util.Map;

import sh.diqi.core.model.entity.market.Item;
import sh.diqi.core.model.impl.ItemListModel;
import sh.diqi.core.presenter.BasePresenter;
import sh.diqi.core.presenter.IItemListPresenter;
import sh.diqi.core.ui.view.IItemListView;

public class ItemListPresenter extends BasePresenter
        implements ItemListModel.OnBuyListener,
        ItemListModel.OnGetListDataListener,
        IItemListPresenter {

    private ItemListModel model;
    private IItemListView view;

    public ItemListPresenter(IItemListView _ilv) {
        super(_ilv);
        view = _ilv;
        model = new ItemListModel();
    }

    @Override
    public void getListData(Map params, int status, int page) {
        // No loading indicator here; only buy shows one.
        model.getListData(params, status, page, this);
    }

    @Override
    public void buy(Item item, ImageView v) {
        view.showLoading("");
        model.buy(item, v, this);
    }

    @Override
    public void onBuySuccess(Map map, ImageView v) {
        view.hideLoading();
        view.onBuySuccess(v);
    }

    @Override
    public void onBuyFail(String e) {
        view.hideLoading();
        view.onBuyFail(e);
    }

    @Override
    public void onGetListDataSuccess(List<Map> map, int page) {
        List<Item> selectedBrands = Item.parse(map);
        view.onGetListDataSuccess(selectedBrands, page);
    }

    @Override
    public void onGetListDataFail(String e) {
        view.onGetListDataFail(e);
    }

}
