/*
 * Non-editable text block that shows a post option's current value and hint; through PostProtocol
 * it updates both its text and the option when a new value arrives from elsewhere.
 */
package org.renrora.xiaohehe.widget.post;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import sh.diqi.core.model.entity.post.PostOption;

public class PostTextView extends TextView implements PostProtocol{
    /**
     * Unlike the image and radio helpers, this adds the view for any option type and never returns
     * null.
     */
    public static PostTextView attachToView(Context context, LinearLayout view, PostOption option) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        PostTextView tv = new PostTextView(context, option);
        view.addView(tv, lp);
        return tv;
    }

    private PostOption option;

    public PostTextView(Context context, PostOption option) {
        super(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        this.option = option;
        setMinLines(3);
        setEllipsize(TextUtils.TruncateAt.END);

        this.setPadding(padding, padding, padding, padding);
        this.setGravity(Gravity.START | Gravity.TOP);
        setBackgroundColor(Color.WHITE);
        if (option.getValue() != null) {
            // The option value must be a String here, because a non-null value of another type
            // fails this cast.
            this.setText((String)(option.getValue()));
        }
        setTextColor(0xff666666);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        if (!TextUtils.isEmpty(option.getHint())) {
            setHint(option.getHint());
            setHintTextColor(0xff999999);
        }
    }

    public PostOption getOption() {
        return option;
    }

    @Override
    public void refreshAndSave(String newValue) {
        setText(newValue);
        option.setValue(newValue);
    }
}
