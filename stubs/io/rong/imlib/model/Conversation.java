// Stand-in for the RongCloud IM SDK's Conversation model: only its conversation types.
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {

    public enum ConversationType {
        PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE, SYSTEM;

        /**
         * The lower-case name used in "rong://" links, e.g. "private".
         */
        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }
}
