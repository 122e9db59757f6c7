/*
 * Declares main tab calls: refresh the list and buy with the tapped image.
 */
package sh.diqi.core.presenter;

import android.widget.ImageView;

import sh.diqi.core.model.entity.market.Item;

public interface ITabMainPresenter {

    void refreshList();

    void buy(Item item, ImageView imageView);

}
