/*
 * Declares the search calls: a paged keyword search within a shop, and buy with the tapped image.
 */
package sh.diqi.core.presenter;

import android.widget.ImageView;

import sh.diqi.core.model.entity.market.Item;

public interface ISearchPresenter {
    void loadData(String keyword, int status, int page, String shopId);

    void buy(Item item, ImageView imageView);

}
