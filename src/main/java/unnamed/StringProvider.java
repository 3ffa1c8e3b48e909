package unnamed;

/** The configured texts and addresses under another name (see StringResources). */
public class StringProvider extends StringResources {

    private StringProvider() {
    }
}
