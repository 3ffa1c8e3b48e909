/*
 * Tests the news controls: the headlines, the news list, the quote news list, the news column and
 * the paged news group. Each test sets a model on a control built in code and hands the model data
 * through setEntries or receive. It then idles the main looper so the posted updates apply, and
 * checks the rows and the newest request on the shared dispatcher. Several controls ask for their
 * list as soon as the model is set, using the model's data id as the request id. A click sends the
 * model's own id.
 */
package com.evtanix.plat.android.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.AppContext;
import unnamed.JumpParam;
import unnamed.NewsArticle;
import unnamed.NewsEntry;
import unnamed.NewsGroupModel;
import unnamed.NewsItem;
import unnamed.NewsItemModel;
import unnamed.NewsListModel;
import unnamed.NewsModel;
import unnamed.NewsPage;
import unnamed.NewsRequestParams;
import unnamed.RequestMessage;

/** The news controls ask for their lists, show the items that came and send the clicked one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class NewsControlsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static RequestMessage lastSent() {
        List<RequestMessage> sent = AppContext.getInstance().getDispatcher().getSentMessages();
        return sent.get(sent.size() - 1);
    }

    /**
     * Runs whatever has been posted to the main looper, so the rows are in place before any check
     * that follows receive or setEntries.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the id and hands back the same model, typed as it was given, so a model can be built
     * and given its id in one expression.
     */
    private static <T extends unnamed.EqModel> T item(T model, int id) {
        model.setId(id);
        return model;
    }

    private static NewsItemModel newsItem(int id, String title) {
        NewsItemModel item = item(new NewsItemModel(), id);
        item.setTitle(title);
        return item;
    }

    @Test
    public void theHeadlinesShowTheirTwoEntriesAndFollowTheirModel() {
        AndroidNews news = new AndroidNews(activity);
        // AndroidNews fills the child TextViews it finds under the tags news_0 and news_1, so the
        // test adds them itself.
        for (int i = 0; i < 2; i++) {
            TextView text = new TextView(activity);
            text.setTag("news_" + i);
            news.addView(text);
        }
        NewsModel model = item(new NewsModel(), 2402);
        news.setEqModel(model);
        // The entries are set after setEqModel, so the control must follow changes to its model.
        model.setEntries(Arrays.asList(new NewsEntry("Rates cut"), new NewsEntry("Market up")));
        idle();
        assertEquals("Market up", ((TextView) news.findViewWithTag("news_1")).getText().toString());

        news.performClick();
        assertEquals(2402, lastSent().getId());
        // The click's data must equal the model's own list.
        assertEquals(model.getList(), lastSent().getData());
    }

    @Test
    public void theNewsListAsksForItsListShowsTheArticlesAndSendsTheClickedOne() {
        AndroidNewsList list = new AndroidNewsList(activity);
        // Called directly because the list is built in code, so no inflation triggers this setup.
        list.onFinishInflate();
        NewsListModel model = item(new NewsListModel(), 2403);
        model.setDataId(7);
        model.setChanged(false);
        list.setEqModel(model);
        // Setting the model sends a request whose id is the data id, 7, not the model id.
        assertEquals(7, lastSent().getId());

        NewsArticle first = item(new NewsArticle(), 11);
        first.setTitle("Bank results");
        // The second article has id 12 and no title.
        model.receive(Arrays.asList(first, item(new NewsArticle(), 12)), null);
        idle();
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Bank results", ((TextView) row.findViewById(R.id.view_news_item_title)).getText().toString());

        // Clicking position 1 sends the model id, the clicked position and every item id in order.
        list.performItemClick(row, 1, 1);
        NewsRequestParams params = (NewsRequestParams) lastSent().getData();
        assertEquals(2403, lastSent().getId());
        assertEquals(1, params.getPosition());
        assertEquals(Arrays.asList(11, 12), params.getIdList());
    }

    @Test
    public void theQuoteNewsListShowsAtMostTenRowsAndJumpsWithTheWholeList() {
        AndroidHQNewsList list = new AndroidHQNewsList(activity);
        NewsListModel model = item(new NewsListModel(), 2404);
        model.setPageId(2210);
        list.setEqModel(model);
        // Twelve items, two more than the ten rows that are shown.
        NewsItemModel[] items = new NewsItemModel[12];
        for (int i = 0; i < items.length; i++) {
            items[i] = newsItem(i, "News " + i);
            items[i].setSubText("id" + i);
        }
        model.receive(Arrays.asList(items), "600000");
        idle();
        // Ten rows, each with its divider.
        assertEquals(20, list.getChildCount());

        // Rows and dividers alternate (row 0, divider, row 1, divider, row 2), so child 4 is the
        // third row, index 2.
        list.getChildAt(4).performClick();
        JumpParam jump = (JumpParam) lastSent().getData();
        assertEquals(2210, lastSent().getId());
        assertEquals(2, jump.getSelectedIndex());
        // The jump carries the whole list of 12 items, not only the ten shown.
        assertEquals(12, jump.getItemList().size());
    }

    @Test
    public void theNewsColumnRequestsItsListShowsItAndOpensTheClickedUrlMarkedRead() {
        AndroidNewsColumn column = new AndroidNewsColumn(activity);
        NewsListModel model = item(new NewsListModel(), 2405);
        model.setDataId(8);
        column.setEqModel(model);
        // As with the news list, setting the model requests its data id, 8.
        assertEquals(8, lastSent().getId());

        NewsItem item = new NewsItem();
        item.setTitle("Policy");
        item.setLink("http://127.0.0.1/news/1");
        model.receive(Arrays.asList(item, new NewsItem()), null);
        idle();
        assertEquals(2, column.getAdapter().getCount());
        // Each row is numbered from 1 ahead of its title.
        assertTrue(((TextView) column.getAdapter().getView(0, null, column).findViewById(R.id.newscolumn_item_text))
                .getText().toString().startsWith("1.Policy"));

        column.performItemClick(null, 0, 0);
        assertEquals(2405, lastSent().getId());
        assertEquals("http://127.0.0.1/news/1", lastSent().getData());
        // The click also marks the title as read in AppContext.
        assertTrue(AppContext.getInstance().isRead("Policy"));
    }

    @Test
    public void theNewsGroupAppendsPagesUntilTheTotalAndSendsTheClickedItem() {
        AndroidNewsGroup group = new AndroidNewsGroup(activity);
        NewsGroupModel model = item(new NewsGroupModel(), 2406);
        model.setDataId(9);
        // updateModel, not setEqModel, starts the group on its model.
        group.updateModel(model);

        // Page 0 of a total of three items brings two, so one progress footer stays to show that
        // more items are due.
        NewsPage first = new NewsPage(0, 3);
        first.add(newsItem(21, "A"));
        first.add(newsItem(22, "B"));
        model.receive(first);
        idle();
        // The adapter count includes the footer, so the footer is subtracted to count the item
        // rows.
        assertEquals(2, group.getAdapter().getCount() - group.getFooterViewsCount());
        assertEquals(1, group.getFooterViewsCount());

        NewsPage second = new NewsPage(1, 3);
        second.add(newsItem(23, "C"));
        model.receive(second);
        idle();
        // All three came: the progress footer goes.
        assertEquals(0, group.getFooterViewsCount());
        assertEquals(3, group.getAdapter().getCount());
        assertEquals("C", ((TextView) group.getAdapter().getView(2, null, group)
                .findViewById(R.id.view_newsgroup_item_title)).getText().toString());

        // The id list covers every appended page, 21 through 23.
        group.performItemClick(null, 2, 2);
        NewsRequestParams params = (NewsRequestParams) lastSent().getData();
        assertEquals(2406, lastSent().getId());
        assertEquals(Arrays.asList(21, 22, 23), params.getIdList());
    }
}
