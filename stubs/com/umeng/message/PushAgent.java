// Stand-in for the Umeng SDK (com.umeng), an outside analytics/update/push service that is not
// rebuilt here: a plain stand-in written from the app's calls alone.
// There is no push service: alias and tag calls are only logged.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/** Push registration; nothing is registered anywhere. */
public class PushAgent {

    private static final String TAG = "PushAgent";
    private static PushAgent sInstance;

    private final TagManager mTagManager = new TagManager();

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void onAppStart() {
    }

    /** Would bind alias (of the given type) to this device; returns false, nothing is bound. */
    public boolean addAlias(String alias, String type) {
        Log.i(TAG, "alias not registered (no push service): " + type + "/" + alias);
        return false;
    }

    public TagManager getTagManager() {
        return mTagManager;
    }

    /** The device's push tags; nothing is stored anywhere. */
    public static class TagManager {
        TagManager() {
        }

        public void reset() {
            Log.i(TAG, "tags not reset (no push service)");
        }

        public void add(String... tags) {
            Log.i(TAG, "tags not added (no push service): " + Arrays.toString(tags));
        }
    }
}
