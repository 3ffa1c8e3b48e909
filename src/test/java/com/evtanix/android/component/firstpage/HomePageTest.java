/*
 * Checks the home page that Hexin opens on, with StandInServer started and a fresh activity before
 * each test. find walks a view tree depth first and collects every view of a type. texts joins the
 * text of every TextView under a view, so most assertions search those joined strings. Tests poll
 * with waitFor for content that arrives later. They cover the hot list, the activity node, the
 * fund modules and the grid badges. They also cover the chain of activities that a fund entry
 * launches, and a destroyed home keeping its title colour across a theme change.
 */
package com.evtanix.android.component.firstpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static start.StartProgram.waitFor;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.bank.LogoActivity;
import com.evtanix.android.bank.melretor.activity.MelreTorTabActivity;
import com.evtanix.android.component.firstpage.fund.module.FundEntryModule;
import com.evtanix.android.component.firstpage.fund.module.FundFirstPageNodeDailyRecommend;
import com.evtanix.android.component.firstpage.fund.module.FundFirstPageNodeFundList;
import com.evtanix.android.component.firstpage.fund.module.SelectedRecommendedLayout;
import com.evtanix.android.component.firstpage.tab.FirstPageContainer;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServer;
import unnamed.FirstpageEntity;
import unnamed.JumpUtil;

