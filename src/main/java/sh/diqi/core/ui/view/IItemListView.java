/*
 * Has the same callbacks as IItemCollectionView, except that list success also receives an int
 * total alongside the items.
 */
package sh.diqi.core.ui.view;

import android.widget.ImageView;

import java.util.List;

import sh.diqi.core.model.entity.market.Item;
import sh.diqi.core.ui.base.IBaseView;

public interface IItemListView extends IBaseView {
    void onGetListDataSuccess(List<Item> items, int total);

    void onGetListDataFail(String msg);

    void onBuySuccess(ImageView v);

    void onBuyFail(String msg);
}
