/*
 * Declares the paged list fetch for a message list screen, keyed by parameters.
 */
package sh.diqi.core.presenter;

import java.util.Map;

public interface IMessageListPresenter {

    void getListData(Map params, int status, int page);

}
