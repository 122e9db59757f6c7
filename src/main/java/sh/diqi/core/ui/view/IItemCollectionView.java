/*
 * Receives an item list with no total count, and buy outcomes where success passes an ImageView
 * and failure a message.
 */
package sh.diqi.core.ui.view;

import android.widget.ImageView;

import java.util.List;

import sh.diqi.core.model.entity.market.Item;
import sh.diqi.core.ui.base.IBaseView;

public interface IItemCollectionView extends IBaseView {

    void onGetListDataSuccess(List<Item> items);

    void onGetListDataFail(String msg);

    void onBuySuccess(ImageView v);

    void onBuyFail(String msg);

}
