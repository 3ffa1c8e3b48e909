package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import unnamed.FrameOperation;

/** The older trading menu (frame 2680) opens its pages; the deal history checks its dates. */
@RunWith(RobolectricTestRunner.class)
public class WeituoMenuPagesTest {

    @Before
    public void startHexin() {
        Robolectric.buildActivity(Hexin.class).setup();
        MiddlewareProxy.executorAction(new FrameOperation(1, 2680));
    }

    private static WeituoHistoryQuery openHistory() {
        WeituoHost menu = MiddlewareProxy.getCurrentPage();
        assertEquals(10, menu.getAdapter().getCount());
        menu.layout(0, 0, 480, 2000);
        int row = 6;
        assertEquals("历史成交", String.valueOf(menu.getAdapter().getItem(row)));
        menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
        assertEquals(2611, MiddlewareProxy.getCurrentPageId());
        return MiddlewareProxy.getCurrentPage();
    }

    @Test
    public void historyRowOpensTheDealHistoryOfTheLastWeek() {
        WeituoHistoryQuery history = openHistory();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Calendar day = Calendar.getInstance();
        assertEquals(format.format(day.getTime()), ((EditText) history.findViewById(R.id.history_end)).getText().toString());
        day.add(Calendar.DATE, -7);
        assertEquals(format.format(day.getTime()), ((EditText) history.findViewById(R.id.history_begin)).getText().toString());
        assertTrue(history.findViewById(R.id.codelist) instanceof ListView);
    }

    @Test
    public void searchWithTheEndBeforeTheStartShowsTheDateError() {
        WeituoHistoryQuery history = openHistory();
        ((EditText) history.findViewById(R.id.history_begin)).setText("20240310");
        ((EditText) history.findViewById(R.id.history_end)).setText("20240301");
        history.findViewById(R.id.search_button).performClick();
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("结束日期早于起始日期",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aRangeOverThirtyDaysIsRefused() {
        WeituoHistoryQuery history = openHistory();
        ((EditText) history.findViewById(R.id.history_begin)).setText("20240120");
        ((EditText) history.findViewById(R.id.history_end)).setText("20240220");
        history.findViewById(R.id.search_button).performClick();
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("查询区间不能超过30天",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
