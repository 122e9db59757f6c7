/*
 * A vertical strip of index letters that the user touches or drags to pick one. setLetters
 * supplies the labels. onDraw stacks them in equal rows and tints the strip while a finger is
 * down. dispatchTouchEvent maps the touch height to a row, reports each new letter to the listener
 * and clears the selection on lift. The two methods share selectedIndex and touching, with
 * invalidate prompting a redraw.
 */
package org.renrora.xiaohehe.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class QuickLocationIndexView extends View {

    private TextPaint paint = new TextPaint();

    private String[] letters = null;

    private int selectedIndex = -1;
    private OnTouchingLetterChangedListener letterListener;

    public QuickLocationIndexView(Context context) {
        super(context);
    }

    public QuickLocationIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickLocationIndexView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLetters(String[] letters) {
        this.letters = letters;
    }

    /**
     * True from ACTION_DOWN until ACTION_UP; while set, onDraw tints the background.
     */
    private boolean touching;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (letters == null || letters.length == 0)
            return;
        if (touching) {
            canvas.drawColor(Color.parseColor("#10000000"));
        }
        // Splits the height below the top padding by integer division: height 520, padding 0 and
        // 26 letters give 20 px rows, and any remainder is left unused.
        int height = getHeight() - getPaddingTop();
        int width = getWidth();
        int singleHeight = height / letters.length;

        for (int i = 0; i < letters.length; i++) {
            // Paint settings are reapplied on every pass because paint.reset() at the end of the
            // loop wipes them.
            paint.setColor(Color.parseColor("#ff92aab7"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
            paint.setAntiAlias(true);

            if (i == selectedIndex) {
                paint.setFakeBoldText(true);
            }

            float xPos;
            // Letters are centred on half the width, except the first, which is shifted by only a
            // quarter of its text width; the result is clamped to 0.
            if (i == 0) {
                xPos = width / 2 - paint.measureText(letters[i]) / 4;
            } else {
                xPos = width / 2 - paint.measureText(letters[i]) / 2;
            }
            if (xPos < 0) {
                xPos = 0;
            }

            // Rows after the first drop a further quarter row: with 20 px rows, row 3 starts at 60
            // + 5 = 65.
            float yPos = singleHeight * i + getPaddingTop();
            if (i > 0) {
                yPos += (singleHeight / 4);
            }

            StaticLayout layout = new StaticLayout(letters[i], paint, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
            // The translate is undone after drawing, so each row is positioned from the view's
            // origin.
            canvas.translate(xPos, yPos);
            layout.draw(canvas);
            paint.reset();
            canvas.translate(-xPos, -yPos);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With no letters, touches are still consumed but ignored.
        if (letters == null || letters.length == 0)
            return true;

        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = selectedIndex;
        final OnTouchingLetterChangedListener listener = letterListener;
        // Row from the touch's share of the full height: y 250 in a 520 px view with 26 letters
        // gives (int) 12.5 = 12.
        final int nowChoose = (int) ((y / getHeight()) * letters.length);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // A letter is reported only when the row changes and is in range and a listener
                // exists; without a listener the selection never moves. Sliding within one row
                // fires once.
                if (oldChoose != nowChoose && listener != null) {
                    if (nowChoose >= 0 && nowChoose < letters.length) {
                        listener.onTouchingLetterChanged(letters[nowChoose]);
                        selectedIndex = nowChoose;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (oldChoose != nowChoose && listener != null) {
                    if (nowChoose >= 0 && nowChoose < letters.length) {
                        listener.onTouchingLetterChanged(letters[nowChoose]);
                        selectedIndex = nowChoose;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onActionUp();
                }
                touching = false;
                selectedIndex = -1;
                invalidate();
                break;
        }
        return true;
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener listener) {
        this.letterListener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String s);

        public void onActionUp();

    }
}
