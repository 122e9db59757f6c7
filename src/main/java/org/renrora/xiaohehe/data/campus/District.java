/*
 * Parses a district from a server map into a name and the campuses listed under "campuses". It is
 * the middle level between City and Campus.
 */
package org.renrora.xiaohehe.data.campus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.util.ParseUtil;

public class District implements Serializable {

    private String name;
    private List<Campus> campusList;

    /**
     * Skips null maps, so the result may hold fewer districts than the input. A null list throws
     * in the for-each loop.
     */
    public static List<District> parse(List<Map> mapList) {
        List<District> districtList = new ArrayList<>();
        for (Map map : mapList) {
            District district = parse(map);
            if (district != null) {
                districtList.add(district);
            }
        }
        return districtList;
    }

    public static District parse(Map map) {
        District district;
        if (map == null) {
            district = null;
        } else {
            district = new District();
            district.name = ParseUtil.parseString(map, "name");
            // Each campus map goes through Campus.parse(List), which drops null entries.
            district.campusList = Campus.parse(ParseUtil.parseMapList(map, "campuses"));
        }
        return district;
    }

    public String getName() {
        return name;
    }

    public List<Campus> getCampusList() {
        return campusList;
    }
}
