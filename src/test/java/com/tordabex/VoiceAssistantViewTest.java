/*
 * Runs the whole app under StartProgram's rule and drives the voice assistant page from the home
 * page's voice button. The first test saves the window mode, then checks the page id, the showing
 * flag, mode 16 and the stored visited flag. It then presses back and expects the flag cleared and
 * the saved mode restored. The second test gives ToastManager a React instance manager whose
 * context records the name of each JS event emitted. It then checks that leaving the page sends
 * exactly one vaViewStateChange.
 */
package com.tordabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.StartProgram;
import unnamed.AppState;
import unnamed.SpHelper;
import unnamed.ToastManager;
import unnamed.WindowFlags;

/** The voice assistant's page (2719), as the home's voice button opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class VoiceAssistantViewTest {

    /**
     * Supplies the running app that each test reads through MiddlewareProxy.
     */
    @Rule
    public TestRule app = StartProgram.stockApp();

    @Test
    public void theHomesVoiceButtonOpensTheAssistantAndBackGivesTheWindowModeBack() throws InterruptedException {
        // Saved before the click, so the check after back compares against whatever mode the home
        // page had.
        int mode = WindowFlags.getMode();
        com.evtanix.android.component.firstpage.tab.FirstPageContainer home = MiddlewareProxy.getCurrentPage();
        // The home's nodes come with the server's configuration.
        assertTrue(StartProgram.waitFor(() -> home.findViewById(com.evtanix.plat.android.R.id.button_voice) != null));
        home.findViewById(com.evtanix.plat.android.R.id.button_voice).performClick();
        assertEquals(2719, MiddlewareProxy.getCurrentPageId());
        assertTrue(AppState.voiceAssistantShowing);
        // While it shows, the assistant puts its own mode, 16, in place.
        assertEquals(16, WindowFlags.getMode());
        // The default is false when the key is absent, so reading true proves that opening wrote
        // the flag.
        assertTrue(SpHelper.getBoolean("sp_voice_assistant", "sp_key_has_goto_voice_assistant", false));

        // Back closes the assistant and must restore the saved mode, not a fixed one.
        MiddlewareProxy.getCurrentActivity().onBackPressed();
        assertFalse(AppState.voiceAssistantShowing);
        assertEquals(mode, WindowFlags.getMode());
    }

    @Test
    public void leavingTheAssistantTellsItsJsPage() throws InterruptedException {
        com.evtanix.android.component.firstpage.tab.FirstPageContainer home = MiddlewareProxy.getCurrentPage();
        assertTrue(StartProgram.waitFor(() -> home.findViewById(com.evtanix.plat.android.R.id.button_voice) != null));
        home.findViewById(com.evtanix.plat.android.R.id.button_voice).performClick();
        // A running JS page, as the React host would hand the toast manager.
        List<String> events = new ArrayList<>();
        // Installed after the click, so only events sent on leaving can reach the list.
        ToastManager.getInstance().setReactInstanceManager(new ReactInstanceManager() {
            @Override
            public ReactContext getCurrentReactContext() {
                return new ReactContext(MiddlewareProxy.getCurrentActivity()) {
                    @Override
                    public <T> T getJSModule(Class<T> jsInterface) {
                        // Every module request returns an emitter that records just the event name
                        // and drops its data. The cast fails for any module class other than
                        // RCTDeviceEventEmitter.
                        return jsInterface.cast((DeviceEventManagerModule.RCTDeviceEventEmitter) (name, data) -> events.add(name));
                    }
                };
            }
        });

        MiddlewareProxy.getCurrentActivity().onBackPressed();
        // A single-element list means leaving sends the state change once and nothing else through
        // this emitter.
        assertEquals(Collections.singletonList("vaViewStateChange"), events);
    }
}
