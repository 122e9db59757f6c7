/*
 * Holds one delivery address parsed from a server Map, with getters for display and update to
 * refresh it in place. parse builds instances from a single map or a list and skips null maps; the
 * private constructor leaves parse as the only way to create one. The campus is reduced to the
 * name inside the nested campus map, and the mobile number has both a masked getter and a raw
 * getter.
 */
package org.renrora.xiaohehe.data.address;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.util.FormatUtil;
import org.renrora.xiaohehe.util.ParseUtil;

public class Address implements Serializable
{
    /**
     * Null results are dropped, so the returned list can be shorter than the input.
     */
    public static List<Address> parse(List<Map> list)
    {
        List<Address> addressList = new ArrayList<>();
        for (Map item : list) {
            Address address = Address.parse(item);
            if (address != null) {
                addressList.add(address);
            }
        }
        return addressList;
    }

    public static Address parse(Map map)
    {
        if (map == null) {
            return null;
        }

        Address address = new Address();
        address.objectId = ParseUtil.parseString(map, "objectId");
        address.name = ParseUtil.parseString(map, "name");
        address.mobile = ParseUtil.parseString(map, "mobile");
        address.dorm = ParseUtil.parseString(map, "dorm");
        address.building = ParseUtil.parseString(map, "building");
        address.address = ParseUtil.parseString(map, "address");
        address.campus = ParseUtil.parseString(ParseUtil.parseMap(map, "campus"), "name");
        // The default-address flag is read from the server key using.
        address.isDefaultAddress = ParseUtil.parseBoolean(map, "using");
        address.result = ParseUtil.parseString(map, "result");

        return address;
    }

    private String objectId;
    private String name;
    private String mobile;
    private String campus;
    private String dorm;
    private String building;
    private String address;
    private String result;
    private boolean isDefaultAddress;

    private Address() {
    }

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    /**
     * The number is passed to FormatUtil.getMaskStr with 3 and 4 for display. Use getOriginMobile
     * when the full number is needed.
     */
    public String getMobile() {
        return FormatUtil.getMaskStr(mobile, 3, 4);
    }

    public String getOriginMobile() {
        return mobile;
    }

    public String getCampus() {
        return campus;
    }

    public String getDorm() {
        return dorm;
    }

    public String getBuilding() {
        return building;
    }

    public String getAddress() {
        return address;
    }

    public String getResult() {
        return result;
    }

    public boolean isDefaultAddress() {
        return isDefaultAddress;
    }

    /**
     * Overwrites every field using the same keys as parse, so a key missing from map replaces the
     * old value with whatever ParseUtil returns for an absent key.
     */
    public void update(Map map) {
        objectId = ParseUtil.parseString(map, "objectId");
        name = ParseUtil.parseString(map, "name");
        mobile = ParseUtil.parseString(map, "mobile");
        dorm = ParseUtil.parseString(map, "dorm");
        building = ParseUtil.parseString(map, "building");
        address = ParseUtil.parseString(map, "address");
        campus = ParseUtil.parseString(ParseUtil.parseMap(map, "campus"), "name");
        isDefaultAddress = ParseUtil.parseBoolean(map, "using");
        result = ParseUtil.parseString(map, "result");
    }
}
