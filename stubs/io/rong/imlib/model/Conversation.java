// Stand-in for the RongCloud IM SDK (io.rong), an outside chat service that is not rebuilt here:
// a plain stand-in written from the app's calls alone. There is no chat server, so nothing
// connects and no message ever arrives. This is the conversation model.
package io.rong.imlib.model;

import java.util.Locale;

/** Only the conversation type is used. */
public class Conversation {

    /** Kinds of conversation; getName() is the lower-case name used in rong:// URIs. */
    public enum ConversationType {
        PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE, SYSTEM;

        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }

    private Conversation() {
    }
}
