/*
 * Receives shops with a total count; a failure passes both a message and an int code.
 */
package sh.diqi.core.ui.view;

import java.util.List;

import sh.diqi.core.model.entity.market.Shop;
import sh.diqi.core.ui.base.IBaseView;

public interface IShopListView extends IBaseView {

    void onGetListDataSuccess(List<Shop> shops, int total);

    void onGetListDataFail(String msg,int code);
}
