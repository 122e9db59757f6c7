/*
 * Shows a fixed-size cart button with a count badge pinned to its top-right corner. Every
 * constructor builds the badge once, each measure pass forces the view to a 60dp square, and
 * setQuantity updates or hides the badge text.
 */
package org.renrora.xiaohehe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.renrora.xiaohehe.R;

public class FloatCart extends RelativeLayout {
    private TextView badge;

    public FloatCart(Context context) {
        super(context);
        initViews(context);
    }

    public FloatCart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FloatCart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Builds the badge in code; all three constructors call this, so badge is set before any other
     * method runs.
     */
    private void initViews(Context context) {
        setBackgroundResource(R.drawable.float_cart);

        badge = new TextView(context);
        badge.setBackgroundResource(R.drawable.cart_badge);
        badge.setTextColor(0xffffffff);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setGravity(Gravity.CENTER);
        // Converts 20dp to pixels for the badge's minimum width and height, for example 60 pixels
        // at a density of 3, so a one-digit count still gets a 20dp square.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        badge.setMinWidth(size);
        badge.setMinHeight(size);
        // size is reused as 5dp, both for the horizontal padding and for the top and right margins
        // below.
        size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        badge.setPadding(size, 0, size, 0);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, size, size, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        addView(badge, params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs and measures exactly 60dp both ways, so layout width and
        // height attributes have no effect.
        int size = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        super.onMeasure(spec, spec);
    }

    public void setQuantity(int quantity) {
        // Zero hides the badge with INVISIBLE, which keeps its layout slot; the old text stays
        // until a nonzero quantity replaces it, and negative values are shown as they are.
        if(quantity == 0) {
            badge.setVisibility(View.INVISIBLE);
        } else {
            badge.setVisibility(View.VISIBLE);
            badge.setText(String.valueOf(quantity));
        }
    }
}
