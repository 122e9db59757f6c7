/*
 * Builds city records from maps and derives an upper-case first letter from each pinyin. Like
 * Campus, it offers a keyword match on name or pinyin, and instances come only from the parse
 * methods.
 */
package sh.diqi.core.model.entity.location;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sh.diqi.core.util.ParseUtil;

public class City implements Serializable {
    private String objectId;
    private String name;
    private String pinyin;
    private String firstLetter;

    public static List<City> parse(List<Map> cityList) {
        List<City> list = new ArrayList<>();
        for (Map map: cityList) {
            City c = parse(map);
            if (c != null) list.add(c);
        }
        return list;
    }
    public static City parse(Map m) {
        if (m == null) return null;

        City c = new City();
        c.objectId = ParseUtil.parseString(m, "id");
        c.name = ParseUtil.parseString(m, "name");
        c.pinyin = ParseUtil.parseString(m, "pinyin", "");
        // The first letter is the upper-cased first pinyin character, so "shanghai" gives "S". An
        // empty pinyin gives an empty letter rather than null, and substring is never called on an
        // empty string.
        if (c.pinyin.length() > 0) {
            c.firstLetter = c.pinyin.substring(0, 1).toUpperCase();
        } else {
            c.firstLetter = "";
        }
        return c;
    }

    private City() {}

    /**
     * A null keyword gives false; otherwise this is a case-sensitive substring test on name, then
     * on pinyin.
     */
    public boolean containKeyword(String keyword) {
        boolean ret = false;
        if (keyword != null) {
            if (name.contains(keyword)) {
                ret = true;
            } else if (pinyin.contains(keyword)) {
                ret = true;
            }
        }
        return ret;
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
