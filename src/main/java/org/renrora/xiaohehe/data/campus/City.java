/*
 * Parses a city from a server map: its "name" plus a "districts" list, which District.parse turns
 * into districts, each with its own campuses. Together with District and Campus, this forms a city
 * → district → campus tree.
 */
package org.renrora.xiaohehe.data.campus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.util.ParseUtil;

public class City implements Serializable {

    private String name;
    private List<District> districtList;

    /**
     * Skips null maps. A null list throws NullPointerException in the for-each loop.
     */
    public static List<City> parse(List<Map> mapList) {
        List<City> cityList = new ArrayList<>();
        for (Map map : mapList) {
            City city = parse(map);
            if (city != null) {
                cityList.add(city);
            }
        }
        return cityList;
    }

    public static City parse(Map map) {
        City city;
        if (map == null) {
            city = null;
        } else {
            city = new City();
            city.name = ParseUtil.parseString(map, "name");
            // The district list comes from the "districts" key, and each district in turn parses
            // its own "campuses".
            city.districtList = District.parse(ParseUtil.parseMapList(map, "districts"));
        }
        return city;
    }

    public String getName() {
        return name;
    }

    public List<District> getDistrictList() {
        return districtList;
    }
}
