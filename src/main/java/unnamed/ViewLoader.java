package unnamed;

/** What AppContext.getViewProvider hands the page controls: it inflates their layouts. */
public interface ViewLoader extends LayoutLoader {
}
