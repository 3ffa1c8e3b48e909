/*
 * Shows the current user's trading accounts as one list, with bound entries first and unbound ones
 * after, and lets the user confirm with the bottom button or cancel through a dialog.
 * parseRuntimeParam must run first: it sets bindType and loads allAccounts. Each onForeground then
 * re-themes the page, rebuilds the bound and unbound lists, hands the rows to the adapter on the
 * UI thread and refreshes the tip. bindType decides which follow-up action the confirm path
 * (onClick, then executeNextAction) or the cancel path (showCancelDialog, then executeBind)
 * dispatches. Every row gets this page as its logo callback, so the list redraws once every shown
 * row's logo has loaded.
 */
package com.evtanix.android.weituo.ykfx.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.SimpleWeituoLogin;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionRequest;
import unnamed.AccountItem;
import unnamed.AccountManager;
import unnamed.AccountRepository;
import unnamed.CbasReporter;
import unnamed.ComponentDialog;
import unnamed.ComponentPage;
import unnamed.ContainerLifecycle;
import unnamed.DataRequestParam;
import unnamed.DialogUtils;
import unnamed.ExcludedAccount;
import unnamed.ExecutorRequest;
import unnamed.LogoLoader;
import unnamed.PositionActionUtils;
import unnamed.PositionEntry;
import unnamed.ProgressDialog;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

