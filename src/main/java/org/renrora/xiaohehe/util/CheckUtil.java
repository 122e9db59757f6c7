/*
 * Validates user-entered form fields: each check shows a short Toast with a resource message when
 * a value is rejected, and returns whether the value passed.
 */
package org.renrora.xiaohehe.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import org.renrora.xiaohehe.R;

public class CheckUtil {
    
    /**
     * Accepts only text that, after trimming, is exactly 11 characters long and starts with "1".
     * For example, " 13800000000 " passes and "23800000000" fails. Empty or null input shows the
     * empty message, and a null context only skips the Toast.
     */
    public static boolean isValidMobile(Context context, CharSequence target) {
        boolean result = false;
        if (TextUtils.isEmpty(target)) {
            if (context != null) {
                Toast.makeText(context, context.getResources().getString(R.string.validate_mobile_empty), Toast.LENGTH_SHORT).show();
            }
        }
        else if (11 != target.toString().trim().length()
                || !target.toString().trim().startsWith("1")) {
            if (context != null) {
                Toast.makeText(context, context.getResources().getString(R.string.validate_mobile_invalid), Toast.LENGTH_SHORT).show();
            }
        }
        else {
            result = true;
        }
        return result;
    }
    
    /**
     * Rejects remarks longer than 50 characters, so exactly 50 passes. Both context and target
     * must be non-null here.
     */
    public static boolean isValidRemark(Context context, String target) {
        boolean result = false;
        if (target.length() > 50) {
            Toast.makeText(context, context.getResources().getString(R.string.validate_remark_invalid), Toast.LENGTH_SHORT).show();
        }
        else {
            result = true;
        }
        return result;
    }
}
