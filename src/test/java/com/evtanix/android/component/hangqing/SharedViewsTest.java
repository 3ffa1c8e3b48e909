/*
 * Checks two shared view rules without a server. AutoAdaptContentTextView.fittingSize must keep
 * the full size when the text fits, shrink it when it does not, and never go below half the
 * maximum. ListAdapter must count its footer views after its data rows and give them the footer
 * view type.
 */
package com.evtanix.android.component.hangqing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.view.ViewGroup;

import com.evtanix.android.component.listview.ListAdapter;
import com.evtanix.android.component.listview.ListItemViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the shared views: the auto-fit text size, the list adapter's footer rows. */
@RunWith(RobolectricTestRunner.class)
public class SharedViewsTest {

    @Test
    public void textTooWideShrinksToFitButNotBelowHalf() {
        Paint paint = new Paint();
        paint.setTextSize(40);
        // The text's width at size 40 is the yardstick for the widths given below.
        float width = paint.measureText("123456.78");
        // One pixel more than needed, so the text fits and the size stays 40.
        assertEquals(40f, AutoAdaptContentTextView.fittingSize("123456.78", width + 1, 40, new Paint(), paint), 0.01f);
        // Half the width needs roughly half the size; the result must lie in [20, 40).
        float size = AutoAdaptContentTextView.fittingSize("123456.78", width / 2 + 1, 40, new Paint(), paint);
        assertTrue(size < 40 && size >= 20);
        // A tenth of the width would need about size 4, but the floor at half of 40 gives exactly
        // 20.
        assertEquals(20f, AutoAdaptContentTextView.fittingSize("123456.78", width / 10, 40, new Paint(), paint), 0.01f);
    }

    @Test
    public void footerViewsFollowTheDataRows() {
        // Only the data count is overridden, so with no footers the item count equals it.
        ListAdapter plain = new ListAdapter() {
            @Override
            public int getDataCount() {
                return 3;
            }
        };
        // With three rows and one footer, positions 0–2 are data items and position 3 is the
        // footer.
        ListAdapter withFooter = new ListAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public void onBindFooterView(ViewGroup parent, ListItemViewHolder holder, int position) {
            }
        };
        // A single footer is added; the assertions below show it counted after the three rows.
        withFooter.addFooterView(new android.view.View(org.robolectric.RuntimeEnvironment.getApplication()), 1);
        assertEquals(3, plain.getItemCount());
        assertEquals(4, withFooter.getItemCount());
        assertEquals(ListAdapter.TYPE_ITEM, withFooter.getItemViewType(2));
        assertEquals(ListAdapter.TYPE_FOOTER, withFooter.getItemViewType(3));
        withFooter.clearFooterViews();
        // Clearing the footers returns the count to the data rows alone.
        assertEquals(3, withFooter.getItemCount());
    }
}
