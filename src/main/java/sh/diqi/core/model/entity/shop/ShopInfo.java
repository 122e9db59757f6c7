/*
 * Holds a shop's display details and money settings read from a server map. These are the name,
 * bulletin, description, address and raw category maps, plus the fees, require and free amounts as
 * doubles and an integer status. The constructor is private, so parse is the only way to build
 * one, and parse returns null for a null map.
 */
package sh.diqi.core.model.entity.shop;

import java.util.List;
import java.util.Map;

import sh.diqi.core.util.ParseUtil;

public class ShopInfo {

    private String name;
    private String bulletin;
    private String desc;
    private String address;
    /**
     * Kept as raw maps and returned as-is by getShopCategory.
     */
    private List<Map> categories;
    private double fees;
    private double require;
    private int status;
    private double free;

    private ShopInfo() {

    }

    public static ShopInfo parse(Map data) {
        if (data == null) {
            return null;
        }
        ShopInfo shopInfo = new ShopInfo();
        shopInfo.name = ParseUtil.parseString(data, "name");
        shopInfo.bulletin = ParseUtil.parseString(data, "bulletin");
        shopInfo.desc = ParseUtil.parseString(data, "desc");
        shopInfo.address = ParseUtil.parseString(data, "address");
        shopInfo.categories = ParseUtil.parseMapList(data, "categories");
        shopInfo.fees = ParseUtil.parseDouble(data, "fees");
        shopInfo.require = ParseUtil.parseDouble(data, "require");
        // Status passes 1 as its fallback, unlike the other numeric fields.
        shopInfo.status = ParseUtil.parseInt(data, "status", 1);
        shopInfo.free = ParseUtil.parseDouble(data, "free");
        return shopInfo;
    }

    public String getName() {
        return name;
    }

    public String getBulletin() {
        return bulletin;
    }

    public String getAddress() {
        return address;
    }

    public List<Map> getShopCategory() {
        return categories;
    }

    public double getFees() {
        return fees;
    }

    public double getRequire() {
        return require;
    }

    public int getStatus() {
        return status;
    }

    public double getFree() {
        return free;
    }

    public String getDesc() {
        return desc;
    }
}
