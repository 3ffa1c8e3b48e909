/*
 * Receives callbacks from the WeChat SDK. onCreate builds the API object with the configured app
 * id and passes the launching intent to handleIntent, which calls back onReq for requests arriving
 * from WeChat or onResp for the results of a share. Requests that carry app extension info are
 * parsed into a target page and forwarded to the tab activity or the logo screen. Successful
 * shares show a toast and may fire a statically registered callback. Every path ends by finishing
 * this activity, so it never stays on screen.
 */
package com.evtanix.android.bank.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.evtanix.android.bank.LogoActivity;
import com.evtanix.android.bank.communication.middle.MiddleProxy;
import com.evtanix.android.bank.melretor.activity.MelreTorTabActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import unnamed.AppConfig;
import unnamed.ResourceIds;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;
    /**
     * Static so it can be set before any instance exists; the onDestroy of any instance resets it
     * to null.
     */
    private static ShareCallback shareCallback = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.wxApi = WXAPIFactory.createWXAPI(this, AppConfig.getWxAppId());
        this.wxApi.handleIntent(getIntent(), this);
    }

    public void onReq(BaseReq req) {
        switch (req.getType()) {
            // Type 3 only logs and closes, type 4 is cast to ShowMessageFromWX.Req and routed by
            // its extension info, and any other type just closes.
            case 3:
                Log.d("WXEntryActivity", "COMMAND_GETMESSAGE_FROM_WX");
                finish();
                return;
            case 4:
                WXEntryActivity.this.handleShowMessage((ShowMessageFromWX.Req) req);
                return;
            default:
                finish();
                return;
        }
    }

    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            // Error code 0 counts as success; the callback fires only for the transaction tag
            // "hongbao_share", while the toast appears for every successful share.
            case 0:
                Log.d("WXEntryActivity", "share successfully");
                if ("hongbao_share".equals(resp.transaction) && shareCallback != null) {
                    shareCallback.onShared();
                }
                Toast.makeText(this, getResources().getString(ResourceIds.Str.share_ok), Toast.LENGTH_SHORT).show();
                break;
            default:
                Log.d("WXEntryActivity", "share fail");
                break;
        }
        finish();
    }

    // extInfo has the form "page" or "page:code_name"
    private void handleShowMessage(ShowMessageFromWX.Req req) {
        String strMsg = ((WXAppExtendObject) req.message.mediaObject).extInfo;
        if (!isEmpty(strMsg)) {
            // For "gj:123_Name" this yields page "gj", code "123" and name "Name"; a "gj" message
            // without two underscore parts starts nothing. "syb" opens the tab activity with only
            // the page flag, "app" opens the logo screen without the WX markers, and any other
            // page starts nothing.
            String[] msg = strMsg.split(":");
            String pageName = msg[0];
            if (!isEmpty(pageName)) {
                Intent intent = new Intent(this, MelreTorTabActivity.class);
                intent.putExtra("WX_Flag", pageName);
                if ("gj".equals(pageName)) {
                    String str = msg.length > 1 ? msg[1] : null;
                    if (!isEmpty(str)) {
                        String[] fundInfo = str.split("_");
                        if (fundInfo != null && fundInfo.length > 1) {
                            intent.putExtra("code", fundInfo[0]);
                            intent.putExtra("name", fundInfo[1]);
                            startFromWx(intent);
                        }
                    }
                } else if ("syb".equals(pageName)) {
                    startFromWx(intent);
                } else if ("app".equals(pageName)) {
                    startActivity(new Intent(this, LogoActivity.class));
                }
            }
        }
        finish();
    }

    private void startFromWx(Intent intent) {
        intent.putExtra("WX", true);
        startActivity(intent);
        // Runs only for targets opened through startFromWx, so it never runs for the "app" page.
        MiddleProxy.isNormalLaunch = false;
    }

    private boolean isEmpty(String str) {
        return str == null || "".equals(str);
    }

    protected void onDestroy() {
        super.onDestroy();
        shareCallback = null;
    }

    public static void setShareCallback(ShareCallback callback) {
        shareCallback = callback;
    }

    public interface ShareCallback {
        void onShared();
    }
}
