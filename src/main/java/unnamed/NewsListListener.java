package unnamed;

/** Told when a news list's data came (AndroidNewsList; a NewsList takes another list's data). */
public interface NewsListListener extends NewsListData.Listener {
}