public class AccountBindListPage extends RelativeLayout implements ComponentPage, ContainerLifecycle, LogoLoader.LogoCallback,
        View.OnClickListener {
    private TextView tipText;
    private AccountListAdapter listAdapter;
    private Button bindButton;
    /**
     * Source list for the page. It stays null until parseRuntimeParam calls loadAccounts.
     */
    private List<PositionEntry> allAccounts;
    /**
     * refreshAccountLists replaces this reference with the list returned by getBoundAccounts, so
     * it is not always the list allocated here.
     */
    private List<PositionEntry> boundAccounts = new ArrayList<>();
    private List<PositionEntry> unboundAccounts = new ArrayList<>();
    /**
     * Holds 0 until a type-25 runtime param arrives. With 0, executeNextAction dispatches nothing
     * and executeBind falls through to its default DataRequestParam.
     */
    private int bindType;
    private ProgressDialog progressDialog;
    private View centerDivider;

    /**
     * Makes the page focusable and takes focus so that key events such as back reach onKeyDown.
     * onForeground posts it 300 ms after the list refresh.
     */
    private Runnable restoreFocusTask = new Runnable() {
        @Override
        public void run() {
            setFocusableInTouchMode(true);
            setFocusable(true);
            requestFocus();
        }
    };

    /**
     * Closes the progress dialog 3000 ms after showProgress opens it. The null check covers the
     * case where no dialog was ever created.
     */
    private Runnable dismissProgressTask = new Runnable() {
        @Override
        public void run() {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    };

    public AccountBindListPage(Context context) {
        super(context);
    }

    public AccountBindListPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountBindListPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views must be looked up before applyTheme, because applyTheme dereferences tipText
        // and bindButton without null checks.
        initViews();
        applyTheme();
    }

    private void initViews() {
        tipText = (TextView) findViewById(R.id.tip_txt_name);
        centerDivider = findViewById(R.id.center_divider);
        listAdapter = new AccountListAdapter();
        ListView listView = (ListView) findViewById(R.id.bindlist);
        listView.setAdapter(listAdapter);

        bindButton = (Button) findViewById(R.id.btn_bindsure);
        bindButton.setOnClickListener(this);
    }

    private void applyTheme() {
        int bgColor = ThemeManager.getColor(getContext(), R.color.global_bg);
        int textColor = ThemeManager.getColor(getContext(), R.color.text_light_color);

        setBackgroundColor(bgColor);
        tipText.setTextColor(textColor);
        bindButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_btn_bg));
        if (centerDivider != null) {
            centerDivider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        }
    }

    /**
     * Uses every repository account by default. For bind types 4 and 1 it swaps in the position
     * accounts passed through filterAccounts. It reads bindType, so it is only correct after
     * parseRuntimeParam has set the type.
     */
    private void loadAccounts() {
        allAccounts = AccountRepository.getInstance().getAllAccounts();
        if (bindType == 4 || bindType == 1) {
            allAccounts = PositionActionUtils.getPositionAccounts();
            allAccounts = AccountManager.getInstance().filterAccounts(allAccounts);
        }
    }

    /**
     * Splits allAccounts into bound and unbound lists. Example: all = [A, B, C], C is an
     * ExcludedAccount and A is bound, giving bound [A] and unbound [B]; C appears in neither list.
     */
    private void refreshAccountLists() {
        boundAccounts.clear();
        unboundAccounts.clear();

        String userId = MiddlewareProxy.getUserId();
        boundAccounts = AccountManager.getInstance().getBoundAccounts(userId, allAccounts);
        for (PositionEntry entry : allAccounts) {
            if (!boundAccounts.contains(entry) && !(entry instanceof ExcludedAccount)) {
                unboundAccounts.add(entry);
            }
        }
    }

    /**
     * Builds one AccountItem per non-null entry, bound ones first, on the calling thread, then
     * posts the adapter swap so it runs on the UI thread.
     */
    private void refreshListItems() {
        refreshAccountLists();
        final List<AccountItem> items = new ArrayList<>();

        boolean visible = false;
        if (allAccounts != null) {
            int boundCnt = boundAccounts.size();
            int unboundCnt = unboundAccounts.size();

            if (boundCnt > 0) {
                for (PositionEntry item : boundAccounts) {
                    if (item != null) {
                        AccountItem entry = new AccountItem();
                        entry.bound = true;
                        entry.account = item;
                        entry.qsId = item.getQsId();
                        entry.qsName = item.getQsName();
                        entry.accountType = item.getAccountType();
                        items.add(entry);
                    }
                }
                // The confirm button shows only with at least two bound accounts. Example: 2 bound
                // and 3 unbound give five rows and a visible button, while 1 bound hides it.
                visible = boundCnt > 1;
            }

            if (unboundCnt > 0) {
                for (PositionEntry item : unboundAccounts) {
                    if (item != null) {
                        AccountItem entry = new AccountItem();
                        entry.bound = false;
                        entry.account = item;
                        entry.qsId = item.getQsId();
                        entry.qsName = item.getQsName();
                        entry.accountType = item.getAccountType();
                        items.add(entry);
                    }
                }
            }
        }

        // A final copy is needed so the anonymous Runnable below can capture the flag.
        final boolean btnVisible = visible;
        post(new Runnable() {
            @Override
            public void run() {
                setBindButtonVisible(btnVisible);
                listAdapter.setItems(items);
                listAdapter.notifyDataSetChanged();
            }
        });
    }

    private void setBindButtonVisible(boolean visible) {
        if (bindButton != null) {
            bindButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPageFinishInflate() {
    }

    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public void onRemove() {
        allAccounts.clear();
        boundAccounts.clear();
    }

    @Override
    public void onBackground() {
    }

    /**
     * Order matters: colours first, then list data, then the tip text, and focus is reclaimed 300
     * ms later so the back key is handled.
     */
    @Override
    public void onForeground() {
        applyTheme();
        refreshListItems();
        updateTipText();
        postDelayed(restoreFocusTask, 300);
    }

    /**
     * Only bind type 4 changes the tip. It counts the supported accounts among the user's bound
     * accounts from getAccountList; two or more pick the "more support" text, while fewer or null
     * pick the "more accounts" text.
     */
    private void updateTipText() {
        if (bindType == 4) {
            List<PositionEntry> accounts = AccountRepository.getInstance().getAccountList();
            String userId = MiddlewareProxy.getUserId();
            List<PositionEntry> boundAccountList = AccountManager.getInstance().getBoundAccounts(userId, accounts);
            List<PositionEntry> supportedList = AccountManager.getInstance().filterSupportedAccounts(userId, boundAccountList);
            String tips = supportedList != null && supportedList.size() >= 2
                    ? getResources().getString(R.string.bind_account_more_support_tips)
                    : getResources().getString(R.string.bind_account_more_accounts_tips);
            tipText.setText(tips);
        }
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
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        // Only a value of type 25 sets bindType, and that value must be an Integer for the cast to
        // succeed. loadAccounts runs even when the param is null, using the current bindType.
        if (runtimeParam != null && runtimeParam.getValueType() == 25) {
            bindType = (Integer) runtimeParam.getValue();
        }
        loadAccounts();
    }

    /**
     * Puts a left title button labelled cancel that opens the same confirmation dialog as the back
     * key.
     */
    @Override
    public TitleStruct getTitleStruct() {
        String cancelStr = getResources().getString(R.string.button_cancel);
        View titleButton = createTitleButton(getContext(), cancelStr);
        titleButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setLeftView(titleButton);
        titleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showCancelDialog();
            }
        });
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back, so the container's default back handling does not run
        // while the dialog is offered.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showProgress(String message) {
        // A new dialog is created only when none is showing, so repeated confirms do not stack
        // dialogs or timers.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(MiddlewareProxy.getHexin(), R.style.HXProgressBarDialogStyle);
            progressDialog.setMessage(message, 19);
            progressDialog.setProgressVisibility(8);
            progressDialog.show();
            postDelayed(dismissProgressTask, 3000L);
        }
    }

    /**
     * Builds a fresh two-button dialog on each call. OK closes it and runs executeBind, cancel
     * only closes it, and the "quxiao" click is reported whenever the dialog is requested.
     */
    private void showCancelDialog() {
        String cancelStr = getResources().getString(R.string.button_cancel);
        String confirmStr = getResources().getString(R.string.label_ok_key);
        String title = getResources().getString(R.string.tip_str);
        String message = getResources().getString(R.string.cancel_openmulti_tips_info);
        final ComponentDialog dialog = DialogUtils.createTwoButtonDialog(getContext(), title, message, cancelStr, confirmStr);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                executeBind();
            }
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
        CbasReporter.reportClick("quxiao");
    }

    /**
     * Cancels the user's bind first, then chooses an action by bindType. Types 1 and 4 restart
     * login with the login accounts and return early, skipping the bound-state check and the
     * dispatch below.
     */
    private void executeBind() {
        AccountManager.getInstance().cancelBind(MiddlewareProxy.getUserId());
        // Default action for any bindType not matched below, for example 0 or 5.
        ExecutorRequest action = new DataRequestParam(1);

        if (bindType == 2) {
            action = new ActionRequest(1, 2635);
        } else if (bindType == 6) {
            action = new ActionRequest(1, 2890);
        } else if (bindType == 3) {
            action = new ActionRequest(1, 2937);
            // Passes the bind type on under value type 25, the same key parseRuntimeParam reads.
            action.setRuntimeParam(new RuntimeParam(25, bindType));
        } else if (bindType == 1 || bindType == 4) {
            boolean hasLeftSplit = PositionActionUtils.hasLeftSplit();
            List<PositionEntry> accounts = AccountManager.getInstance().getLoginAccounts();
            AccountManager.getInstance().startLogin(accounts, getContext(), 4, hasLeftSplit);
            return;
        }

        List<PositionEntry> accounts = AccountRepository.getInstance().getAccountList();
        // When none of the repository accounts is still bound for this user, the stored bind state
        // is cleared before the action is dispatched.
        if (!AccountManager.getInstance().hasBoundAccount(MiddlewareProxy.getUserId(), accounts)) {
            AccountManager.getInstance().clearBindState(MiddlewareProxy.getUserId());
        }
        MiddlewareProxy.executorAction(action);
    }

    private View createTitleButton(Context context, String text) {
        // Inflated with a null parent, so the root takes no layout params from a container; the
        // title bar receives it through TitleStruct.
        View view = LayoutInflater.from(context).inflate(R.layout.titlebar_left_btn_textview, null);
        TextView textView = (TextView) view.findViewById(R.id.title_bar_left);
        textView.setTextColor(ThemeManager.getColor(context, R.color.titlebar_title_color));
        textView.setText(text);
        return view;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    /**
     * Only the confirm button registers this listener. The progress text appears only when
     * needShowBindTip is true, and the confirmation flag is stored before the next action is
     * dispatched.
     */
    @Override
    public void onClick(View view) {
        CbasReporter.reportClick("wancheng");
        String userId = MiddlewareProxy.getUserId();
        if (AccountManager.getInstance().needShowBindTip(userId)) {
            showProgress(getBindToastMessage());
        }
        AccountManager.getInstance().setBindConfirmed(userId, true);
        executeNextAction();
    }

    /**
     * Maps bindType to the follow-up action after confirming; any type not listed dispatches
     * nothing. Type 3 here sends a different action id from the one executeBind uses for type 3.
     */
    private void executeNextAction() {
        if (bindType == 2) {
            MiddlewareProxy.executorAction(new ActionRequest(1, 2635));
        } else if (bindType == 6) {
            MiddlewareProxy.executorAction(new ActionRequest(1, 2890));
        } else if (bindType == 3) {
            MiddlewareProxy.executorAction(new ActionRequest(1, 2934));
        } else if (bindType == 1 || bindType == 4) {
            String userId = MiddlewareProxy.getUserId();
            List<PositionEntry> boundList = AccountManager.getInstance().getSelectedAccounts();
            AccountManager.getInstance().filterSupportedAccounts(userId, boundList);
            boolean hasLeftSplit = PositionActionUtils.hasLeftSplit();
            List<PositionEntry> accounts = AccountManager.getInstance().getLoginAccounts();
            AccountManager.getInstance().startLogin(accounts, getContext(), 4, hasLeftSplit);
        } else if (bindType == 2937 || bindType == 2938) {
            MiddlewareProxy.executorAction(new ActionRequest(1, 2934));
        } else if (bindType == 5) {
            MiddlewareProxy.executorAction(new DataRequestParam(1));
        }
    }

    /**
     * Lists the user's bound accounts from getAllAccounts as numbered lines. Example: two bound
     * accounts X and Y give the header immediately followed by 1、"X-<formatted account>", a
     * newline, then 2、"Y-<formatted account>". A single account gets no header and no accounts
     * give an empty string. A null entry prints nothing but still uses up its number and newline.
     */
    private String getBindToastMessage() {
        List<PositionEntry> allList = AccountRepository.getInstance().getAllAccounts();
        String userId = MiddlewareProxy.getUserId();
        List<PositionEntry> boundList = AccountManager.getInstance().getBoundAccounts(userId, allList);
        int count = boundList.size();
        StringBuilder sb = new StringBuilder();
        if (count > 1) {
            sb.append(getResources().getString(R.string.bind_account_complete_toast_tip));
        }
        for (int i = 0; i < count; i++) {
            PositionEntry entry = boundList.get(i);
            if (entry != null) {
                sb.append(i + 1).append("、\"").append(entry.getQsName()).append("-")
                        .append(PositionEntry.formatAccountNumber(entry.getAccount())).append("\"");
            }
            if (i < count - 1) {
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    @Override
    public void onBitmapDownloadComplete(Bitmap bitmap) {
        // The bitmap argument is ignored; the whole list is redrawn only after every row's logo is
        // available, and the redraw is posted so it runs on the UI thread.
        if (isAllLogosLoaded()) {
            post(new Runnable() {
                @Override
                public void run() {
                    listAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Returns true when there is no adapter or no rows, and false at the first row whose qsId logo
     * is not yet loaded. Rows with a null account are skipped.
     */
    private boolean isAllLogosLoaded() {
        if (listAdapter != null) {
            List<AccountItem> items = listAdapter.items;
            if (items != null && items.size() > 0) {
                for (AccountItem item : items) {
                    PositionEntry entry = item.account;
                    if (entry != null && !LogoLoader.getInstance().isLogoLoaded(getContext(), entry.getQsId())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Holds the list built by refreshListItems by reference, and every item id is 0.
     */
    public class AccountListAdapter extends BaseAdapter {
        private List<AccountItem> items;

        void setItems(List<AccountItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses convertView when given. The item layout's root must be a BindAccountItemView for
         * the cast below, and each row is rendered with binding set to false.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.view_bind_account_list_item, parent, false);
            }
            final AccountItem item = (AccountItem) listAdapter.getItem(position);
            if (item != null) {
                BindAccountItemView itemView = (BindAccountItemView) view;
                if (itemView != null) {
                    itemView.initData(item, false, AccountBindListPage.this);
                    itemView.initTheme();
                    Button bindButton = itemView.getBindButton();
                    // initData has just decided the button's visibility, so only rows that show it
                    // get a handler. Each handler binds that row's account with action id 2940 and
                    // a new login callback.
                    if (bindButton != null && bindButton.getVisibility() == View.VISIBLE) {
                        bindButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SimpleWeituoLogin.LoginCallback loginCallback = new SimpleWeituoLogin.LoginCallback();
                                AccountManager.getInstance().bindAccount(item.account, false, 2940, loginCallback, true);
                            }
                        });
                    }
                    // Setting a listener makes the whole row clickable, and taps on it do nothing.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            }
            return view;
        }
    }
}
