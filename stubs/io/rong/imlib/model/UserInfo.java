// Stand-in for the RongCloud IM SDK (io.rong), an outside chat service that is not rebuilt here:
// a plain stand-in written from the app's calls alone. There is no chat server, so nothing
// connects and no message ever arrives. This is the user model.
package io.rong.imlib.model;

import android.net.Uri;

/** The name and portrait shown for a user id. */
public class UserInfo {

    private final String mUserId;
    private final String mName;
    private final Uri mPortraitUri;

    public UserInfo(String userId, String name, Uri portraitUri) {
        mUserId = userId;
        mName = name;
        mPortraitUri = portraitUri;
    }
}
