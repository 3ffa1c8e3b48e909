/*
 * A login page that shows the selected broker's logo and name and lets the user log in through an
 * integrated SDK, switch to another broker account, or add one. On foreground it routes to a
 * broker-login action if the broker id is not registered. If the repository's accounts match the
 * user and the current page is not 2639, it routes to another login page instead. Otherwise it
 * renders itself. Broker identity comes only from parseRuntimeParam, which fills yybInfo and
 * qsAccount; getValidYYBInfo and getQsId read from them. A main-looper handler turns message 1
 * into an unsupported-SDK dialog and message 2 into saving the SDK-login flag and, in add-account
 * mode, leaving the page.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.view.WeiTuoYunyingText;
import com.evtanix.android.weituo.yyb.QsAppInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.ComponentPage;
import unnamed.ContainerLifecycle;
import unnamed.TitleStruct;
import unnamed.UiManager;
import unnamed.SessionStore;
import unnamed.ArrayUtils;
import unnamed.TitleManager;
import unnamed.LogoLoader;
import unnamed.DialogUtils;
import unnamed.PageManager;
import unnamed.AccountManager;
import unnamed.ExcludedAccount;
import unnamed.QsAccount;
import unnamed.PositionEntry;
import unnamed.AccountSelector;
import unnamed.AccountRepository;
import unnamed.PositionUtils;
import unnamed.SdkSupport;
import unnamed.QsAppLauncher;
import unnamed.YybInfo;
import unnamed.RuntimeDataManager;
import unnamed.ActionRequest;
import unnamed.RuntimeParam;
import unnamed.CbasReporter;
import unnamed.SpUtils;
import unnamed.ProductStatInfo;

/**
 * The page to login QS with integrated sdk.
 */
