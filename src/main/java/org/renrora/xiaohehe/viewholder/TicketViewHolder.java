/*
 * Binds one voucher row. The text colours and the stamp image follow the voucher's status code.
 * The description gets a styled suffix for status 1 vouchers that carry extra data, and the serial
 * and the validity range are shown behind fixed labels.
 */
package org.renrora.xiaohehe.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.util.FormatUtil;
import org.renrora.xiaohehe.util.TimeUtil;
import org.renrora.xiaohehe.util.UiUtil;

import sh.diqi.core.model.entity.cart.Voucher;

import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

@LayoutId(R.layout.item_list_voucher)
public class TicketViewHolder extends ItemViewHolder<Voucher> {
    @ViewId(R.id.img_status)
    ImageView statusImage;

    @ViewId(R.id.voucher_name)
    TextView name;

    @ViewId(R.id.voucher_title)
    TextView title;

    @ViewId(R.id.voucher_value)
    TextView value;

    @ViewId(R.id.voucher_code)
    TextView code;

    @ViewId(R.id.voucher_description)
    TextView description;

    @ViewId(R.id.voucher_validity)
    TextView validity;

    public TicketViewHolder(View itemView) {
        super(itemView);
    }

    public TicketViewHolder(View itemView, Voucher items) {
        super(itemView, items);
    }

    @Override
    public void onSetValues(Voucher voucher, PositionInfo positionInfo) {
        // The view named name shows the voucher's value, as formatted by FormatUtil.parseDouble.
        name.setText(FormatUtil.parseDouble(voucher.getValue()));

        // Status 1 is shown in orange with the stamp cleared. 0, 2 and 3 are grey with a
        // consumed, expired or invalid stamp. Other codes change nothing, so a recycled row keeps
        // its old colours.
        if (1 == voucher.getStatus()) {
            statusImage.setImageDrawable(null);
            name.setTextColor(this.getContext().getResources().getColor(R.color.color_orange));
            title.setTextColor(this.getContext().getResources().getColor(R.color.color_orange));
            value.setTextColor(this.getContext().getResources().getColor(R.color.color_orange));
        }else if (voucher.getStatus() == 0) {
            statusImage.setImageResource(R.drawable.voucher_consumed);
            name.setTextColor(this.getContext().getResources().getColor(R.color.color_999));
            title.setTextColor(this.getContext().getResources().getColor(R.color.color_999));
            value.setTextColor(this.getContext().getResources().getColor(R.color.color_999));
        }else if (2 == voucher.getStatus()) {
            statusImage.setImageResource(R.drawable.voucher_expired);
            name.setTextColor(this.getContext().getResources().getColor(R.color.color_999));
            title.setTextColor(this.getContext().getResources().getColor(R.color.color_999));
            value.setTextColor(this.getContext().getResources().getColor(R.color.color_999));
        }else if (3 == voucher.getStatus()) {
            statusImage.setImageResource(R.drawable.voucher_invalid);
            name.setTextColor(this.getContext().getResources().getColor(R.color.color_999));
            title.setTextColor(this.getContext().getResources().getColor(R.color.color_999));
            value.setTextColor(this.getContext().getResources().getColor(R.color.color_999));
        }
        // The suffix is added only when getExtra() is non-null and the status is 1; otherwise the
        // plain description is shown. UiUtil.getStyledString receives the colour, the full text
        // and the suffix to style within it.
        String detail = voucher.getDesc();
        if (voucher.getExtra() != null && 1 == voucher.getStatus()) {
            description.setText(UiUtil.getStyledString(getView().getResources().getColor(R.color.font_address),
                    detail + " [查看详情]", " [查看详情]"));
        }else {
            description.setText(detail);
        }

        // The serial number is shown after a fixed label.
        code.setText("券号：" + voucher.getSerial());

        // Both ends are formatted by TimeUtil.format with the yyyy/MM/dd pattern, then joined with
        // a tilde after a validity label.
        String start_time = TimeUtil.format(voucher.getStartTime(), "yyyy/MM/dd");
        String end_time = TimeUtil.format(voucher.getEndTime(), "yyyy/MM/dd");
        validity.setText("有效期：" + start_time + " ~ " +end_time);
    }
}
