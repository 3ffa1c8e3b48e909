package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evtanix.android.weituo.apply.OneKeyApplyProcessDialogView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The one-key new-share application in progress: the shares being applied for (kept by account),
 * the dialog that shows their progress, and the page that hears their results
 * (ApplyStatusListener). The application is one request (page 22515): the chosen codes (control
 * 2091, "code||code") and their amounts (control 36615, in the same order); the answer is a table
 * of 2102 code, 2128 shares applied and 2135 result (1 applied, 0 failed) with 2146 the reason of a
 * failure, or a text answer that fails them all.
 */
public class ApplyDataCenter implements DataReceiver {

    /** Hears that the results of the application changed. */
    public interface ApplyStatusListener {
        void notifyApplyStatusChange();
    }

    private static final ApplyDataCenter INSTANCE = new ApplyDataCenter();

    private final Map<String, ArrayList<ApplyStockModel>> applied = new HashMap<>();
    private ArrayList<ApplyStockModel> applyList = new ArrayList<>();
    private ApplyStatusListener listener;
    private OneKeyApplyProcessDialogView processView;
    private Dialog dialog;
    private boolean applying;
    private boolean showResult;

    public static ApplyDataCenter getInstance() {
        return INSTANCE;
    }

    public void setApplyStatusListener(ApplyStatusListener listener) {
        this.listener = listener;
    }

    public void removeApplyStatusListener() {
        listener = null;
    }

    /** Keeps the shares that the account applies for now; they are the list of getApplyList. */
    public void saveApplyList(String key, List<ApplyStockModel> list) {
        ArrayList<ApplyStockModel> kept = new ArrayList<>();
        if (list != null) {
            for (ApplyStockModel model : list) {
                model.status = 1;
                kept.add(model);
            }
        }
        applied.put(key, kept);
        applyList = kept;
    }

    public ArrayList<ApplyStockModel> getApplyList() {
        return applyList;
    }

    public boolean isApplying() {
        return applying;
    }

    public void setApplying(boolean applying) {
        this.applying = applying;
    }

    public boolean isShowResult() {
        return showResult;
    }

    public void setShowResult(boolean showResult) {
        this.showResult = showResult;
    }

    /**
     * Shows the progress of the application of list and sends it: requestParams (the codes) with
     * the amounts, under the page's frame and applyPageId.
     */
    public void showApplyProcessDialog(List<ApplyStockModel> list, Context context, int frameId, int pageId,
            int instanceId, int applyPageId, String requestParams, String extraParam) {
        applying = true;
        showResult = false;
        if (context != null) {
            processView = (OneKeyApplyProcessDialogView) LayoutInflater.from(context)
                    .inflate(R.layout.apply_one_key_process_dialog_view, null);
            processView.setApplyStockList(applyList);
            processView.notifyProcess(false);
            dialog = new Dialog(context);
            dialog.setContentView(processView);
            View ok = processView.findViewById(R.id.btn_ok);
            ok.setOnClickListener(v -> closeDialog());
            processView.findViewById(R.id.btn_check_weituo).setOnClickListener(v -> {
                closeDialog();
                MiddlewareProxy.executorAction(new FrameActionRequest(1, 2664));
            });
            dialog.show();
        }
        StringBuilder amounts = new StringBuilder();
        for (ApplyStockModel model : applyList) {
            if (amounts.length() > 0) {
                amounts.append("||");
            }
            amounts.append(model.enteredNumber);
        }
        String text = requestParams.replace("ctrlcount=1", "ctrlcount=2")
                + "\nctrlid_1=36615\nctrlvalue_1=" + amounts
                + (extraParam == null || extraParam.isEmpty() ? "" : "\n" + extraParam);
        MiddlewareProxy.request(frameId, applyPageId, InstanceManager.getInstanceId(this), text);
    }

    private void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (processView != null) {
            processView.onRemove();
        }
        dialog = null;
        processView = null;
    }

    @Override
    public void receive(DataStruct data) {
        if (data instanceof DataMessage) {
            DataMessage table = (DataMessage) data;
            String[] codes = table.getData(2102);
            String[] amounts = table.getData(2128);
            String[] results = table.getData(2135);
            String[] reasons = table.getData(2146);
            for (int row = 0; codes != null && row < codes.length; row++) {
                for (ApplyStockModel model : applyList) {
                    if (codes[row].equals(model.stockCode)) {
                        boolean ok = results != null && "1".equals(results[row]);
                        model.status = ok ? 2 : 0;
                        model.applyAmount = ok ? parse(amounts, row) : 0;
                        model.applyResult = ok ? String.valueOf(model.applyAmount) : null;
                        model.appliedCount += model.applyAmount;
                        model.failReason = ok || reasons == null ? null : reasons[row];
                    }
                }
            }
        } else if (data instanceof ErrorMessage) {
            for (ApplyStockModel model : applyList) {
                model.status = 0;
                model.failReason = ((ErrorMessage) data).getContent();
            }
        }
        applying = false;
        showResult = true;
        if (processView != null) {
            processView.notifyProcess(true);
        }
        if (listener != null) {
            listener.notifyApplyStatusChange();
        }
    }

    private static int parse(String[] column, int row) {
        try {
            return column != null && row < column.length ? Integer.parseInt(column[row].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
