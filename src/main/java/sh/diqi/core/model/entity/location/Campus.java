/*
 * Builds read-only campus records from string-keyed maps, one map at a time or a whole list, and
 * matches a campus against a search keyword by name or pinyin. The constructor is private, so the
 * parse methods are the only way to get an instance; they fill every field once, and the getters
 * only read them.
 */
package sh.diqi.core.model.entity.location;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sh.diqi.core.util.ParseUtil;

public class Campus implements Serializable {
    /**
     * Status codes kept in status; parse passes STATUS_OPEN as the fallback when the map gives no
     * status.
     */
    public static final int STATUS_DISABLED = 0;
    public static final int STATUS_OPEN = 1;
    public static final int STATUS_PREPARING = 2;

    private String objectId;
    private String name;
    private String pinyin;
    private String address;
    private String district;
    private String contact;
    private int status;  // disabled, open, preparing

    /**
     * Null maps are dropped, so the result can be shorter than the input. The input list itself
     * must not be null.
     */
    public static List<Campus> parse(List<Map> campusList) {
        List<Campus> list = new ArrayList<>();
        for (Map map: campusList) {
            Campus c = parse(map);
            if (c != null) list.add(c);
        }
        return list;
    }
    public static Campus parse(Map m) {
        if (m == null)return null;

        Campus s = new Campus();
        s.objectId = ParseUtil.parseString(m, "id");
        s.name = ParseUtil.parseString(m, "name");
        // Pinyin alone gets an empty-string fallback, because containKeyword calls contains on it.
        s.pinyin = ParseUtil.parseString(m, "pinyin", "");
        s.address = ParseUtil.parseString(m, "address");
        s.district = ParseUtil.parseString(m, "district");
        s.contact = ParseUtil.parseString(m, "contact");
        s.status = ParseUtil.parseInt(m, "status", STATUS_OPEN);
        return s;
    }

    private Campus() {}

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public String getDistrict() {
        return district;
    }

    public String getPinyin() {
        return pinyin;
    }

    public int getStatus() {
        return status;
    }

    public String getAddress() {
        return address;
    }

    public String getContact() {
        return contact;
    }

    /**
     * Case-sensitive substring test, first on name and then on pinyin; a null keyword gives false.
     * For example, keyword "jing" matches pinyin "beijing", but "Jing" does not.
     */
    public boolean containKeyword(String keyword) {
        boolean ret = false;
        if (keyword != null) {
            if (name.contains(keyword)){
                ret = true;
            } else if (pinyin.contains(keyword)) {
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public String toString() {
        return "Campus1{" +
                "name='" + name + '\'' +
                ", pinyin='" + pinyin + '\'' +
                '}';
    }
}
