package unnamed;

/** The configured texts and addresses under another name (see StringResources). */
public class ResourceManager extends StringResources {

    private static final ResourceManager INSTANCE = new ResourceManager();

    private ResourceManager() {
    }

    public static ResourceManager getInstance() {
        return INSTANCE;
    }
}
