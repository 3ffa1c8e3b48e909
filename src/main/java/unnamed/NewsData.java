package unnamed;

public class NewsData {
}
