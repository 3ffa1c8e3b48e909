package com.evtanix.plat.android.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.StartProgram.waitFor;

import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;
import unnamed.ActionRequest;
import unnamed.AppContext;
import unnamed.CellClickInfo;
import unnamed.EqModel;
import unnamed.RequestMessage;

/** The navigation bars' search (frame 2299): the quote server's stock is suggested, a pick is logged and sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class AndroidStockSearchTest {

    @Before
    public void start() {
        StandInServer.start();
        Robolectric.buildActivity(Hexin.class).setup();
    }

    @Test
    public void aTypedCodeIsSuggestedAndThePickedStockIsLoggedAndSent() throws InterruptedException {
        MiddlewareProxy.executorAction(new ActionRequest(1, 2299));
        shadowOf(Looper.getMainLooper()).idle();
        AndroidStockSearch page = MiddlewareProxy.getCurrentPage();
        EqModel model = new EqModel();
        model.setPageId(2299);
        page.setEqModel(model);
        ListView history = page.findViewById(R.id.stock_search_history);
        assertEquals(View.GONE, history.getVisibility());

        AutoCompleteTextView input = page.findViewById(R.id.stock_search_autocomplete);
        input.setText("600000");
        ListAdapter suggestions = input.getAdapter();
        assertTrue(waitFor(() -> suggestions.getCount() == 1));
        int before = AppContext.getInstance().getDispatcher().getSentMessages().size();
        input.getOnItemClickListener().onItemClick(null, null, 0, 0);

        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals("Pufa Bank", ((String[]) history.getAdapter().getItem(0))[0]);
        assertEquals("", input.getText().toString());
        List<RequestMessage> sent = AppContext.getInstance().getDispatcher().getSentMessages();
        assertEquals(before + 1, sent.size());
        RequestMessage request = sent.get(sent.size() - 1);
        assertEquals(2299, request.getId());
        assertEquals("600000", ((CellClickInfo) request.getData()).first);

        // The log keeps a stock once, the latest search first; a row of the log searches again.
        input.setText("600519");
        assertTrue(waitFor(() -> suggestions.getCount() == 1));
        input.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("Moutai", ((String[]) history.getAdapter().getItem(0))[0]);
        history.performItemClick(null, 1, 1);
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("Pufa Bank", ((String[]) history.getAdapter().getItem(0))[0]);
        sent = AppContext.getInstance().getDispatcher().getSentMessages();
        assertEquals("600000", ((CellClickInfo) sent.get(sent.size() - 1).getData()).first);
    }
}
