/*
 * Adds one callback, with no data, for a successful campus data update.
 */
package sh.diqi.core.ui.view;

import sh.diqi.core.ui.base.IBaseView;

public interface IMainTabBarView extends IBaseView {
    void onUpdateCampusDataSuccess();
}
