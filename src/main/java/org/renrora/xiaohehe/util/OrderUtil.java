/*
 * Collects the first image of each order item, keeping positions aligned with the items. An item
 * with no images yields an empty string, and a null list yields an empty result.
 */
package org.renrora.xiaohehe.util;

import java.util.ArrayList;
import java.util.List;

import sh.diqi.core.model.entity.order.OrderItem;

public class OrderUtil {
    public static List<String> getItemsFirstImages(List<OrderItem> items) {
        List<String> result = new ArrayList<>();
        if (items != null) {
            for (OrderItem i : items) {
                List<String> imgs = i.getImageList();
                if (imgs != null && !imgs.isEmpty()) {
                    result.add(imgs.get(0));
                }
                else {
                    result.add("");
                }
            }
        }
        return result;
    }
}
