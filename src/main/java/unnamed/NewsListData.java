package unnamed;

public class NewsListData {
}
