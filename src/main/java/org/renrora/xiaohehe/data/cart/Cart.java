/*
 * Keeps the user's shopping cart as one process-wide instance filled from server Maps. update
 * replaces all totals and the shop tree, updateCount changes only the item count, and reset clears
 * everything. Each of the three posts EventUpdateCartQuantity on the default EventBus so listeners
 * can refresh. The shop list stays the same object for the life of the instance, so a reference
 * taken from getShopList shows later updates.
 */
package org.renrora.xiaohehe.data.cart;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.util.ParseUtil;
import org.renrora.xiaohehe.util.events.EventUpdateCartQuantity;

public class Cart
{
    public static final int RESULT_OK = 0;
    public static final int RESULT_NO_STOCK = 1;
    public static final int RESULT_LIMIT = 2;

    private static Cart mInstance;

    /**
     * The cart is created on the first call and reused afterwards; reset empties this instance
     * instead of replacing it.
     */
    public static Cart instance() {
        if (mInstance == null) {
            mInstance = new Cart();
        }
        return mInstance;
    }

    private String objectId;
    private boolean valid;
    private String warning;
    private int count;
    private int check;
    private double total;
    private double fees;
    private double discount;
    private double result;
    private List<CartShop> shopList = new ArrayList<>();

    public void update(Map map) {
        objectId = ParseUtil.parseString(map, "objectId");
        valid = ParseUtil.parseBoolean(map, "valid");
        warning = ParseUtil.parseString(map, "warning");
        count = ParseUtil.parseInt(map, "count");
        check = ParseUtil.parseInt(map, "check");
        total = ParseUtil.parseDouble(map, "total");
        fees = ParseUtil.parseDouble(map, "fees");
        discount = ParseUtil.parseDouble(map, "discount");
        result = ParseUtil.parseDouble(map, "result");
        // The list is cleared and refilled rather than reassigned, which keeps the list already
        // returned by getShopList current.
        shopList.clear();
        shopList.addAll(CartShop.parse(ParseUtil.parseMapList(map, "shops")));
        EventBus.getDefault().post(new EventUpdateCartQuantity());
    }

    /**
     * Only count changes here; totals and shops keep their last values from update.
     */
    public void updateCount(Map map) {
        count = ParseUtil.parseInt(map, "count");
        EventBus.getDefault().post(new EventUpdateCartQuantity());
    }

    /**
     * Zeros the counts and amounts, clears objectId and valid, and empties the shop list in place.
     */
    public void reset() {
        objectId = null;
        valid = false;
        count = 0;
        check = 0;
        total = 0;
        fees = 0;
        discount = 0;
        result = 0;
        shopList.clear();
        EventBus.getDefault().post(new EventUpdateCartQuantity());
    }

    public List<CartShop> getShopList() {
        return shopList;
    }

    public int getCount() {
        return count;
    }

    public int getCheck() {
        return check;
    }

    public double getFees() {
        return fees;
    }

    public double getResult() {
        return result;
    }

    public boolean isValid() {
        return valid;
    }

    public String getWarning() {
        return warning;
    }
}
