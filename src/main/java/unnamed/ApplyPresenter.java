package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.android.weituo.apply.WeituoStockApply;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * The one-key new-share application page's requests (WeituoStockApply): today's new shares with
 * the account's quota for each (page 22514, command 2093), and the check of what the user chose
 * before the confirmation and the application itself (page 22515, ApplyDataCenter).
 * The answer of 22514 is a table: 2102 code, 2103 name, 2167 market name, 2127 price, 2130 unit,
 * 2131 upper limit, 36615 quota (shares the account may apply for), 2128 shares applied today;
 * its controls 36619 / 36620 are the account's quotas of Shanghai and Shenzhen.
 */
public class ApplyPresenter implements DataReceiver {

    public static final int FRAME_ID = 2633;
    public static final int PAGE_LIST = 22514;
    public static final int PAGE_APPLY = 22515;

    private WeituoStockApply view;
    private final Context context;
    public int frameId = FRAME_ID;
    public int pageId = PAGE_LIST;
    public int instanceId = -1;
    public String extraParam = "";
    private List<ApplyStockModel> models = new ArrayList<>();

    public ApplyPresenter(WeituoStockApply view, Context context) {
        this.view = view;
        this.context = context;
    }

    public void request() {
        instanceId = InstanceManager.getInstanceId(this);
        MiddlewareProxy.request(frameId, pageId, instanceId, "ctrlcount=1\nctrlid_0=2093\nctrlvalue_0=1");
    }

    /** The key that the applied list is kept under: the current account. */
    public String getApplyKey() {
        AccountInfo account = AccountManager.getInstance().getCurrentAccount();
        return account != null ? account.getAccountNo() : "";
    }

    @Override
    public void receive(DataStruct data) {
        if (view == null) {
            return;
        }
        if (data instanceof DataMessage) {
            DataMessage table = (DataMessage) data;
            List<ApplyStockModel> list = new ArrayList<>();
            for (int row = 0; row < table.getRowCount(); row++) {
                ApplyStockModel model = new ApplyStockModel();
                model.stockCode = cell(table, 2102, row);
                model.stockName = cell(table, 2103, row);
                model.market = cell(table, 2167, row);
                model.pricePrompt = cell(table, 2127, row);
                model.unit = cell(table, 2130, row);
                model.maxLimit = cell(table, 2131, row);
                model.maxQuota = number(cell(table, 36615, row), -1);
                model.appliedCount = number(cell(table, 2128, row), 0);
                list.add(model);
            }
            models = list;
            StockApplyNotificationManager.getInstance().setStockApplyData(new StockApplyData(list));
            view.createApplyStockView(list);
            String sh = table.getCtrlContent(36619);
            String sz = table.getCtrlContent(36620);
            boolean hide = TextUtils.isEmpty(sh) && TextUtils.isEmpty(sz);
            view.updateEDuView(hide ? "" : String.format("沪市 %s  深市 %s", sh, sz), hide);
        } else if (data instanceof ErrorMessage) {
            ErrorMessage error = (ErrorMessage) data;
            models = new ArrayList<>();
            view.createApplyStockView(models);
            view.updateEDuView("", true);
            view.showAlertDialog(error.getTitle(), error.getContent(), 0);
        }
    }

    /**
     * Checks the chosen shares: none chosen, or an amount that is no positive multiple of the unit
     * or above the quota or the upper limit, gets an alert; else the confirmation lists them.
     */
    public void submitApply(List<ApplyStockModel> applyList) {
        if (applyList == null || applyList.isEmpty()) {
            view.showAlertDialog(null, "请选择要申购的新股", 0);
            return;
        }
        String[] messages = new String[applyList.size()];
        for (int i = 0; i < applyList.size(); i++) {
            ApplyStockModel model = applyList.get(i);
            String problem = check(model);
            if (problem != null) {
                view.showAlertDialog(null, model.stockName + " (" + model.stockCode + "): " + problem, 0);
                return;
            }
            messages[i] = model.stockName + " (" + model.stockCode + ")  " + model.pricePrompt + "  x" + model.enteredNumber;
        }
        view.showOneKeyApplyConfirmDialog(messages, applyList);
    }

    /** What is wrong with the model's amount, or null. */
    public static String check(ApplyStockModel model) {
        int amount = model.enteredNumber;
        if (amount <= 0) {
            return "请输入申购数量";
        }
        int unit = number(model.unit, 0);
        if (unit > 0 && amount % unit != 0) {
            return "申购数量须为" + unit + "的整数倍";
        }
        int limit = number(model.maxLimit, -1);
        if (limit >= 0 && amount > limit) {
            return "超过申购上限" + limit;
        }
        if (model.maxQuota >= 0 && amount > model.maxQuota) {
            return "超过申购额度" + model.maxQuota;
        }
        return null;
    }

    public void reset() {
        models = new ArrayList<>();
    }

    public void release() {
        InstanceManager.removeInstance(this);
        view = null;
    }

    private static String cell(DataMessage table, int id, int row) {
        String[] column = table.getData(id);
        return column != null && row < column.length ? column[row] : null;
    }

    private static int number(String text, int fallback) {
        try {
            return text == null ? fallback : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
