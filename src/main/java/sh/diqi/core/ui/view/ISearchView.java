/*
 * Delivers search result items with a total count, or a message when loading fails.
 */
package sh.diqi.core.ui.view;

import java.util.List;

import sh.diqi.core.model.entity.market.Item;
import sh.diqi.core.ui.base.IBaseView;

public interface ISearchView extends IBaseView {

    void onLoadDataSuccess(List<Item> items,int total);

    void onLoadDataFail(String msg);
}
