package unnamed;

/** A page of the news tab: told which page it is and asked for its news. */
public interface DataCallback {
    void requestNews();

    void setCurrentPage(int currentPage);
}
