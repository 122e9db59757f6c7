/*
 * Shows text that each click switches between a shortened copy and the full text. setText stores
 * the full text and rebuilds the shortened copy with the current trim length; setTrimLength
 * rebuilds it too, and both redisplay whichever form the flag selects.
 */
package org.renrora.xiaohehe.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import org.renrora.xiaohehe.R;

public class ExpandableTextView extends TextView {

    private boolean expanded = true;
    private int trimLength;
    private CharSequence originalText;
    private CharSequence displayText;
    private BufferType bufferType;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        // Defaults to 64 characters when the attribute is unset.
        setTrimLength(array.getInt(0, 64));
        array.recycle();
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                updateDisplayText();
            }
        });
    }

    private void updateDisplayText() {
        // Goes to the superclass so the overridden setText does not replace originalText.
        super.setText(expanded ? displayText : originalText, bufferType);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        originalText = text;
        // Must follow the assignment above, since buildTrimmedText reads originalText.
        displayText = buildTrimmedText();
        bufferType = type;
        updateDisplayText();
    }

    private CharSequence buildTrimmedText() {
        // Keeps trimLength + 1 characters: with 64, a 100-character text becomes its first 65 plus
        // the suffix.
        if (null != originalText && originalText.length() > trimLength) {
            return new SpannableStringBuilder(originalText, 0, trimLength + 1).append("......（点击展开全文）");
        }
        return originalText;
    }

    public CharSequence getOriginalText() {
        return originalText;
    }

    public void setTrimLength(int trimLength) {
        this.trimLength = trimLength;
        this.displayText = buildTrimmedText();
        updateDisplayText();
    }

    public int getTrimLength() {
        return this.trimLength;
    }
}
