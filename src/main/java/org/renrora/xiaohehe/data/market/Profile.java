/*
 * Holds a shop's contact details (detail text, address, phone and qq) parsed from a raw map.
 * Shop.parse builds one from its "profile" key. A null map gives a null Profile, so
 * Shop.getProfile can return null.
 */
package org.renrora.xiaohehe.data.market;

import java.io.Serializable;
import java.util.Map;

import static org.renrora.xiaohehe.util.ParseUtil.*;

/**
 * 小店详细信息
 */
public class Profile implements Serializable {

    public static Profile parse(Map rawProfile) {
        if (rawProfile == null) {
            return null;
        }
        Profile profile = new Profile();
        profile.detail = parseString(rawProfile, "detail");
        profile.address = parseString(rawProfile,"address");
        profile.phone = parseString(rawProfile,"phone");
        profile.qq = parseString(rawProfile,"qq");
        return profile;
    }

    private Profile() {
    }

    private String detail;
    private String address;
    private String phone;
    private String qq;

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
