package unnamed;

/** The base of the news list's inserted items (middleware/data/news: the third-party ads' StuffTouTiaoAdsStruct). */
public class NewsStuffBase {
}
