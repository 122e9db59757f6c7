/*
 * Delivers market items with a total count, and the list of categories. Each of these two fetches
 * has its own failure callback taking a message.
 */
package sh.diqi.core.ui.view;

import java.util.List;

import sh.diqi.core.model.entity.market.Category;
import sh.diqi.core.model.entity.market.Item;
import sh.diqi.core.ui.base.IBaseView;

/**
 * 集市tab
 */
public interface ITabMarketView extends IBaseView {

    void onGetItemListSuccess(List<Item> items, int total);

    void onGetItemListFail(String msg);

    void onGetCategoriesSuccess(List<Category> result);

    void onGetCategoriesFail(String msg);

}
