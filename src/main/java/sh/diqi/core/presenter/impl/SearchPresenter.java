/*
 * Runs paged item searches and buy actions through SearchModel. The loading indicator appears only
 * for the first page of a search, but every load callback calls hideLoading. buy shows an
 * indicator with an empty message and passes the ImageView to the model. onBuySuccess receives an
 * ImageView back.
 */
package sh.diqi.core.presenter.impl;

import android.widget.ImageView;

import java.util.List;
import java.util.Map;

import sh.diqi.core.model.entity.market.Item;
import sh.diqi.core.model.impl.SearchModel;
import sh.diqi.core.presenter.BasePresenter;
import sh.diqi.core.presenter.ISearchPresenter;
import sh.diqi.core.ui.view.ISearchView;

public class SearchPresenter extends BasePresenter implements SearchModel.OnBuyListener, SearchModel.OnLoadDataListener, ISearchPresenter {

    private SearchModel searchModel;
    private ISearchView searchView;

    public SearchPresenter(ISearchView searchView) {
        super(searchView);
        this.searchView = searchView;
        this.searchModel = new SearchModel();
    }

    @Override
    public void loadData(String shopOrCampus, int page, int pageSize, String s) {
        // Page 0 marks a new search: loadData(shop, 0, 20, "tea") shows the indicator, while
        // loadData(shop, 1, 20, "tea") loads quietly.
        if (page == 0) {
            searchView.showLoading("搜索中");
        }

        searchModel.loadData(shopOrCampus, page, pageSize, s, this);
    }

    @Override
    public void buy(Item item, ImageView view) {
        searchView.showLoading("");
        searchModel.buy(item, view, this);
    }

    @Override
    public void onLoadDataSuccess(List<Map> body, int page) {
        searchView.hideLoading();
        // Item.parse turns the raw maps into items, and the page number is echoed back so the view
        // knows where the items belong.
        List<Item> items = Item.parse(body);
        searchView.onLoadDataSuccess(items, page);
    }

    @Override
    public void onLoadDataFail(String errorMsg) {
        searchView.hideLoading();
        searchView.onLoadDataFail(errorMsg);
    }

    @Override
    public void onBuySuccess(Map body, ImageView view) {
        searchView.hideLoading();
    }

    @Override
    public void onBuyFail(String errorMsg) {
        searchView.hideLoading();
    }
}
