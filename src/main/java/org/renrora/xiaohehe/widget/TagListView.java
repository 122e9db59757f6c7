/*
 * A flow layout of clickable tag chips. setTags rebuilds every child from a list of Tag objects
 * and stores each Tag as its view's tag. That stored object is what removeTag searches for and
 * what a click reports to the OnTagSelectListener.
 */
package org.renrora.xiaohehe.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wefika.flowlayout.FlowLayout;

import java.util.List;

import org.renrora.xiaohehe.R;

public class TagListView extends FlowLayout {

    OnTagSelectListener tagSelectListener;
    /**
     * Holds the text view of the last chip built by setTags, so setTextSize changes only that
     * chip, and only after setTags has run.
     */
    private TextView tagTextView;

    public TagListView(Context context) {
        this(context, null);
    }

    public TagListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTagSelectListener(OnTagSelectListener tagSelectListener) {
        this.tagSelectListener = tagSelectListener;
    }

    public void removeTag(Tag cartItem) {
        // findViewWithTag compares with equals, so the argument must equal a Tag passed to
        // setTags.
        View view = findViewWithTag(cartItem);
        removeView(view);
    }

    public void setTags(List<? extends Tag> tags) {
        // Old chips are cleared first, so a null list leaves the view empty; null entries are
        // skipped.
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (Tag tag : tags) {
            if (tag == null) continue;
            View view = LayoutInflater.from(getContext()).inflate(R.layout.label, null);
            view.setLayoutParams(new FlowLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tagTextView = (TextView) view.findViewById(R.id.text);
            view.setTag(tag);
            tagTextView.setText(tag.getText());

            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(4f);
            // The Tag's colour fills a background rounded by 4 px; the text colour itself is left
            // unchanged.
            drawable.setColor(tag.getTextColor());
            tagTextView.setBackgroundDrawable(drawable);
            OnClickListener onClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so one set after setTags still
                    // receives clicks.
                    if (tagSelectListener != null) {
                        tagSelectListener.onTagSelected((Tag) v.getTag());
                    }
                }
            };
            view.setOnClickListener(onClickListener);
            addView(view);
        }
    }

    public interface Tag {
        public String getText();

        public int getTextColor();
    }

    public void setTextSize(float textSize) {
        if (tagTextView != null) {
            tagTextView.setTextSize(textSize);
        }
    }

    public interface OnTagSelectListener {
        public void onTagSelected(Tag tag);
    }
}
