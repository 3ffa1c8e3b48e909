package unnamed;

/** A page, or a view of one, that the frame manager drives (see Component). */
public interface PageComponent extends Component {

    /** The page id that the page's requests go under: its frame's, while it is on the page stack. */
    default int getPageId() {
        return UiManager.pageIdOf(this);
    }

    /** The theme changed: the page takes its colours and images again. */
    default void setTheme() {
    }

    /** The stock that the page shows (an EQBasicStockInfo); null for a page without one. */
    default <T> T getStockInfo() {
        return null;
    }
}
