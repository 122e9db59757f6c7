/*
 * Turns the app's callback-based models (ItemModel, OrdersModel, LocalOrderModel, PaymentModel)
 * into blocking calls, so tests can prepare and read data without driving screens. Each call
 * creates a listener that extends Answer, starts the model request, and blocks in Answer.await
 * until a callback fills the shared slot. A failure callback stores its message string, which
 * await raises as an AssertionError. Calls chain: login first, item feeds buyNow, commit feeds
 * prepayShareOffer, and orders reads back what was placed.
 */
package org.renrora.xiaohehe.order;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.renrora.xiaohehe.TestBackend;
import org.renrora.xiaohehe.TestSteps;

import sh.diqi.core.model.entity.market.Item;
import sh.diqi.core.model.entity.order.HistoryOrder;
import sh.diqi.core.model.entity.order.LocalOrder;
import sh.diqi.core.model.entity.order.OrderPaymentInfo;
import sh.diqi.core.model.entity.share.ShareActivity;
import sh.diqi.core.model.impl.ItemModel;
import sh.diqi.core.model.impl.LocalOrderModel;
import sh.diqi.core.model.impl.OrdersModel;
import sh.diqi.core.model.impl.PaymentModel;
import sh.diqi.core.util.ParseUtil;

/**
 * The steps before the order screens, taken with the app's own models against the backend
 * replacement: log in the demo user at shop "1", buy an item now, commit an order.
 */
public final class OrderFlow {

    private OrderFlow() {
    }

    /**
     * A single result slot shared between the model's callback and the waiting test. A String in
     * the slot always means failure, so no success type may itself be a String.
     */
    private abstract static class Answer<T> {
        final AtomicReference<Object> value = new AtomicReference<>();

        /**
         * Counts an expired token as a failure, so await raises instead of waiting for a success
         * that cannot arrive.
         */
        public void onTokenOverdue() {
            value.set("token overdue");
        }

        void fail(String message) {
            value.set(message);
        }

        @SuppressWarnings("unchecked")
        T await() throws Exception {
            TestBackend.waitFor(() -> value.get() != null);
            if (value.get() instanceof String) {
                throw new AssertionError(value.get());
            }
            return (T) value.get();
        }
    }

    /** Logs in the demo user and chooses shop "1". */
    public static void login() throws Exception {
        TestSteps.logInDemoUser();
        TestSteps.chooseShop("1");
    }

    /**
     * One listener type serves both item loading and precommit because each call uses a fresh
     * instance; its result is an Object that callers cast to Item or LocalOrder.
     */
    private static class ItemAnswer extends Answer<Object>
            implements ItemModel.OnLoadItemListener, ItemModel.OnPreCommitListener {
        public void onLoadItemSuccess(Map itemInfo) {
            value.set(Item.parse(itemInfo));
        }

        public void onLoadItemFail(String message) {
            fail(message);
        }

        public void onPreCommitSuccess(LocalOrder order) {
            value.set(order);
        }

        public void onPreCommitFail(String message) {
            fail(message);
        }
    }

    /** An item as the item page loads it. */
    public static Item item(int itemId) throws Exception {
        ItemAnswer item = new ItemAnswer();
        // ItemModel takes the item id as a string, so 4 is sent as "4".
        new ItemModel().loadItem(String.valueOf(itemId), item);
        return (Item) item.await();
    }

    /** "Buy now" of the item page: prices the item with trades/precommit. */
    public static LocalOrder buyNow(int itemId, int count) throws Exception {
        ItemAnswer order = new ItemAnswer();
        // The item is loaded first through item(), so a failed load throws before any precommit is
        // sent; then count units of it are priced.
        new ItemModel().preCommit(item(itemId), count, order);
        return (LocalOrder) order.await();
    }

    /** The user's orders of one status, newest first, as the orders list reads them. */
    public static List<HistoryOrder> orders(int status) throws Exception {
        // A local class, so that each call gets its own listener bound to one list request.
        class ListAnswer extends Answer<List<Map>> implements OrdersModel.OnGetListDataListener {
            public void onGetListDataSuccess(List<Map> items, int offset) {
                value.set(items);
            }

            public void onGetListDataFail(String message) {
                fail(message);
            }
        }
        ListAnswer answer = new ListAnswer();
        // Reads from offset 0 with 10 as the count, so only the newest orders of the status, up to
        // ten, are returned.
        new OrdersModel().getListData(0, 10, status, answer);
        return HistoryOrder.parse(answer.await());
    }

    /** Commits an order of one item as LocalOrderPresenter does, with the demo user's address. */
    public static OrderPaymentInfo commit(int itemId, int count, String payment) throws Exception {
        class CommitAnswer extends Answer<Map> implements LocalOrderModel.OnOrderListener {
            public void onOrderSuccess(Map<String, String> orderInfo) {
                value.set(orderInfo);
            }

            public void onOrderFail(String message) {
                fail(message);
            }
        }
        // The order body maps item id strings to counts; one call places one order, so the map
        // always has a single entry.
        Map<String, Integer> items = new HashMap<>();
        items.put(String.valueOf(itemId), count);
        Map<String, String> address = new HashMap<>();
        address.put("name", "张三");
        address.put("mobile", TestSteps.DEMO_MOBILE);
        address.put("address", "文汇路100号");
        CommitAnswer answer = new CommitAnswer();
        // The remark is empty and the address is built here rather than taken from the user's
        // saved addresses.
        new LocalOrderModel().order(items, payment, address, "", answer);
        return OrderPaymentInfo.parse(answer.await());
    }

    /** The share offer of a prepay answer, as PaymentPresenter reads it. */
    public static ShareActivity prepayShareOffer(OrderPaymentInfo info, String payment) throws Exception {
        class PayAnswer extends Answer<Map> implements PaymentModel.OnPayListener {
            public void onPaySuccess(Map data, String type) {
                value.set(data);
            }

            public void onPayFail(String message) {
                fail(message);
            }
        }
        PayAnswer answer = new PayAnswer();
        new PaymentModel().pay(payment, info.getId(), answer);
        // The share offer sits under the answer's "activity" key; the payment type passed to the
        // callback is ignored.
        return ShareActivity.parse(ParseUtil.parseMap(answer.await(), "activity"));
    }
}