/** The stock app starts on its home (Hexin.HOME_FRAME_ID): the first page's nodes come from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class HomePageTest {

    private ActivityController<Hexin> hexin;

    @Before
    public void start() {
        StandInServer.start();
        hexin = Robolectric.buildActivity(Hexin.class).setup();
    }

    /**
     * In this pre-order walk a view is added before its children. Results follow layout order, and
     * a matching ViewGroup is still searched inside.
     */
    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /**
     * Each text is followed by a bar, so TextViews reading A and B give A|B|; an empty TextView
     * still adds its bar.
     */
    private static String texts(View view) {
        StringBuilder text = new StringBuilder();
        for (TextView textView : find(view, TextView.class, new ArrayList<>())) {
            text.append(textView.getText()).append('|');
        }
        return text.toString();
    }

    @Test
    public void homeShowsTheNodesOfTheServersConfigurationWithTheirContent() throws InterruptedException {
        assertEquals(Hexin.HOME_FRAME_ID, MiddlewareProxy.getCurrentPageId());
        FirstPageContainer home = MiddlewareProxy.getCurrentPage();
        // The node can exist before its data, so requiring a percent sign in its text waits for
        // the filled content.
        assertTrue(waitFor(() -> !find(home, TodayHotNode.class, new ArrayList<>()).isEmpty()
                && texts(find(home, TodayHotNode.class, new ArrayList<>()).get(0)).contains("%")));

        EntryList entries = find(home, EntryList.class, new ArrayList<>()).get(0);
        assertTrue(texts(entries).contains("大盘指数"));
        // Today's hot stocks are the server's, biggest gain first: CATL +3.05%, then Pufa Bank +1.94%.
        String hot = texts(find(home, TodayHotNode.class, new ArrayList<>()).get(0));
        // The whole text is the failure message, so a failure shows what the node held; order is
        // checked by comparing first indexes.
        assertTrue(hot, hot.indexOf("CATL  +3.05%") >= 0 && hot.indexOf("CATL") < hot.indexOf("Pufa Bank"));
        YunyingActivityNode activity = find(home, YunyingActivityNode.class, new ArrayList<>()).get(0);
        assertEquals(View.VISIBLE, activity.getVisibility());
        assertTrue(texts(activity).contains("炒股课堂"));
        // Each of the two items takes its icon's width, so that its title shows whole.
        TextView title = activity.findViewById(R.id.yunying_item_title);
        // A width of 0 means layout has not happened yet, so the first clause waits for layout
        // before comparing with the measured text width.
        assertTrue(waitFor(() -> title.getWidth() > 0 && title.getWidth() >= title.getPaint().measureText("炒股课堂")));
    }

    @Test
    public void fundTabShowsTheModulesThatTheServerComputed() throws InterruptedException {
        FirstPageContainer home = MiddlewareProxy.getCurrentPage();
        assertTrue(waitFor(() -> !find(home, FundFirstPageNodeFundList.class, new ArrayList<>()).isEmpty()));

        // Today's fund is the best of the year; the series lists the funds by the day's change.
        String today = texts(find(home, FundFirstPageNodeDailyRecommend.class, new ArrayList<>()).get(0));
        assertTrue(today, today.contains("Consumer Index Fund") && today.contains("+12.04%"));
        String series = texts(find(home, FundFirstPageNodeFundList.class, new ArrayList<>()).get(0));
        // One fund row's texts appear in sequence, separated by bars, so this checks that row
        // exactly and then the order of two rows.
        assertTrue(series, series.indexOf("Growth Mixed Fund|1.2345|000001|+0.36%") >= 0
                && series.indexOf("Growth Mixed Fund") < series.indexOf("Consumer Index Fund"));
        // The recommended funds: the year's best first, its fall shown in the falling colour.
        ListView choice = find(home, SelectedRecommendedLayout.class, new ArrayList<>()).get(0)
                .findViewById(R.id.choice_rcmd_list);
        assertEquals(3, choice.getAdapter().getCount());
        View best = choice.getAdapter().getView(0, null, choice);
        assertEquals("Consumer Index Fund|110022|2.8760|-0.87%|", texts(best));
        // getCurrentTextColor returns the full ARGB int, so the alpha byte must match as well as
        // the colour.
        assertEquals(0xFF009933, ((TextView) best.findViewById(R.id.choice_rcmd_change)).getCurrentTextColor());
    }

    @Test
    public void gridEntriesShowTheirTagTextAsBadgeAndTheBuiltInOnesNone() {
        GridPlusNode grid = (GridPlusNode) LayoutInflater.from(hexin.get()).inflate(R.layout.firstpage_node_grid_plus, null);
        RecyclerView list = grid.findViewById(R.id.list);
        FirstpageEntity entity = new FirstpageEntity();
        // The single entry's tagText should become the badgeText of the first holder.
        entity.data = "[{\"name\":\"港美股\",\"url\":\"client.html?action=ymtz^webid=2804\",\"tagText\":\"新\"}]";
        grid.setEnity(entity);
        // RecyclerView binds holders only during layout, so a measure and a layout follow each
        // setEnity before the holder is read.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        assertEquals("新", ((GridPlusNode.BadgeViewHolder) list.findViewHolderForAdapterPosition(0)).badgeText);

        // With a null entity the first holder must have no badge text, as a built-in entry.
        grid.setEnity(null);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        assertNull(((GridPlusNode.BadgeViewHolder) list.findViewHolderForAdapterPosition(0)).badgeText);
    }

    /** Taps entry, then goes through the fund app's splash and tab screen; returns the page that they open. */
    private static Intent openFundEntry(View entry) {
        entry.performClick();
        // getNextStartedActivity removes the intent from Robolectric's queue, so the calls here
        // must read the launches in the order they happened.
        Intent logo = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LogoActivity.class.getName(), logo.getComponent().getClassName());
        // The fund app, inside the stock app, has the stock app's context.
        assertSame(RuntimeEnvironment.getApplication(), JumpUtil.getContext());
        // Setting up the splash is what launches the tab activity, and setting that up launches
        // the page returned below.
        Robolectric.buildActivity(LogoActivity.class, logo).setup();
        Intent tab = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MelreTorTabActivity.class.getName(), tab.getComponent().getClassName());
        Robolectric.buildActivity(MelreTorTabActivity.class, tab).setup();
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void fundEntriesOpenTheFundAppOnThePageThatTheirActionNames() throws InterruptedException {
        FirstPageContainer home = MiddlewareProxy.getCurrentPage();
        assertTrue(waitFor(() -> !find(home, FundEntryModule.class, new ArrayList<>()).isEmpty()));
        View money = find(find(home, FundEntryModule.class, new ArrayList<>()).get(0), TextView.class, new ArrayList<>())
                .stream().filter(text -> "货币基金".contentEquals(text.getText())).findFirst().get();
        // The click goes to the label's parent, the container around the entry's text.
        Intent detail = openFundEntry((View) money.getParent());
        assertEquals("com.evtanix.android.bank.melretor.activity.PersonalFundActivity", detail.getComponent().getClassName());
        assertEquals("519001", detail.getStringExtra("code"));

        // The search field is looked up from home, so this entry comes from the home page rather
        // than the fund module.
        Intent search = openFundEntry(home.findViewById(R.id.search_text));
        assertEquals("searchfundbuy", search.getStringExtra("process"));
    }

    @Test
    public void aClosedHomeNoLongerFollowsTheTheme() {
        FirstPageContainer home = MiddlewareProxy.getCurrentPage();
        View bar = home.getTitleStruct().getTitleView();
        int color = ((ColorDrawable) bar.getBackground()).getColor();
        // destroy takes the activity through pause, stop and destroy before the theme flips. The
        // colour read earlier must then stay on the bar.
        hexin.destroy();
        ThemeManager.changeMode();
        try {
            assertEquals(color, ((ColorDrawable) bar.getBackground()).getColor());
        } finally {
            // A second changeMode runs even if the assertion fails, switching the mode back for
            // the tests that follow.
            ThemeManager.changeMode();
        }
    }
}
