// Stand-in for Zendesk's MessagingActivity (chat is not served here): only the members the app
// calls. Showing the conversation opens nothing; the stand-in keeps the last configuration shown.
package zendesk.classic.messaging;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import zendesk.chat.ChatConfiguration;
import zendesk.chat.ChatEngine;

public final class MessagingActivity {
    private static List<ChatConfiguration> lastShown;

    private MessagingActivity() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /** The configurations of the last conversation shown, or null when none was. */
    public static List<ChatConfiguration> getLastShown() {
        return lastShown;
    }

    public static final class Builder {
        private Builder() {
        }

        /**
         * The engines are ignored in this stub, unlike Zendesk's builder, which uses them to run
         * the conversation it opens.
         */
        public Builder withEngines(ChatEngine... engines) {
            return this;
        }

        public void show(Context context, ChatConfiguration... configurations) {
            lastShown = Arrays.asList(configurations);
        }
    }
}
