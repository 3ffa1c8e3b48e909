/*
 * Checks shared UI helpers one by one: the resource alias classes, ThemeManager's day and night
 * colours, dialogs from DialogFactory and CustomDialog, toast durations, the refresh click
 * throttle, TableAdapter's row window, and the browser's JavaScript interface. Most tests use the
 * application context, and the dialog tests build a plain Activity to show dialogs on.
 * ThemeManager's mode is static, so dayTheme restores the day theme after each test, which lets
 * the night-mode test run in any order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Toast;

import com.evtanix.android.component.Browser;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.webviewjsinterface.WebviewJavaScriptBridge;
import com.evtanix.plat.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.atomic.AtomicInteger;

/** The shared look: the renamed R classes, the theme's night colours, the dialogs' buttons, the toasts. */
@RunWith(RobolectricTestRunner.class)
public class SharedLookTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void dayTheme() {
        // changeMode toggles the mode, so it is called only when the theme is not already day.
        // Calling it unconditionally would turn a day theme into night.
        if (ThemeManager.getCurrentTheme() != ThemeManager.DAY) {
            ThemeManager.changeMode();
        }
    }

    @Test
    public void renamedRClassesReachTheResourcesOfR() {
        // Each alias constant must equal the id in R, and a lookup through an alias returns the
        // same text as R's own string.
        assertEquals(R.string.cancel, ResourceIds.Str.cancel);
        assertEquals(R.id.ok_btn, ResourceIds.Id.ok_btn);
        assertEquals(R.drawable.dialog_bg, unnamed.R.drawable2.dialog_bg);
        assertEquals("取消", context.getString(ResourceIds.StringRes.cancel));
    }

    @Test
    public void nightModeTakesTheNightSiblingAlsoThroughANumericAlias() {
        // Both colours are read while the theme is day, before changeMode. The same ids, the
        // numeric one included, are then read again at night and must give their _night siblings.
        int day = ThemeManager.getColor(context, R.color.global_bg);
        int aliasDay = ThemeManager.getColor(context, 0x7f0d01a8);
        ThemeManager.changeMode();
        assertEquals(context.getColor(R.color.global_bg_night), ThemeManager.getColor(context, R.color.global_bg));
        assertEquals(context.getColor(R.color.global_bg), day);
        assertEquals(context.getColor(R.color.shared_transfer_bg_color), aliasDay);
        assertEquals(context.getColor(R.color.shared_transfer_bg_color_night), ThemeManager.getColor(context, 0x7f0d01a8));
    }

    @Test
    public void dialogButtonsAreFoundUnderTheIdsOfOtherLayouts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MessageDialog dialog = DialogFactory.createDialog(activity, "t", "m", "cancel", "ok");
        dialog.show();
        // Buttons are looked up under ids from other resource types and layouts, and each lookup
        // must return the very same view instance, hence assertSame.
        View cancel = dialog.findViewById(R.mipmap.shared_dialog_negative_btn);
        assertSame(dialog.getButton(HexinDialog.BUTTON_CANCEL), cancel);
        assertSame(dialog.getButton(HexinDialog.BUTTON_OK), dialog.findViewById(R.mipmap.shared_dialog_send_ok_btn));
        // The trading pages' numeric ids: 0x7f0902fa the cancel button, 0x7f0912cc the confirm button.
        assertSame(cancel, dialog.findViewById(0x7f0902fa));
        assertSame(dialog.getButton(HexinDialog.BUTTON_OK), dialog.findViewById(0x7f0912cc));
        assertSame(cancel, dialog.findViewById(R.id.btn_left));
        assertSame(dialog.getButton(HexinDialog.BUTTON_OK), dialog.findViewById(R.id.btn_right));
        // A click through the ok_btn id closes the MessageDialog, whereas the CustomDialog below
        // stays open.
        dialog.findViewById(R.id.ok_btn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void customDialogTellsItsListenerWhichButtonAndStaysOpen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger pressed = new AtomicInteger(-1);
        Dialog dialog = new CustomDialog(activity).setMessage("m").setButtons("no", "yes", new CustomDialog.DialogButtonListener() {
            @Override
            public void onClick(Context c, CustomDialog customDialog, Dialog d, int viewId, int buttonIndex) {
                pressed.set(buttonIndex);
            }
        }).build();
        dialog.show();
        // ok_btn reports button index 1 to the listener, and the click alone leaves the dialog
        // showing.
        dialog.findViewById(R.id.ok_btn).performClick();
        assertEquals(1, pressed.get());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void confirmMessageColoursTheValueAfterTheSeparator() {
        // Only the first line contains the ':' separator, so exactly one span is made, and it
        // covers "10.5", the text after it. The line without a separator gets no colour.
        Spanned text = (Spanned) DialogFactory.styleMessage("price:10.5\nno value", ":", 0xFFE93030);
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals("10.5", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
    }

    @Test
    public void toastDurationsInMillisecondsOrToastConstants() {
        // 2000 ms maps to LENGTH_SHORT and 4000 ms to LENGTH_LONG, and a value that already equals
        // a Toast constant passes through unchanged.
        assertEquals(Toast.LENGTH_SHORT, CustomToast.toToastDuration(2000));
        assertEquals(Toast.LENGTH_LONG, CustomToast.toToastDuration(4000));
        assertEquals(Toast.LENGTH_LONG, CustomToast.toToastDuration(Toast.LENGTH_LONG));
    }

    @Test
    public void refreshClicksWithinTheIntervalAreBlocked() {
        AtomicInteger refreshes = new AtomicInteger();
        RefreshClickHandler handler = new RefreshClickHandler(v -> refreshes.incrementAndGet());
        // Two immediate clicks give one refresh. After the clock moves by exactly MIN_INTERVAL_MS,
        // a click refreshes again.
        handler.onClick(null);
        handler.onClick(null);
        assertEquals(1, refreshes.get());
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(RefreshClickHandler.MIN_INTERVAL_MS));
        handler.onClick(null);
        assertEquals(2, refreshes.get());
    }

    @Test
    public void anOlderQuoteTableShowsItsLoadedWindowInTheWholeList() {
        // One loaded row sits at startIndex 20 out of a total of 50, so getCount reports 50.
        // Position 20 shows the loaded values, and a position outside the window, such as 0, shows
        // the loading text.
        TableData data = new TableData();
        data.columnIds = new int[] {55, 10, 34818, 34820, 13};
        data.values = new String[][] {{"PF Bank", "10.20", "0.10", "0.99%", "1200"}};
        data.colors = new int[][] {{0, 0xFFE93030, 0xFFE93030, 0xFFE93030, 0}};
        data.count = 1;
        data.total = 50;
        data.startIndex = 20;
        TableAdapter adapter = new TableAdapter(new android.widget.ListView(context));
        adapter.setData(data);
        android.widget.FrameLayout parent = new android.widget.FrameLayout(context);

        assertEquals(50, adapter.getCount());
        android.view.ViewGroup loaded = (android.view.ViewGroup) adapter.getView(20, null, parent);
        // While collapsed, a row shows 4 of the 5 columns, and each cell takes its text colour
        // from the colors array. Setting expanded shows all 5.
        assertEquals(4, loaded.getChildCount());
        assertEquals("PF Bank", ((android.widget.TextView) loaded.getChildAt(0)).getText().toString());
        assertEquals(0xFFE93030, ((android.widget.TextView) loaded.getChildAt(1)).getCurrentTextColor());
        assertEquals(context.getString(R.string.shared_loading),
                ((android.widget.TextView) ((android.view.ViewGroup) adapter.getView(0, null, parent)).getChildAt(0)).getText().toString());
        adapter.expanded = true;
        assertEquals(5, ((android.view.ViewGroup) adapter.getView(20, null, parent)).getChildCount());
    }

    @Test
    public void theStockAppsBrowserOffersItsPagesTheJavaScriptBridge() {
        // The shadow WebView records the interfaces added to it, and the bridge's PageSide must be
        // registered under JS_NAME.
        Browser browser = new Browser(context);
        assertTrue(Shadows.shadowOf(browser).getJavascriptInterface(WebviewJavaScriptBridge.JS_NAME)
                instanceof WebviewJavaScriptBridge.PageSide);
    }
}
