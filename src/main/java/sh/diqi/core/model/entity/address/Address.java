/*
 * Parses delivery addresses from server maps, one at a time or as a list, into Serializable
 * objects with read-only getters. Values come from ParseUtil. A masked mobile is offered next to
 * the raw one, and update refills every field in place from another map.
 */
package sh.diqi.core.model.entity.address;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sh.diqi.core.util.FormatUtil;
import sh.diqi.core.util.ParseUtil;

public class Address implements Serializable{
    private String objectId;
    private String name;
    private String mobile;
    private String district;
    private String province;
    private String city;
    private String detail;
    private boolean defaultAddress;

    /**
     * Null entries in the list are skipped, so the result can be shorter than the input.
     */
    public static List<Address> parse(List<Map> listMap) {
        List<Address> list = new ArrayList<>();
        for (final Map map : listMap){
            Address address =  Address.parse(map);
            if (address != null) {
                list.add(address);
            }
        }
        return list;
    }

    public static Address parse(Map map) {
        return map == null ? null : new Address(map);
    }

    private Address(){}

    /**
     * Reads the id from "id" and the default flag from "default", while update reads "objectId"
     * and "using" instead.
     */
    private Address(Map map) {
        objectId = ParseUtil.parseString(map, "id");//可能会有id和objectId这两种情况
        name = ParseUtil.parseString(map, "name");
        mobile = ParseUtil.parseString(map, "mobile");
        province = ParseUtil.parseString(map, "province");
        city = ParseUtil.parseString(map, "city");
        detail = ParseUtil.parseString(map, "detail");
        district = ParseUtil.parseString(map, "district");
        defaultAddress = ParseUtil.parseBoolean(map, "default");
    }

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        // Masks the stored number through FormatUtil.getMaskStr with 3 and 4; getOriginMobile
        // returns it unmasked.
        return FormatUtil.getMaskStr(mobile, 3, 4);
    }

    public String getOriginMobile() {
        return mobile;
    }

    public String getDistrict() {
        return district;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDetail() {
        return detail;
    }

    public String getResult() {
        // Joins the four parts with no separator, in province, city, district, detail order; a
        // null part shows as the text null.
        return province + city + district + detail;
    }


    public boolean isDefaultAddress() {
        return defaultAddress;
    }

    /**
     * Overwrites every field, the id included, so the object ends up describing only what this map
     * holds.
     */
    public void update(Map map) {
        objectId = ParseUtil.parseString(map, "objectId");
        name = ParseUtil.parseString(map, "name");
        mobile = ParseUtil.parseString(map, "mobile");
        province = ParseUtil.parseString(map, "province");
        city = ParseUtil.parseString(map, "city");
        detail = ParseUtil.parseString(map, "detail");
        district = ParseUtil.parseString(map, "district");
        defaultAddress = ParseUtil.parseBoolean(map, "using");
    }
}
