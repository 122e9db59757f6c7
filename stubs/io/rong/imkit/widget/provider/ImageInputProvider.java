// Stand-in for the RongCloud IM SDK (io.rong), an outside chat service that is not rebuilt here:
// a plain stand-in written from the app's calls alone. There is no chat server, so nothing
// connects and no message ever arrives. This is the "send a picture" input extension.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

/** The "send a picture" plug-in; never shown, as no conversation opens. */
public class ImageInputProvider extends InputProvider.ExtendProvider {
    public ImageInputProvider(RongContext context) {
        super(context);
    }
}
