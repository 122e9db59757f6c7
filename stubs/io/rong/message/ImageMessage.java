// Stand-in for the RongCloud IM SDK (io.rong), an outside chat service that is not rebuilt here:
// a plain stand-in written from the app's calls alone. There is no chat server, so nothing
// connects and no message ever arrives. This is the picture message.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

/** A picture message; none is ever received here. */
public class ImageMessage extends MessageContent {

    private Uri mLocalUri;
    private Uri mRemoteUri;
    private Uri mThumUri;

    public Uri getLocalUri() {
        return mLocalUri;
    }

    public Uri getRemoteUri() {
        return mRemoteUri;
    }

    public Uri getThumUri() {
        return mThumUri;
    }
}
