/*
 * Loads market categories and item lists through TabMarketModel and hands parsed results to
 * ITabMarketView. Category results are reshaped into one flat list: first-level categories (type
 * 1) in seq order, each followed by its second-level categories (type 2), also in seq order. Every
 * callback hides the loading indicator, while item-list requests show it only when loadType is 0.
 */
package sh.diqi.core.presenter.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import sh.diqi.core.model.entity.market.Category;
import sh.diqi.core.model.entity.market.Item;
import sh.diqi.core.model.impl.TabMarketModel;
import sh.diqi.core.presenter.BasePresenter;
import sh.diqi.core.presenter.ITabMarketPresenter;
import sh.diqi.core.ui.view.ITabMarketView;

public class TabMarketPresenter extends BasePresenter implements ITabMarketPresenter, TabMarketModel.OnGetCategoriesListener, TabMarketModel.OnGetItemListListener {
    private ITabMarketView tabMarketView;
    private TabMarketModel tabMarketModel;

    public TabMarketPresenter(ITabMarketView v) {
        super(v);
        tabMarketView = v;
        tabMarketModel = new TabMarketModel();
    }

    @Override
    public void onGetItemListSuccess(List<Map> list, int loadType) {
        tabMarketView.hideLoading();
        List<Item> items = Item.parse(list);
        tabMarketView.onGetItemListSuccess(items, loadType);
    }

    @Override
    public void onGetItemListFail(String message) {
        tabMarketView.hideLoading();
        tabMarketView.onGetItemListFail(message);
    }

    @Override
    public void onGetCategoriesSuccess(List<Map> list) {
        tabMarketView.hideLoading();
        List<Category> categories = Category.parse(list);
        // The two levels are bucketed and sorted separately so that children keep their own seq
        // order under each parent.
        List<Category> category1List = new ArrayList<>();
        List<Category> category2List = new ArrayList<>();
        // Categories of any type other than 1 or 2 are dropped from the result.
        for (Category category : categories) {
            switch (category.getType()) {
                case 1:
                    category1List.add(category);

                    break;
                case 2:
                    category2List.add(category);
                    break;
                default:
                    break;
            }
        }
        Collections.sort(category1List, new Comparator() {
            @Override
            public int compare(Object o, Object o2) {
                Category c1 = (Category) o;
                Category c2 = (Category) o2;
                return c1.getSeq() - c2.getSeq();
            }
        });
        Collections.sort(category2List, new Comparator() {
            @Override
            public int compare(Object o, Object o2) {
                Category c1 = (Category) o;
                Category c2 = (Category) o2;
                return c1.getSeq() - c2.getSeq();
            }
        });
        // A second-level category goes under a parent when the first four characters of its path
        // equal the parent's whole path, e.g. parent path "1001" takes child path "10010002". A
        // child matching no parent is left out, and one matching several parents with the same
        // path appears under each.
        List<Category> finalCategories = new ArrayList<>();
        for (Category category : category1List) {
            finalCategories.add(category);
            for (Category category2 : category2List) {
                if (category2.getPath().substring(0, 4).equals(category.getPath())) {
                    finalCategories.add(category2);
                }
            }
        }
        tabMarketView.onGetCategoriesSuccess(finalCategories);
    }

    @Override
    public void onGetCategoriesFail(String message) {
        tabMarketView.hideLoading();
        tabMarketView.onGetCategoriesFail(message);
    }


    @Override
    public void getItemList(int categoryId, int loadType, int shopId) {
        // Other load types fetch without the indicator, yet the success and failure callbacks
        // still call hideLoading.
        if (loadType == 0) {
            tabMarketView.showLoading("");//只有加载首页的时候才显示loading弹窗
        }
        tabMarketModel.getItemList(categoryId, loadType, shopId, this);
    }

    @Override
    public void getCategories(int shopType) {
        tabMarketView.showLoading("");
        tabMarketModel.getCategories(shopType, this);
    }
}
