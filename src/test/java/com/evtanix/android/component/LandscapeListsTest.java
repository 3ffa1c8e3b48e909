package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.FrameOperation;

/** The landscape pick lists: the frame opens the list that its layout names. */
@RunWith(RobolectricTestRunner.class)
public class LandscapeListsTest {

    @Before
    public void startHexin() {
        Robolectric.buildActivity(Hexin.class).setup();
    }

    @Test
    public void eachPickListFrameOpensTheListThatItsLayoutNames() {
        MiddlewareProxy.executorAction(new FrameOperation(1, 2297));
        assertTrue(MiddlewareProxy.getCurrentPage() instanceof DianBoXuanGuLandscape);
        assertEquals(4890, DianBoXuanGuLandscape.getTableFuncId());

        MiddlewareProxy.executorAction(new FrameOperation(1, 2258));
        assertEquals(2258, MiddlewareProxy.getCurrentPageId());
        assertEquals(4833, DianBoXuanGuLandscape.getTableFuncId());
    }
}
