/*
 * Callback for a market screen to report that order checkout was triggered.
 */
package org.renrora.xiaohehe.fragment.market;

public interface OnMarketListener {
    void onOrderCheckout();
}
