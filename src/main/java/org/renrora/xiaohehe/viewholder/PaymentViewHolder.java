/*
 * Fills one payment-method row from a loosely typed map. The "key" entry picks an icon and a
 * label, and the optional "tag" and "detail" strings are shown only when they are non-empty.
 */
package org.renrora.xiaohehe.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

import org.renrora.xiaohehe.R;
import sh.diqi.core.util.ParseUtil;

import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

@LayoutId(R.layout.item_list_payment)
public class PaymentViewHolder extends ItemViewHolder<Map> {
    @ViewId(R.id.icon)
    ImageView icon;

    @ViewId(R.id.name)
    TextView name;

    @ViewId(R.id.tag)
    TextView tag;

    @ViewId(R.id.detail)
    TextView detail;

    public PaymentViewHolder(View itemView) {
        super(itemView);
    }

    public PaymentViewHolder(View itemView, Map items) {
        super(itemView, items);
    }

    @Override
    public void onSetValues(Map map, PositionInfo positionInfo) {
        String key = ParseUtil.parseString(map, "key");
        // Only three keys are recognised. Any other key leaves the icon and name as they were, so
        // a recycled row can keep the previous method's image and label.
        if ("alipay".equals(key)) {
            icon.setImageResource(R.drawable.pay_alipay);
            name.setText("支付宝钱包支付");
        } else if ("wechat".equals(key)) {
            icon.setImageResource(R.drawable.pay_wechat);
            name.setText("微信支付");
        } else if ("bestpay".equals(key)) {
            icon.setImageResource(R.drawable.pay_bestpay);
            name.setText("翼支付");
        }

        // A null or empty tag or detail string sets its view to GONE, so the row collapses instead
        // of leaving blank space; otherwise the view is made visible again.
        String tagStr = ParseUtil.parseString(map, "tag");
        if (TextUtils.isEmpty(tagStr)) {
            tag.setVisibility(View.GONE);
        } else {
            tag.setVisibility(View.VISIBLE);
            tag.setText(tagStr);
        }

        String detailStr = ParseUtil.parseString(map, "detail");
        if (TextUtils.isEmpty(detailStr)) {
            detail.setVisibility(View.GONE);
        } else {
            detail.setVisibility(View.VISIBLE);
            detail.setText(detailStr);
        }
    }

}
