/*
 * Fetches paged collection items and buys an item through ItemCollectionModel for the collection
 * view. buy shows loading, and the tapped ImageView travels through the model and comes back in
 * onBuySuccess so the view can act on that image. List fetches show no loading, and their result
 * maps are parsed into Items before reaching the view.
 */
package sh.diqi.core.presenter.impl;

import android.widget.ImageView;

import java.util.List;
import java.util.Map;

import sh.diqi.core.model.entity.market.Item;
import sh.diqi.core.model.impl.ItemCollectionModel;
import sh.diqi.core.presenter.BasePresenter;
import sh.diqi.core.presenter.IItemCollectionPresenter;
import sh.diqi.core.ui.view.IItemCollectionView;

public class ItemCollectionPresenter extends BasePresenter
        implements ItemCollectionModel.OnBuyListener,
        ItemCollectionModel.OnGetListDataListener,
        IItemCollectionPresenter {

    private ItemCollectionModel model;
    private IItemCollectionView view;

    public ItemCollectionPresenter(IItemCollectionView _ilv) {
        super(_ilv);
        view = _ilv;
        model = new ItemCollectionModel();
    }

    @Override
    public void getListData(Map params, int status, int page) {
        // No loading indicator; the result arrives via onGetListDataSuccess or onGetListDataFail.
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
    public void onGetListDataSuccess(List<Map> map) {
        List<Item> selectedBrands = Item.parse(map);
        view.onGetListDataSuccess(selectedBrands);
    }

    @Override
    public void onGetListDataFail(String e) {
        view.onGetListDataFail(e);
    }

}
