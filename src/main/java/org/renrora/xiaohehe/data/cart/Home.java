/*
 * Stores the home-screen data fetched for one campus through LocalData. It holds the campus key,
 * the layout maps under "home" and the category names under "cate".
 */
package org.renrora.xiaohehe.data.cart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sh.diqi.core.manager.LocalData;
import sh.diqi.core.util.ParseUtil;

public class Home extends LocalData<Home> {

    /**
     * Set from the parse argument rather than from the map, tying the cached layout to the campus
     * it was fetched for.
     */
    String campusKey;
    /**
     * Starts as empty lists, but parse replaces both with whatever ParseUtil returns for "home"
     * and "cate".
     */
    List<Map> layoutList = new ArrayList<>();
    List<String> categoryList = new ArrayList<>();

    /**
     * Returns null for a null map.
     */
    public static Home parse(String campusKey, Map map) {
        Home home;
        if (map == null) {
            home = null;
        } else {
            home = new Home();
            home.campusKey = campusKey;
            home.layoutList = ParseUtil.parseMapList(map, "home");
            home.categoryList = ParseUtil.parseStringList(map, "cate");
        }
        return home;
    }

    public String getCampusKey() {
        return campusKey;
    }

    public List<Map> getLayoutList() {
        return layoutList;
    }

    public List<String> getCategoryList() {
        return categoryList;
    }
}
