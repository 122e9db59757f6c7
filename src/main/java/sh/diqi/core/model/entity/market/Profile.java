/*
 * Holds a shop's contact profile parsed from a map: a detail text, address, phone and qq value.
 * Shop.parse builds it from the nested profile map, and a null map gives a null profile, so
 * Shop.getProfile can return null.
 */
package sh.diqi.core.model.entity.market;

import java.io.Serializable;
import java.util.Map;

import sh.diqi.core.util.ParseUtil;

public class Profile implements Serializable {
    private String detail;
    private String address;
    private String phone;
    private String qq;

    public static Profile parse(Map m) {
        if (m == null) return null;

        Profile p = new Profile();
        p.detail = ParseUtil.parseString(m, "detail");
        p.address = ParseUtil.parseString(m, "address");
        p.phone = ParseUtil.parseString(m, "phone");
        p.qq = ParseUtil.parseString(m, "qq");
        return p;
    }

    private Profile() {}

    public String getDetail() {
        return detail;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getQq() {
        return qq;
    }
}
