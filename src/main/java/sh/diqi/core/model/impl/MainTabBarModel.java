/*
 * Loads home-page campus data through BaseHomePageModel and adapts its generic callbacks to an
 * OnUpdateCampusDataListener.
 */
package sh.diqi.core.model.impl;

import java.util.List;
import java.util.Map;

import sh.diqi.core.model.IBaseListener;
import sh.diqi.core.model.impl.base.BaseHomePageModel;

/**
 * Description: 主界面tabBar相关内容
 */

public class MainTabBarModel extends BaseHomePageModel {

    public void updateCampusData(final OnUpdateCampusDataListener listener) {
       getHomePage(listener);
    }


    /**
     * Casts the listener back to OnUpdateCampusDataListener. Any listener that reaches here must
     * implement that interface, or a ClassCastException is thrown.
     */
    @Override
    public void getHomePageSuccess(List<Map> data, IBaseListener listener) {
        ((OnUpdateCampusDataListener) listener).onUpdateCampusDataSuccess(data);
    }

    @Override
    public void getHomePageFail(String message, IBaseListener listener) {

    }

    @Override
    public void tokenOverdue(IBaseListener listener) {
        listener.onTokenOverdue();
    }

    public interface OnUpdateCampusDataListener extends IBaseListener {
        void onUpdateCampusDataSuccess(List<Map> campus);
    }
}
