package unnamed;

/** The developer build's switches: DEBUG is the app's debug mode (Logger, "evtanix.debug"). */
public class DevConfig {

    public static final boolean DEBUG = Logger.isDebug();
}
