/*
 * Builds a multi-line input for a post option of type text: a row holding a required marker and
 * the option's name, then an edit box of at least three lines. The box starts from the option's
 * current value. A text watcher writes each edit back into the option, so the option follows the
 * text as it is typed. setText fills the box from code and also sets the value according to the
 * option type.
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

import sh.diqi.core.model.entity.post.PostOption;

public class PostEditTextMultiLine extends LinearLayout {

    private PostOption option;

    private TextView nameView;

    private EditText editText;

    public static PostEditTextMultiLine attachToView(Context context, LinearLayout linearLayout, PostOption option) {
        PostEditTextMultiLine postEditText = null;
        // Only options of type text get a view; for any other type nothing is added and null is
        // returned.
        if (option.getType().equals("text")) {
            LinearLayout.LayoutParams param;
            param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            postEditText = new PostEditTextMultiLine(context, option);
            linearLayout.addView(postEditText, param);
        }
        return postEditText;
    }

    public PostEditTextMultiLine(Context context, final PostOption option) {
        super(context);
        this.option = option;

        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);

        LinearLayout wholeLine = new LinearLayout(context);
        wholeLine.setOrientation(HORIZONTAL);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        param.setMargins(p, p / 2, p, p / 2);
        addView(wholeLine, param);

        TextView requiredLabel = new TextView(context);
        requiredLabel.setText("＊");
        requiredLabel.setTextColor(0xffff0000);
        requiredLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER_VERTICAL;
        wholeLine.addView(requiredLabel, param);

        // INVISIBLE rather than GONE keeps the marker's width, so names line up whether or not the
        // field is required.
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
            nameView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

            LinearLayout.LayoutParams nameViewLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            nameViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;

            wholeLine.addView(nameView, nameViewLayoutParams);

        }

        editText = new EditText(context);
        editText.setBackgroundColor(0);
        // The value is read as a String, which matches the text type that attachToView requires.
        if (option.getValue() != null && option.getType().equals("text")) {
            editText.setText((String) option.getValue());
        }
        editText.setTextColor(0xFF666666);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        editText.setMinLines(3);
        editText.setGravity(Gravity.START | Gravity.TOP);
        editText.setPadding(p, 0, p, p);

        if (!TextUtils.isEmpty(option.getHint())) {
            editText.setHint(option.getHint());
            editText.setHintTextColor(0xFF999999);
        }

        // Sets the cursor drawable through a private TextView field using reflection; if the field
        // is missing or can't be set, the stack trace is printed and the default cursor stays.
        try {
            Field mCursorDrawableRes =
                    TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(editText, R.color.color_666);
        } catch (Exception e) {
            e.printStackTrace();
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
                // Price and integer values are parsed, and text that fails to parse leaves the
                // last stored value unchanged; any other type, including text, stores the raw
                // string.
                if ("price".equals(option.getType())) {
                    try {
                        PostEditTextMultiLine.this.option.setValue(Double.parseDouble(s.toString()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else if ("integer".equals(option.getType())) {
                    try {
                        PostEditTextMultiLine.this.option.setValue(Integer.parseInt(s.toString()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    PostEditTextMultiLine.this.option.setValue(s.toString());
                }
            }
        });

        addView(editText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public PostOption getOption() {
        return option;
    }

    /**
     * EditText.setText runs the watcher above, so for a text option the string is already stored
     * even though none of the type checks below match.
     */
    public void setText(CharSequence text) {
        editText.setText(text);
        if (option.getType().equals("line")) {
            option.setValue(text.toString());
        } else if (option.getType().equals("price")) {
            // For price and integer options the text must parse as a number, or the
            // NumberFormatException propagates to the caller.
            option.setValue(Double.valueOf(text.toString()));
        } else if (option.getType().equals("mobile")) {
            option.setValue(text.toString());
        } else if (option.getType().equals("integer")) {
            option.setValue(Integer.valueOf(text.toString()));
        }
    }
}
