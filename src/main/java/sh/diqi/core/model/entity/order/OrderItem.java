/*
 * Represents one purchased item parsed from a map: its identifier, name, unit price, quantity and
 * image list. The list overload runs the single-map parse on each entry and drops nulls. Instances
 * have no setters and are built only through parse.
 */
package sh.diqi.core.model.entity.order;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sh.diqi.core.util.ParseUtil;

/**
 * Store normal order item information
 * No model
 */
public class OrderItem implements Serializable {
    private String objectId;
    private String name;
    private int count;
    private double price;
    private List<String> imageList;

    /**
     * Returns null only for a null map; the image list is whatever ParseUtil.parseStringList
     * returns for the images key.
     */
    public static OrderItem parse(Map map) {
        OrderItem item = null;
        if (map != null) {
            item = new OrderItem();
            item.objectId = ParseUtil.parseString(map, "objectId");
            item.name = ParseUtil.parseString(map, "name");
            item.price = ParseUtil.parseDouble(map, "price");
            item.imageList = ParseUtil.parseStringList(map, "images");
            item.count = ParseUtil.parseInt(map, "count");
        }
        return item;
    }

    /**
     * mapList must be non-null; OrderShop passes the items list from parseMapList here.
     */
    public static List<OrderItem> parse(List<Map> mapList) {
        List<OrderItem> itemList = new ArrayList<>();
        for (Map map : mapList) {
            OrderItem item = OrderItem.parse(map);
            if (item != null) {
                itemList.add(item);
            }
        }
        return itemList;
    }

    private OrderItem() {}

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public double getPrice() {
        return price;
    }

    public List<String> getImageList() {
        return imageList;
    }
}
