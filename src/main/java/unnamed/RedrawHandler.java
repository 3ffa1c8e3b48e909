package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.android.component.CurveGraph;

/** Message 1: a scrolling graph's width no longer fits its data (CurveGraph.onSizeChanged); it measures again. */
public class RedrawHandler extends Handler {

    private final CurveGraph graph;

    public RedrawHandler(CurveGraph graph) {
        super(Looper.getMainLooper());
        this.graph = graph;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            graph.requestLayout();
            graph.invalidate();
        }
    }
}
