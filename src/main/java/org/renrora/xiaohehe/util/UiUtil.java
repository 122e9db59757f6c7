package org.renrora.xiaohehe.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

public class UiUtil {
    
    /**
     * Each target is found at its last occurrence in fullString and colored across its length, so
     * in "5 of 5" the target "5" colors the final 5. Every target must occur in fullString. The
     * exclusive-inclusive span also colors text later inserted at the target's end.
     */
    public static CharSequence getStyledString(int color, String fullString, String... targetStrings) {
        int[] startIndices = new int[targetStrings.length];
        for (int i = 0; i < targetStrings.length; i++) {
            startIndices[i] = fullString.lastIndexOf(targetStrings[i]);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(fullString);
        for (int i = 0; i < targetStrings.length; i++) {
            builder.setSpan(new ForegroundColorSpan(color),
                startIndices[i],
                startIndices[i] + targetStrings[i].length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return builder;
    }
}
