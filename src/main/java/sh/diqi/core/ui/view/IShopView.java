/*
 * Combines loading a shop, listing items and buying. A failed shop load takes no arguments, while
 * the other failures take messages, and buy success passes an ImageView.
 */
package sh.diqi.core.ui.view;

import android.widget.ImageView;

import java.util.List;

import sh.diqi.core.model.entity.market.Item;
import sh.diqi.core.model.entity.market.Shop;
import sh.diqi.core.ui.base.IBaseView;

public interface IShopView extends IBaseView {

    void onLoadShopSuccess(Shop shop);

    void onLoadShopFail();

    void onGetListDataSuccess(List<Item> items);

    void onGetListDataFail(String msg);

    void onBuySuccess(ImageView v);

    void onBuyFail(String msg);
}
