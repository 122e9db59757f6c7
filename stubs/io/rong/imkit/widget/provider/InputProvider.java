// Stand-in for the RongCloud IM SDK (io.rong), an outside chat service that is not rebuilt here:
// a plain stand-in written from the app's calls alone. There is no chat server, so nothing
// connects and no message ever arrives. This is the base of the chat input extensions.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

/** Base of the chat input plug-ins; here they only remember their context. */
public abstract class InputProvider {

    private final RongContext mContext;

    protected InputProvider(RongContext context) {
        mContext = context;
    }

    /** A plug-in shown in the input's extension panel. */
    public abstract static class ExtendProvider extends InputProvider {
        public ExtendProvider(RongContext context) {
            super(context);
        }
    }
}