public class WeituoQSSDKLogin extends LinearLayout
        implements ComponentPage, ContainerLifecycle, LogoLoader.LogoCallback, View.OnClickListener,
        SdkSupport.SupportSdkListener {
    protected TextView addButton;
    protected ImageView qsImage;
    protected TextView qsNameView;
    protected ImageView arrowImage;
    protected Button loginButton;
    protected RelativeLayout yybLayout;
    protected WeiTuoYunyingText yunyingText;
    protected AccountSelector accountSelector;
    /**
     * Set only from the "entry_to_add_qs_account" runtime parameter. When true, message 2 switches
     * the UI manager to 2 and closes the page instead of leaving it open.
     */
    protected boolean entryToAddQsAccount = false;
    /**
     * Filled by parseRuntimeParam: type 45 supplies it directly, type 51 derives it from
     * qsAccount. getValidYYBInfo falls back to qsAccount when this is null.
     */
    private YybInfo yybInfo;
    /**
     * Removed from the repository by detachPage, preselected in the account dialog, and used as a
     * fallback source of broker info.
     */
    private ExcludedAccount qsAccount;

    /**
     * Bound to the main looper so dialogs and page changes requested through sendEmptyMessage run
     * on the UI thread, whichever thread sends them.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 弹出当前qs不支持sdk的提示框
                    String title = getResources().getString(R.string.dialog_title_tishi);
                    String text = getResources().getString(R.string.weituo_qs_sdk_no_support);
                    showDialog(title, text);
                    break;
                case 2:
                    // 保存是否为SDK登录的状态
                    Bundle bundle = new Bundle();
                    RuntimeDataManager r = MiddlewareProxy.getmRuntimeDataManager();
                    // Defaults to false when the runtime data manager is null, so the saved state
                    // always contains the key.
                    bundle.putBoolean("isSDKLogin", r != null ? r.isSdkLogin() : false);
                    SessionStore.getInstance().saveState(bundle);

                    // Outside add-account mode the state is still saved, but the page stays open.
                    if (entryToAddQsAccount) {
                        notifyUiRefresh();
                        PageManager.getInstance().close();
                    }
                    break;
                default:
                    break;
            }
        };
    };

    public WeituoQSSDKLogin(Context context) {
        super(context);
    }

    public WeituoQSSDKLogin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only after inflation finishes, so the lookups and click listeners are
        // wired here rather than in the constructors.
        bindViews();
    }

    private void bindViews() {
        loginButton = (Button) findViewById(R.id.weituo_btn_login);
        loginButton.setOnClickListener(this);

        addButton = (TextView) findViewById(R.id.navi_tianjia);
        addButton.setOnClickListener(this);

        qsNameView = (TextView) findViewById(R.id.qs_name_view);
        arrowImage = (ImageView) findViewById(R.id.qs_arrow_image);
        yybLayout = (RelativeLayout) findViewById(R.id.yyb_layout_wrap);
        yybLayout.setOnClickListener(this);
        yunyingText = (WeiTuoYunyingText) findViewById(R.id.wt_yunying_text_layout);
    }

    @Override
    public void onForeground() {
        ArrayUtils.reportPage(9);
        // Checks run in order: an unregistered broker id, including a null one when no info was
        // parsed, wins over the supporting-page check, and only when both fail does this page
        // render itself.
        if (!isQsRegistered()) {
            openQsLogin();
        } else {
            if (hasSupportingPage()) {
                openLoginPage();
            } else {
                // The current account is removed from the repository before this page registers as
                // a listener for account changes.
                detachPage();
                // 页面置前时监听账户变化
                AccountRepository.getInstance().addListener(this);
                if(yunyingText != null) {
                    yunyingText.setPageStatus(false);
                    yunyingText.onForeground();
                }
                applyTheme();
                refreshQsView();
            }
        }
    }

    /**
     * 应用主题
     */
    protected void applyTheme() {
        int bgColor = ThemeManager.getColor(getContext(), R.color.global_bg);
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int hintColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        setBackgroundColor(bgColor);
        loginButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_btn_bg));
        addButton.setTextColor(textColor);
        qsNameView.setHintTextColor(hintColor);
        qsNameView.setTextColor(textColor);
        arrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.account_icon_arrowdown));
        // qsImage is assigned here, not in bindViews, so refreshQsView sets a logo only after
        // applyTheme has run once; onForeground always calls applyTheme first.
        qsImage = (ImageView) this.findViewById(R.id.qs_image);
        addButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_select_account_bg));
        ((LinearLayout)findViewById(R.id.login_layout)).setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.item_backgroud));
        ((RelativeLayout)findViewById(R.id.weituo_yyb_layout)).setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.item_backgroud));
        findViewById(R.id.hline).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
    }

    protected void refreshQsView() {
        String qsId = getQsId();
        String qsName = null;
        // When no broker info is available, qsName stays null and the name view is cleared.
        YybInfo yybInfo = getValidYYBInfo();
        if(yybInfo != null) {
            qsName = yybInfo.qsName;
        }
        if (qsImage != null) {
            // Passing this as the callback lets onBitmapDownloadComplete replace the logo later
            // when the download finishes.
            Bitmap qsImageBitmap = LogoLoader.getInstance().loadLogo(getContext(), qsId, this);
            Bitmap bitmap = ThemeManager.getTransformedBitmap(qsImageBitmap);
            qsImage.setImageBitmap(bitmap);
        }
        if (qsNameView != null) {
            qsNameView.setText(qsName);
        }
    }

    protected void detachPage() {
        // qsAccount is null unless parseRuntimeParam found an ExcludedAccount.
        AccountRepository.getInstance().removeAccount(qsAccount);
    }

    /**
     * 判断券商是否注册
     *
     * @return {@code true} 已注册，{@code false} 未注册
     */
    private boolean isQsRegistered() {
        String qsId = getQsId();
        return AccountRepository.getInstance().isRegistered(qsId);
    }

    /**
     * 打开qs登录页面
     */
    private void openQsLogin() {
        ActionRequest request = new ActionRequest(0, 2602);
        request.setAnimated(false);
        MiddlewareProxy.executorAction(request);
    }

    /**
     * 检查是否有相应的页面
     */
    private boolean hasSupportingPage() {
        List<PositionEntry> pageEntries = AccountRepository.getInstance().getAllAccounts();
        // An empty account list returns false, so onForeground renders this page instead of
        // opening the other login page.
        if (pageEntries.size() > 0) {
            int currentPageId = MiddlewareProxy.getCurrentPageId();
            // Both conditions are needed: the accounts must match the current user id, and the
            // current page id must not be 2639.
            return AccountManager.getInstance().matchesAccounts(MiddlewareProxy.getUserId(), pageEntries)
                    && currentPageId != 2639;
        }

        return false;
    }

    /**
     * openLoginPage 打开登录页面
     */
    private void openLoginPage() {
        MiddlewareProxy.executorAction(new ActionRequest(1, 2934));
    }

    @Override
    public void onBackground() {
        if(yunyingText != null) {
            yunyingText.onBackground();
        }
    }

    @Override
    public void onRemove() {
        // 页面移除时取消账户监听
        AccountRepository.getInstance().unregister();

        // Pending messages are dropped and the handler is nulled, so no dialog or page close is
        // delivered after the page is removed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if(yunyingText != null) {
            yunyingText.onRemove();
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
        // Type 45 carries a YybInfo plus an optional add-account flag; type 51 carries an
        // ExcludedAccount. Other types and mismatched data leave the fields unchanged.
        if (runtimeParam != null) {
            int type = runtimeParam.getType();
            if (type == 45) {
                if (runtimeParam.getData() instanceof YybInfo) {
                    yybInfo = (YybInfo) runtimeParam.getData();

                    // Only a Boolean value is applied; a missing or other-typed parameter keeps
                    // the previous value, which starts as false.
                    Object param = runtimeParam.getParam("entry_to_add_qs_account");
                    if (param instanceof Boolean) {
                        entryToAddQsAccount = (Boolean) param;
                    }

                    // qsAccount is replaced only when the lookup by broker name returns an
                    // ExcludedAccount; otherwise it keeps its earlier value.
                    PositionEntry entry = PositionUtils.findEntry(yybInfo.qsName, 9);
                    if (entry instanceof ExcludedAccount) {
                        qsAccount = (ExcludedAccount)entry;
                    }
                }
            } else if (type == 51) {
                if(runtimeParam.getData() instanceof ExcludedAccount) {
                    qsAccount = (ExcludedAccount) runtimeParam.getData();
                    yybInfo = qsAccount.getInfo();
                }
            }
        }
    }

    @Override
    public void onPageFinishInflate() {
    }

    /**
     * Ignores the message and always returns 0.
     */
    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public TitleStruct getTitleStruct() {
        return TitleManager.getInstance().createTitle(0, 0);
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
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
     * 显示券商选择列表
     */
    private void showQsSelectDialog() {
        // The selector is created and titled once, then reused on later clicks.
        if (accountSelector == null) {
            accountSelector = new AccountSelector();
            accountSelector.setTitle(getContext().getResources().getString(R.string.wt_select_account_title));
        }
        // 获取账户选择列表页面需要的数据
        List<PositionEntry> accounts = AccountRepository.getInstance().getAccounts(false, true);
        // Marks the current account as selected before the list is shown.
        accountSelector.setSelected(qsAccount);
        accountSelector.show(getContext(), accounts, new AccountSelector.Listener() {
            @Override
            public void onItemClick(PositionEntry entry) {
                // The list is read again at click time. If it has become empty, the tap opens the
                // add-account page regardless of which entry was tapped.
                List<PositionEntry> accounts = AccountRepository.getInstance().getAccounts(false, true);
                if (accounts != null && accounts.size() > 0) {
                    // A QsAccount launches the broker's own app, and an ExcludedAccount is opened
                    // from its info. Any other entry is removed from the repository before
                    // navigating to the login action 2602.
                    if (entry instanceof QsAccount) {
                        QsAppLauncher.launch(getContext(), (QsAppInfo)entry.getInfo());
                    } else if (entry instanceof ExcludedAccount) {
                        ArrayUtils.openAccount(entry.getInfo());
                    } else {
                        AccountRepository.getInstance().removeAccount(entry);
                        // 删除当前账户，跳转登录页面
                        MiddlewareProxy.executorAction(new ActionRequest(1, 2602));
                    }
                } else {
                    // 如果账户列表为空，直接进入添加账户页面
                    openAddAccount();
                }
            }

            @Override
            public void onAddClick() {
                // The add click is reported before navigating to 2012, with a runtime parameter of
                // type 0 and value -1.
                CbasReporter.report("jiaoyi_login_agu_qiehuan.add", new ProductStatInfo(String.valueOf(2012)), false);
                ActionRequest action = new ActionRequest(1, 2012);
                action.setParam(new RuntimeParam(0, Integer.valueOf(-1)));
                MiddlewareProxy.executorAction(action);
            }
        }, 2);
    }

    /**
     * 跳转到添加券商账户页面
     */
    protected void openAddAccount() {
        ActionRequest request = new ActionRequest(1, 2601);
        request.setAnimated(false);
        MiddlewareProxy.executorAction(request);
    }

    @Override
    public void onClick(View view) {
        if (view == loginButton) {
            // The cached support data counts as stale after 12 hours (12*60*60*1000 = 43,200,000
            // ms). For example, a timestamp stored 10 hours ago gives needupdate false, and one
            // stored 13 hours ago gives true.
            boolean needupdate = System.currentTimeMillis() - SpUtils.getLong
                    (getContext(), "sp_wt_plugin", "sp_key_support_sdk_update_time") > 12 * 60 * 60 * 1000;
            // 此处判断是否有对应的插件，有则开启页面，无则调用默认页面
            List<String> addressList = getAddressList();
            // Message 2 is sent only when the data is fresh and the broker has at least one page
            // address; a null list, an empty list or stale data shows the repository's default
            // page.
            if (!needupdate && addressList != null && addressList.size() > 0) {
                handler.sendEmptyMessage(2);
            } else {
                AccountRepository.getInstance().showDefaultPage();
            }
        } else if (view == yybLayout) {
            showQsSelectDialog();
        } else if (view == addButton) {
            MiddlewareProxy.executorAction(new ActionRequest(1, 2015));
        }
    }

    private YybInfo getValidYYBInfo() {
        // qsAccount's info is used only when yybInfo is null, so type-45 data takes precedence.
        if(yybInfo == null && qsAccount != null) {
            return qsAccount.getInfo();
        }
        return yybInfo;
    }

    private String getQsId() {
        YybInfo yybInfo = getValidYYBInfo();
        String qsId = null;
        if(yybInfo != null) {
            qsId = yybInfo.qsId;
        }
        return qsId;
    }

    /**
     * 获取页面地址列表
     */
    private List<String> getAddressList() {
        String qsId = getQsId();
        return AccountRepository.getInstance().getAddressList(qsId);
    }

    /**
     * 弹出不支持sdk的弹框，点击确定弹框消失
     *
     * @param title
     *            标题
     * @param text
     *            提示内容
     */
    private Dialog showDialog(String title, String text) {
        String buttonStr = getResources().getString(R.string.button_ok);
        final Dialog dialog = DialogUtils.createDialog(getContext(), title, text, buttonStr);
        // Wiring the OK button and showing the dialog are posted to the view's UI queue, so the
        // returned dialog is not yet visible when the method returns.
        post(new Runnable() {
            @Override
            public void run() {
                Button button = (Button) dialog.findViewById(R.id.ok_btn);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        });

        return dialog;
    }

    @Override
    public void onBitmapDownloadComplete(final Bitmap bitmap) {
        // The bitmap is applied on the UI thread through post, and a null bitmap leaves the
        // current logo unchanged.
        post(new Runnable() {
            @Override
            public void run() {
                if(bitmap != null) {
                    Bitmap bm = ThemeManager.getTransformedBitmap(bitmap);
                    qsImage.setImageBitmap(bm);
                }
            }
        });
    }

    @Override
    public void onSupportSDKDataArrive(String data) {
        // 此处判断是否弹出提示框
        String qsId = getQsId();
        // With a null or empty broker id, neither message is sent and no dialog appears.
        if (!TextUtils.isEmpty(qsId)) {
            if (AccountRepository.getInstance().hasSupportSdk(qsId)) {
                handler.sendEmptyMessage(2);
            } else {
                // 弹出当前qs不支持sdk的提示框
                handler.sendEmptyMessage(1);
            }
        }
        // The timestamp is stored only for non-empty data; this is the value that the 12-hour
        // freshness check in onClick reads.
        if (!TextUtils.isEmpty(data)) {
            SpUtils.putLong(getContext(), "sp_wt_plugin", "sp_key_support_sdk_update_time",
                    System.currentTimeMillis());
        }
    }

    /**
     * 提示{@code UiManager}刷新界面.
     */
    private void notifyUiRefresh() {
        // The switch happens only in add-account mode and only when the UI manager is a UiManager
        // instance.
        if(entryToAddQsAccount && (MiddlewareProxy.getUiManager() instanceof UiManager)) {
            MiddlewareProxy.getUiManager().switchTo(2);
        }
    }
}
