package unnamed;

/** Gets the condition types' use counts for a UseNumView. */
public interface UseNumPresenter {

    /** The page is removed: no more counts go to it. */
    void destroy();
}
