/*
 * Declares a collection screen's paged list fetch and a buy action that carries the tapped image
 * view.
 */
package sh.diqi.core.presenter;

import android.widget.ImageView;

import java.util.Map;

import sh.diqi.core.model.entity.market.Item;

public interface IItemCollectionPresenter {

    void getListData(Map params, int status, int page);

    void buy(Item item, ImageView imageView);

}
