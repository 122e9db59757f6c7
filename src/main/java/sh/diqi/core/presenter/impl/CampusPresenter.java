/*
 * Fetches campuses and a campus home through CampusModel for the campus view. Campus results are
 * parsed from the "list" key and sorted before they reach the view. Loading a home shows loading,
 * and on success it records the chosen campus in both ShopManager and CampusManager and updates
 * shop info from the response before telling the view, so the view callback runs after the shared
 * state has changed.
 */
package sh.diqi.core.presenter.impl;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import sh.diqi.core.manager.CampusManager;
import sh.diqi.core.manager.ShopManager;
import sh.diqi.core.model.entity.location.Campus;
import sh.diqi.core.model.entity.shop.ShopInfo;
import sh.diqi.core.model.impl.CampusModel;
import sh.diqi.core.presenter.BasePresenter;
import sh.diqi.core.presenter.ICampusPresenter;
import sh.diqi.core.ui.view.ICampusView;
import sh.diqi.core.util.ParseUtil;

public class CampusPresenter extends BasePresenter
        implements CampusModel.OnGetCampusesListener,
        CampusModel.OnGetHomeListener,
        ICampusPresenter {

    private CampusModel model;
    private ICampusView view;

    public CampusPresenter(ICampusView _ilv) {
        super(_ilv);
        view = _ilv;
        model = new CampusModel();
    }

    @Override
    public void getCampuses(String city) {
        model.getCampuses(city, this);
    }

    @Override
    public void getHome(Campus campus) {
        view.showLoading("");
        model.getHome(campus, this);
    }

    @Override
    public void onGetCampusesSuccess(Map map) {
        List<Map> d = ParseUtil.parseMapList(map, "list");
        List<Campus> _data = Campus.parse(d);
        // Orders campuses by district, then by pinyin within a district; for example campuses with
        // districts X, X, A and pinyin "b", "a", "z" sort as A/z, X/a, X/b.
        Collections.sort(_data, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                Campus c1 = (Campus) o1;
                Campus c2 = (Campus) o2;
                int v = c1.getDistrict().compareTo(c2.getDistrict());
                if (v == 0) {
                    return c1.getPinyin().compareTo(c2.getPinyin());
                } else
                    return v;
            }
        });
        view.onGetCampusesSuccess(_data);
    }

    @Override
    public void onGetCampusesFail(String e) {
        view.onGetCampusesFail(e);
    }

    @Override
    public void onGetHomeSuccess(Map map, Campus campus) {
        view.hideLoading();
        ShopManager.instance().setCampus(campus);
        CampusManager.instance().setCampus(campus);
        ShopManager.instance().updateShop(ShopInfo.parse(map));
        view.onGetHomeSuccess();
    }

    @Override
    public void onGetHomeFail(String e) {
        view.hideLoading();
        view.onGetHomeFail(e);
    }
}
