package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.selfcode.SelfcodeDpOverLayTitleBar;
import com.evtanix.util.HexinUtils;

/** Shows a price row's bundle in the self-code title bar's views (run on the bar's UI thread). */
public class UpdateRunnable implements Runnable {

    private final SelfcodeDpOverLayTitleBar bar;

    private final DataBundle data;

    public UpdateRunnable(SelfcodeDpOverLayTitleBar bar, DataBundle data) {
        this.bar = bar;
        this.data = data;
    }

    @Override
    public void run() {
        int[] ids = SelfcodeDpOverLayTitleBar.DATAIDS_DP_PRICE;
        show(SelfcodeDpOverLayTitleBar.getPriceView(bar), ids[0]);
        show(SelfcodeDpOverLayTitleBar.getChangeView(bar), ids[1]);
        show(SelfcodeDpOverLayTitleBar.getRangeView(bar), ids[2]);
        show(SelfcodeDpOverLayTitleBar.getVolumeView(bar), ids[3]);
        TextView codeView = SelfcodeDpOverLayTitleBar.getCodeView(bar);
        if (codeView != null) {
            codeView.setText(data.getValue(ids[5]));
        }
    }

    private void show(TextView view, int dataId) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        view.setText(data.getValue(dataId));
        view.setTextColor(HexinUtils.getTransformedColor(data.getColor(dataId), context));
    }
}
