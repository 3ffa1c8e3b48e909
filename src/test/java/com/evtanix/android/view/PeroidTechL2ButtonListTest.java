/*
 * Builds PeroidTechL2ButtonList in code with three toggle buttons and three TextViewBars, each bar
 * inside its own horizontal scroll view, then calls onFinishInflate by hand. setValue then fills
 * the bars, and the test records the item id and data id that each click hands to the listener. A
 * period click reports its position, while an indicator click reports its tech id. The test also
 * checks where a premium indicator is placed, that selection is exclusive across the two indicator
 * bars, and that a toggle button shows only its own scroll view.
 */
package com.evtanix.android.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;

import com.evtanix.plat.android.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.TechInfo;

@RunWith(RobolectricTestRunner.class)
public class PeroidTechL2ButtonListTest {

    /**
     * Returns the same view, so an id can be set while the view is being added.
     */
    private static View withId(View view, int id) {
        view.setId(id);
        return view;
    }

    private static TechInfo tech(int id, String name) {
        TechInfo info = new TechInfo(id);
        info.setTechName(name);
        return info;
    }

    @Test
    public void picksGoToTheListenerAsDataIdsAndPremiumIndicatorsStandApart() {
        Context context = RuntimeEnvironment.getApplication();
        PeroidTechL2ButtonList list = new PeroidTechL2ButtonList(context, null);
        int[] ids = {R.id.period, R.id.tech, R.id.l2};
        for (int id : ids) {
            // The three toggle buttons get the ids that onFinishInflate expects for period, tech
            // and L2.
            list.addView(withId(new Button(context), id));
        }
        int[] bars = {R.id.textview_bar_period, R.id.textview_bar_tech, R.id.textview_bar_l2};
        int[] scrolls = {R.id.hscroll_period, R.id.hscroll_tech, R.id.hscroll_l2};
        for (int i = 0; i < 3; i++) {
            HorizontalScrollView scroll = (HorizontalScrollView) withId(new HorizontalScrollView(context), scrolls[i]);
            // Each bar sits in its own scroll view, matched by index: period, tech, then L2.
            scroll.addView(withId(new TextViewBar(context), bars[i]));
            list.addView(scroll);
        }
        // The views are built in code, so onFinishInflate is called by hand to let the list find
        // its children by id.
        list.onFinishInflate();
        // A final array lets the lambda record the last item id and data id that the list
        // reported.
        final int[] heard = new int[2];
        list.setOnPeroidTechL2ButtonListListener((itemId, dataId) -> {
            heard[0] = itemId;
            heard[1] = dataId;
        });

        // 7135 is a premium indicator: it goes to the L2 bar, first.
        list.setValue(7001, 5, Arrays.asList(7001, 7135, 7002),
                Arrays.asList(tech(7001, "MACD"), tech(7135, "L2"), tech(7002, "KDJ")));
        TextViewBar techBar = list.findViewById(R.id.textview_bar_tech);
        TextViewBar l2Bar = list.findViewById(R.id.textview_bar_l2);
        TextViewBar periodBar = list.findViewById(R.id.textview_bar_period);
        // MACD and KDJ fill the tech bar, and only 7135 goes to the L2 bar.
        assertEquals(2, techBar.getChildCount());
        assertEquals(1, l2Bar.getChildCount());
        // The second argument, 5, selects the period at position 5.
        assertTrue(periodBar.getChildAt(5).isSelected());

        periodBar.getChildAt(6).performClick();
        // A period click reports the period bar's id and the clicked position, here 6.
        assertArrayEquals(new int[] {R.id.textview_bar_period, 6}, heard);

        l2Bar.getChildAt(0).performClick();
        assertArrayEquals(new int[] {R.id.textview_bar_l2, 7135}, heard);
        techBar.getChildAt(1).performClick();
        // Indicator clicks report their tech id, for example 7002 for KDJ at position 1 of the
        // tech bar.
        assertArrayEquals(new int[] {R.id.textview_bar_tech, 7002}, heard);
        // One indicator is selected at a time across the two bars.
        assertTrue(!l2Bar.getChildAt(0).isSelected());

        list.findViewById(R.id.tech).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.hscroll_tech).getVisibility());
        // The tech button shows its own scroll view and hides the period one.
        assertEquals(View.GONE, list.findViewById(R.id.hscroll_period).getVisibility());
    }
}
