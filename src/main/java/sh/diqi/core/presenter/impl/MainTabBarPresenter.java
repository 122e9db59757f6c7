/*
 * Refreshes campus data through MainTabBarModel and stores the result in the CampusManager
 * singleton. The batch response carries a page map at index 0 and a list of home items at index 1.
 * Each is stored only when present. No loading indicator is shown.
 */
package sh.diqi.core.presenter.impl;

import java.util.List;
import java.util.Map;

import sh.diqi.core.manager.CampusManager;
import sh.diqi.core.model.impl.MainTabBarModel;
import sh.diqi.core.network.Api;
import sh.diqi.core.presenter.BasePresenter;
import sh.diqi.core.presenter.IMainTabBarPresenter;
import sh.diqi.core.ui.view.IMainTabBarView;

public class MainTabBarPresenter extends BasePresenter implements MainTabBarModel.OnUpdateCampusDataListener, IMainTabBarPresenter {

    private MainTabBarModel mainTabBarModel;
    private IMainTabBarView mainTabBarView;

    public MainTabBarPresenter(IMainTabBarView mainTabBarView) {
        super(mainTabBarView);
        this.mainTabBarView = mainTabBarView;
        this.mainTabBarModel = new MainTabBarModel();
    }

    @Override
    public void updateCampusData() {
        mainTabBarModel.updateCampusData(this);
    }

    @Override
    public void onUpdateCampusDataSuccess(List<Map> body) {
        Map page = Api.parseBatchBody(body, 0);
        List<Map> items = Api.parseBatchBodyList(body, 1);

        if (page != null) {
            CampusManager.instance().setCampusPage(page);
        }
        if (items != null) {
            CampusManager.instance().setCampusHomeItems(items);
        }
        // This runs even when both entries were null, so the view should read CampusManager rather
        // than assume either value changed.
        mainTabBarView.onUpdateCampusDataSuccess();
    }
}
