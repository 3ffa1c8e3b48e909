/*
 * Shows a list of brokerage accounts with per-account profit rows, a summary header, a trailing
 * fund-account row and prompts for accounts not yet synced, and drives syncing and removal of
 * those accounts. initData rebuilds the item list from AccountManager and RzrqUtils, hands it to
 * the inner adapter, and requests asset data once. The adapter lays rows and separators on
 * alternating positions and binds each row to a slide view. Row views report profit back through
 * onYkDataArrive, which totals it into the summary once every expected key has arrived. Sync, bind
 * and delete actions post codes to a main-thread handler that shows or dismisses a progress dialog
 * and reruns initData, while melretorStatus, pendingAccount, pendingState and
 * pendingRequestPosition carry state between adapter callbacks and later rebinds.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.chicang.ZCListMelretorSlideView;
import com.evtanix.android.view.chicang.ZCListNotSyncAccountItemView;
import com.evtanix.android.view.chicang.ZCListYKHuiZongView;
import com.evtanix.android.view.swipe.HXSlideListView;
import com.evtanix.android.view.swipe.SlideView;
import com.evtanix.android.view.swipe.SlideViewChiCang;
import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.ReportArgs;
import unnamed.BindCallback;
import unnamed.PageLifecycle;
import unnamed.ShowZCInfoChangeListener;
import unnamed.OnYkDataArriveListener;
import unnamed.YkData;
import unnamed.SlideListAdapter;
import unnamed.OnHXSlideItemClickListener;
import unnamed.HangQingRequestAddListener;
import unnamed.RequestInfo;
import unnamed.PageStatReporter;
import unnamed.HeaderImageLoader;
import unnamed.TimerTask2;
import unnamed.ZcfxState;
import unnamed.ZcfxManager;
import unnamed.BindingManager;
import unnamed.ZcSyncManager;
import unnamed.ActiveComponent;
import unnamed.AccountManager;
import unnamed.BindingCallbackManager;
import unnamed.RzrqDetail;
import unnamed.ActionRequest;
import unnamed.RuntimeParam2;
import unnamed.InstanceRegistry;
import unnamed.Message2;
import unnamed.StatusMessage;
import unnamed.ResponseMessage;
import unnamed.StatReporter;
import unnamed.RzrqUtils;
import unnamed.SharedPrefs;

/**
 * Implements the page lifecycle and the callbacks its own row views fire, so rows can be handed
 * ChiCangListComponent.this directly.
 */
