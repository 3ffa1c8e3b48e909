/*
 * Lists every logged-in trading account inside the parent switch-account layout, marks one as
 * selected, and has a footer that opens add-account. showLoginComponentView builds the items,
 * starts the parent without its head view, and fixes the heights. Tapping a row calls
 * loginSelectedAccount, which takes one of several paths: reuse a live session, log in with a
 * stored ticket, run extra verification, log in through a binding, or start a plain login. Removal
 * clears the items and the selection, so the next show rebuilds both.
 */
package com.evtanix.android.weituo.logincompnent;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.android.weituo.yyb.WeituoSwitchAccountContentLayout;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.AccountGroup;
import unnamed.AccountListManager;
import unnamed.AccountLogin;
import unnamed.AccountManager;
import unnamed.AccountRepository;
import unnamed.CbasReporter;
import unnamed.DataStruct;
import unnamed.LoginComponent;
import unnamed.LoginManager;
import unnamed.LoginResult;
import unnamed.LoginRouter;
import unnamed.PositionEntry;
import unnamed.VerifyCallback;
import unnamed.VerifyHelper;
import unnamed.VerifyTask;

/**
 * 展示当前成功登录的所有交易账号
 */

public class WeituoLoginComponentAccountListView extends WeituoSwitchAccountContentLayout
    implements LoginComponent, View.OnClickListener, AdapterView.OnItemClickListener{

    private List<AccountGroup.AccountItem> accountItems;
    /**
     * Highlighted when the list opens; loginSelectedAccount also compares against it to tell a tap
     * on the current account from a switch.
     */
    protected AccountGroup.AccountItem selectedAccount = null;

    public WeituoLoginComponentAccountListView(Context context) {
        super(context);
    }

    public WeituoLoginComponentAccountListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void showLoginComponentView(PositionEntry pEntry) {
        // loadAccounts has to come first, because super.init reads both fields it sets.
        loadAccounts(pEntry);
        setOrientation(LinearLayout.VERTICAL);
        super.init(selectedAccount, accountItems, true);

        if(mHeadView != null){
            mHeadView.setVisibility(GONE);
        }
        mHeadViewEnabled = false;

        mFooterView.setOnClickListener(this);
        setOnItemClickListener(this);

        adjustLayoutHeight();
    }

    @Override
    public void hideLoginComponentView() {

    }

    @Override
    public void requestLoginComponentFocus() {
    }

    @Override
    public void onWeituoLoginComponentRemove() {
        // The items are cleared and the list view reference dropped only when items were loaded.
        // The selection is reset in every case.
        if (accountItems != null) {
            accountItems.clear();
            mWeituoSwitchAccountItemList = null;
        }
        selectedAccount = null;
    }

    @Override       // onClick 只能是添加按钮触发
    public void onClick(View view) {
        if (view == mFooterView) {
            LoginManager.getInstance().openAddAccount();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (mWeituoSwitchAccountItemList != null) {
            AccountGroup.AccountItem account = mWeituoSwitchAccountItemList.adapter.getItem(position);
            loginSelectedAccount(account);
            // Reports the tap with a 1-based row number; for example, position 0 becomes
            // "_jycontrol_qiehuan.1" after the page prefix.
            CbasReporter.report(1, LoginManager.getInstance().getPagePrefix() + String.format("_jycontrol_qiehuan.%s", String.valueOf(position + 1)), null, false);
        }
    }

    /**
     * The selection is the item matching the given entry, or the first item when the entry is null
     * or not found; for example, with three items and no match, item 0 is chosen. With no items at
     * all, the selection keeps its previous value.
     */
    private void loadAccounts(PositionEntry position) {
        List<PositionEntry> list = AccountRepository.getInstance().getLoginAccounts();
        // 所有已登录的帐号
        accountItems = AccountListManager.getInstance().buildAccountItems(list);

        if (accountItems != null && accountItems.size() > 0) {
            // 当前已选择的帐号
            if (position == null) {
                selectedAccount = null;
            } else {
                selectedAccount = AccountListManager.getInstance().findAccountItem(position);
            }
            if(selectedAccount == null){
                selectedAccount = accountItems.get(0);
            }

        }
    }

    private void loginSelectedAccount(AccountGroup.AccountItem account) {
        LoginManager pManager = LoginManager.getInstance();
        // A null account or no matching position entry only dismisses the progress indicator.
        if (account == null) {
            pManager.dismissProgress();
            return;
        }
        final PositionEntry positionEntry = AccountListManager.getInstance().getPositionEntry(account, 1);
        if (positionEntry == null) {
            pManager.dismissProgress();
            return;
        }
        // A positive login time means the session is live, so the entry becomes current. The login
        // view is shown only when the tapped account differs from the selected one.
        if (positionEntry.getLoginTime() > 0) {
            positionEntry.setAsCurrent();
            LoginManager.getInstance().dismissProgress();
            if (this.selectedAccount != null && this.selectedAccount.isSameAccount(account)) {
                pManager.dismissProgress();
            } else {
                pManager.showLoginView();
            }
        } else if (!TextUtils.isEmpty(positionEntry.getTicket())) {
            LoginManager.getInstance().dismissProgress();
            AccountListManager.getInstance().loginAccount(positionEntry, new AccountLogin.LoginListener() {
                @Override
                public void onSuccess(String yybId, String name, LoginResult mResult) {
                    LoginManager.getInstance().showAccountPage();
                }

                @Override
                public void onFailure(String yybId, String name, LoginResult mResult) {
                    int index = LoginManager.getInstance().getAccountIndex(positionEntry);
                    LoginManager.getInstance().switchToAccount(getContext(), index, positionEntry, false);
                }

                @Override
                public void onData(DataStruct dataStruct, LoginResult mResult) {
                }
            });
        } else {
            // Otherwise the entry is selected in the repository first. Verification, when needed,
            // uses the same success and failure handling as the ticket path. Without verification,
            // a binding gets accountData refreshed from the entry before the binding login; with
            // no binding, a plain login of type 1 starts.
            AccountRepository.getInstance().select(positionEntry);

            if (VerifyHelper.needsVerification(positionEntry)) {
                LoginManager.getInstance().dismissProgress();
                VerifyTask verifyTask = new VerifyTask(positionEntry, new VerifyCallback() {
                    @Override
                    public void onSuccess() {
                        LoginManager.getInstance().showAccountPage();
                    }

                    @Override
                    public void onFailure() {
                        int index = LoginManager.getInstance().getAccountIndex(positionEntry);
                        LoginManager.getInstance().switchToAccount(getContext(), index, positionEntry, false);
                    }
                });
                VerifyHelper.verify(positionEntry, verifyTask);
            } else {
                if ((account.bindingInfo != null)) {
                    account.bindingInfo.accountData = positionEntry.getAccountData();
                    loginWithBinding(positionEntry, account.bindingInfo);
                } else
                    LoginManager.getInstance().startLogin(1, positionEntry, false);
            }
        }
    }

    private void loginWithBinding(PositionEntry account, BindingWTInfo info) {
        // Null info does nothing. A locked user or a missing Hexin instance sends the binding info
        // to LoginRouter with action 6; otherwise a login of type 2 starts.
        if (info != null) {
            boolean lock = AccountManager.getInstance().isLocked(MiddlewareProxy.getUserId());
            Hexin hexin = MiddlewareProxy.getHexin();

            if (lock || hexin == null) {
                LoginManager.getInstance().dismissProgress();
                LoginRouter.forAccount(getContext(), account).performAction(info, 6, 1, 2);
            } else {
                LoginManager.getInstance().startLogin(2, account, false);
            }
        }
    }

    /**
     * The list gets the content height minus one footer row, and the whole view gets the full
     * content height; for example, 600 and 120 give the list 480. The view must already have
     * layout params, because getLayoutParams is used without a null check.
     */
    private void adjustLayoutHeight() {
        int contentHeight = getResources().getDimensionPixelSize(R.dimen.weituo_login_component_content_height);
        int footViewHeight = getResources().getDimensionPixelSize(R.dimen.switch_account_item_height);
        if (mWeituoSwitchAccountItemList != null) {
            LayoutParams layoutParams = (LayoutParams) mWeituoSwitchAccountItemList.getLayoutParams();
            layoutParams.height = contentHeight - footViewHeight;
            mWeituoSwitchAccountItemList.setLayoutParams(layoutParams);
        }
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.height = contentHeight;
        setLayoutParams(layoutParams);
    }
}
