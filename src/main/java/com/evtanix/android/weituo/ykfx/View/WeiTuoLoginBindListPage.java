/*
 * Shows a user's trading accounts as two swipeable lists, bound accounts above and unbound
 * accounts below, and drives login, binding, unbinding and deletion from them. onForeground checks
 * for accounts, applies the theme, registers for account-list changes and calls initData. initData
 * splits the repository's accounts by binding, fills both adapters, and then either redirects to
 * the account page or repositions the jump view. Row taps and swipe-revealed buttons open
 * showActionDialog, whose confirm actions change bindings or the repository and then rebuild
 * through initData. Login results come back through the shared loginCallback, which reposts them
 * onto the UI thread; loginAccount remembers the account of the login in progress.
 */
package com.evtanix.android.weituo.ykfx.View;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.swipe.HXSlideListView;
import com.evtanix.android.view.swipe.SlideView;
import com.evtanix.android.weituo.component.JumpAppView;
import com.evtanix.android.weituo.component.SimpleWeituoLogin;
import com.evtanix.android.weituo.view.WeiTuoYunyingNotice;
import com.evtanix.android.weituo.view.WeiTuoYunyingText;
import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AccountItem;
import unnamed.AccountManager;
import unnamed.AccountRepository;
import unnamed.ActionRequest;
import unnamed.AccountResponse;
import unnamed.CbasReporter;
import unnamed.ComponentPage;
import unnamed.ContainerLifecycle;
import unnamed.DataReceiver;
import unnamed.DataStruct;
import unnamed.DialogUtils;
import unnamed.ExcludedAccount;
import unnamed.ItemClickListener;
import unnamed.LoginResultListener;
import unnamed.LoginSession;
import unnamed.LoginStateHelper;
import unnamed.NoticeMessage;
import unnamed.PageComponent;
import unnamed.PositionEntry;
import unnamed.QuickTradeManager;
import unnamed.ResponseInfo;
import unnamed.RuntimeParam;
import unnamed.SlideListAdapter;
import unnamed.TitleManager;
import unnamed.ThemeChangeListener;
import unnamed.TitleStruct;
import unnamed.WeituoHelper;

/**
 * Implements the container, page, list-click, slide, theme and account-change interfaces, so one
 * object receives lifecycle calls, bound-list taps, swipe events, theme changes and account-list
 * arrivals. Unbound-list taps go to UnboundItemClickListener instead.
 */
public class WeiTuoLoginBindListPage extends LinearLayout implements ComponentPage, ContainerLifecycle, PageComponent, ItemClickListener, View.OnClickListener, DataReceiver, SlideView.OnSlideListener, ThemeChangeListener, AccountManager.AccountChangeListener {
    /**
     * Lower list. setIsHasInnerButton(true) is applied to this list only, matching the bind button
     * that its rows expose.
     */
    private HXSlideListView unboundListView;
    private HXSlideListView boundListView;
    private TextView unboundTitleView;
    private TextView tipsView;
    private TextView addAccountView;
    private JumpAppView jumpAppView;
    private BoundAccountAdapter boundAdapter;
    private UnboundAccountAdapter unboundAdapter;
    /**
     * Row last swiped open. onSlide closes it when another row slides, and closeOpenSlide resets
     * it before a dialog action changes the lists.
     */
    private SlideView currentSlideView;
    /**
     * Account of the login started by startAccountLogin. It is null when no login was started,
     * after a login error, and after onRemove. handleNoticeMessage reads it to choose between a
     * relogin and a plain notice dialog.
     */
    private PositionEntry loginAccount;
    private TextView quickTradeTipView;
    private WeiTuoYunyingText yunyingText;
    private WeiTuoYunyingNotice yunyingNotice;
    /**
     * Shared by remote login, remote bind and requestLogin. Every constructor builds it
     * identically, so it exists before onForeground or a row tap uses it.
     */
    private LoginSession.Callback loginCallback;

    public WeiTuoLoginBindListPage(Context context) {
        super(context);
        // Errors only clear loginAccount, notices are ignored, and received data is dispatched by
        // its runtime type.
        this.loginCallback = new LoginSession.Callback() {
            @Override
            public void onLoginError(String code, String message, ResponseInfo info) {

                // Clearing it here sends a later code-3054 notice into the branch for when no
                // login is pending.
                WeiTuoLoginBindListPage.this.loginAccount = null;
            }

            @Override
            public void onLoginNotice(String code, String message, ResponseInfo info) {

            }

            @Override
            public void onDataReceived(final DataStruct data, ResponseInfo info) {

                // post queues the handler on the view's UI thread, where dialogs and view changes
                // are made; data is final so the Runnable can capture it. Data of any other type
                // is dropped.
                if (data instanceof NoticeMessage) {
                    WeiTuoLoginBindListPage.this.post(new Runnable() {
                        @Override
                        public void run() {

                            WeiTuoLoginBindListPage.this.handleNoticeMessage((NoticeMessage) data);
                        }
                    });
                } else if (data instanceof AccountResponse) {
                    WeiTuoLoginBindListPage.this.post(new Runnable() {
                        @Override
                        public void run() {

                            WeiTuoLoginBindListPage.this.handleAccountResponse((AccountResponse) data);
                        }
                    });
                }

            }
        };
    }

