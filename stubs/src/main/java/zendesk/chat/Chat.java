// Stand-in for Zendesk Chat (not served here): only the members the app calls. Chat starts
// with the account key it is given and keeps the visitor's name and e-mail.
package zendesk.chat;

import android.content.Context;

public final class Chat {
    public static final Chat INSTANCE = new Chat();

    private String accountKey;
    private final Providers providers = new Providers();

    private Chat() {
    }

    /**
     * The context is ignored in this stub and only the key is kept, unlike the Zendesk library,
     * which uses the context for its set-up.
     */
    public void init(Context context, String accountKey) {
        this.accountKey = accountKey;
    }

    /** Null until {@link #init} has run, as in the library. */
    public Providers providers() {
        return accountKey == null ? null : providers;
    }

    public static final class Providers {
        private final ProfileProvider profileProvider = new ProfileProvider();

        public ProfileProvider profileProvider() {
            return profileProvider;
        }
    }

    public static final class ProfileProvider {
        private VisitorInfo visitorInfo;

        /** The callback (the library's ZendeskCallback) is not called: nothing is sent. */
        public void setVisitorInfo(VisitorInfo visitorInfo, Object callback) {
            this.visitorInfo = visitorInfo;
        }

        public VisitorInfo getVisitorInfo() {
            return visitorInfo;
        }
    }
}
