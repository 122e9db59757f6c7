/*
 * Declares item detail calls: load by token, add to cart, and pre-commit an amount.
 */
package sh.diqi.core.presenter;

import sh.diqi.core.model.entity.market.Item;

public interface IItemPresenter {

    void loadItem(String token);

    void addToCart(Item item);

    void preCommit(Item item, int amount);

}
