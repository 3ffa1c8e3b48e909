package unnamed;

/** News that a news page received: a list (NewsListData) or another kind. */
public class NewsData {
}
