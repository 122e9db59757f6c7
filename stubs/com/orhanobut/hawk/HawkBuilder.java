// Stand-in for the Hawk 1.x key-value store (com.orhanobut.hawk), which no package registry
// serves in this version: a small working replacement written from the app's calls alone. This
// is the builder returned by Hawk.init(Context).
package com.orhanobut.hawk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collection;
import java.util.Map;

/** Chooses Hawk's storage; build() makes Hawk use it. Values are never encrypted. */
public class HawkBuilder {

    /** Only NO_ENCRYPTION exists here: values are stored as written. */
    public enum EncryptionMethod {
        NO_ENCRYPTION
    }

    private static final String PREFS_NAME = "Hawk";

    private final Context mContext;
    private Storage mStorage;

    HawkBuilder(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The storage the app's calls choose: SharedPreferences named "Hawk", kept across restarts. */
    public static Storage newSharedPrefStorage(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new SharedPrefStorage(app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
    }

    /**
     * The method argument is ignored and values are always stored as written, unlike Hawk, where
     * the chosen method decides how values are encrypted before storage.
     */
    public HawkBuilder setEncryptionMethod(EncryptionMethod method) {
        return this;
    }

    public HawkBuilder setStorage(Storage storage) {
        mStorage = storage;
        return this;
    }

    /** Makes Hawk use the chosen storage (SharedPreferences when none was set). */
    public void build() {
        Hawk.install(mStorage != null ? mStorage : newSharedPrefStorage(mContext));
    }

    private static final class SharedPrefStorage implements Storage {
        private final SharedPreferences mPrefs;

        SharedPrefStorage(SharedPreferences prefs) {
            mPrefs = prefs;
        }

        @Override
        public String get(String key) {
            return mPrefs.getString(key, null);
        }

        @Override
        public boolean write(Map<String, String> puts, Collection<String> removes) {
            SharedPreferences.Editor editor = mPrefs.edit();
            for (String key : removes) {
                editor.remove(key);
            }
            for (Map.Entry<String, String> entry : puts.entrySet()) {
                editor.putString(entry.getKey(), entry.getValue());
            }
            return editor.commit();
        }
    }
}