public class ChiCangListComponent extends LinearLayout implements PageLifecycle, OnYkDataArriveListener,
        OnHXSlideItemClickListener, HangQingRequestAddListener, ZcSyncManager.SyncListener, SlideView.OnSlideListener {
    public static final String TAG = "ChiCangListComponent";
    private HXSlideListView listView;
    private ChiCangAdapter adapter = null;
    private ZCListYKHuiZongView ykHuiZongView;
    private SlideView currentSlideView;
    /**
     * Number of profit results needed before the summary is totalled; initData sets it to the
     * count of cash items. Being volatile, callbacks on other threads see the value initData
     * wrote.
     */
    private volatile int expectedYkCount = 0;
    /**
     * Counts quote requests buffered by row views; hangQingRequestHasAddToBuffer compares it with
     * expectedYkCount to decide when to flush.
     */
    private volatile int receivedYkCount = 0;
    /**
     * Created in onFinishInflate around the handler; the delete action loads a request into it,
     * and stopRequestTimer unregisters it.
     */
    private TimerTask2 requestTimer;
    /**
     * State of the account just removed, kept in a field because handler case 1 passes it to
     * updateState later.
     */
    private ZcfxState pendingState;
    /**
     * Account whose sync button was tapped last; the bind listener logs it in or marks it synced
     * when the reply arrives.
     */
    private ActiveComponent pendingAccount;
    /**
     * Whether asset info is shown; starts from the saved preference and changes only through
     * notifyShowOrHideZCInfoChanged.
     */
    private boolean zcShown = true;
    /**
     * Views told about show/hide changes; created lazily, kept free of duplicates, and cleared by
     * initData and destroyViews so rebinding re-adds only current views.
     */
    private List<ShowZCInfoChangeListener> zcListeners;
    private Dialog progressDialog;
    /**
     * Latest profit result per key; a repeated key replaces its entry, so the map size counts
     * distinct rows.
     */
    private Map<String, YkData> ykDataMap = new HashMap();
    /**
     * Set once the asset data request is sent and never reset in this class, so initData issues
     * that request at most once per instance.
     */
    private boolean hasRequestedYk = false;
    /**
     * Fund-row state: 0 initially, 2 after removal or change, 3 once synced; 3 moves the fund row
     * right after the synced rows and lets the summary show its fund part.
     */
    private int melretorStatus = 0;
    /**
     * Adapter position whose row should request daily profit on its next bind; a successful sync
     * sets it to 0, and -1 means none.
     */
    private int pendingRequestPosition = -1;
    /**
     * Runs on the main looper so dialog and list work started from binding callbacks happens on
     * the UI thread. Codes 1 and 2 end the delete request timer, 1000 shows a dialog then
     * refreshes, 1001 dismisses it, 1002 refreshes.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Delete request finished: the stored state is updated with flag false, the
                    // timer stopped and the list rebuilt.
                    ZcSyncManager.getInstance().updateState(ChiCangListComponent.this.pendingState, false);
                    ChiCangListComponent.this.stopRequestTimer();
                    ChiCangListComponent.this.initData();
                    return;
                case 2:
                    ChiCangListComponent.this.stopRequestTimer();
                    return;
                case 1000:
                    showProgressDialog((String) msg.obj);
                    // falls through to refresh the list
                case 1002:
                    refreshAfterSync();
                    break;
                case 1001:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        // Nulled after dismissing so later checks see no dialog.
                        progressDialog = null;
                    }
                    break;
            }
        }

    };

    /**
     * Keeps a single dialog: any visible one is dismissed before a new one replaces the field. The
     * close button on the waiting view dismisses the dialog and cancels the pending binding.
     */
    private void showProgressDialog(String content) {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        final HXProgressDialogWithCloseBtn dialogView =
                (HXProgressDialogWithCloseBtn) LayoutInflater.from(getContext()).inflate(
                        R.layout.page_dialog_landscap_progress, null);
        dialogView.setDialogContent(content, true);
        progressDialog =
                HXProgressDialogWithCloseBtn.createDialog(dialogView);
        // Dismissing by any route also hides the waiting view.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogView.hideDialogView();
            }
        });
        progressDialog.show();

        dialogView.showWaitingView(new HXProgressDialogWithCloseBtn.WaitingListener() {
            @Override
            public void onClose() {
                progressDialog.dismiss();
                BindingCallbackManager.getInstance().cancel();
            }
        });
    }

    public ChiCangListComponent(Context context) {
        super(context);
    }

    public ChiCangListComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Views can only be found after inflation and the timer needs the handler, so all setup
        // happens here rather than in the constructors.
        super.onFinishInflate();
        initViews();
        applyTheme();
        requestTimer = new TimerTask2(handler);
    }

    private void initViews() {
        adapter = new ChiCangAdapter();
        zcShown = readZCShowFlag();
        listView = (HXSlideListView) findViewById(R.id.ZCSlideListView);
        listView.setAdapter(adapter);
        listView.setOnHXSlideOnItemClickListener(this);
        ykHuiZongView = (ZCListYKHuiZongView) findViewById(R.id.ZCListYKHuiZongView);
        // The fund part of the summary stays hidden unless melretorStatus is already 3;
        // buildMelretorView shows it again after a fund sync succeeds.
        if (melretorStatus != 3) {
            ykHuiZongView.hideJiJinView();
        }
    }

    private void applyTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.bg_EBEBEB));
    }

    @Override
    public void onPageFinishInflate() {
    }

    public int OnNotifyProcess(String content) {
        return 0;
    }

    @Override
    public void onBackground() {
        // Stops real-time pushes for id 2250 and detaches from sync events while hidden;
        // onForeground re-adds the listener.
        MiddlewareProxy.requestStopRealTimeData(2250);
        ZcSyncManager.getInstance().removeSyncListener(this);
    }

    @Override
    public void onForeground() {
        applyTheme();
        // melretorStatus is raised to 3 here but never lowered. Removal in the fund row sets it back
        // to 2.
        if (!TextUtils.isEmpty(RzrqUtils.getMelretorUserId()) && RzrqUtils.isMelretorSynced()) {
            // Set before initData so the list layout and summary logic that follows see the synced
            // fund row.
            melretorStatus = 3;
        }
        initData();
        ZcSyncManager.getInstance().addSyncListener(this);
    }

    @Override
    public void onRemove() {
        destroyViews();
        ZcSyncManager.getInstance().removeSyncListener(this);
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam2 param) {
    }

    private void requestLogin(ActiveComponent account, SimpleWeituoLogin.LoginCallback callback) {
        // Does nothing unless the account and its detail exist. Sends action 2638 with login
        // params marked as a sync login; the callback runs once login succeeds.
        if (account != null && account.getDetail() != null) {
            ActionRequest request = new ActionRequest(0, 2638);
            final SimpleWeituoLogin.LoginParams p = new SimpleWeituoLogin.LoginParams();
            p.account = account;
            request.setFlags(true, true);
            p.isSyncAccount = true;
            p.callback = callback;
            RuntimeParam2 param = new RuntimeParam2(0, p);
            request.setRuntimeParam(param);
            MiddlewareProxy.executorAction(request);
        }

    }

    private void stopRequestTimer() {
        // Unregistering from InstanceRegistry is what stops the timer; the object itself is kept
        // for the next delete.
        if (requestTimer != null) {
            InstanceRegistry.unregister(requestTimer);
        }
    }

    @Override
    public void onSlide(View view, int i) {
        // Only one row stays slid open: when a different row slides, the previous one returns to
        // its default position.
        if (currentSlideView != null && currentSlideView != view) {
            currentSlideView.goToDefault();
        }
        // State 2 is recorded as the open row and reported as a left swipe.
        if (i == 2) {
            StatReporter.sendClickEvent("movetoleft");
            currentSlideView = (SlideView) view;
        }
    }

    @Override
    public void onItemClick(int position) {
        // -1 means no item. Positions below cachedCount*2, separators included, belong to synced
        // rows and open that account's detail.
        if (position == -1 || adapter == null) {
            return;
        }
        StatReporter.sendClickEvent("chicangxiangqing");
        final ChiCangItem item = (ChiCangItem) adapter.getItem(position);
        // e.g. cachedCount 2: positions 0 to 3 map to items 0 and 1 and open detail, while
        // position 4 does not.
        if (item != null && item.account != null && position < adapter.getCachedCount() * 2) {
            RzrqUtils.gotoChiCangDetail(item.account);
        }

        // The fund row sits at position cachedCount*2 only when melretorStatus is 3; the view is
        // fetched by child index and must be a fund slide view that allows clicks.
        if (!TextUtils.isEmpty(RzrqUtils.getMelretorUserId())
                && melretorStatus == 3
                && position == adapter.getCachedCount() * 2 && position < listView.getChildCount()) {
            View itemView = listView.getChildAt(position);
            if (itemView instanceof ZCListMelretorSlideView) {
                ZCListMelretorSlideView melretorView = (ZCListMelretorSlideView) itemView;
                if (melretorView.isItemCanClicked()) {
                    RzrqUtils.gotoMelretorDetail();
                }
            }
        }
    }


    /**
     * Rebuilds everything from current accounts: resets profit totals and listeners, orders cash
     * items before margin items, and then either opens the single account's detail, shows the
     * list, or shows the no-account page.
     */
    public void initData() {

        if (ykDataMap != null) {
            ykDataMap.clear();
        }
        if (zcListeners != null) {
            zcListeners.clear();
        }
        receivedYkCount = 0;
        expectedYkCount = 0;
        List<ChiCangItem> items = new ArrayList<ChiCangItem>();
        List<String> names = new ArrayList<String>();
        List<String> ycodes = new ArrayList<String>();
        // Each builder puts the current account first within its own group.
        List<ChiCangItem> cashUnSyncItems = buildItems(true);
        List<ChiCangItem> marginUnSyncItems = buildItems(false);
        items.addAll(0, cashUnSyncItems);
        items.addAll(marginUnSyncItems);
        ArrayList<ActiveComponent> accounts = AccountManager.getInstance().getAccounts();
        if (accounts != null) {
            for (ActiveComponent account : accounts) {
                if (account.getSyncType() == 1) {
                    ycodes.add(account.getUniqueId());
                    names.add(account.getQsId());
                }
            }
        }

        int cachedCount = RzrqUtils.getSyncedAccounts().size();
        // One synced account, none unsynced and no fund user means no list is needed, so that
        // account's detail opens directly.
        if (cachedCount == 1 && RzrqUtils.getUnSyncedAccounts().size() == 0 && TextUtils.isEmpty(RzrqUtils.getMelretorUserId())) {
            RzrqUtils.gotoChiCangDetail(items.get(0).account);
        } else {
            boolean needSyncUi = false;
            // e.g. 2 synced accounts, 1 synced plus 1 unsynced, or 1 synced with a fund user id
            // all show the list; 0 synced accounts reach the no-account page.
            if (cachedCount > 1 || (cachedCount == 1 && RzrqUtils.getUnSyncedAccounts().size() > 0) || (cachedCount == 1 && !TextUtils.isEmpty(RzrqUtils.getMelretorUserId()))) {
                updateHuiZongView();
                // Only cash items feed the summary, so only their profit results are awaited.
                expectedYkCount = cashUnSyncItems.size();
                // Empty trailing item with no account is the slot for the fund row;
                // collectSyncAccounts skips it because its account is null.
                items.add(new ChiCangItem());
                adapter.setItems(items);
                // Count refreshed before notifying so getView lays out with the current synced
                // total.
                adapter.refreshCount();
                listView.notifyAllDataChanged();

            } else {
                needSyncUi = true;
            }
            if (needSyncUi) {
                RzrqUtils.showNoAccountPage();
            } else {

                // The summary view listens for show/hide changes only while it is visible.
                if (ykHuiZongView.getVisibility() == View.VISIBLE) {
                    addOnShowOrHideZCInfoChangeListener(ykHuiZongView);
                }
                // Needs at least one sync-type-1 account to request data for.
                if (!hasRequestedYk && names.size() > 0) {
                    hasRequestedYk = true;
                    ZcSyncManager.getInstance().requestZcData(MiddlewareProxy.getUserId(), ycodes, names);
                }
            }
        }
    }

    private void updateHuiZongView() {
        // The summary lists only available cash accounts; it shows for two or more, or for one
        // when the fund row is synced.
        List<ChiCangItem> items = buildItems(true);
        ArrayList<ActiveComponent> activeAccounts = collectSyncAccounts(items);
        boolean shouldShowHuiZong = false;
        if (activeAccounts.size() > 1 || shouldShowHuiZong(activeAccounts.size())) {
            shouldShowHuiZong = true;
        }
        ykHuiZongView.setVisibility(shouldShowHuiZong ? View.VISIBLE : View.GONE);
        ykHuiZongView.setHuiZongAccounts(activeAccounts);
    }

    private List<ChiCangItem> buildItems(boolean cash) {
        List<ChiCangItem> items = new ArrayList<ChiCangItem>();
        ArrayList<ActiveComponent> accounts = AccountManager.getInstance().getAccounts();
        if (accounts != null) {
            for (ActiveComponent account : accounts) {
                // Keeps sync-type-1 accounts of the requested kind, cash or margin.
                if (account.getSyncType() == 1 && cash == account.isCashAccount()) {
                    ChiCangItem item = new ChiCangItem();
                    item.account = account;
                    // Display name falls back to the detail's name, taken from the account or else
                    // the detail store, and to an empty string when neither exists.
                    if (TextUtils.isEmpty(account.getAccountName())) {
                        RzrqDetail detail = account.getDetail();
                        if (detail == null) {
                            detail = AccountManager.getInstance().getDetailStore().find(account.getAccount(), account.getQsId());
                        }
                        item.name = (detail != null) ? detail.displayName : "";
                    } else {
                        item.name = account.getAccountName();
                    }
                    item.qsId = account.getQsId();
                    // The current account goes to the front; the rest keep AccountManager order.
                    if (RzrqUtils.isCurrentAccount(account)) {
                        items.add(0, item);
                    } else {
                        items.add(item);
                    }

                }
            }
        }

        return items;
    }

    private void refreshAfterSync() {
        // Skipped while the adapter or list is missing.
        if (adapter != null && listView != null) {
            adapter.refreshCount();
            initData();
        }
    }

    public void showOrHideYingKuiHuiZongViewAfterSyncJiJin(boolean show) {
        List<ChiCangItem> items = adapter.getItems();
        ArrayList<ActiveComponent> activeAccounts = collectSyncAccounts(items);
        // Acts only with exactly one available account and at least one more item, such as the
        // trailing fund slot; otherwise the summary stays as updateHuiZongView left it.
        if (activeAccounts.size() == 1 && items.size() >= 2) {
            if (show) {
                ykHuiZongView.setVisibility(View.VISIBLE);
                ykHuiZongView.updateShowViewAfterSysnMelretor();
                addOnShowOrHideZCInfoChangeListener(ykHuiZongView);
            } else {
                ykHuiZongView.setVisibility(View.GONE);
                removeShowOrHideZCInfoChangeListener(ykHuiZongView);
            }
        }
    }

    /**
     * 0 gives false, 1 gives true only when melretorStatus is 3, and 2 or more give true.
     */
    private boolean shouldShowHuiZong(int size) {
        if (size <= 1) {
            return size == 1 && melretorStatus == 3;
        }
        return true;
    }

    private ArrayList<ActiveComponent> collectSyncAccounts(List<ChiCangItem> items) {
        // Skips items without an account, such as the fund slot, and sync type 2; the rest are
        // kept when ZcfxManager reports their state available. A null or empty list yields an
        // empty list.
        ArrayList<ActiveComponent> activeComponents = new ArrayList<ActiveComponent>();
        if (items == null || items.size() < 1) {
            return activeComponents;
        }
        for (ChiCangItem item : items) {
            ActiveComponent account = item.account;
            if (account != null && account.getSyncType() != 2) {
                ZcfxState zcfxState = ZcfxManager.getInstance().getState(account);
                if (ZcfxManager.getInstance().isAvailable(zcfxState)) {
                    activeComponents.add(account);
                }
            }
        }
        return activeComponents;
    }

    private void destroyViews() {
        // Releases every attached slide row and the open row, then drops all show/hide listeners
        // so removed views are not notified.
        if (listView != null) {
            int childCount = listView.getChildCount();

            for (int i = 0; i < childCount; i++) {
                View child = listView.getChildAt(i);
                if (child instanceof SlideViewChiCang) {
                    ((SlideViewChiCang) child).destory();
                }
            }
        }
        if (currentSlideView instanceof SlideViewChiCang) {
            ((SlideViewChiCang) currentSlideView).destory();
            currentSlideView = null;

        }
        if (zcListeners != null) {
            zcListeners.clear();
        }
    }

    @Override
    public void hangQingRequestHasAddToBuffer() {

        // Called once per buffered quote request. Flushes when the count reaches expectedYkCount
        // or 100; e.g. expected 3 flushes on the third call and every call after it, and expected
        // 0 flushes on the first.
        receivedYkCount++;
        if (receivedYkCount >= expectedYkCount || receivedYkCount >= 100) {
            MiddlewareProxy.requestFlush(false);
            return;
        }
    }

    public void notifyShowOrHideZCInfoChanged(boolean flag) {
        // Listeners hear only real changes; repeating the current value does nothing.
        if (zcShown != flag) {
            zcShown = flag;
            notifyAllShowOrHideZCInfoChangeListenerChanged(zcShown);
        }
    }

    public void addOnShowOrHideZCInfoChangeListener(ShowZCInfoChangeListener listener) {
        if (zcListeners == null) {
            zcListeners = new ArrayList<ShowZCInfoChangeListener>();
        }
        // Null and already-registered listeners are ignored, so rebinding the same view does not
        // notify it twice.
        if (listener != null && !zcListeners.contains(listener)) {
            zcListeners.add(listener);
        }
    }

    public void removeShowOrHideZCInfoChangeListener(ShowZCInfoChangeListener listener) {
        if (listener != null && zcListeners != null) {
            zcListeners.remove(listener);
        }
    }

    public void notifyAllShowOrHideZCInfoChangeListenerChanged(boolean isHide) {
        if (zcListeners == null) {
            return;
        }
        // Passes the flag unchanged to each registered listener.
        for (ShowZCInfoChangeListener listener : zcListeners) {
            listener.notifyShowZCInFoChange(isHide);
        }
    }

    private boolean readZCShowFlag() {
        // Defaults to true when nothing is saved.
        return SharedPrefs.getBoolean("_sp_selfcode_tip", "sp_key_chicang_list_zc_show", true);
    }

    @Override
    public void onYkDataArrive(YkData dataYK) {
        handleYkData(dataYK);
    }

    private void handleYkData(YkData dataYK) {
        // Ignored until the summary view exists, or when the data or its key is missing.
        if (ykHuiZongView == null || ykDataMap == null || dataYK == null || TextUtils.isEmpty(dataYK.key)) {
            return;
        }
        ykDataMap.put(dataYK.key, dataYK);
        // Totals are computed only when the count of distinct keys equals expectedYkCount exactly;
        // arrivals that push the size past it do not recompute.
        if (ykDataMap.size() == expectedYkCount) {
            double sum = 0.0;
            double ykMoney = 0.0;
            final String ykFee;
            final String ykRate;
            Set keySet = ykDataMap.keySet();
            Iterator j = keySet.iterator();
            while (j.hasNext()) {
                String currentKey = (String) j.next();
                YkData ykData = ykDataMap.get(currentKey);
                // Entries with zero or negative cost are left out of both sums.
                if (ykData == null || ykData.cost <= 0.0D) {
                    continue;
                }
                sum += ykData.cost;
                ykMoney += ykData.ykMoney;
            }
            if (sum > 0.0D) {
                // Rate is |100 × money| / cost; e.g. costs 1000 and 3000 with money 40 and -20
                // give 2000 / 4000 = 0.5, shown as "+" then the formatted 0.5 and "%". A rate
                // above 20 is shown as "--".
                double ykPercent = 100.0D * ykMoney;
                double ykRateDouble = Math.abs(ykPercent) / sum;
                if (ykRateDouble > 20.0D) {
                    ykRate = "--";
                } else {
                    // Sign comes from the total money: positive gets "+", zero or negative gets
                    // "-".
                    ykRate = (ykMoney > 0.0D ? "+" : "-") + RzrqUtils.formatNumber(ykRateDouble) + "%";
                }
                ykFee = RzrqUtils.formatNumber(ykMoney);
            } else {
                // No positive cost to divide by, so both values show "--".
                ykRate = "--";
                ykFee = "--";
            }
            // Posted to the view so the summary updates on the UI thread whatever thread delivered
            // the data.
            post(new Runnable() {
                @Override
                public void run() {
                    if (ykHuiZongView != null) {
                        ykHuiZongView.updateYkValue(ykFee, ykRate);
                    }
                }
            });
        }
    }

    private void sendSyncMessage(ActiveComponent account) {
        // Code 1000 shows a progress dialog with this tip and then falls through to a list
        // refresh.
        String msg = PageStatReporter.buildSyncTip(account.getQsName(), account.getAccountName());
        Message message = Message.obtain();
        message.obj = msg;
        message.what = 1000;
        handler.sendMessage(message);
    }

    private void sendDismissMessage() {
        Message message = Message.obtain();
        message.what = 1001;
        handler.sendMessage(message);
    }

    @Override
    public void notifySyncSucc() {
    }

    /**
     * Row model; account is null for the trailing fund slot, and items from buildItems never have
     * a null name.
     */
    public class ChiCangItem {
        public ActiveComponent account;
        public String name;
        public String qsId;
        public ChiCangItem() {

        }
    }

    /**
     * Caches the delete button and the tappable strip of a slide row, stored as the row view's
     * tag.
     */
    static class ItemViewHolder {
        TextView deleteBtn;
        View splitView;

        ItemViewHolder() {

        }
    }

    /**
     * Maps items to positions with separators between them; cachedCount, the synced account count,
     * marks which rows are synced, and melretorStatus decides where the fund row sits.
     */
    public class ChiCangAdapter implements SlideListAdapter {

        /**
         * Must run after synced accounts change, since cachedCount is otherwise the snapshot taken
         * at construction.
         */
        public void refreshCount() {
            cachedCount = RzrqUtils.getSyncedAccounts().size();
        }

        /**
         * Shared by bindings started from this adapter: result and error only dismiss the dialog,
         * while messages lead to login or error handling on the UI thread.
         */
        private BindingCallbackManager.PageEventListener pageListener = new BindingCallbackManager.PageEventListener() {
            @Override
            public void onBindResult(String extraFlag, String errorFlag, RequestInfo requestInfo) {
                handler.sendEmptyMessage(1001);
            }

            @Override
            public void onBindError(String extraFlag, String errorFlag, RequestInfo requestInfo) {
                    handler.sendEmptyMessage(1001);
            }

            @Override
            public void onReceiveMessage(final Message2 message, final RequestInfo requestInfo) {
                // A response leads to logging in the pending account; on success it is marked
                // synced and position 0 is flagged to request profit on its next bind.
                if (message instanceof ResponseMessage) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            requestLogin(pendingAccount, new SimpleWeituoLogin.LoginCallback() {
                                @Override
                                public void onLoginSuccess() {
                                    MiddlewareProxy.clearRequestPageList();
                                    RzrqUtils.addSyncedAccount(pendingAccount);
                                    ChiCangAdapter.this.refreshCount();
                                    pendingRequestPosition = 0;
                                }
                            });
                        }
                    });
                } else if (message instanceof StatusMessage) {
                    // Status replies go to handleError on the UI thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            handleError((StatusMessage) message);
                        }
                    });
                }
            }
        };

        private List<ChiCangItem> items = new ArrayList<ChiCangItem>();
        /**
         * Snapshot taken when the adapter is created; refreshCount updates it.
         */
        private int cachedCount = RzrqUtils.getSyncedAccounts().size();

        public void setItems(List<ChiCangItem> items) {
            this.items.clear();
            this.items.addAll(items);
        }

        public List<ChiCangItem> getItems() {
            return items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : computeCount();
        }

        private int getCachedCount() {
            return cachedCount;
        }

        private int computeCount() {
            // n items give 2n-1 positions for n of 2 or more (rows plus separators), one item
            // gives 1 and none 0; e.g. 4 items give 7 positions.
            int count = items.size();
            if (count >= 2) {
                return count + count - 1;
            }

            return count;
        }

        private int getItemIndex(int position) {
            // Even position p maps to item p/2 and an odd one to the row before it; e.g. 0 and 1
            // map to 0, 4 and 5 map to 2.
            if (position < 2) return 0;

            return position / 2;
        }

        public Object getItem(int index) {
            return items == null ? null : (items.get(getItemIndex(index)));
        }

        private void handleError(StatusMessage error) {
            // Status 1 is treated as success: the account is marked synced, position 0 flagged for
            // profit data, the list refreshed and the dialog dismissed. Other statuses leave the
            // dialog to the bind callbacks.
            if (error.getStatus() == 1) {
                RzrqUtils.addSyncedAccount(pendingAccount);
                pendingRequestPosition = 0;
                handler.sendEmptyMessage(1002);
                MiddlewareProxy.clearRequestPageList();
                sendDismissMessage();

            }
        }

        @Override
        public View getView(final int position, View convertView) {
            // even positions hold account rows, odd positions hold separators
            int totalCount = getCount();
            // e.g. cachedCount 2 and 6 items (11 positions): with fund status 3, position 4 is the
            // fund row and 6, 8, 10 show items 2, 3, 4 via position-2; otherwise 4, 6, 8 show
            // items 2 to 4 and the last position, 10, is the fund row.
            int redundantCount = getCachedCount();
            View splitView = null;
            if (!TextUtils.isEmpty(RzrqUtils.getMelretorUserId()) && melretorStatus == 3) {
                if (totalCount > 0 && position == redundantCount * 2) {
                    return buildMelretorView(convertView);
                } else if (position > redundantCount * 2 && position % 2 == 0) {
                    return buildNotSyncView(position - 2, convertView);
                }
            } else {
                if (totalCount > 0 && position == totalCount - 1) {
                    return buildMelretorView(convertView);
                } else if (position % 2 == 0 && position >= redundantCount * 2) {
                    return buildNotSyncView(position, convertView);
                }
            }

            // Synced rows reuse a SlideViewChiCang or inflate one; the layout root is cast to
            // SlideViewChiCang further down.
            if ((position % 2 == 0) && position < redundantCount * 2) {
                if (!(convertView instanceof SlideViewChiCang)) {
                    convertView =
                            LayoutInflater.from(getContext()).inflate(
                                    R.layout.component_slide_item, null);
                    splitView= convertView;
                    final ItemViewHolder holder = new ItemViewHolder();
                    holder.splitView = convertView.findViewById(R.id.splitView);
                    holder.deleteBtn = (TextView) convertView.findViewById(R.id.deleteBtn);
                    convertView.setTag(holder);

                } else {
                    final ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
                    splitView= convertView;
                }
                final ChiCangItem item = (ChiCangItem) adapter.getItem(position);
                if (item != null) {
                    final int topColor = ThemeManager.getColor(getContext(), R.color.chicang_slide_unhold_split_top);
                    final int bottomColor = getResources().getColor(R.color.text_dark_white);
                    final ItemViewHolder holder=(ItemViewHolder)splitView.getTag();
                    holder.splitView.setBackgroundColor(topColor);
                    holder.deleteBtn.setTextColor(bottomColor);
                    // Tapping the revealed strip removes the synced account, stops real-time data
                    // and refreshes through code 1002; when the account's state has sync status
                    // "1", request "016" is sent through the timer, and pendingState keeps that
                    // state for handler case 1.
                    holder.splitView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The item is looked up again at click time from the captured
                            // position.
                            ActiveComponent account = ((ChiCangItem) adapter.getItem(position)).account;
                            if (currentSlideView instanceof SlideViewChiCang) {
                                ((SlideViewChiCang) currentSlideView).destory();
                            }
                            StatReporter.sendClickEvent("shanchu");
                            RzrqUtils.removeSyncedAccount(account);
                            MiddlewareProxy.requestStopRealTimeData(2250);
                            MiddlewareProxy.clearRequestPageList();
                            handler.sendEmptyMessage(1002);
                            pendingState = ZcfxManager.getInstance().getState(account);
                            if (pendingState != null) {
                                if (pendingState.syncStatus != null) {
                                    if (pendingState.syncStatus.equals("1")) {
                                        requestTimer.setRequest(ZcSyncManager.getInstance().buildRequest(pendingState, "016"));
                                        requestTimer.request();
                                    }
                                }
                            }
                        }
                    });
                }
                ((SlideViewChiCang) splitView).destory();
                ((SlideViewChiCang) splitView).initTheme();
                ((SlideViewChiCang) splitView).clearDataUi();
                ((SlideViewChiCang) splitView).setOnSlideListener(ChiCangListComponent.this);
                ((SlideViewChiCang) splitView).goToDefault();
                ((SlideViewChiCang) splitView).setHangQingRequestAddListener(ChiCangListComponent.this);
                ((SlideViewChiCang) splitView).setOnYkDataArriveListener(ChiCangListComponent.this);
                ((SlideViewChiCang) splitView).initData(item);

                // A row whose position was flagged after a sync requests daily profit now;
                // clearing the flag stops later binds repeating it.
                if (pendingRequestPosition == position) {
                    ((SlideViewChiCang) splitView).requestDRYKData(item.account);
                    pendingRequestPosition = -1;
                }
                // Registered on every bind; duplicates are ignored.
                addOnShowOrHideZCInfoChangeListener(((SlideViewChiCang) splitView));
                convertView=splitView;
            }
            // Separators are created on demand and are visible unless they sit between unsynced
            // rows.
            if (position % 2 != 0) {
                if (convertView == null) {
                    convertView =
                            LayoutInflater.from(getContext()).inflate(R.layout.page_list_split, null);
                    convertView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.bg_EBEBEB));
                }
                convertView.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(RzrqUtils.getMelretorUserId()) && melretorStatus == 3) {
                    // With the fund row right after the synced rows, separators past
                    // (cachedCount+1)*2 are hidden; e.g. cachedCount 2 hides 7 and 9 while 1, 3
                    // and 5 stay.
                    if (position > (redundantCount + 1) * 2) {
                        convertView.setVisibility(View.GONE);
                    }
                } else {
                    // Otherwise separators between the first unsynced row and the last two
                    // positions are hidden; e.g. cachedCount 2 with 11 positions hides 5 and 7 and
                    // keeps 9 before the fund row.
                    if (position > redundantCount * 2 && position < totalCount - 2) {
                        convertView.setVisibility(View.GONE);
                    }
                }
            }
            return convertView;

        }

        /**
         * position is the value to read items with, already shifted by getView in fund-synced
         * mode.
         */
        private View buildNotSyncView(final int position, View convertView) {
            if (!(convertView instanceof ZCListNotSyncAccountItemView)) {
                convertView =
                        LayoutInflater.from(getContext()).inflate(R.layout.component_zc_list_not_sync_list_item, null);
            }

            final ChiCangItem item = (ChiCangItem) getItem(position);
            ImageView qsLogo = (ImageView) convertView.findViewById(R.id.qsLogo);
            if (item != null) {
                qsLogo.setImageBitmap(ThemeManager.getTransformedBitmap(HeaderImageLoader.getInstance()
                        .loadLogo(getContext(), item.qsId, null)));
            }
            TextView accoutName = (TextView) convertView.findViewById(R.id.accountName);
            accoutName.setText(item.name);
            TextView qsMark = (TextView) convertView.findViewById(R.id.accountQs);
            qsMark.setText(item.account.getQsName());
            View syncBtn = convertView.findViewById(R.id.syncBtn);
            syncBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped account becomes pendingAccount before syncing so the bind
                    // callbacks can find it.
                    ActiveComponent account = ((ChiCangItem) getItem(position)).account;
                    pendingAccount = account;
                    syncAccount(account);
                }
            });
            convertView.findViewById(R.id.bottomLine).setVisibility(View.VISIBLE);
            // The last item before the trailing fund slot drops its bottom line; e.g. with 6
            // items, position 8 (item 4) hides it.
            if (position / 2 == getItems().size() - 2) {
                convertView.findViewById(R.id.bottomLine).setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Sync time 0 needs a bind or login: with a session id it binds directly and shows the
         * dialog, without one it tries stored binding info and then falls back to login. A nonzero
         * sync time marks the account synced at once and refreshes.
         */
        private void syncAccount(final ActiveComponent account) {
            if (account == null) {
                return;
            }
            if (account.getSyncTime() == 0) {
                RzrqDetail detail = RzrqUtils.getDetail(account);
                // Nothing happens when no detail is found.
                if (detail != null) {
                    if (!TextUtils.isEmpty(account.getSessionId())) {
                        String extra = RequestInfo.buildExtra(detail);
                        RequestInfo requestInfo =
                                new RequestInfo(account.getQsName(), account.getSessionId(), account.getBranchId(), "0", account.getAccountType(),
                                        account.getLoginType(), extra, null, account.getExtraInfo(), "1", account.isCashAccount());
                        BindingCallbackManager.getInstance().bindAccount(pageListener, requestInfo,
                                0, account.getSyncType(),
                                1, 1);
                        sendSyncMessage(account);
                    } else {
                        // Login is the fallback when no stored binding info exists.
                        if (!checkAndBind(detail, account)) {

                            StatReporter.sendJumpEvent(1, "putong.tongbu", new ReportArgs(String.valueOf(2638)));
                            requestLogin(account, new SimpleWeituoLogin.LoginCallback() {
                                @Override
                                public void onLoginSuccess() {
                                    MiddlewareProxy.clearRequestPageList();
                                    RzrqUtils.addSyncedAccount(account);
                                    ChiCangAdapter.this.refreshCount();
                                    pendingRequestPosition = 0;
                                }
                            });
                        }
                    }
                }

            } else {
                StatReporter.sendEvent(1, "putong.tongbu",null);
                MiddlewareProxy.clearRequestPageList();
                RzrqUtils.addSyncedAccount(account);
                handler.sendEmptyMessage(1002);

            }

        }

        /**
         * The fund row reuses a ZCListMelretorSlideView or inflates one, then rewires its delete
         * strip and status listeners on each bind.
         */
        private View buildMelretorView(View convertView) {
            final ItemViewHolder holder;

            if (!(convertView instanceof ZCListMelretorSlideView)) {
                convertView =
                        LayoutInflater.from(getContext()).inflate(
                                R.layout.melretor_component_slide_item, null);
                holder = new ItemViewHolder();
                holder.splitView = convertView.findViewById(R.id.splitView);
                holder.deleteBtn = (TextView) convertView.findViewById(R.id.deleteBtn);
                convertView.setTag(holder);

            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            final int topColor = ThemeManager.getColor(getContext(), R.color.chicang_slide_unhold_split_top);
            final int bottomColor = getResources().getColor(R.color.text_dark_white);
            holder.splitView.setBackgroundColor(topColor);
            holder.deleteBtn.setTextColor(bottomColor);
            // Removing the fund binding drops status to 2, resets the open fund row, relays out
            // the list and hides the fund part of the summary.
            holder.splitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatReporter.sendClickEvent("melretor.shanchutongbu");
                    melretorStatus=2;
                    MiddlewareProxy.requestStopRealTimeData(2250);
                    MiddlewareProxy.clearRequestPageList();
                    if (currentSlideView instanceof ZCListMelretorSlideView) {
                        ZCListMelretorSlideView ifundbBView = (ZCListMelretorSlideView) currentSlideView;
                        ifundbBView.goToDefault();
                        ifundbBView.removeBindJiJinAccout();

                    }
                    listView.notifyAllDataChanged();
                    updateHuiZongView();
                    if (ykHuiZongView.getVisibility() == View.VISIBLE) {
                        ykHuiZongView.hideJiJinView();
                    }
                }
            });

            ZCListMelretorSlideView melretorView = (ZCListMelretorSlideView) convertView;
            // Cleared and re-initialised on every bind so a recycled view shows current data.
            melretorView.destory();
            if (ykHuiZongView != null) {
                melretorView.setZCListYKHuiZongView(ykHuiZongView);
            } else {
                melretorView.setZCListYKHuiZongView(null);
            }
            melretorView.initTheme();
            melretorView.initData();
            melretorView.setOnSlideListener(ChiCangListComponent.this);
            // A finished fund sync raises status to 3, which moves the fund row after the synced
            // rows on the next layout.
            melretorView.setMelretorSyncSuccessListener(new ZCListMelretorSlideView.MelretorSyncSuccessListener() {
                @Override
                public void onSyncSuccess() {
                    MiddlewareProxy.requestStopRealTimeData(2250);
                    MiddlewareProxy.clearRequestPageList();
                    melretorStatus = 3;
                    if (ykHuiZongView.getVisibility() == View.VISIBLE) {
                        ykHuiZongView.showJiJinView();

                    }
                    listView.notifyAllDataChanged();
                }
            });
            melretorView.setMelretorChangedListener(new ZCListMelretorSlideView.MelretorChangedListener() {
                @Override
                public void onMelretorChanged() {
                    melretorStatus = 2;
                    MiddlewareProxy.requestStopRealTimeData(2250);
                    MiddlewareProxy.clearRequestPageList();
                    listView.notifyAllDataChanged();
                    updateHuiZongView();
                    if (ykHuiZongView.getVisibility() == View.VISIBLE) {
                        ykHuiZongView.hideJiJinView();
                    }

                }
            });
            // Status 0 leaves the view in its default state; 2 also hides the fund part of the
            // summary.
            switch (melretorStatus) {
                case 2:
                    melretorView.updateMelretorCurrentStatus(2);
                    if (ykHuiZongView.getVisibility() == View.VISIBLE) {
                        ykHuiZongView.hideJiJinView();

                    }
                    break;
                case 3:
                    melretorView.updateMelretorCurrentStatus(3);
                    break;
            }
            addOnShowOrHideZCInfoChangeListener(melretorView);
            return convertView;
        }

        public boolean startBinding(BindingWTInfo wtInfo, BindingCallbackManager.PageEventListener listener, int flag) {
            if (wtInfo == null) {
                return false;
            }

            // Binding id is 2648, or 2650 for account type 2 and 2652 for type 6; false is
            // returned only for null info.
            int cbasId = 2648;
            if (wtInfo.accountType == 2) {
                cbasId = 2650;
            } else if (wtInfo.accountType == 6) {
                cbasId = 2652;
            }
            BindingCallbackManager.getInstance().bindWeituoAccount(listener, wtInfo, BindingManager.getSource(),
                    cbasId, flag, 2, 0);
            return true;
        }

        private boolean checkAndBind(RzrqDetail detail, final ActiveComponent account) {
            // Returns true whenever stored binding info exists, even when binding continues
            // asynchronously, and false otherwise so the caller logs in instead.
            final BindingWTInfo wtInfo = BindingManager.getInstance().findBindingInfo(MiddlewareProxy.getUserId(), account);
            if (wtInfo != null) {
                StatReporter.sendEvent(1, "putong.tongbu",null);
                if (detail != null) {
                    // The branch id from the detail replaces the stored one when present and
                    // different.
                    if (!TextUtils.isEmpty(detail.yybId) && !TextUtils.equals(detail.yybId, wtInfo.yybId)) {
                        wtInfo.yybId = detail.yybId;
                    }
                }
                boolean hasValidReward = BindingManager.getInstance().hasBindId(MiddlewareProxy.getUserId());

                Hexin hexin = MiddlewareProxy.getHexin();
                // With a saved bind id, or no Hexin to request one, binding starts at once with
                // flag 6; otherwise a bind id is requested first, binding uses flag 4 on success,
                // and cancel opens the bind page.
                if (hasValidReward || hexin == null) {
                    return startBinding(wtInfo, pageListener, 6);
                } else {
                    BindingManager.getInstance().requestBindId(hexin, new BindCallback() {
                        @Override
                        public void onCancel() {
                            RzrqUtils.gotoBindPage(account, true, true);
                        }

                        @Override
                        public void onSuccess(String id) {
                            BindingManager.getInstance().saveBindId(MiddlewareProxy.getUserId(), id);
                            startBinding(wtInfo, pageListener, 4);
                        }

                        @Override
                        public void onStateChanged(boolean flag) {
                        }
                    });
                    return true;
                }
            }
            return false;
        }
    }
}
