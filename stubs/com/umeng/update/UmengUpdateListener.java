// Stand-in for the Umeng SDK (com.umeng), an outside analytics/update/push service that is not
// rebuilt here: a plain stand-in written from the app's calls alone.
// There is no update service, so no update is ever offered.
package com.umeng.update;

/** Told the result of an update check: 0 update, 1 no update, 2 not on wifi, 3 time-out. */
public interface UmengUpdateListener {
    void onUpdateReturned(int status, UpdateResponse response);
}
