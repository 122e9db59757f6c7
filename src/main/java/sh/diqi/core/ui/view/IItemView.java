/*
 * Reports loading a single Item and pre-committing it, where a successful pre-commit yields a
 * LocalOrder. Each failure carries a message.
 */
package sh.diqi.core.ui.view;

import sh.diqi.core.model.entity.market.Item;
import sh.diqi.core.model.entity.order.LocalOrder;
import sh.diqi.core.ui.base.IBaseView;

public interface IItemView extends IBaseView {

    void onLoadItemSuccess(Item item);

    void onLoadItemFail(String message);

    void onPreCommitSuccess(LocalOrder localOrder);

    void onPreCommitFail(String message);
}
