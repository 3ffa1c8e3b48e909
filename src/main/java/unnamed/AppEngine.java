package unnamed;

/** The app's engine as the choice controls see it: where it runs (an AppEnvironment). */
public interface AppEngine {

    Object getEnvironment();
}
