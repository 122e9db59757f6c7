/*
 * Adds a full-width light gray bar to a LinearLayout as a spacer between post fields, with its
 * height given in dp.
 */
package org.renrora.xiaohehe.widget.post;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

public class PostDivider extends View {

    public static void attachToView(Context context, LinearLayout linearLayout, int h) {
        LinearLayout.LayoutParams param;
        DisplayMetrics dm;

        dm = context.getResources().getDisplayMetrics();
        // The dp height is converted to pixels, so h = 10 becomes 30 px at density 3.
        h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, h, dm);
        param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
        linearLayout.addView(new PostDivider(context), param);
    }

    public PostDivider(Context context) {
        super(context);
        setBackgroundColor(0xffEEEEEE);
    }
}
