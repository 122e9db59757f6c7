/*
 * Builds its field and cancel button in code and switches between two states, kept in mEditing.
 * beginEdit makes the field editable, shows the keyboard and cancel button, and starts the "in"
 * animators. endEdit reverses those steps and starts the "out" animators. Both do nothing when the
 * bar is already in the state asked for. The "in" animators share one listener, which counts them
 * down so that onInAnimationEnd fires once per search begin.
 */
package org.renrora.xiaohehe.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

import org.renrora.xiaohehe.R;

/**
 * Search field with a cancel button, built in code. Tapping the bar enters search: the "in"
 * animators run (e.g. the nav bar collapses), the keyboard comes up and the listener is told;
 * every text change is passed on while searching. Cancel clears the text, hides the keyboard,
 * runs the "out" animators and ends the search.
 */
public class SearchBar extends LinearLayout {

    public interface SearchBarListener {
        void onSearchBarBeginEdit();

        void onSearchBarEndEdit();

        void onSearchBarTextChanged(String keyword);

        /**
         * Called once all "in" animators have finished, unless the search was cancelled first.
         */
        void onInAnimationEnd();
    }

    private EditText mEditText;
    private TextView mCancelButton;
    private SearchBarListener mListener;
    /**
     * Guards beginEdit and endEdit against repeated calls and decides whether text changes reach
     * the listener.
     */
    private boolean mEditing = false;

    private final List<ValueAnimator> mInAnimators = new ArrayList<>();
    private final List<ValueAnimator> mOutAnimators = new ArrayList<>();
    /**
     * "In" animators still running; onInAnimationEnd fires when it drops to 0.
     */
    private int mRunningInAnimators = 0;
    /**
     * Set when any "in" animator is cancelled during the current search begin. beginEdit resets
     * it, so one cancelled round does not block the next.
     */
    private boolean mInCancelled = false;

    private final AnimatorListenerAdapter mInListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationCancel(Animator animation) {
            // A running animator that is cancelled still ends afterwards, so the count below still
            // drops for it.
            mInCancelled = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // E.g. with two "in" animators the count goes 2 → 1 → 0, and the listener is called
            // only at 0. A later search or a cancel also needs the flags to match before it fires.
            mRunningInAnimators--;
            if (mRunningInAnimators == 0 && !mInCancelled && mEditing && mListener != null) {
                mListener.onInAnimationEnd();
            }
        }
    };

    public SearchBar(Context context) {
        super(context);
        initViews(context);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Converts dp to pixels, dropping the fraction; e.g. 8dp at density 1.5 gives 12px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.end_bg);
        setPadding(dp(8), dp(6), dp(8), dp(6));

        mEditText = new EditText(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(getResources().getColor(R.color.white));
        bg.setCornerRadius(dp(4));
        mEditText.setBackgroundDrawable(bg);
        mEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nav_search, 0, 0, 0);
        mEditText.setCompoundDrawablePadding(dp(6));
        mEditText.setPadding(dp(8), dp(6), dp(8), dp(6));
        mEditText.setSingleLine(true);
        mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mEditText.setTextColor(getResources().getColor(R.color.font_title));
        mEditText.setHintTextColor(getResources().getColor(R.color.font_tips));
        // Not focusable until search begins, so a tap reaches the click listener instead of
        // opening the keyboard on its own.
        mEditText.setFocusable(false);
        mEditText.setFocusableInTouchMode(false);
        // Zero width with weight 1 makes the field take all the width the cancel button leaves.
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mCancelButton = new TextView(context);
        mCancelButton.setText("取消");
        mCancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mCancelButton.setTextColor(getResources().getColor(R.color.color_orange));
        mCancelButton.setGravity(Gravity.CENTER);
        mCancelButton.setPadding(dp(12), 0, dp(4), 0);
        // Hidden and taking no space until a search begins.
        mCancelButton.setVisibility(GONE);
        addView(mCancelButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        OnClickListener beginListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                beginEdit();
            }
        };
        setOnClickListener(beginListener);
        // The listener is set on the field too, because a tap on it would not otherwise reach the
        // bar's own listener.
        mEditText.setOnClickListener(beginListener);

        mCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                endEdit();
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only typing during a search is passed on; clearing the text on cancel is not.
                if (mEditing && mListener != null) {
                    mListener.onSearchBarTextChanged(s.toString());
                }
            }
        });
    }

    public void setListener(SearchBarListener listener) {
        mListener = listener;
    }

    public void setHint(CharSequence hint) {
        mEditText.setHint(hint);
    }

    /**
     * Adds an animator run when search begins. The bar listens to it to call onInAnimationEnd.
     */
    public void addInAnimator(ValueAnimator animator) {
        mInAnimators.add(animator);
        animator.addListener(mInListener);
    }

    /**
     * Adds an animator run when search is cancelled.
     */
    public void addOutAnimator(ValueAnimator animator) {
        mOutAnimators.add(animator);
    }

    private void beginEdit() {
        if (mEditing) {
            return;
        }
        mEditing = true;
        mCancelButton.setVisibility(VISIBLE);
        // The field becomes focusable before requestFocus, since an unfocusable view cannot take
        // focus.
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it to stay open.
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);

        // Any "out" animation still running from the last cancel is stopped, so it does not fight
        // the "in" animators.
        for (ValueAnimator animator : mOutAnimators) {
            animator.cancel();
        }
        mInCancelled = false;
        // The count is set before any animator starts, because each end decrements it.
        mRunningInAnimators = mInAnimators.size();
        if (mListener != null) {
            // The listener hears that search began before any "in" animation starts.
            mListener.onSearchBarBeginEdit();
        }
        if (mInAnimators.isEmpty()) {
            // With no "in" animators there is nothing to wait for, so the listener hears the end
            // at once.
            if (mListener != null) {
                mListener.onInAnimationEnd();
            }
        } else {
            for (ValueAnimator animator : mInAnimators) {
                animator.start();
            }
        }
    }

    private void endEdit() {
        if (!mEditing) {
            return;
        }
        mEditing = false;
        // Cancelled "in" animators end without calling onInAnimationEnd, since mEditing is false.
        for (ValueAnimator animator : mInAnimators) {
            animator.cancel();
        }
        // This runs after mEditing is cleared, which is why the emptied text is not passed on.
        mEditText.setText("");
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the field's window token.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        mEditText.clearFocus();
        // The field is unfocusable again, so the next tap goes back to the click listener and
        // begins a search.
        mEditText.setFocusable(false);
        mEditText.setFocusableInTouchMode(false);
        mCancelButton.setVisibility(GONE);

        for (ValueAnimator animator : mOutAnimators) {
            animator.start();
        }
        if (mListener != null) {
            // The listener hears of the end after the "out" animators have been started.
            mListener.onSearchBarEndEdit();
        }
    }
}
