/*
 * Binds one past order into an EasyAdapter list row and forwards taps on its buttons to a
 * listener. onSetValues picks the order code and time source by the shop id prefix. It then maps
 * the numeric status or the tang status string onto a label and a set of visible action buttons,
 * and fills the item thumbnails, money lines, optional staff line, address and remarks.
 * onSetListeners attaches click handlers that look up the bound order at tap time, and the nested
 * GiftViewHolder shows a plain string in its own row layout.
 */
package org.renrora.xiaohehe.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.util.FormatUtil;
import org.renrora.xiaohehe.util.OrderUtil;
import org.renrora.xiaohehe.util.PaymentUtil;
import org.renrora.xiaohehe.util.TimeUtil;
import org.renrora.xiaohehe.widget.HorizotalItemListView;

import sh.diqi.core.model.entity.market.Shop;
import sh.diqi.core.model.entity.order.HistoryOrder;

import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

@LayoutId(R.layout.item_list_order_good)
public class HistoryOrderViewHolder extends ItemViewHolder<HistoryOrder> {
    @ViewId(R.id.shop_name)
    TextView shopName;
    @ViewId(R.id.status)
    TextView status;
    @ViewId(R.id.code)
    TextView code;
    @ViewId(R.id.order_time)
    TextView orderTime;
    @ViewId(R.id.order_payment)
    TextView orderPayment;
    @ViewId(R.id.item_list)
    HorizotalItemListView itemList;
    @ViewId(R.id.origin_value)
    TextView originValue;
    @ViewId(R.id.fees_value)
    TextView feesValue;
    @ViewId(R.id.result)
    TextView result;
    @ViewId(R.id.address)
    TextView address;
    @ViewId(R.id.remarks)
    TextView remarks;

    @ViewId(R.id.action_layout)
    LinearLayout actionLayout;
    @ViewId(R.id.action_cancel)
    TextView actionCancel;
    @ViewId(R.id.action_pay)
    TextView actionPay;

    @ViewId(R.id.staff_layout)
    View staffLayout;
    @ViewId(R.id.staff)
    TextView staff;

    @ViewId(R.id.action_reorder)
    TextView actionReorder;
    @ViewId(R.id.action_query)
    TextView actionQuery;

    /**
     * Position from the last bind, stored by onSetValues; nothing else in this class reads it.
     */
    PositionInfo positionInfo;

    public HistoryOrderViewHolder(View itemView, HistoryOrder item) {
        super(itemView, item);
    }

