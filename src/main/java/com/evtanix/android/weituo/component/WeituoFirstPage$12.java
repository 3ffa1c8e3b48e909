/*
 * Listens to page events for WeituoFirstPage and passes them to it. Refresh events call
 * refreshPage on the page's UI thread through post. Page-info events for binding type 5 or 6 look
 * up and store the matching account component. For those binding types, a response with id 3054
 * starts a login with the stored component, and any other id shows a confirm dialog. Separately, a
 * response with account type 6, an id other than 3044, and both title and content set shows an
 * alert, so one response can trigger both.
 */
package com.evtanix.android.weituo.component;

import android.text.TextUtils;

import com.evtanix.util.HexinUtils;

import unnamed.ActiveComponent;
import unnamed.AccountManager;
import unnamed.BindingCallbackManager;
import unnamed.BindingManager;
import unnamed.Message2;
import unnamed.RequestInfo;
import unnamed.ResponseMessage;

class WeituoFirstPage$12 implements BindingCallbackManager.PageEventListener {
    /**
     * Set only by onPageInfoLoaded and still null before it runs. The posted confirm dialog checks
     * it, but startLogin is handed whatever value it has.
     */
    ActiveComponent pageInfo;
    final WeituoFirstPage page;

    WeituoFirstPage$12(WeituoFirstPage page) {
        this.page = page;
    }

    @Override
    public void onPageRefresh(String string, String string1, RequestInfo requestInfo) {
        this.page.post(new Runnable() {
            public void run() {
                WeituoFirstPage$12.this.page.refreshPage();
            }
        });
    }

    @Override
    public void onPageInfoLoaded(String string, String string1, RequestInfo requestInfo) {
        if (requestInfo != null) {
            if (requestInfo.bindingType == 5 || requestInfo.bindingType == 6) {
                // A bindingNumber that is not an integer is treated as 0.
                int bindingNum = HexinUtils.isInteger(requestInfo.bindingNumber) ? Integer.valueOf(requestInfo.bindingNumber).intValue() : 0;
                this.pageInfo = AccountManager.getInstance().getComponent(requestInfo.account, requestInfo.accountType, bindingNum);
            }
        }
    }

    @Override
    public void onResponse(Message2 response, RequestInfo requestInfo) {
        if ((response instanceof ResponseMessage) && requestInfo != null && (requestInfo.bindingType == 5 || requestInfo.bindingType == 6)) {
            final int errCode = ((ResponseMessage) response).getId();
            final String errMsg = ((ResponseMessage) response).getContent();
            if (errCode == 3054) {
                SimpleWeituoLogin.LoginParams loginParams = new SimpleWeituoLogin.LoginParams();
                loginParams.type = 2;
                loginParams.message = errMsg;
                BindingManager.getInstance().startLogin(this.pageInfo, false, 2940, loginParams, false);
            } else {
                this.page.post(new Runnable() {
                    public void run() {
                        if (WeituoFirstPage$12.this.pageInfo != null) {
                            WeituoFirstPage$12.this.page.showConfirmDialog(WeituoFirstPage$12.this.pageInfo, errMsg);
                        }
                    }
                });
            }
        }
        // This check does not depend on the block above, so a response that meets both conditions
        // raises both dialogs.
        if (response instanceof ResponseMessage) {
            ResponseMessage res = (ResponseMessage) response;
            int flag = res.getId();
            if (requestInfo != null && requestInfo.accountType == 6 && flag != 3044) {
                final String title = res.getTitle();
                final String text = res.getContent();
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(text)) {
                    this.page.post(new Runnable() {
                        public void run() {
                            WeituoFirstPage$12.this.page.showAlertDialog(title, text);
                        }
                    });
                }
            }
        }
    }
}
