/*
 * Parses an order's recipient from a server map into a name, a mobile and a single address string,
 * read back only through getters; parse returns null for a null map.
 */
package sh.diqi.core.model.entity.address;

import java.util.Map;

import sh.diqi.core.util.ParseUtil;

public class OrderAddress {
    private String name;
    private String mobile;
    private String address;

    public static OrderAddress parse(Map map) {
        return map == null ? null : new OrderAddress(map);
    }

    private OrderAddress() {
    }

    private OrderAddress(Map map) {
        name = ParseUtil.parseString(map, "name");
        mobile = ParseUtil.parseString(map, "mobile");
        address = ParseUtil.parseString(map, "address");
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the mobile as stored, unmasked.
     */
    public String getOriginMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }
}
