/*
 * Loads one item, adds it to the cart, or pre-commits an amount through ItemModel for the item
 * detail view. Every request shows loading, and every callback hides it. Load and pre-commit pass
 * their result or error on to the view, but the cart callbacks only hide loading, so the view
 * learns nothing about a cart outcome from this class.
 */
package sh.diqi.core.presenter.impl;

import java.util.Map;

import sh.diqi.core.model.entity.market.Item;
import sh.diqi.core.model.entity.order.LocalOrder;
import sh.diqi.core.model.impl.ItemModel;
import sh.diqi.core.presenter.BasePresenter;
import sh.diqi.core.presenter.IItemPresenter;
import sh.diqi.core.ui.view.IItemView;

public class ItemPresenter extends BasePresenter
        implements ItemModel.OnAddToCartListener,
        ItemModel.OnLoadItemListener,
        ItemModel.OnPreCommitListener,
        IItemPresenter {

    private ItemModel model;
    private IItemView view;

    public ItemPresenter(IItemView _ilv) {
        super(_ilv);
        view = _ilv;
        model = new ItemModel();
    }

    @Override
    public void loadItem(String token) {
        view.showLoading("");
        model.loadItem(token, this);
    }

    @Override
    public void addToCart(Item item) {
        // Shows a loading message while the add is in progress.
        view.showLoading("添加商品");
        model.addToCart(item, this);
    }

    @Override
    public void preCommit(Item item, int amount) {
        view.showLoading("");
        // The item and amount go to the model, which replies with a LocalOrder built from them.
        model.preCommit(item, amount, this);
    }

    @Override
    public void onAddToCartSuccess(Map map) {
        view.hideLoading();
    }

    @Override
    public void onAddToCartFail(String e) {
        view.hideLoading();
    }

    @Override
    public void onPreCommitSuccess(LocalOrder localOrder) {
        view.hideLoading();
        view.onPreCommitSuccess(localOrder);
    }

    @Override
    public void onPreCommitFail(String e) {
        view.hideLoading();
        view.onPreCommitFail(e);
    }

    @Override
    public void onLoadItemSuccess(Map data) {
        view.hideLoading();
        Item item = Item.parse(data);
        view.onLoadItemSuccess(item);
    }

    @Override
    public void onLoadItemFail(String e) {
        view.hideLoading();
        view.onLoadItemFail(e);
    }
}
