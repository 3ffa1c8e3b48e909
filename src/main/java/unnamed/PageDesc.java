package unnamed;

/** Describes a page for the browsing statistics: its tag. */
public class PageDesc {

    public String tag;
}
