package unnamed;

public class IndexedPageRequest {
}
