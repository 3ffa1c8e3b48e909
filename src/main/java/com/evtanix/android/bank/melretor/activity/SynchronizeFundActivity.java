/*
 * Shows the cloud-sync account screen with a masked account id and lets the user leave sync
 * through a confirmation dialog. onCreate binds the views, fills in the account text and registers
 * the activity as click listener for the back button and the exit item. Confirming the dialog
 * records a tracker event, closes sync through SynchronizeFundUtil and finishes the activity;
 * cancelling only dismisses the dialog.
 */
package com.evtanix.android.bank.melretor.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.bank.manager.SynchronizeFundUtil;

import unnamed.CustomDialog;
import unnamed.ResourceIds.Id;
import unnamed.ResourceIds.Layout;
import unnamed.StatisticsTracker;
import unnamed.StringUtils;
import unnamed.ThemeUtil;
import unnamed.UserInfoUtil;

/**
 * 云同步账号页面，可退出云同步
 */
public class SynchronizeFundActivity extends BaseActivity implements View.OnClickListener {

    private Button mBackBtn = null;
    private RelativeLayout mExitItemLayout = null;
    private TextView mAccountText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtil.applyTheme(this);
        setContentView(Layout.synchronize_fund_layout);
        mBackBtn = (Button) findViewById(Id.back);
        mExitItemLayout = (RelativeLayout) findViewById(Id.synchronize_fund_exit_item);
        mAccountText = (TextView) findViewById(Id.synchronize_fund_account_id);
        setAccountInfo(this);
        mBackBtn.setOnClickListener(this);
        mExitItemLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == Id.back) {
            finish();
        } else if (vId == Id.synchronize_fund_exit_item) {
            exitSynchronizeFund();
        }
    }


    /**
     * 点击退出同步自选
     */
    private void exitSynchronizeFund() {
        showExitDialog(this);
    }

    /**
     * 点击退出同步自选的按钮时弹出dialog
     */
    private void showExitDialog(Context context) {
        Dialog dialog = new CustomDialog(SynchronizeFundActivity.this)
                .setTitle("确认退出云同步")
                .setMessage("- 退出后app会保留自选基金\n- 之后的更改将不会备份到云端")
                .setButtons("取消", "确认", new CustomDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(Context context, CustomDialog customDialog, Dialog dialog, int position, int buttonIndex) {
                        if (buttonIndex == 0) {
                            // 点击取消事件
                            dialog.dismiss();
                        } else if (buttonIndex == 1) {
                            // 点击确定事件

                            StatisticsTracker.track(SynchronizeFundActivity.this, "2701");

                            exitSynchronizeFundWithNoClearMyFund(context);
                            // Finishing right after closing sync returns the user to the previous
                            // screen.
                            finish();

                        }
                    }
                }).create();
        // Back or a tap outside closes the dialog just like the cancel button, and sync stays on.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    /**
     * 设置同步账号信息
     */
    private void setAccountInfo(Context context) {
        String accountInfo = UserInfoUtil.getAccountId(context);
        mAccountText.setText("同步账号：" + formatAccountPhone(accountInfo));
    }

    /**
     * 格式化电话号码
     */
    private String formatAccountPhone(String accountPhone) {
        String desPhone = accountPhone;
        // Strings longer than 4 characters keep their first 3 and last 3 characters around five
        // asterisks, so "12345678901" becomes "123*****901". A 5-character string shares middle
        // characters between the two ends, and shorter or empty strings are returned unchanged.
        if (StringUtils.isNotEmpty(desPhone) && desPhone.length() > 4) {
            int phoneLen = desPhone.length();
            String prefixStr = desPhone.substring(0, 3);
            String sufxStr = desPhone.substring(phoneLen - 3, phoneLen);
            desPhone = new StringBuffer().append(prefixStr).append("*****").append(sufxStr).toString();
        }
        return desPhone;
    }

    /**
     * 退出云同步，保留自选基金
     */
    private boolean exitSynchronizeFundWithNoClearMyFund(Context context) {
        // Sync is closed through the util, and the method always returns true; the dialog ignores
        // that result.
        SynchronizeFundUtil.closeSynchronizeFund(context);
        return true;
    }
}
