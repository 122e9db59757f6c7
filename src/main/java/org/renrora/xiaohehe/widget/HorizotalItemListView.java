/*
 * Shows a one-line summary row with as many item thumbnails as fit the screen width, a "more" icon
 * when some are left out, a total count text and an arrow. initViews lays out the fixed children
 * once. Each setCount call rebuilds the thumbnails from the URL list and sets the count,
 * estimating the room left from the screen width.
 */
package org.renrora.xiaohehe.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.util.ImageUtil;

public class HorizotalItemListView extends LinearLayout {
    private LinearLayout imageContainer;
    private ImageView moreIcon;
    private TextView countView;

    public HorizotalItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HorizotalItemListView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.bg_btn_solid_white_rect);
        setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics()), 0, 0, 0);

        int squareLength = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
        imageContainer = new LinearLayout(context);
        // Zero width with weight 1 lets the thumbnail strip take all the space left by the icon,
        // the count and the arrow; its height is fixed at 40dp.
        LayoutParams params = new LayoutParams(0, squareLength, 1);
        addView(imageContainer, params);

        moreIcon = new ImageView(context);
        moreIcon.setImageResource(R.drawable.order_more);
        addView(moreIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        countView = new TextView(context);
        countView.setTextColor(0xff999999);
        countView.setTextSize(14);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(countView, params);

        ImageView arrow = new ImageView(context);
        arrow.setScaleType(ImageView.ScaleType.CENTER);
        arrow.setImageResource(R.drawable.shop_arrow);
        // The arrow gets a 40dp-wide slot with its image centered in it.
        addView(arrow, new LayoutParams(squareLength, LayoutParams.WRAP_CONTENT));
    }

    public void setCount(List<String> urlList, int count) {
        String countStr = "共" + count + "项";
        countView.setText(countStr);

        Paint p = new Paint();
        p.setTextSize(14);
        int countLen = (int) Math.ceil(p.measureText(countStr));//获得计数相对应的宽度
        int imageLen = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        int intervalLen = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        // The screen width minus the row's 5dp left padding is the space the row is assumed to
        // have.
        int totalLen = getResources().getDisplayMetrics().widthPixels - intervalLen;
        int moreLen = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 68, getResources().getDisplayMetrics());
        // realLen is one thumbnail slot, made of the 40dp image plus its 5dp left margin.
        int realLen = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());
        int imageNum;
        // Example at density 2 on a 1080-pixel screen with a 30-pixel count text: totalLen is
        // 1070, so the room is 1070 − 80 − 30 = 960. Ten URLs need 10 × 90 + 10 = 910, so all of
        // them show. Twelve need 1090, so imageNum becomes (960 − 136) / 90 = 9 and the more icon
        // appears.
        if (urlList.size() * realLen + intervalLen < (totalLen - imageLen - countLen)) {
            //图片个数可以被容纳，全部显示
            imageNum = urlList.size();
            moreIcon.setVisibility(GONE);
        } else {
            // moreLen is larger than intervalLen, so this count is always below urlList.size() and
            // get(i) stays in range; a negative result simply skips the loop.
            imageNum = (totalLen - imageLen - countLen - moreLen) / realLen;
            //图片数量比能容纳的数量多，需要显示"更多"标识
            moreIcon.setVisibility(VISIBLE);
        }
        // Old thumbnails are removed first, so repeated calls don't stack images.
        imageContainer.removeAllViews();
        for (int i = 0; i < imageNum; i++) {
            ImageView imageView = new ImageView(getContext());
            LayoutParams params = new LayoutParams(imageLen,
                    LayoutParams.MATCH_PARENT);
            params.setMargins(intervalLen, 0, 0, 0);
            imageContainer.addView(imageView, params);
            // An empty URL shows a placeholder image; otherwise the URL comes from
            // ImageUtil.getUrl for the 40dp width, with a failure image shown on error.
            if (urlList.get(i).isEmpty()) {
                Picasso.with(getContext()).load(R.drawable.image_none).into(imageView);
            } else {
                Picasso.with(getContext()).load(ImageUtil.getUrl(urlList.get(i), imageLen)).error(R.drawable.image_failed).into(imageView);
            }
        }
    }
}
