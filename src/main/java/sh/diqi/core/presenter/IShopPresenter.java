/*
 * Declares shop screen calls: load the shop, fetch its paged items, and buy with the tapped image.
 */
package sh.diqi.core.presenter;

import android.widget.ImageView;

import sh.diqi.core.model.entity.market.Item;

public interface IShopPresenter {

    void loadShop(String token);

    void getListData(int status, int page, String shopId);

    void buy(Item item, ImageView imageView);

}
