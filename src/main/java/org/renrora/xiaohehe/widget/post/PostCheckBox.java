/*
 * Builds a multi-select list for a post option of type checkbox: an optional title row, then one
 * tappable row per choice, each with a check icon. Each choice map contributes its first entry;
 * the key is what gets stored and the value is the label. Tapping a row adds or removes its key in
 * the option's own value list, and refresh then sets every row's icon from that list. The option
 * object is therefore both the data source and the result.
 */
package org.renrora.xiaohehe.widget.post;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.renrora.xiaohehe.R;

import sh.diqi.core.model.entity.post.PostOption;

public class PostCheckBox extends LinearLayout {

    private PostOption option;

    private List<PostRadioButton> buttons = new ArrayList<PostRadioButton>();

    /**
     * Adds the box to the given layout only for checkbox options and returns it; for any other
     * type it adds nothing and returns null.
     */
    public static PostCheckBox attachToView(Context context, LinearLayout linearLayout, PostOption option) {
        PostCheckBox postCheckBox = null;
        if (option.getType().equals("checkbox")) {
            LinearLayout.LayoutParams param;
            param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            postCheckBox = new PostCheckBox(context, option);
            linearLayout.addView(postCheckBox, param);
        }
        return postCheckBox;
    }

    public PostCheckBox(Context context, PostOption option) {
        super(context);

        setOrientation(VERTICAL);

        DisplayMetrics dm;
        int p;

        dm = context.getResources().getDisplayMetrics();
        // Padding of 10 dp converted to pixels, for example 30 px at density 3.
        p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);

        this.option = option;

        setBackgroundColor(0xFFFFFFFF);

        // The title and the 1 dp line under it appear only when the option has a non-empty name.
        if (!TextUtils.isEmpty(option.getName())) {
            TextView textView = new TextView(context);
            textView.setBackgroundColor(0xFFFFFFFF);
            textView.setPadding(p, p, p, p);
            textView.setText(option.getName());
            textView.setTextColor(0xff333333);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            addView(textView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            View view = new View(context);
            view.setBackgroundColor(0xffDDDDDD);
            dm = context.getResources().getDisplayMetrics();
            int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
            addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, h));
        }

        LinearLayout.LayoutParams param;
        // Each map must hold at least one entry, because iterator().next() is called on it;
        // entries after the first are ignored.
        for (Map<String, String> optionItem : option.getOptions()) {
            Set<Map.Entry<String, String>> item = optionItem.entrySet();
            final Map.Entry<String, String> entry = item.iterator().next();
            // The option's value must be a non-null mutable list of keys, since clicks add to it
            // and remove from it in place.
            final List<String> values = (List<String>) option.getValue();
            PostRadioButton button = new PostRadioButton(context);
            button.setKey(entry.getKey());
            button.setText(entry.getValue());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles this key in the shared list; remove drops only the first match, and
                    // the refresh that follows redraws every row, so rows sharing a key show the
                    // same state.
                    if (values.contains(entry.getKey())) {
                        values.remove(entry.getKey());
                    } else {
                        values.add(entry.getKey());
                    }
                    refresh();
                }
            });
            button.setChecked(values.contains(entry.getKey()));
            buttons.add(button);

            param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            addView(button, param);
            View view = new View(context);
            view.setBackgroundColor(0xffEEEEEE);
            dm = context.getResources().getDisplayMetrics();
            // The unit is pixels, so each item separator is 1 px thick, unlike the 1 dp line under
            // the title.
            int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 1, dm);
            addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, h));
        }

        // Sets the icons from the current value list once all rows exist.
        refresh();
    }

    /**
     * Matches each row's key against the option's current value list, so calling this after the
     * list changes elsewhere brings the icons back in line.
     */
    public void refresh() {
        List<String> value = (List<String>) option.getValue();
        for (PostRadioButton button : buttons) {
            if (value.contains(button.getKey())) {
                button.setChecked(true);
            } else {
                button.setChecked(false);
            }
        }
    }

    public PostOption getOption() {
        return option;
    }

    /**
     * A row with a label on the left and a 44 dp square check icon on the right; the checked state
     * only swaps the icon's drawable.
     */
    public static class PostRadioButton extends FrameLayout {
        String key;
        ImageView checkIcon;
        TextView label;
        boolean checked;

        public PostRadioButton(Context context) {
            super(context);

            checkIcon = new ImageView(context);
            checkIcon.setImageResource(R.drawable.btn_check);
            checkIcon.setScaleType(ImageView.ScaleType.CENTER);
            LayoutParams params;
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, dm),
                    h = w,
                    p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);
            params = new LayoutParams(w, h, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            addView(checkIcon, params);

            label = new TextView(context);
            label.setTextColor(0xFF666666);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            label.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // A right margin of icon width plus padding keeps the label clear of the icon: at
            // density 2 that is 88 + 20 = 108 px.
            params.setMargins(p, p / 2, w + p, p / 2);
            addView(label, params);

            // Replaces the image set above with the unchecked drawable.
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

        public void setChecked(boolean checked) {
            this.checked = checked;
            if (this.checked) {
                checkIcon.setImageResource(R.drawable.btn_check_on);
            } else {
                checkIcon.setImageResource(R.drawable.btn_check_off);
            }
        }
    }
}
