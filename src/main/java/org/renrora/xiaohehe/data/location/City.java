/*
 * Turns raw maps into City records with a name, pinyin, province and a derived uppercase initial,
 * and tests them against search keywords. The list parse hands each element to the map parse and
 * skips null results. firstLetter is computed once, at parse time, from the pinyin.
 */
package org.renrora.xiaohehe.data.location;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.renrora.xiaohehe.util.ParseUtil.*;

/**
 * When seen in code, this guy refers to a city
 */
public class City implements Serializable {

    public static List<City> parse(List<Map> rawList) {
        List<City> cityList = new ArrayList<>();
        for (Map rawCity : rawList) {
            City city = parse(rawCity);
            if (city != null) {
                cityList.add(city);
            }
        }
        return cityList;
    }

    public static City parse(Map rawCity) {
        if (rawCity == null){
            return null;
        }
        City city = new City();
        city.objectId = parseString(rawCity, "objectId");
        city.name = parseString(rawCity, "name");
        city.pinyin = parseString(rawCity, "pinyin", "");
        city.province = parseString(rawCity, "province");
        // First letter
        if (city.pinyin.length() > 0) {
            city.firstLetter = city.pinyin.substring(0, 1).toUpperCase();
        } else {
            city.firstLetter = "";
        }
        return city;
    }

    private City() {
    }

    private String objectId;
    private String name;
    private String pinyin;
    private String firstLetter;
    private String province;

    /**
     * Same rule as Campus: case-sensitive substring match on name or pinyin, and false for a null
     * keyword.
     */
    public boolean containKeyword(String keyword) {
        if (keyword != null) {
            return name.contains(keyword) || pinyin.contains(keyword);
        }
        return false;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

}
