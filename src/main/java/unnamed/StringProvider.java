package unnamed;

/** The configured texts and addresses under another name (see StringResources). */
public class StringProvider extends StringResources {

    private static final StringProvider INSTANCE = new StringProvider();

    private StringProvider() {
    }

    public static StringProvider getInstance() {
        return INSTANCE;
    }
}
