/*
 * Drives the main tab. refreshList asks TabMainModel for a batch response whose first body holds
 * the campus page and whose second holds the campus home items, and both are cached in
 * CampusManager before the view is told. Buying shows a loading indicator that its callbacks hide.
 * The view is held as IBaseView and cast to IHomeItemsView or ITabMainView inside callbacks, so
 * the object passed in must implement whichever interface the triggered callback needs.
 */
package sh.diqi.core.presenter.impl;

import android.widget.ImageView;

import java.util.List;
import java.util.Map;

import sh.diqi.core.manager.CampusManager;
import sh.diqi.core.model.entity.market.Item;
import sh.diqi.core.model.impl.TabMainModel;
import sh.diqi.core.network.Api;
import sh.diqi.core.presenter.BasePresenter;
import sh.diqi.core.presenter.ITabMainPresenter;
import sh.diqi.core.ui.base.IBaseView;
import sh.diqi.core.ui.view.IHomeItemsView;
import sh.diqi.core.ui.view.ITabMainView;

public class TabMainPresenter extends BasePresenter implements TabMainModel.OnRefreshListListener, TabMainModel.OnBuyListener, ITabMainPresenter {

    private IBaseView tabMainView;
    private TabMainModel tabMainModel;

    public TabMainPresenter(IBaseView v) {
        super(v);
        tabMainView = v;
        tabMainModel = new TabMainModel();
    }

    @Override
    public void refreshList() {
        tabMainModel.refreshList(this);
    }

    @Override
    public void buy(Item item, ImageView imageView) {
        tabMainView.showLoading("");
        tabMainModel.buy(item, imageView, this);
    }

    @Override
    public void onBuySuccess(Map item, ImageView imageView) {
        tabMainView.hideLoading();
        ((IHomeItemsView) tabMainView).onBuySuccess(imageView);
    }

    @Override
    public void onBuyFail(String message) {
        tabMainView.hideLoading();
        ((IHomeItemsView) tabMainView).onBuyFail(message);
    }

    @Override
    public void onRefreshListSuccess(List<Map> list) {
        Map campusMap = Api.parseBatchBody(list, 0);
        List<Map> campusHomeItems = Api.parseBatchBodyList(list, 1);

        // Each part is stored only when present, so a missing part leaves CampusManager's earlier
        // value untouched by this call, yet the view still receives campusMap, which may be null.
        if (campusHomeItems != null) {
            CampusManager.instance().setCampusHomeItems(campusHomeItems);
        }
        if (campusMap != null) {
            CampusManager.instance().setCampusPage(campusMap);
        }

        ((ITabMainView) tabMainView).onRefreshListSuccess(campusMap);
    }

    @Override
    public void onRefreshListFail(String message) {
        ((ITabMainView) tabMainView).onRefreshListFail(message);
    }
}
