package unnamed;

/** A page that names its own statistics id for the components it hosts. */
public interface ComponentHost {
    /** The page's statistics id; defaultId when it has none of its own. */
    String onComponentCreateCbasId(String defaultId);
}
