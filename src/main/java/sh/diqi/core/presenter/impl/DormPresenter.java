/*
 * Loads dorm buildings and switches the selected building through DormModel for the dorm list
 * view. getDormSucceed groups the flat rows into dorm names and their building lists, which are
 * kept parallel by index, and appends a fixed catch-all entry at the end. A successful switch
 * writes the new campus page, and any home items, into CampusManager before telling the view.
 */
package sh.diqi.core.presenter.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sh.diqi.core.manager.CampusManager;
import sh.diqi.core.model.entity.location.Dorm;
import sh.diqi.core.model.impl.DormModel;
import sh.diqi.core.network.Api;
import sh.diqi.core.presenter.BasePresenter;
import sh.diqi.core.presenter.IDormPresenter;
import sh.diqi.core.ui.view.IDormListView;
import sh.diqi.core.util.ParseUtil;

public class DormPresenter extends BasePresenter
        implements DormModel.onDormsListener,
        DormModel.onSwitchListener,
        IDormPresenter {

    private DormModel model;
    private IDormListView view;

    public DormPresenter(IDormListView _ilv) {
        super(_ilv);
        view = _ilv;
        model = new DormModel();
    }

    @Override
    public void getDorms(String token, String secret) {
        view.showLoading("正在加载楼栋");
        model.getDorms(token, secret, this);
    }

    @Override
    public void switchBuilding(String token, String campusId, String building) {
        view.showLoading("正在切换");
        model.switchBuilding(token, campusId, building, this);
    }

    /**
     * Linear scan by exact name; with a null name in the list, getName().equals would throw.
     */
    private static boolean containsDorm(List<Dorm> dorms, String str) {
        for (Dorm dorm : dorms) {
            if (dorm.getName().equals(str)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void getDormSucceed(List<Map> _d) {
        view.hideLoading();

        List<String> dormList = new ArrayList<>();
        // Only the first dorm created is marked checked, so the first dorm is selected by default.
        boolean isFirst = true;

        List<Dorm> _dorms = new ArrayList<>();
        List<List<String>> _buildings = new ArrayList<>();

        // Each row adds its building to dormList, the list of the most recently created dorm, so
        // rows must arrive grouped by dorm. For example rows (A,1),(A,2),(B,3) give dorms A and B
        // with buildings [1,2] and [3]. A later (A,4) would land in B's list instead.
        for (Map map : _d) {
            String dorm = ParseUtil.parseString(map, "dorm");
            if (!containsDorm(_dorms, dorm)) {
                dormList = new ArrayList<>();
                Dorm _dorm = new Dorm();
                _dorm.setName(dorm);
                if (isFirst) {
                    isFirst = false;
                    _dorm.setChecked(true);
                }
                _dorms.add(_dorm);
                _buildings.add(dormList);
            }
            dormList.add(ParseUtil.parseString(map, "building"));
        }
        // The extra entry always closes the list, with one building of the same label; it is
        // checked only when no rows came back.
        Dorm _dorm = new Dorm();
        if (isFirst) _dorm.setChecked(true);
        _dorm.setName("其它");
        _dorms.add(_dorm);
        dormList = new ArrayList<>();
        dormList.add("其它");
        _buildings.add(dormList);

        view.onDormFetched(_dorms, _buildings);
    }

    @Override
    public void getDormFailed(String e) {
        view.hideLoading();
        view.loadDormFailed(e);
    }

    @Override
    public void switchDormSucceed(List<Map> _maps) {
        view.hideLoading();
        // The batch reply holds the campus page at index 0 and the home items list at index 1.
        Map campus = Api.parseBatchBody(_maps, 0);
        CampusManager.instance().setCampusPage(campus);
        List<Map> homeItems = Api.parseBatchBodyList(_maps, 1);
        // When index 1 is missing, the home items already in CampusManager are kept.
        if (null != homeItems) {
            CampusManager.instance().setCampusHomeItems(homeItems);
        }
        view.switchSucceed();
    }

    @Override
    public void switchDormFailed(String e) {
        view.hideLoading();
        view.switchFailed(e);
    }
}
