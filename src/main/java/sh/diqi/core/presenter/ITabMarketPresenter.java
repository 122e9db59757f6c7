/*
 * Declares market tab calls: fetch categories by type and fetch paged items of a shop.
 */
package sh.diqi.core.presenter;

public interface ITabMarketPresenter {

    void getCategories(int type);

    void getItemList(int status, int page, int shopId);

}
