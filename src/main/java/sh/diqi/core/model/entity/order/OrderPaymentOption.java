/*
 * Groups payment methods under an identifier and a name, parsed from a map whose payments list
 * goes through OrderPayment.parse. The list overload parses each entry and drops nulls. Instances
 * are read-only after parsing, though the OrderPayment objects inside keep their own setChecked.
 */
package sh.diqi.core.model.entity.order;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sh.diqi.core.util.ParseUtil;

/**
 * Store a named group of payment options
 * No model
 */
public class OrderPaymentOption implements Serializable {
    private String objectId;
    private String name;
    private List<OrderPayment> paymentList;

    public static OrderPaymentOption parse(Map map) {
        OrderPaymentOption option = null;
        if (map != null) {
            option = new OrderPaymentOption();
            option.objectId = ParseUtil.parseString(map, "objectId");
            option.name = ParseUtil.parseString(map, "name");
            // paymentList is whatever OrderPayment.parse builds, so null entries in payments are
            // dropped.
            option.paymentList = OrderPayment.parse(ParseUtil.parseMapList(map, "payments"));
        }
        return option;
    }

    /**
     * mapList must be non-null for the for-each loop.
     */
    public static List<OrderPaymentOption> parse(List<Map> mapList) {
        List<OrderPaymentOption> optionList = new ArrayList<>();
        for (Map map : mapList) {
            OrderPaymentOption option = OrderPaymentOption.parse(map);
            if (option != null) {
                optionList.add(option);
            }
        }
        return optionList;
    }

    private OrderPaymentOption() {}

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public List<OrderPayment> getPaymentList() {
        return paymentList;
    }
}
