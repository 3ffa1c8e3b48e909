package unnamed;

/** The texts of the app's string resources under another name: see StringResolver. */
public final class StringSource extends StringResolver {

    private StringSource() {
    }
}
