/*
 * Holds what an order confirmation needs. parse reads the nested address map, leaving the address
 * null when it is absent, and the payment list from a server map, then pairs them with the item
 * and count the caller passes. Address and payments can be replaced later through the setters,
 * while item and count stay fixed from construction.
 */
package sh.diqi.core.model.entity.order;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import sh.diqi.core.model.entity.address.Address;
import sh.diqi.core.model.entity.market.Item;
import sh.diqi.core.util.ParseUtil;

/**
 * An order being confirmed: the precommit answer (default address, payment options) with the
 * item and count of a "buy now", or no item when the whole cart is ordered.
 */
public class LocalOrder implements Serializable {
    private Address address;
    private Item item;
    private int count;
    private ArrayList<String> payments;

    public LocalOrder(Address address, Item item, int count) {
        this.address = address;
        this.item = item;
        this.count = count;
    }

    public static LocalOrder parse(Map map, Item item, int count) {
        Map addressMap = ParseUtil.parseMap(map, "address");
        LocalOrder order = new LocalOrder(addressMap == null ? null : Address.parse(addressMap), item, count);
        // The payment names are copied into a new ArrayList, the concrete type that the field,
        // getter and setter all use.
        order.payments = new ArrayList<>(ParseUtil.parseStringList(map, "payments"));
        return order;
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public ArrayList<String> getPayments() {
        return payments;
    }

    public void setPayments(ArrayList<String> payments) {
        this.payments = payments;
    }
}
