/*
 * Gives order fragments read and write access to the host activity's order.
 */
package org.renrora.xiaohehe.fragment.order;

import sh.diqi.core.model.entity.order.Order;

public interface OrderFragmentListener {

    Order getOrder();

    void setOrder(Order order);

}
