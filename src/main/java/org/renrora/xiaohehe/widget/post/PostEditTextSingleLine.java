/*
 * Builds a one-line input row for post options of type line, price, mobile or integer: a required
 * marker, the option's name and an edit box filling the remaining width. The box is prefilled from
 * the option's value according to its type, and its keyboard input type is chosen by option type.
 * A text watcher converts each edit back into the option's value. setText sets both the box and
 * the value from code.
 */
package org.renrora.xiaohehe.widget.post;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.util.FormatUtil;

import sh.diqi.core.model.entity.post.PostOption;

public class PostEditTextSingleLine extends LinearLayout {

    private PostOption option;

    private TextView nameView;

    private EditText editText;

    public static PostEditTextSingleLine attachToView(Context context, LinearLayout linearLayout, PostOption option) {
        PostEditTextSingleLine postEditTextOneLine = null;
        // Only these four types get a row, 44 dp high; any other type adds nothing and returns
        // null.
        if (option.getType().equals("line")
                || option.getType().equals("price")
                || option.getType().equals("mobile")
                || option.getType().equals("integer")) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, dm);
            LinearLayout.LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, h);
            postEditTextOneLine = new PostEditTextSingleLine(context, option);
            linearLayout.addView(postEditTextOneLine, param);
        }

        return postEditTextOneLine;
    }

    public PostEditTextSingleLine(Context context, final PostOption option) {
        super(context);
        this.option = option;

        setOrientation(HORIZONTAL);
        setBackgroundColor(0xFFFFFFFF);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);

        TextView requiredLabel = new TextView(context);
        requiredLabel.setText("＊");
        requiredLabel.setTextColor(0xffff0000);
        requiredLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Left padding on the marker gives the row its start inset, since the row itself has no
        // padding.
        requiredLabel.setPadding(p, 0, 0, 0);

        LinearLayout.LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER_VERTICAL;
        addView(requiredLabel, param);

        // INVISIBLE keeps the marker's width, so names line up whether or not the field is
        // required.
        if (option.isRequired()) {
            requiredLabel.setVisibility(VISIBLE);
        } else {
            requiredLabel.setVisibility(INVISIBLE);
        }

        if (!TextUtils.isEmpty(option.getName())) {
            nameView = new TextView(context);
            nameView.setText(option.getName());

            nameView.setTextColor(0xFF333333);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            nameView.setSingleLine(true);
            nameView.setBackgroundColor(0);
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            nameView.setPadding(0, 0, 0, 0);
            nameView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

            LinearLayout.LayoutParams nameViewLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            nameViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;

            addView(nameView, nameViewLayoutParams);

        }

        editText = new EditText(context);
        editText.setBackgroundColor(0);
        // A null value leaves the box empty; otherwise the value must match its option type, a
        // String for line and mobile and a Number for price, or the cast throws.
        if (option.getValue() != null) {
            if (option.getType().equals("line")) {
                editText.setText((String) option.getValue());
            } else if (option.getType().equals("price")) {
                // Price values go through FormatUtil.parseMoney before they are shown.
                editText.setText(FormatUtil.parseMoney(((Number) option.getValue()).doubleValue()));
            } else if (option.getType().equals("mobile")) {
                editText.setText((String) option.getValue());
            } else if (option.getType().equals("integer")) {
                editText.setText(option.getValue().toString());
            }
        }
        editText.setTextColor(0xff666666);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        editText.setSingleLine(true);
        editText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        editText.setPadding(p, 0, p, 0);

        if (!TextUtils.isEmpty(option.getHint())) {
            editText.setHint(option.getHint());
            editText.setHintTextColor(0xFF999999);
        }

        // Sets the cursor drawable through a private TextView field using reflection; on any
        // failure the stack trace is printed and the default cursor stays.
        try {
            Field mCursorDrawableRes =
                    TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(editText, R.color.color_666);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The keyboard input type depends on the option type; line options keep the EditText
        // default.
        if (option.getType().equals("price")) {
            editText.setInputType(8194);
        } else if (option.getType().equals("mobile")) {
            editText.setInputType(3);
        } else if (option.getType().equals("integer")) {
            editText.setInputType(2);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing a price or integer field stores null, so an emptied field reads as no
                // value; text that doesn't parse, such as a lone ".", leaves the previous value in
                // place.
                if ("price".equals(option.getType())) {
                    if (TextUtils.isEmpty(s.toString())) {
                        PostEditTextSingleLine.this.option.setValue(null);
                    } else {
                        try {
                            PostEditTextSingleLine.this.option.setValue(Double.parseDouble(s.toString()));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                } else if ("integer".equals(option.getType())) {
                    if (TextUtils.isEmpty(s.toString())) {
                        PostEditTextSingleLine.this.option.setValue(null);
                    } else {
                        try {
                            PostEditTextSingleLine.this.option.setValue(Integer.parseInt(s.toString()));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Line and mobile options store the text exactly as typed.
                    PostEditTextSingleLine.this.option.setValue(s.toString());
                }
            }
        });

        // Zero width with weight 1 lets the box take all the width left after the marker and the
        // name.
        LinearLayout.LayoutParams param1 = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        param1.gravity = Gravity.CENTER_VERTICAL;
        addView(editText, param1);
    }

    public PostOption getOption() {
        return option;
    }

    /**
     * Setting the text runs the watcher, which stores the value once; the branches below then
     * store it again, and for price or integer text that doesn't parse, the NumberFormatException
     * propagates.
     */
    public void setText(CharSequence text) {
        editText.setText(text);
        if (option.getType().equals("line")) {
            option.setValue(text.toString());
        } else if (option.getType().equals("price")) {
            option.setValue(Double.valueOf(text.toString()));
        } else if (option.getType().equals("mobile")) {
            option.setValue(text.toString());
        } else if (option.getType().equals("integer")) {
            option.setValue(Integer.valueOf(text.toString()));
        }
    }
}
