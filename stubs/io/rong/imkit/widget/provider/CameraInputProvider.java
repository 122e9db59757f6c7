// Stand-in for the RongCloud IM SDK (io.rong), an outside chat service that is not rebuilt here:
// a plain stand-in written from the app's calls alone. There is no chat server, so nothing
// connects and no message ever arrives. This is the "take a photo" input extension.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

/** The "take a photo" plug-in; never shown, as no conversation opens. */
public class CameraInputProvider extends InputProvider.ExtendProvider {
    public CameraInputProvider(RongContext context) {
        super(context);
    }
}
