package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.android.component.CurveGraph;

/** Message 2, a second after a finger came down on a graph and stayed (CurveGraph.onTouchEvent): a long press, so that moving the finger moves the cursor. */
public class LongPressHandler extends Handler {

    private final CurveGraph graph;

    public LongPressHandler(CurveGraph graph) {
        super(Looper.getMainLooper());
        this.graph = graph;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2) {
            CurveGraph.setLongPress(graph, true);
        }
    }
}
