package unnamed;

public class SearchLogAdapter {
}