    /**
     * Constructor used by layout inflation; it builds the same callback as the single-argument
     * form.
     */
    public WeiTuoLoginBindListPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.loginCallback = new LoginSession.Callback() {
            @Override
            public void onLoginError(String code, String message, ResponseInfo info) {

                WeiTuoLoginBindListPage.this.loginAccount = null;
            }

            @Override
            public void onLoginNotice(String code, String message, ResponseInfo info) {

            }

            @Override
            public void onDataReceived(final DataStruct data, ResponseInfo info) {

                if (data instanceof NoticeMessage) {
                    WeiTuoLoginBindListPage.this.post(new Runnable() {
                        @Override
                        public void run() {

                            WeiTuoLoginBindListPage.this.handleNoticeMessage((NoticeMessage) data);
                        }
                    });
                } else if (data instanceof AccountResponse) {
                    WeiTuoLoginBindListPage.this.post(new Runnable() {
                        @Override
                        public void run() {

                            WeiTuoLoginBindListPage.this.handleAccountResponse((AccountResponse) data);
                        }
                    });
                }

            }
        };
    }

    @SuppressLint({"NewApi"})
    public WeiTuoLoginBindListPage(Context context, AttributeSet attrs, int defStyle) {
        // Same callback again, for the three-argument LinearLayout constructor.
        super(context, attrs, defStyle);
        this.loginCallback = new LoginSession.Callback() {
            @Override
            public void onLoginError(String code, String message, ResponseInfo info) {

                WeiTuoLoginBindListPage.this.loginAccount = null;
            }

            @Override
            public void onLoginNotice(String code, String message, ResponseInfo info) {

            }

            @Override
            public void onDataReceived(final DataStruct data, ResponseInfo info) {

                if (data instanceof NoticeMessage) {
                    WeiTuoLoginBindListPage.this.post(new Runnable() {
                        @Override
                        public void run() {

                            WeiTuoLoginBindListPage.this.handleNoticeMessage((NoticeMessage) data);
                        }
                    });
                } else if (data instanceof AccountResponse) {
                    WeiTuoLoginBindListPage.this.post(new Runnable() {
                        @Override
                        public void run() {

                            WeiTuoLoginBindListPage.this.handleAccountResponse((AccountResponse) data);
                        }
                    });
                }

            }
        };
    }

    /**
     * Runs on the UI thread via loginCallback. With code 3054 and no pending login, TradeHelper
     * resets the repository's current account and the notice appears in a one-button dialog. With
     * a pending login, that account is reset and a new type-2 login carries the notice text. Code
     * 3044 opens the account-login action, and any other code goes to the retry dialog.
     */
    private void handleNoticeMessage(NoticeMessage notice) {

        int code = notice.getCode();
        String content = notice.getContent();
        if (code == 3054) {
            if (this.loginAccount == null) {
                TradeHelper.getInstance().resetAccount(AccountRepository.getInstance().getCurrentAccount());

                String okText = this.getResources().getString(R.string.button_ok);
                final Dialog dialog = DialogUtils.createOneButtonDialog(this.getContext(), this.getResources().getString(R.string.revise_notice), content, okText);
                Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
                // The single button only dismisses; nothing else follows this notice.
                okButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (dialog != null) {
                            dialog.dismiss();
                        }

                    }
                });
                dialog.show();
            } else {
                TradeHelper.getInstance().resetAccount(this.loginAccount);
                SimpleWeituoLogin.LoginParam param = new SimpleWeituoLogin.LoginParam();
                // Type 2 plus a message is the same parameter shape startChangePwdLogin builds,
                // but here the message is the notice content.
                param.type = 2;
                param.message = content;
                AccountManager.getInstance().startLogin(this.loginAccount, false, 2940, param, false);
            }
        } else if (code == 3044) {
            this.openAccountLogin();
        } else {
            this.showErrorDialog(content);
        }

    }

    /**
     * Only status 1 has an effect, opening the quick-login help action; every other status is
     * ignored.
     */
    private void handleAccountResponse(AccountResponse response) {

        int status = response.getStatus();
        if (1 == status) {
            this.openQuickLoginHelp();
        }
    }

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();
        // Child views exist only after inflation, so lookups happen here rather than in the
        // constructors.
        this.initViews();
    }

    private void initViews() {

        // Each list gets its own adapter: bound-list taps reach this class's onItemClick,
        // unbound-list taps reach UnboundItemClickListener. Both adapters report zero rows until
        // initData gives them data.
        this.unboundListView = (HXSlideListView) this.findViewById(R.id.nobindlist);
        this.unboundListView.setIsHasInnerButton(true);
        this.boundListView = (HXSlideListView) this.findViewById(R.id.bindlist);
        this.unboundTitleView = (TextView) this.findViewById(R.id.nobind_txt_name);
        this.tipsView = (TextView) this.findViewById(R.id.weituo_bindpage_tips);
        this.addAccountView = (TextView) this.findViewById(R.id.btn_addaccount);
        this.jumpAppView = (JumpAppView) this.findViewById(R.id.jump_view);
        this.addAccountView.setOnClickListener(this);
        this.boundAdapter = new BoundAccountAdapter();
        this.boundListView.setOnHXSlideOnItemClickListener(this);
        this.boundListView.setAdapter(this.boundAdapter);
        this.unboundAdapter = new UnboundAccountAdapter();
        this.unboundListView.setAdapter(this.unboundAdapter);
        this.unboundListView.setOnHXSlideOnItemClickListener(new UnboundItemClickListener());
        this.quickTradeTipView = (TextView) this.findViewById(R.id.quick_trade_tip_view);
        this.yunyingText = (WeiTuoYunyingText) this.findViewById(R.id.wt_yunying_text_layout);
        this.yunyingNotice = (WeiTuoYunyingNotice) this.findViewById(R.id.wt_yunying_notice_layout);
    }

    private void applyTheme() {

        // Recolors from ThemeManager on every foreground and theme change, so colors follow the
        // current theme without reinflating. top_dividerview is looked up on each call because it
        // has no field.
        int bgColor = ThemeManager.getColor(this.getContext(), R.color.jiaoyi_global_bg);
        int lightTextColor = ThemeManager.getColor(this.getContext(), R.color.text_light_color);
        this.setBackgroundColor(bgColor);
        this.addAccountView.setTextColor(ThemeManager.getColorStateList(this.getContext(), R.color.blue_textcolor));
        this.addAccountView.setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.mytrade_list_item_color));
        this.tipsView.setTextColor(lightTextColor);
        this.tipsView.setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.mytrade_list_item_color));
        this.unboundTitleView.setBackgroundColor(bgColor);
        this.findViewById(R.id.top_dividerview).setBackgroundColor(bgColor);
        this.quickTradeTipView.setTextColor(ThemeManager.getColor(this.getContext(), R.color.quick_login_tip_textcolor));
        this.quickTradeTipView.setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.quick_login_tip_bg));
    }

    /**
     * Rebuilds both lists from the repository. Example: five accounts with three bound leaves two
     * entries in allAccounts, so boundCount is 3 and unboundCount is 2. The bound list gets three
     * items, the unbound list two items shown as three rows, and adjustButtonMargin runs. With
     * zero or one bound account, the account page opens and the method returns without touching
     * the adapters.
     */
    public void initData() {
        List<PositionEntry> allAccounts = AccountRepository.getInstance().getAccounts(false, true);
        // Bound accounts are chosen from allAccounts for the current user id.
        List<PositionEntry> boundAccounts = AccountManager.getInstance().getBoundAccounts(MiddlewareProxy.getUserId(), allAccounts);
        List<BindingWTInfo> bindingInfos = new ArrayList<BindingWTInfo>();
        // Starts true so that a null account list falls through to openAccountPage at the end.
        boolean openAccountPage = true;
        List<AccountItem> boundItems = new ArrayList<AccountItem>();
        List<AccountItem> unboundItems = new ArrayList<AccountItem>();
        if (allAccounts != null)
        {
            int boundCount = 0;
            int unboundCount = 0;
            if (boundAccounts != null) {
                // removeAll strips bound entries from the returned list itself. Afterwards
                // allAccounts holds only unbound accounts, and its size becomes unboundCount.
                allAccounts.removeAll(boundAccounts);
            }

            boundCount = boundAccounts == null ? 0 : boundAccounts.size();
            unboundCount = allAccounts.size();
            // With fewer than two bound accounts the page does not list them. It opens the account
            // page and returns, so nothing below runs, adjustButtonMargin included.
            if(boundCount <= 1){
                this.openAccountPage();
                return;
            }else{
                openAccountPage = false;
            }
            // Always true after the check above. Null entries are skipped, so the bound list can
            // hold fewer items than boundCount.
            if (boundCount > 0) {
                Iterator boundIterator = boundAccounts.iterator();

                while(boundIterator.hasNext()) {
                    PositionEntry account = (PositionEntry)boundIterator.next();
                    if (account != null) {
                        AccountItem item = new AccountItem();
                        item.bound = true;
                        item.account = account;
                        item.accountName = account.getAccountName();
                        item.brokerName = account.getBrokerName();
                        item.accountType = account.getAccountType();
                        // Bound rows are created as not bindable and not highlighted.
                        item.bindable = false;
                        item.highlighted = false;
                        boundItems.add(item);
                    }
                }
                this.boundAdapter.setData(boundItems);
                this.boundListView.notifyAllDataChanged();
            }
            if (unboundCount > 0) {
                Iterator unboundIterator = allAccounts.iterator();

                while(unboundIterator.hasNext()) {
                    PositionEntry account = (PositionEntry)unboundIterator.next();
                    if (account != null) {
                        AccountItem item = new AccountItem();
                        item.bound = false;
                        item.account = account;
                        item.accountName = account.getAccountName();
                        item.brokerName = account.getBrokerName();
                        item.accountType = account.getAccountType();
                        // Account type 9 is listed but marked as not bindable; every other type is
                        // bindable.
                        if (account.getAccountType() != 9) {
                            item.bindable = true;
                        } else {
                            item.bindable = false;
                        }

                        unboundItems.add(item);
                    }
                }
                // The unbound list and its title are shown before the new data is set.
                // notifyAllDataChanged makes the list redraw from its adapter.
                this.setListsVisible(true);
                this.unboundAdapter.setData(unboundItems);
                this.unboundListView.notifyAllDataChanged();
            }
            else {
                // An empty list is still set so getCount returns 0, which reportBindStatus and
                // adjustButtonMargin read.
                this.unboundAdapter.setData(unboundItems);
                this.setListsVisible(false);
            }
        } else {
            openAccountPage = true;
        }

        // Reached only with a null account list, which opens the account page, or with two or more
        // bound accounts, which adjusts the jump view.
        if (openAccountPage) {
            this.openAccountPage();
        } else {
            this.adjustButtonMargin();
        }

    }

    private void setListsVisible(boolean visible) {

        // The unbound list and its title are shown or hidden together.
        int visibility = visible ? View.VISIBLE : View.GONE;
        this.unboundListView.setVisibility(visibility);
        this.unboundTitleView.setVisibility(visibility);
    }

    protected void openAccountLogin() {

        // Used for notice code 3044. Unlike the other requests here, it is marked not to be
        // recorded in history.
        ActionRequest request = new ActionRequest(0, 2890);
        request.setRecordHistory(false);
        MiddlewareProxy.executorAction(request);
    }

    private void openAccountPage() {

        // Fallback target when there are too few accounts or bound accounts, and when the user
        // backs out of a password prompt.
        ActionRequest request = new ActionRequest(1, 2602);
        MiddlewareProxy.executorAction(request);
    }

    /**
     * Dialog types: 1 delete bound account, 2 only one bound account left, 3 last account removed,
     * 4 login failed, 5 delete unbound account, 6 confirm unbinding.
     */
    private void showActionDialog(final PositionEntry account, final int type, String message) {

        // Builds one dialog per type, then wires whichever cancel, middle and ok buttons it
        // contains; each handler dismisses before acting by type. Types 1, 5 and 6 use account,
        // while type 4 shows message and acts on loginAccount. Any type other than 2 to 6 gets the
        // bound-account delete text. This line sets the default cancel label, which types 4 and 6
        // reload with the same string.
        String cancelText = this.getResources().getString(R.string.button_cancel);
        final Dialog dialog;
        if (type == 5) {
            String title = this.getResources().getString(R.string.bind_login_dialog_delete_account_title);
            String content = this.getResources().getString(R.string.bind_login_dialog_delete_account_content);
            String okText = this.getResources().getString(R.string.button_ok);
            dialog = DialogUtils.createTwoButtonDialog(this.getContext(), title, content, cancelText, okText);
        } else if (type == 2) {
            String title = this.getResources().getString(R.string.bind_login_dialog_delete_account_title);
            String content = this.getResources().getString(R.string.bind_login_dialog_delete_account_second_content);
            String okText = this.getResources().getString(R.string.bind_login_dialog_delete_account_jixu_bind);
            dialog = DialogUtils.createTwoButtonDialog(this.getContext(), title, content, cancelText, okText);
        } else if (type == 3) {
            String title = this.getResources().getString(R.string.bind_login_dialog_delete_account_title);
            String content = this.getResources().getString(R.string.bind_login_dialog_delete_account_third_content);
            String okText = this.getResources().getString(R.string.button_ok);
            dialog = DialogUtils.createOneButtonDialog(this.getContext(), title, content, okText);
        } else if (type == 4) {
            String title = this.getResources().getString(R.string.logind_fail);
            String retryText = this.getResources().getString(R.string.btn_retry_str);
            cancelText = this.getResources().getString(R.string.button_cancel);
            String passwordText = this.getResources().getString(R.string.logind_jiaoyimima);
            dialog = DialogUtils.createThreeButtonDialog(this.getContext(), title, message, cancelText, passwordText, retryText);
        } else if (type == 6) {
            String title = this.getResources().getString(R.string.notice);
            String okText = this.getResources().getString(R.string.button_ok);
            cancelText = this.getResources().getString(R.string.button_cancel);
            String content = this.getResources().getString(R.string.dialog_content_sure_jiebang);
            dialog = DialogUtils.createTwoButtonDialog(this.getContext(), title, content, cancelText, okText);
        } else {
            String title = this.getResources().getString(R.string.bind_login_dialog_delete_account_title);
            String content = this.getResources().getString(R.string.bind_login_dialog_delete_bindedaccount_content);
            String okText = this.getResources().getString(R.string.button_ok);
            dialog = DialogUtils.createTwoButtonDialog(this.getContext(), title, content, cancelText, okText);
        }

        // The lookup is null-checked, so a variant without this button skips the wiring. Cancel on
        // type 2 clears the saved bind password and opens the account page; on type 3 it only
        // opens the page; other types just close.
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_btn);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    if (type == 2) {
                        WeiTuoLoginBindListPage.this.clearBindPassword();
                        WeiTuoLoginBindListPage.this.openAccountPage();
                    } else if (type == 3) {
                        WeiTuoLoginBindListPage.this.openAccountPage();
                    }

                }
            });
        }

        // On type 4 the middle button relaunches loginAccount through launchAccount, which uses
        // WeituoHelper.login for an ExcludedAccount and a type-32 login otherwise.
        Button middleButton = (Button) dialog.findViewById(R.id.middle_btn);
        if (middleButton != null) {
            middleButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    if (type == 4) {
                        WeiTuoLoginBindListPage.this.launchAccount(WeiTuoLoginBindListPage.this.loginAccount);
                    }

                }
            });
        }

        // Confirm actions by type: 1 deletes and unbinds, 2 opens account management, 3 resets all
        // bindings and rebuilds, 4 retries via requestLogin, 5 deletes an unbound account, 6
        // removes the binding but keeps the account. The open slide is reset before each
        // list-changing action.
        Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
        if (okButton != null) {
            okButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    if (type == 1) {
                        WeiTuoLoginBindListPage.this.closeOpenSlide();
                        WeiTuoLoginBindListPage.this.unbindAccount(account);
                    } else if (type == 2) {
                        WeiTuoLoginBindListPage.this.openAccountManage();
                    } else if (type == 3) {
                        AccountManager.getInstance().resetBindings();
                        WeiTuoLoginBindListPage.this.initData();
                    } else if (type == 4) {
                        WeiTuoLoginBindListPage.this.startAccountLogin(WeiTuoLoginBindListPage.this.loginAccount);
                    } else if (type == 5) {
                        WeiTuoLoginBindListPage.this.closeOpenSlide();
                        // With a null account, type 5 only closes the slide after dismissing.
                        if (account != null) {
                            AccountRepository.getInstance().deleteAccount(account, true);
                            WeiTuoLoginBindListPage.this.initData();
                        }
                    } else if (type == 6) {
                        WeiTuoLoginBindListPage.this.closeOpenSlide();
                        WeiTuoLoginBindListPage.this.removeBinding(account);
                    }

                }
            });
        }

        // Neither back nor an outside tap closes the dialog, so the user must pick a button and
        // the matching follow-up runs.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void closeOpenSlide() {

        // Returns the swiped row to its closed position. The reference is kept, not cleared.
        if (this.currentSlideView != null) {
            this.currentSlideView.goToDefault();
        }

    }

    private void unbindAccount(PositionEntry account) {

        // Unlike removeBinding, this deletes the account from the repository first and then clears
        // its binding the same way. If binding info exists, the remaining counts decide between
        // dialog 2, dialog 3 or a rebuild. Without binding info, or with a null account, the lists
        // are simply rebuilt.
        if (account != null) {
            AccountRepository.getInstance().deleteAccount(account, true);
            BindingWTInfo info = AccountManager.getInstance().getBindingInfo(MiddlewareProxy.getUserId(), account);
            if (info != null) {
                ArrayList infos = new ArrayList();
                infos.add(info);
                // Sends operation 2 with a one-element list. removeBindingInfo and
                // setBindState(false) then update the local record for the current user id.
                AccountManager.getInstance().updateBindings(2, infos);
                AccountManager.getInstance().removeBindingInfo(MiddlewareProxy.getUserId(), info);
                AccountManager.getInstance().setBindState(MiddlewareProxy.getUserId(), false);
                List accounts = AccountRepository.getInstance().getAllAccounts();
                List boundAccounts = AccountManager.getInstance().getBoundAccounts(MiddlewareProxy.getUserId(), accounts);
                // Example: three accounts with one still bound leads to dialog 2, and a single
                // account that is still bound leads to dialog 3. With zero or at least two bound
                // accounts neither case matches and initData runs.
                if (boundAccounts.size() == 1 && accounts.size() > 1) {
                    this.showActionDialog(null, 2, null);
                    return;
                }

                if (boundAccounts.size() == 1 && accounts.size() <= 1) {
                    this.clearBindPassword();
                    this.showActionDialog(null, 3, null);
                    return;
                }
            }
        }

        this.initData();
    }

    private void removeBinding(PositionEntry account) {

        // Same steps as the binding part of unbindAccount, but the account stays in the
        // repository. A missing binding info only triggers the rebuild.
        BindingWTInfo info = AccountManager.getInstance().getBindingInfo(MiddlewareProxy.getUserId(), account);
        if (info != null) {
            ArrayList infos = new ArrayList();
            infos.add(info);
            AccountManager.getInstance().updateBindings(2, infos);
            AccountManager.getInstance().removeBindingInfo(MiddlewareProxy.getUserId(), info);
            AccountManager.getInstance().setBindState(MiddlewareProxy.getUserId(), false);
            List accounts = AccountRepository.getInstance().getAllAccounts();
            List boundAccounts = AccountManager.getInstance().getBoundAccounts(MiddlewareProxy.getUserId(), accounts);
            if (boundAccounts.size() == 1 && accounts.size() > 1) {
                this.showActionDialog(null, 2, null);
                return;
            }

            if (boundAccounts.size() == 1 && accounts.size() <= 1) {
                this.clearBindPassword();
                this.showActionDialog(null, 3, null);
                return;
            }
        }

        this.initData();
    }

    private void openAccountManage() {

        // Requires the bind password first. For an unverified user the password dialog runs:
        // cancel or close clears it and falls back to the account page, while confirm saves it.
        // Both the confirm path and the verified path run action 2939 with runtime parameter 25
        // set to 5.
        if (!AccountManager.getInstance().isPasswordVerified(MiddlewareProxy.getUserId())) {
            AccountManager.getInstance().showPasswordDialog(this.getContext(), new LoginResultListener() {
                @Override
                public void onCancel() {

                    WeiTuoLoginBindListPage.this.clearBindPassword();
                    WeiTuoLoginBindListPage.this.openAccountPage();
                }

                @Override
                public void onConfirm(String password) {

                    AccountManager.getInstance().savePassword(MiddlewareProxy.getUserId(), password);
                    ActionRequest request = new ActionRequest(1, 2939);
                    request.setParam(new RuntimeParam(25, Integer.valueOf(5)));
                    MiddlewareProxy.executorAction(request);
                }

                @Override
                public void onClose(boolean closed) {

                    WeiTuoLoginBindListPage.this.clearBindPassword();
                    WeiTuoLoginBindListPage.this.openAccountPage();
                }
            }, false);
        } else {
            ActionRequest request = new ActionRequest(1, 2939);
            request.setParam(new RuntimeParam(25, Integer.valueOf(5)));
            MiddlewareProxy.executorAction(request);
        }

    }

    private void clearBindPassword() {

        // Clears the password that the dialogs' onConfirm handlers saved for the current user id.
        AccountManager.getInstance().clearPassword(MiddlewareProxy.getUserId());
    }

    private void launchAccount(PositionEntry account) {

        // ExcludedAccount instances log in through WeituoHelper. All others start a type-32 login
        // with the last flag true, unlike the type-2 logins in this class, which pass false.
        if (account instanceof ExcludedAccount) {
            WeituoHelper.login((ExcludedAccount) account);
        } else {
            SimpleWeituoLogin.LoginParam param = new SimpleWeituoLogin.LoginParam();
            param.type = 32;
            AccountManager.getInstance().startLogin(account, false, 2940, param, true);
        }
    }

    private void showErrorDialog(final String message) {

        // Posting defers the dialog to a later UI-thread message. message becomes the body of the
        // type-4 retry dialog.
        this.post(new Runnable() {
            @Override
            public void run() {

                WeiTuoLoginBindListPage.this.showActionDialog(null, 4, message);
            }
        });
    }

    @Override
    public void onPageFinishInflate() {

        // Only the jump view is told that the page finished inflating.
        if (this.jumpAppView != null) {
            this.jumpAppView.onPageFinishInflate();
        }

    }

    public int OnNotifyProcess(String message) {

        // Returns 0 for every message.
        return 0;
    }

    @Override
    public void onBackground() {

        // Undoes onForeground: the account listener added there is removed and the login session
        // released, so account-list callbacks stop while the page is hidden. removeListener also
        // runs when onForeground skipped addListener because no accounts existed.
        if (this.yunyingText != null) {
            this.yunyingText.onBackground();
        }

        if (this.yunyingNotice != null) {
            this.yunyingNotice.onBackground();
        }

        AccountRepository.getInstance().removeListener(this);
        LoginSession.getInstance().release();
    }

    @Override
    public void onForeground() {

        // Page type and theme are set first; hasAccounts may then redirect to the account page and
        // skip everything else. Otherwise the listener is added before initData so later arrivals
        // also rebuild the lists. Child views are then resumed, bindings refreshed, and a remote
        // login with a null account started on loginCallback.
        WeituoHelper.setPageType(2);
        this.applyTheme();
        if (this.hasAccounts()) {
            AccountRepository.getInstance().addListener(this);
            this.initData();
            if (this.jumpAppView != null) {
                this.jumpAppView.onForeground();
            }

            if (this.yunyingText != null) {
                this.yunyingText.setPageStatus(false);
                this.yunyingText.onForeground();
            }

            if (this.yunyingNotice != null) {
                this.yunyingNotice.setPageStatus(false);
                this.yunyingNotice.onForeground();
            }

            this.updateQuickTradeTip();
            AccountManager.getInstance().refreshBindings(MiddlewareProxy.getUserId());
            // Must follow initData, which sets the unbound adapter data that reportBindStatus
            // counts.
            this.reportBindStatus();
            LoginStateHelper.loginRemote(null, this.loginCallback);
        }

    }

    private void updateQuickTradeTip() {

        // The tip row is visible only while quick trade is enabled, and this is rechecked on every
        // foreground.
        if (QuickTradeManager.getInstance().isEnabled()) {
            this.quickTradeTipView.setVisibility(VISIBLE);
        } else {
            this.quickTradeTipView.setVisibility(GONE);
        }

    }

    private boolean hasAccounts() {

        // Side effect: a null or empty repository list opens the account page before false is
        // returned. The list is fetched twice for the check.
        AccountRepository repository = AccountRepository.getInstance();
        boolean hasAccounts = true;
        if (repository.getAllAccounts() == null || repository.getAllAccounts().size() <= 0) {
            hasAccounts = false;
            this.openAccountPage();
        }
        return hasAccounts;
    }

    private void reportBindStatus() {

        // Picks one of two events by whether any unbound row exists; an empty or unset unbound
        // adapter reports the second event.
        if (this.unboundAdapter.getCount() > 0) {
            CbasReporter.reportEvents(new Object[]{"page_jiaoyi.denglu.duozhanghu.bufenbang"});
        } else {
            CbasReporter.reportEvents(new Object[]{"page_jiaoyi.denglu.duozhanghu.quanbang"});
        }

    }

    @Override
    public void onRemove() {

        // jumpAppView is nulled after its onRemove, which the null checks in onPageFinishInflate,
        // onForeground and adjustButtonMargin allow for. Clearing loginAccount keeps a later
        // notice from relogging a stale account.
        if (this.jumpAppView != null) {
            this.jumpAppView.onRemove();
            this.jumpAppView = null;
        }

        if (this.yunyingText != null) {
            this.yunyingText.onRemove();
        }

        if (this.yunyingNotice != null) {
            this.yunyingNotice.onRemove();
        }

        this.loginAccount = null;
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
    public void parseRuntimeParam(RuntimeParam param) {

    }

    @Override
    public TitleStruct getTitleStruct() {

        // Builds the title from TitleManager with both arguments 0.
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

    @Override
    public void onClick(View view) {

        // Only the add-account view registers this listener, so other views are ignored. A tap
        // reports the click and runs action 2012.
        if (this.addAccountView == view) {
            CbasReporter.reportClick("tianjia");
            MiddlewareProxy.executorAction(new ActionRequest(0, 2012));
        }

    }

    @Override
    public void onItemClick(int position) {

        // Handles bound-list taps; positions at or past the bound count are ignored. Remote
        // accounts log in through LoginStateHelper directly, and all others pass verifyPassword
        // first. On confirm the password is saved, then a bound binding starts a change-password
        // login and anything else a regular requestLogin. Cancel opens the account page; close
        // does nothing.
        if (this.boundAdapter.getCount() > position) {
            CbasReporter.reportEvents(new Object[]{"jiaoyi.denglu.duozhanghuliebiao.yibang"});
            final AccountItem item = (AccountItem) this.boundAdapter.getItem(position);
            if (LoginStateHelper.isRemoteAccount(item.account)) {
                LoginStateHelper.loginRemote(item.account, this.loginCallback);
            } else if (item != null) {
                final PositionEntry account = item.account;
                AccountManager.getInstance().verifyPassword(this.getContext(), new LoginResultListener() {
                    @Override
                    public void onCancel() {

                        WeiTuoLoginBindListPage.this.openAccountPage();
                    }

                    @Override
                    public void onConfirm(String password) {

                        AccountManager.getInstance().savePassword(MiddlewareProxy.getUserId(), password);
                        BindingWTInfo info = AccountManager.getInstance().getBindingInfo(MiddlewareProxy.getUserId(), account);
                        if (info != null && info.isBound()) {
                            WeiTuoLoginBindListPage.this.startChangePwdLogin(account);
                        } else {
                            WeiTuoLoginBindListPage.this.startAccountLogin(account);
                        }
                    }

                    @Override
                    public void onClose(boolean closed) {

                    }
                });
            }
        }

    }

    private void startChangePwdLogin(PositionEntry account) {

        // Type-2 login with the change-password message and the last flag false.
        SimpleWeituoLogin.LoginParam param = new SimpleWeituoLogin.LoginParam();
        param.type = 2;
        param.message = this.getResources().getString(R.string.binding_login_changepwd);
        AccountManager.getInstance().startLogin(account, false, 2940, param, false);
    }

    private void openQuickLoginHelp() {

        // Reached only from handleAccountResponse with status 1.
        ActionRequest request = new ActionRequest(0, 2635);
        MiddlewareProxy.executorAction(request);
    }

    private void startAccountLogin(PositionEntry account) {

        // loginAccount changes only when requestLogin reports that the login started; otherwise
        // the previous value stays. Results arrive on loginCallback.
        if (AccountManager.getInstance().requestLogin(account, this.loginCallback, 1, 1)) {
            this.loginAccount = account;
        }
    }

    private void startBindLogin(final PositionEntry account) {

        // Triggered by an unbound row's bind button, behind the same password gate as
        // openAccountManage. For an unverified user, cancel opens the account page and close does
        // nothing. Confirm, or an already verified user, starts a type-1 login with the last flag
        // true.
        SimpleWeituoLogin.LoginParam param;
        if (!AccountManager.getInstance().isPasswordVerified(MiddlewareProxy.getUserId())) {
            AccountManager.getInstance().showPasswordDialog(this.getContext(), new LoginResultListener() {
                @Override
                public void onCancel() {

                    WeiTuoLoginBindListPage.this.openAccountPage();
                }

                @Override
                public void onConfirm(String password) {

                    AccountManager.getInstance().savePassword(MiddlewareProxy.getUserId(), password);
                    SimpleWeituoLogin.LoginParam bindParam = new SimpleWeituoLogin.LoginParam();
                    bindParam.type = 1;
                    AccountManager.getInstance().startLogin(account, false, 2940, bindParam, true);
                }

                @Override
                public void onClose(boolean closed) {

                }
            }, false);
        } else {
            param = new SimpleWeituoLogin.LoginParam();
            param.type = 1;
            AccountManager.getInstance().startLogin(account, false, 2940, param, true);
        }

    }

    @Override
    public void onSlide(View view, int state) {

        // Both adapters register this page as slide listener, so the check spans both lists. A
        // slide event from any other row closes the remembered one, and only state 2 replaces the
        // remembered row and reports the swipe.
        if (this.currentSlideView != null && this.currentSlideView != view) {
            this.currentSlideView.goToDefault();
        }

        if (state == 2) {
            CbasReporter.reportClick("movetoleft");
            this.currentSlideView = (SlideView) view;
        }

    }

    // Pushes the jump view down so it sits below the account rows when few accounts are listed.
    private void adjustButtonMargin() {

        // Counts are adapter rows, so unbound accounts include their divider rows. Example: 2
        // bound and 1 unbound give 3 rows and emptyRows 4-3=1, so the margin is one item height
        // minus the base margin. 2 bound and none unbound give emptyRows 5-2=3, three item heights
        // minus the base. 3 bound and 1 unbound give exactly 4 rows and a margin of 0. Above 4
        // rows the base margin stays as read.
        int boundCount = this.boundAdapter.getCount();
        int unboundCount = this.unboundAdapter.getCount();
        int topMargin = this.getResources().getDimensionPixelSize(R.dimen.weituo_multiaccount_setpwd_margintop);
        if (boundCount + unboundCount <= 4) {
            int emptyRows;
            if (unboundCount > 0) {
                emptyRows = 4 - boundCount - unboundCount;
            } else {
                emptyRows = 5 - boundCount - unboundCount;
            }

            if (boundCount + unboundCount == 4) {
                topMargin = emptyRows * this.getResources().getDimensionPixelSize(R.dimen.weituo_multiaccount_loginaccounts_bind_item_height);
            } else {
                topMargin = emptyRows * this.getResources().getDimensionPixelSize(R.dimen.weituo_multiaccount_loginaccounts_bind_item_height) - topMargin;
            }
        }

        // The margin applies only while the jump view exists and already has layout params.
        // setLayoutParams makes the view lay out again with the new margin.
        if (this.jumpAppView != null) {
            LayoutParams layoutParams = (LayoutParams) this.jumpAppView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.topMargin = topMargin;
                this.jumpAppView.setLayoutParams(layoutParams);
            }
        }

    }

    @Override
    public void notifyThemeChanged() {

        // Recolors the page and redraws both lists, whose rows read ThemeManager colors in getView
        // on every bind.
        this.applyTheme();
        if (this.boundListView != null) {
            this.boundListView.notifyAllDataChanged();
        }

        if (this.unboundListView != null) {
            this.unboundListView.notifyAllDataChanged();
        }

    }

    /**
     * Single-account changes leave the page untouched.
     */
    public void onWeituoAccountInfoChange(PositionEntry account) {

    }

    @Override
    public void onWeituoAccountListArrive(boolean arrived) {

        // The arrival flag is ignored. initData is posted to the UI thread because it changes
        // adapters and views and may open another page.
        this.post(new Runnable() {
            @Override
            public void run() {

                WeiTuoLoginBindListPage.this.initData();
            }
        });
    }

    public void onWeituoAccountListChange() {

    }

    /**
     * One row per AccountItem, with no divider rows. getItem expects a position below getCount.
     */
    public class BoundAccountAdapter implements SlideListAdapter {
        private List<AccountItem> items;

        public void setData(List<AccountItem> items) {

            this.items = items;
        }

        @Override
        public int getCount() {

            return this.items == null ? 0 : this.items.size();
        }

        public Object getItem(int position) {

            return this.items == null ? null : this.items.get(position);
        }

        @Override
        public View getView(int position, View convertView) {

            // Recycles convertView through its ViewHolder tag, and rebinds colors and click
            // handlers on every call so a reused row acts for its new item. Delete opens dialog 1
            // and jiebangText opens dialog 6, both with the item's account.
            View itemView = null;
            WeiTuoLoginBindListPage.ViewHolder holder = null;
            if (convertView == null) {
                itemView = LayoutInflater.from(WeiTuoLoginBindListPage.this.getContext()).inflate(R.layout.view_bind_account_swipe_list_item, null);
                holder = new WeiTuoLoginBindListPage.ViewHolder();
                holder.backView = itemView.findViewById(R.id.backview);
                holder.deleteText = (TextView) itemView.findViewById(R.id.txt_delete);
                holder.jiebangText = (TextView) itemView.findViewById(R.id.txt_jiebang);
                itemView.setTag(holder);
            } else {
                holder = (WeiTuoLoginBindListPage.ViewHolder) convertView.getTag();
                itemView = convertView;
            }

            final AccountItem item = (AccountItem) WeiTuoLoginBindListPage.this.boundAdapter.getItem(position);
            if (item != null) {
                int deleteBgColor = ThemeManager.getColor(WeiTuoLoginBindListPage.this.getContext(), R.color.mycapital_list_delete_bg);
                int whiteColor = WeiTuoLoginBindListPage.this.getResources().getColor(R.color.white);
                int unbindBgColor = ThemeManager.getColor(WeiTuoLoginBindListPage.this.getContext(), R.color.new_yellow);
                holder.deleteText.setTextColor(whiteColor);
                holder.deleteText.setBackgroundColor(deleteBgColor);
                holder.deleteText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        WeiTuoLoginBindListPage.this.showActionDialog(item.account, 1, null);
                        CbasReporter.reportClick("shanchu");
                    }
                });
                holder.jiebangText.setVisibility(View.VISIBLE);
                holder.jiebangText.setTextColor(whiteColor);
                holder.jiebangText.setBackgroundColor(unbindBgColor);
                holder.jiebangText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        WeiTuoLoginBindListPage.this.showActionDialog(item.account, 6, null);
                        CbasReporter.reportClick("jiebang");
                    }
                });
            }

            // The cast expects the inflated row root to be a BindAccountSlideView. initData and
            // the slide listener are set even when item is null.
            BindAccountSlideView slideView = (BindAccountSlideView) itemView;
            if (slideView != null) {
                slideView.initData(item);
                slideView.setOnSlideListener(WeiTuoLoginBindListPage.this);
                slideView.initTheme();
            }

            return itemView;
        }
    }

    /**
     * Caches a row's back view and both swipe-action labels; rows in both adapters share this
     * holder.
     */
    static class ViewHolder {

        View backView;
        TextView deleteText;
        TextView jiebangText;

        ViewHolder() {
        }
    }

    /**
     * Unbound accounts are shown with a divider row between each pair of accounts,
     * so even positions are accounts and odd positions are dividers.
     */
    public class UnboundAccountAdapter implements SlideListAdapter {
        /**
         * Account items only. Divider rows have no entries here; rowCount and toDataIndex produce
         * them.
         */
        private List<AccountItem> items;

        public void setData(List<AccountItem> items) {

            this.items = items;
        }

        /**
         * n accounts take n + (n-1) rows, so 3 accounts give 5 rows. Sizes 0 and 1 pass through
         * unchanged. getCount calls this only when items is non-null.
         */
        private int rowCount() {

            int size = this.items.size();
            if (size >= 2) {
                size = size + size + -1;
            }

            return size;
        }

        @Override
        public int getCount() {

            return this.items == null ? 0 : this.rowCount();
        }

        /**
         * Integer halving maps each account row and the divider after it to the same item.
         * Positions 0 and 1 give 0, 2 and 3 give 1, and 4 gives 2, so a divider position returns
         * the account above it.
         */
        private int toDataIndex(int position) {

            return position < 2 ? 0 : position / 2;
        }

        public Object getItem(int position) {

            if (this.items == null) {
                return null;
            } else {
                int index = this.toDataIndex(position);
                return this.items.get(index);
            }
        }

        @Override
        public View getView(int position, View convertView) {

            View dividerView = null;
            View itemView;
            // Even positions build account rows and odd positions divider rows. A recycled
            // convertView is reused in either branch.
            if (position % 2 == 0) {
                WeiTuoLoginBindListPage.ViewHolder holder;
                if (convertView == null) {
                    itemView = LayoutInflater.from(WeiTuoLoginBindListPage.this.getContext()).inflate(R.layout.view_bind_account_swipe_list_item, null);
                    holder = new WeiTuoLoginBindListPage.ViewHolder();
                    holder.backView = itemView.findViewById(R.id.backview);
                    holder.deleteText = (TextView) itemView.findViewById(R.id.txt_delete);
                    holder.jiebangText = (TextView) itemView.findViewById(R.id.txt_jiebang);
                    itemView.setTag(holder);
                } else {
                    holder = (WeiTuoLoginBindListPage.ViewHolder) convertView.getTag();
                    itemView = convertView;
                }

                // Unbound rows hide jiebangText and put the delete handler on backView, opening
                // dialog 5, instead of on deleteText as bound rows do.
                final AccountItem item = (AccountItem) WeiTuoLoginBindListPage.this.unboundAdapter.getItem(position);
                if (item != null) {
                    int deleteBgColor = ThemeManager.getColor(WeiTuoLoginBindListPage.this.getContext(), R.color.mycapital_list_delete_bg);
                    int whiteColor = WeiTuoLoginBindListPage.this.getResources().getColor(R.color.white);
                    holder.backView.setBackgroundColor(deleteBgColor);
                    holder.deleteText.setTextColor(whiteColor);
                    holder.jiebangText.setVisibility(View.GONE);
                    holder.backView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            WeiTuoLoginBindListPage.this.showActionDialog(item.account, 5, null);
                            CbasReporter.reportClick("shanchu");
                        }
                    });
                }

                BindAccountSlideView slideView = (BindAccountSlideView) itemView;
                if (slideView != null) {
                    slideView.initData(item);
                    slideView.setOnSlideListener(WeiTuoLoginBindListPage.this);
                    slideView.initTheme();
                    // The bind button starts startBindLogin for this row's account. It is wired
                    // only when the slide view returns one.
                    Button bindButton = slideView.getBindButton();
                    if (bindButton != null) {
                        bindButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                WeiTuoLoginBindListPage.this.startBindLogin(item.account);
                            }
                        });
                    }
                }

                // The row's top line is hidden on every unbound account row.
                itemView.findViewById(R.id.bind_item_top_line).setVisibility(View.GONE);
            } else {
                if (convertView == null) {
                    int dividerHeight = WeiTuoLoginBindListPage.this.getContext().getResources().getDimensionPixelSize(R.dimen.weituo_bind_margin);
                    dividerView = LayoutInflater.from(WeiTuoLoginBindListPage.this.getContext()).inflate(R.layout.component_chicang_list_item_divider, null);
                    // The divider spans the full width at the weituo_bind_margin height.
                    dividerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight));
                } else {
                    dividerView = convertView;
                }

                // Divider color is reapplied on every bind, so recycled dividers follow theme
                // changes.
                dividerView.setBackgroundColor(ThemeManager.getColor(WeiTuoLoginBindListPage.this.getContext(), R.color.jiaoyi_global_bg));
                itemView = dividerView;
            }

            return itemView;
        }
    }

    /**
     * Handles unbound-list taps. A divider position resolves to the account above it through
     * toDataIndex.
     */
    class UnboundItemClickListener implements ItemClickListener {
        UnboundItemClickListener() {
        }

        @Override
        public void onItemClick(int position) {

            if (WeiTuoLoginBindListPage.this.unboundAdapter.getCount() > position) {
                CbasReporter.reportEvents(new Object[]{"jiaoyi.denglu.duozhanghuliebiao.weibang"});
                AccountItem item = (AccountItem) WeiTuoLoginBindListPage.this.unboundAdapter.getItem(position);
                // Remote accounts go to LoginStateHelper.bindRemote with the shared callback.
                // Others go to launchAccount, which starts a login rather than the type-1 bind
                // login used by the bind button.
                if (LoginStateHelper.isRemoteAccount(item.account)) {
                    LoginStateHelper.bindRemote(item.account, WeiTuoLoginBindListPage.this.loginCallback);
                } else if (item != null && item.account != null) {
                    WeiTuoLoginBindListPage.this.launchAccount(item.account);
                }
            }

        }
    }
}
