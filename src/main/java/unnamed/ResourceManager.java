package unnamed;

/** The configured texts and addresses under another name (see StringResources). */
public class ResourceManager extends StringResources {

    private ResourceManager() {
    }
}
