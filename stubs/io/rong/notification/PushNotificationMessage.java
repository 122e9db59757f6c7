// Stand-in for the RongCloud IM SDK (io.rong), an outside chat service that is not rebuilt here:
// a plain stand-in written from the app's calls alone. There is no chat server, so nothing
// connects and no message ever arrives. This is the push notification model.
package io.rong.notification;

/** A push notification; none is ever received here. */
public class PushNotificationMessage {
}
