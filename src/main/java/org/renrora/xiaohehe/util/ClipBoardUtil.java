/*
 * Puts text on the system clipboard as a plain-text clip.
 */
package org.renrora.xiaohehe.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipBoardUtil {

    public static void setClipText(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip gets a null label and carries the text as its only item.
        manager.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