    public HistoryOrderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onSetValues(HistoryOrder historyOrder, PositionInfo positionInfo) {
        this.positionInfo = positionInfo;

        Shop shop = historyOrder.getShop();
        shopName.setText(shop.getName());
        // Shops whose object id starts with "fdj:" use the nbr field as the code and the tang
        // creation value divided by 1000000 as the time; all other shops use the no field and the
        // plain creation time.
        if (shop.getObjectId().startsWith("fdj:")) {
            code.setText(historyOrder.getNbr());
            orderTime.setText(TimeUtil.format(historyOrder.getTangCreate() / 1000000L));
        } else {
            code.setText(historyOrder.getNo());
            orderTime.setText(TimeUtil.format(historyOrder.getCreate()));
        }
        orderPayment.setText(PaymentUtil.getPaymentName(historyOrder.getPayment()));

        // The query button is hidden and the action row shown before the status branches, so on a
        // recycled row only the paying branch turns the query button back on.
        actionQuery.setVisibility(View.GONE);
        actionLayout.setVisibility(View.VISIBLE);
        // Each branch matches either the numeric status or the tang status string, checked in
        // order so the first match wins: 1 or "ordered", 2 or "shipping", 3 or "finished", 4 or
        // "canceled", 5 or "paying".
        if (historyOrder.getStatus() == 1 || "ordered".equals(historyOrder.getTangStatus())) {
            status.setText("已下单");
            actionPay.setVisibility(View.GONE);
            // Cancel is offered in this state only for cash payment.
            if ("cash".equals(historyOrder.getPayment())) {
                actionCancel.setVisibility(View.VISIBLE);
            } else actionCancel.setVisibility(View.GONE);
            actionReorder.setVisibility(View.VISIBLE);
        } else if (historyOrder.getStatus() == 2 || "shipping".equals(historyOrder.getTangStatus())) {
            status.setText("配送中");
            actionCancel.setVisibility(View.GONE);
            actionPay.setVisibility(View.GONE);
            actionReorder.setVisibility(View.VISIBLE);
        } else if (historyOrder.getStatus() == 3 || "finished".equals(historyOrder.getTangStatus())) {
            status.setText("已完成");
            actionCancel.setVisibility(View.GONE);
            actionPay.setVisibility(View.GONE);
            actionReorder.setVisibility(View.VISIBLE);
            actionQuery.setVisibility(View.GONE);
        } else if (historyOrder.getStatus() == 4 || "canceled".equals(historyOrder.getTangStatus())) {
            status.setText("已取消");
            actionCancel.setVisibility(View.GONE);
            actionPay.setVisibility(View.GONE);
            actionReorder.setVisibility(View.VISIBLE);
            actionQuery.setVisibility(View.GONE);
        } else if (historyOrder.getStatus() == 5 || "paying".equals(historyOrder.getTangStatus())) {
            // The paying state is the only one that shows pay and query and hides reorder.
            status.setText("待支付");
            actionCancel.setVisibility(View.VISIBLE);
            actionPay.setVisibility(View.VISIBLE);
            actionReorder.setVisibility(View.GONE);
            actionQuery.setVisibility(View.VISIBLE);
        }
        // Passes the first image of each item and the item count to the thumbnail strip, so
        // getItemList must not be null.
        itemList.setCount(OrderUtil.getItemsFirstImages(historyOrder.getItemList()), historyOrder.getItemList().size());

        // The goods value is total minus fees, e.g. a total of 25.5 with fees of 3 passes 22.5 to
        // parseMoney, while the paid line shows the full 25.5.
        originValue.setText("￥" + FormatUtil.parseMoney(historyOrder.getTotal() - historyOrder.getFees()));
        feesValue.setText("+￥" + FormatUtil.parseMoney(historyOrder.getFees()));
        result.setText("实付款：￥" + FormatUtil.parseMoney(historyOrder.getTotal()));

        // With no staff attached the staff row is hidden; otherwise name and mobile share one
        // line.
        if (historyOrder.getStaff() == null) {
            staffLayout.setVisibility(View.GONE);
        } else {
            staffLayout.setVisibility(View.VISIBLE);
            staff.setText(historyOrder.getStaff().getName() + "    " + historyOrder.getStaff().getMobile());
        }

        // getOrderAddress must not be null; address, name and mobile are joined with three spaces.
        address.setText(historyOrder.getOrderAddress().getAddress() + "   " + historyOrder.getOrderAddress().getName() + "   " + historyOrder.getOrderAddress().getOriginMobile());
        // Null or empty remarks show a fixed placeholder text instead of a blank line.
        remarks.setText(TextUtils.isEmpty(historyOrder.getRemarks()) ? "无" : historyOrder.getRemarks());
    }

    @Override
    public void onSetListeners() {
        // Without a HistoryOrderListener no click handler is attached, so the row's buttons do
        // nothing.
        final HistoryOrderListener listener = getListener(HistoryOrderListener.class);
        if (listener != null) {
            itemList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getItem() is read at tap time rather than captured, so each callback
                    // receives whichever order the holder is bound to when tapped.
                    listener.onItemListClicked(getItem());
                }
            });
            actionCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCancelClicked(getItem());
                }
            });
            actionReorder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onReorderClicked(getItem());
                }
            });
            actionPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPayClicked(getItem());
                }
            });
            actionQuery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onQueryClicked(getItem());
                }
            });
        }
    }

    /**
     * Callbacks for taps on a history order row, each given the order bound to that row.
     */
    public interface HistoryOrderListener {
        void onItemListClicked(HistoryOrder order);

        void onCancelClicked(HistoryOrder order);

        void onReorderClicked(HistoryOrder order);

        void onPayClicked(HistoryOrder order);

        void onQueryClicked(HistoryOrder order);
    }

    /**
     * Row holder that puts a single string into the name view of the gift layout.
     */
    @LayoutId(R.layout.item_list_orders_gift)
    public static class GiftViewHolder extends ItemViewHolder<String> {

        @ViewId(R.id.name)
        TextView nameView;

        public GiftViewHolder(View itemView, String item) {
            super(itemView, item);
        }

        public GiftViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onSetValues(String string, PositionInfo positionInfo) {
            nameView.setText(string);
        }
    }
}
