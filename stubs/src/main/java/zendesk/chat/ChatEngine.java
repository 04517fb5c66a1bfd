// Stand-in for Zendesk Chat's ChatEngine (not served here): only the members the app calls.
package zendesk.chat;

public final class ChatEngine {
    private ChatEngine() {
    }

    public static ChatEngine engine() {
        return new ChatEngine();
    }
}
