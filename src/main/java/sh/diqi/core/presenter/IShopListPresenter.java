/*
 * Declares the paged, parameter-driven list fetch for a shop list screen.
 */
package sh.diqi.core.presenter;

import java.util.Map;

public interface IShopListPresenter {

    void getListData(Map params, int status, int page);

}
