package unnamed;

/** Where the controls post their messages to the app (AppContext: its dispatcher). */
public interface MessageHub {
    void post(UiMessage message);
}
