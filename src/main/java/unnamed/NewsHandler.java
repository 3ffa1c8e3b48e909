package unnamed;

public class NewsHandler {
}
