/*
 * Refresh results arrive as an untyped Map, or a failure message arrives instead.
 */
package sh.diqi.core.ui.view;

import java.util.Map;

import sh.diqi.core.ui.base.IBaseView;

public interface ITabMainView extends IBaseView {

    void onRefreshListSuccess(Map result);

    void onRefreshListFail(String msg);
}
