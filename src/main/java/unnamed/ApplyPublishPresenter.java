package unnamed;

import android.content.Context;

import com.evtanix.android.weituo.apply.ApplyPublishDataView;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * The new shares' issue query (ApplyPublishDataView): asks, under the page that shows the view, for
 * the shares issued between two dates (controls 36633 and 36634, yyyyMMdd) and hands the answer's
 * table to the view; a text answer shows as an alert. A table with the issue day (2198) lists its
 * shares by day.
 */
public class ApplyPublishPresenter implements DataReceiver {

    /** The answer's rows, each a map of column id to value. */
    public static class PublishResult {
        public final String[] columnNames;
        public final int[] columnIds;
        private final Map<Integer, String>[] rows;

        @SuppressWarnings("unchecked")
        PublishResult(DataMessage table) {
            int[] ids = table.getColumnIds();
            columnIds = ids == null ? new int[0] : ids;
            String[] headers = table.getHeaders();
            columnNames = new String[columnIds.length];
            for (int c = 0; c < columnIds.length; c++) {
                columnNames[c] = headers != null && c < headers.length ? headers[c] : "";
            }
            rows = new Map[table.getRowCount()];
            for (int r = 0; r < rows.length; r++) {
                rows[r] = new HashMap<>();
                for (int id : columnIds) {
                    String[] column = table.getData(id);
                    rows[r].put(id, column != null && r < column.length ? column[r] : null);
                }
            }
        }

        public int getCount() {
            return rows.length;
        }

        public Map<Integer, String> getItem(int index) {
            return index >= 0 && index < rows.length ? rows[index] : null;
        }

        /** Shares listed by issue day: the answer has the day column 2198. */
        public boolean isPdf() {
            for (int id : columnIds) {
                if (id == 2198) {
                    return true;
                }
            }
            return false;
        }

        /** How many rows share the issue day day (the size of its group). */
        public int parseCount(String day) {
            int count = 0;
            for (Map<Integer, String> row : rows) {
                if (day != null && day.equals(row.get(2198))) {
                    count++;
                }
            }
            return count;
        }
    }

    private ApplyPublishDataView view;

    public ApplyPublishPresenter(ApplyPublishDataView view, Context context) {
        this.view = view;
    }

    public void requestPublishData(String startDate, String endDate) {
        UiManager uiManager = MiddlewareProxy.getUiManager();
        UiManager.Page page = uiManager == null ? null : uiManager.getCurPage();
        if (page == null || startDate == null || endDate == null) {
            return;
        }
        MiddlewareProxy.request(page.getFrameId(), page.getPageId(), InstanceManager.getInstanceId(this),
                "ctrlcount=2\nctrlid_0=36633\nctrlvalue_0=" + startDate + "\nctrlid_1=36634\nctrlvalue_1=" + endDate);
    }

    public void release() {
        InstanceManager.removeInstance(this);
        view = null;
    }

    @Override
    public void receive(DataStruct data) {
        final ApplyPublishDataView target = view;
        if (target == null) {
            return;
        }
        if (data instanceof DataMessage) {
            final PublishResult result = new PublishResult((DataMessage) data);
            target.post(() -> target.updatePublishView(result));
        } else if (data instanceof ErrorMessage) {
            final ErrorMessage error = (ErrorMessage) data;
            target.post(() -> {
                target.changePublishViewVisible(false);
                target.showAlertDialog(error.getTitle(), error.getContent());
            });
        }
    }
}
