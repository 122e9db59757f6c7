/*
 * Binds a Message into a list row with a square thumbnail, a title and an optional price. Only the
 * first image is used, a missing title clears the text, and a zero price hides the price.
 */
package org.renrora.xiaohehe.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.util.FormatUtil;
import org.renrora.xiaohehe.util.ImageUtil;

import sh.diqi.core.model.entity.message.Message;

import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

@LayoutId(R.layout.item_list_message)
public class MessagesViewHolder extends ItemViewHolder<Message> {

    @ViewId(R.id.message_image)
    ImageView image;

    @ViewId(R.id.message_name)
    TextView name;

    @ViewId(R.id.price)
    TextView price;

    public MessagesViewHolder(View itemView, Message item) {
        super(itemView, item);
    }

    public MessagesViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onSetValues(Message item, PositionInfo positionInfo) {
        // getImageList must not be null; urls starting with "https" go through ImageUtil.getUrl
        // and others through ImageUtil.getHttpsUrl, both at size 160, then the image is resized to
        // size_thumbnail on both sides and center-cropped.
        if (item.getImageList().size() > 0) {
            Picasso
                    .with(getContext())
                    .load(item.getImageList().get(0).startsWith("https") ? ImageUtil.getUrl(item.getImageList().get(0), 160) :
                            ImageUtil.getHttpsUrl(item.getImageList().get(0), 160))
                    .resize(getContext().getResources().getDimensionPixelSize(R.dimen.size_thumbnail),
                            getContext().getResources().getDimensionPixelSize(R.dimen.size_thumbnail))
                    .centerCrop()
                    .placeholder(R.drawable.thumbnail_loading)
                    .error(R.drawable.thumbnail_failed)
                    .into(image);
        } else {
            Picasso.with(getContext())
                    .load(R.drawable.thunbnail_none)
                    .into(image);
        }

        String title = item.getTitle();
        // A null or empty title clears the text, so a recycled row does not keep the previous
        // message's title.
        if (!TextUtils.isEmpty(title)) {
            name.setText(title);
        } else {
            name.setText("");
        }

        // Only a price of exactly 0 blanks the field; any other value, such as 9.9, goes through
        // FormatUtil.parseDouble after the currency sign.
        if (item.getPrice() == 0) {
            price.setText("");
        } else {
            price.setText("￥" + FormatUtil.parseDouble(item.getPrice()));
        }

    }
}
