package com.evtanix.plat.android;

import android.app.Activity;
import android.util.SparseArray;

import com.evtanix.app.event.param.EQParam;

/**
 * The landscape quote screen's host as the landscape bottom bar (LandCurvePageBottomBar) reaches
 * it through MiddlewareProxy.getLandscapeActivity(): the runtime parameters of its frames
 * (FrameManager), whether it shows landscape, and leaving it back to the portrait page.
 */
public class LandscapeActivity extends Activity {

    /** The runtime parameter of each frame that the screen showed, by frame id. */
    public static class FrameManager {
        private final SparseArray<EQParam> runtimeParams = new SparseArray<>();

        public EQParam getRuntimeParam(int frameId) {
            return runtimeParams.get(frameId);
        }

        public void setRuntimeParam(int frameId, EQParam param) {
            runtimeParams.put(frameId, param);
        }
    }

    private final FrameManager frameManager = new FrameManager();
    private boolean landscape = true;

    public FrameManager getFrameManager() {
        return frameManager;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public boolean isLandscape() {
        return landscape;
    }

    /** Leaves the landscape screen (the result code goes to the portrait page that opened it). */
    public void exitLandscape(int resultCode) {
        setResult(resultCode);
        finish();
    }
}
