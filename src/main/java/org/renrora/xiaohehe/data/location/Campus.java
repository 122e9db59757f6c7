/*
 * Builds Campus records from raw key/value maps, such as decoded JSON, and offers a keyword test
 * for searching. The list parse calls the single-map parse for each element and drops null
 * results, so a null entry in the input list disappears from the output. The nested "city" and
 * "shop" maps are reduced to their objectId strings, so a Campus holds only references, not full
 * City or Shop objects. The private constructor leaves parse as the only way to get an instance.
 */
package org.renrora.xiaohehe.data.location;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.renrora.xiaohehe.util.ParseUtil.*;

public class Campus implements Serializable {
    /**
     * Possible values of status as read from the raw "status" key; the class stores the number and
     * never checks it against these.
     */
    public static final int STATUS_DISABLED = 0;
    public static final int STATUS_OPEN = 1;
    public static final int STATUS_PREPARING = 2;

    public static List<Campus> parse(List<Map> rawList) {
        List<Campus> campusList = new ArrayList<>();
        for (Map rawCampus : rawList) {
            Campus campus1 = parse(rawCampus);
            if (campus1 != null) {
                campusList.add(campus1);
            }
        }
        return campusList;
    }

    public static Campus parse(Map rawCampus) {
        if (rawCampus == null) {
            return null;
        }
        Campus campus = new Campus();
        campus.objectId = parseString(rawCampus, "objectId");
        campus.name = parseString(rawCampus, "name");
        // pinyin is the only field here read with a "" fallback argument, and containKeyword calls
        // contains on it directly.
        campus.pinyin = parseString(rawCampus, "pinyin", "");
        campus.address = parseString(rawCampus, "address");
        campus.district = parseString(rawCampus, "district");
        Map rawCity = parseMap(rawCampus, "city");
        if (rawCity != null) {
            campus.city = parseString(rawCity, "objectId");
        }
        campus.status = parseInt(rawCampus, "status");
        Map rawShop = parseMap(rawCampus, "shop");
        if (rawShop != null) {
            campus.shop = parseString(rawShop, "objectId");
        }
        return campus;
    }

    private Campus() {
    }

    private String objectId;
    private String name;
    private String address;
    private String pinyin;
    private String district;
    private String city;
    private int status;
    private String shop;

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public String getDistrict() {
        return district;
    }

    public String getCity() {
        return city;
    }

    public String getPinyin() {
        return pinyin;
    }

    public int getStatus() {
        return status;
    }

    public String getShop() {
        return shop;
    }

    /**
     * Case-sensitive substring test against name or pinyin; a null keyword returns false. For
     * example, "abc" matches a campus whose pinyin is "xabcy".
     */
    public boolean containKeyword(String keyword) {
        if (keyword != null) {
            return name.contains(keyword) || pinyin.contains(keyword);
        }
        return false;
    }

    @Override
    public String toString() {
        return "Campus1{" +
                "name='" + name + '\'' +
                ", pinyin='" + pinyin + '\'' +
                '}';
    }
}
