/*
 * Declares cart tab calls: load the list, check a shop or an item, change or delete an item, and
 * submit the chosen ids with an address.
 */
package sh.diqi.core.presenter;

import java.util.Map;

import sh.diqi.core.model.entity.cart.CartItem;
import sh.diqi.core.model.entity.cart.CartShop;

public interface ITabCartPresenter {

    void getList();

    void shopCheck(CartShop shop);

    void itemCheck(CartItem item);

    void itemPlus(CartItem item);

    void itemMinus(CartItem item);

    void itemDelete(CartItem item);

    void showItemDeleteDialog(CartItem item);

    /**
     * The ids map goes with an address id; the map's values are Integers.
     */
    void submit(Map<String, Integer> ids, String addressId);

}
