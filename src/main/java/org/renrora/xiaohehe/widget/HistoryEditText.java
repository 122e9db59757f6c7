/*
 * Keeps a per-key input history that survives restarts and feeds it to the auto-complete dropdown.
 * The constructor loads a comma-joined string from shared preferences, restores the newest entry
 * as the text and builds the adapter. updateHistory moves the current text to the end of the set,
 * rebuilds the adapter and writes the list back.
 */
package org.renrora.xiaohehe.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class HistoryEditText extends AutoCompleteTextView {
    private Set<String> history;
    private SharedPreferences preferences;
    private String key;

    /**
     * This constructor delegates with no attributes, so preferences and history are initialised.
     */
    public HistoryEditText(Context context) {
        this(context, null);
    }

    public HistoryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        preferences = context.getSharedPreferences("HistoryEditText", 0);
        // The key comes from the view's tag, which the layout can set through android:tag;
        // "default" is used when no tag is set.
        key = getTag() == null ? "default" : (String) getTag();
        String history = preferences.getString(key, null);
        if (!TextUtils.isEmpty(history)) {
            String[] array = history.split(",");
            if (array.length > 0) {
                // The stored order runs oldest first, so the last element is the most recent:
                // stored "apple,pear" restores "pear".
                setText(array[array.length - 1]);
                this.history = new LinkedHashSet<>(Arrays.asList(array));
            }
        }
        if (this.history == null) {
            this.history = new LinkedHashSet<>();
        }
        refreshAdapter();
    }

    public void updateHistory() {
        CharSequence text = getText();
        if (!TextUtils.isEmpty(text)) {
            // Removing and re-adding moves an existing entry to the end of the insertion-ordered
            // set, so [apple, pear] updated with "apple" becomes [pear, apple].
            if (!history.contains(text.toString())) {
                history.add(text.toString());
            } else {
                history.remove(text.toString());
                history.add(text.toString());
            }
            refreshAdapter();
            StringBuilder builder = new StringBuilder();
            for (String keyword : history) {
                builder.append(",").append(keyword);
            }
            // Each entry got a leading comma, and substring(1) drops the first one, giving
            // "pear,apple"; the set is non-empty at this point, so the builder is too.
            preferences.edit().putString(key, builder.substring(1)).apply();
        }
    }

    /**
     * Returns the live set rather than a copy, so a caller's changes alter what updateHistory
     * saves next.
     */
    public Set<String> getHistory() {
        return history;
    }

    public void clearHistory() {
        history.clear();
        // Clears the whole "HistoryEditText" preferences file, every key in it, not only this
        // view's key.
        preferences.edit().clear().apply();
    }

    private void refreshAdapter() {
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1,
                history.toArray(new String[history.size()])));
    }
}
