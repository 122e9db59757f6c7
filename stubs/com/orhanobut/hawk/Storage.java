// Stand-in for the Hawk 1.x key-value store (com.orhanobut.hawk), which no package registry
// serves in this version: a small working replacement written from the app's calls alone. This
// is where Hawk keeps its encoded values.
package com.orhanobut.hawk;

import java.util.Collection;
import java.util.Map;

/** Keeps encoded values by key; made by HawkBuilder.newSharedPrefStorage. */
public interface Storage {

    /** The encoded value, or null when the key is absent. */
    String get(String key);

    /** Writes puts and removes keys as one batch; true when it was written. */
    boolean write(Map<String, String> puts, Collection<String> removes);
}
