// Stand-in for the RongCloud IM SDK (io.rong), an outside chat service that is not rebuilt here:
// a plain stand-in written from the app's calls alone. There is no chat server, so nothing
// connects and no message ever arrives. This is the base of message contents.
package io.rong.imlib.model;

/** Base of the contents a Message carries. */
public abstract class MessageContent {
}
