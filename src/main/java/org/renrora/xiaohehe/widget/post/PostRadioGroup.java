/*
 * Builds a vertical single-choice list for a "radio" post option. It starts with an optional tips
 * header and a 1dp divider, then adds one PostRadioButton per option entry, each followed by a 1px
 * rule. The PostOption's value holds the selected key. A click writes the tapped key into it, and
 * refresh re-marks every button by comparing its key with that value. A value that matches no key
 * leaves all buttons unchecked.
 */
package org.renrora.xiaohehe.widget.post;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.R;

import sh.diqi.core.model.entity.post.PostOption;

public class PostRadioGroup extends LinearLayout {
    /**
     * A row made of a label and a check icon that stores its option key; it sets no click listener
     * itself, since the group attaches one.
     */
    public static class PostRadioButton extends FrameLayout {
        public PostRadioButton(Context context) {
            super(context);
            checkIcon = new ImageView(context);
            checkIcon.setImageResource(R.drawable.btn_check);
            checkIcon.setScaleType(ImageView.ScaleType.CENTER);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, context.getResources().getDisplayMetrics());
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
            // The icon takes a square 44dp cell pinned to the right and centred vertically.
            LayoutParams lp = new LayoutParams(height, height, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            addView(checkIcon, lp);

            label = new TextView(context);
            label.setTextColor(0xff666666);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            label.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // A right margin of the icon size plus 10dp keeps long labels from running under the
            // icon.
            lp.setMargins(margin, margin/2, height + margin, margin/2);
            addView(label, lp);

            // Replaces the btn_check image set above with the off state, so every new row starts
            // unchecked.
            setChecked(false);
        }
        public void setKey(String key) {
            this.key = key;
        }
        public String getKey() {
            return key;
        }
        public void setText(CharSequence text) {
            label.setText(text);
        }
        /**
         * Only swaps the icon drawable and records the flag; unchecking the other rows is left to
         * the group's refresh.
         */
        public void setChecked(final boolean isChecked) {
            checked = isChecked;
            if (checked) {
                checkIcon.setImageResource(R.drawable.btn_check_on);
            } else {
                checkIcon.setImageResource(R.drawable.btn_check_off);
            }
        }
        String key;
        boolean checked;
        ImageView checkIcon;
        TextView label;
    }

    /**
     * Returns null and attaches nothing unless the option type is "radio".
     */
    public static PostRadioGroup attachToView(Context context, LinearLayout view, PostOption option) {
        PostRadioGroup rg = null;
        if (option.getType().equals("radio")) {
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rg = new PostRadioGroup(context, option);
            view.addView(rg, lp);
        }
        return rg;
    }

    private PostOption option;
    /**
     * Rows in option order, kept so refresh can update them without walking the child views, which
     * also include the tips and the dividers.
     */
    private List<PostRadioButton> buttons = new ArrayList<PostRadioButton>();

    public PostRadioGroup(Context context, final PostOption option) {
        super(context);
        setOrientation(VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());

        this.option = option;
        setBackgroundColor(Color.WHITE);

        if (!TextUtils.isEmpty(option.getTips())) {
            TextView tips = new TextView(context);
            tips.setBackgroundColor(Color.WHITE);
            tips.setPadding(padding, padding, padding, padding);
            tips.setText(option.getTips());
            tips.setTextColor(0xff333333);
            tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(tips, lp);

            View line = new View(context);
            line.setBackgroundColor(0xffdddddd);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
            lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            addView(line, lp);
        }
        // getOptions must be non-null, and each map needs at least one entry or iterator().next()
        // throws; any entries beyond the first in iteration order are ignored.
        for(Map<String,String> map :  option.getOptions()) {
            // each option map holds a single key/label pair
            final Map.Entry<String, String> entry = map.entrySet().iterator().next();
            PostRadioButton button = new PostRadioButton(context);
            button.setKey(entry.getKey());
            button.setText(entry.getValue());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the key, not the label, as the option value; entry is final, so each
                    // listener keeps its own pair.
                    option.setValue(entry.getKey());
                    refresh();
                }
            });
            // The row's key is compared with equals, so a null value, or a value of another type,
            // leaves the row unchecked.
            button.setChecked(button.getKey().equals(option.getValue()));
            buttons.add(button);
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(button, lp);

            View line = new View(context);
            line.setBackgroundColor(0xffeeeeee);
            // The PX unit gives exactly one physical pixel, which is thinner than the 1dp line
            // under the tips on dense screens.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 1, context.getResources().getDisplayMetrics());
            lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            addView(line, lp);
        }
        refresh();
    }

    /**
     * Re-syncs every check icon with the option value, so it also works after the value is changed
     * from outside.
     */
    public void refresh() {
        for(PostRadioButton button : buttons) {
            if (button.getKey().equals(option.getValue())) {
                button.setChecked(true);
            } else {
                button.setChecked(false);
            }
        }
    }

    public PostOption getOption() {
        return option;
    }
}
