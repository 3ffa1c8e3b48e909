package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;
import unnamed.ParamPair;
import unnamed.StockInfo;

/** The stock news list asks for the stock's headlines and shows them, a row and a divider each. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class StockNewsListTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Test
    public void newsListShowsTheStocksHeadlinesOnceInTheForeground() throws Exception {
        Hexin hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        HQNewsList news = new HQNewsList(hexin, null);
        news.parseRuntimeParam(new ParamPair(1, new StockInfo("Pufa Bank", "600000")));
        news.onForeground();
        for (int i = 0; i < 300 && news.getChildCount() == 0; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(4, news.getChildCount());
        TextView title = (TextView) ((ViewGroup) news.getChildAt(2)).getChildAt(0);
        assertEquals("Pufa Bank widens small-business lending", title.getText().toString());
    }
}
