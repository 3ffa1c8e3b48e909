package unnamed;

/**
 * A page that holds other pages (the first page's stock and fund tabs): it hears when one of them
 * built its nodes, and gives the statistics id of the page it shows.
 */
public interface PageContainer extends FirstPageListener {
    String onComponentCreateCbasId(String id);
}
