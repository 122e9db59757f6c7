/*
 * Builds the city picker's flat row list from one response holding "hot" and "list" city arrays.
 * Cities are sorted by pinyin, and rows are then laid out as four fixed header rows followed by,
 * for each run of cities sharing a first letter, one letter row and then the cities. The view
 * receives the rows with the hot cities, followed by an index of the section labels used for
 * side-bar jumping.
 */
package sh.diqi.core.presenter.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import sh.diqi.core.model.entity.location.City;
import sh.diqi.core.model.entity.location.CityItem;
import sh.diqi.core.model.impl.CityModel;
import sh.diqi.core.network.Api;
import sh.diqi.core.presenter.BasePresenter;
import sh.diqi.core.presenter.ICityPresenter;
import sh.diqi.core.ui.view.ICityView;
import sh.diqi.core.util.ParseUtil;

public class CityPresenter extends BasePresenter
        implements Api.Callback<Map>,
        ICityPresenter {

    private CityModel model;
    private ICityView view;

    public CityPresenter(ICityView _ilv) {
        super(_ilv);
        view = _ilv;
        model = new CityModel();
    }

    @Override
    public void getCities() {
        model.getCities(this);
    }

    @Override
    public void onSuccess(Map map, String url) {
        List<City> hotCities = City.parse(ParseUtil.parseMapList(map, "hot"));
        List<City> cityList = City.parse(ParseUtil.parseMapList(map, "list"));
        // The sort must come first: letter rows are emitted once per run of equal first letters,
        // so letters have to be contiguous or a letter would appear twice.
        Collections.sort((List) cityList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                City c1 = (City) o1;
                City c2 = (City) o2;
                return c1.getPinyin().compareTo(c2.getPinyin());
            }
        });

        // With no cities the view gets two empty lists, and updateIndexTool is not called.
        if (cityList == null || cityList.size() == 0) {
            view.onCityListFetched(Collections.emptyList(), Collections.emptyList());
            return;
        }

        // item types: 0 and 2 are the fixed header rows, 1 is a title/letter row, 3 is a city row
        List<CityItem> items = new ArrayList<>();
        // The second argument is the row's position; the headers fill positions 0 to 3, and ii
        // then continues at 4.
        items.add(new CityItem(1, 0));
        items.add(new CityItem(0, 1));
        items.add(new CityItem(1, 2));
        items.add(new CityItem(2, 3));

        // Index labels: the hot-city label first, then one entry per letter row in the same order.
        List<String> list2 = new ArrayList<>();
        list2.clear();
        list2.add("热门城市");
        int ii = 4;
        // The null char never equals a real first letter, so the first city always opens a new
        // letter row.
        char ttc = '\0';
        // Example: Beijing, Baoding, Chengdu give a B row at 4, cities at 5 and 6, a C row at 7
        // and Chengdu at 8, with labels ending in B and C.
        for (City city : cityList) {
            char c = city.getFirstLetter().charAt(0);

            if (ttc != c) {
                list2.add(String.valueOf(c));
                //创建字母item
                CityItem item = new CityItem(1, ii);
                item.firstLetter = String.valueOf(c);
                items.add(item);
                ii++;
            }
            ttc = c;
            CityItem item = new CityItem(3, ii);
            item.city = city;
            items.add(item);
            ii++;
        }
        view.onCityListFetched(items, hotCities);
        view.updateIndexTool(list2, items);
    }

    @Override
    public void onFail(String msg) {
        view.showError(msg);
    }
}
