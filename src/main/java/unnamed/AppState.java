package unnamed;

/** What the app shows, as its pages report it: whether the voice assistant's page is in front. */
public class AppState {

    public static boolean voiceAssistantShowing;
}
