/*
 * Receives the result of a Weibo share. On creation or on a new intent, the intent is handed to
 * the share API from WeiboShareProvider, which reports back through onResponse. Success shows a
 * toast and calls the static ShareCallback, failure calls it too, cancel is only logged, and every
 * response then finishes the activity. The callback is static, so it must be set through
 * setShareCallback before the response arrives; onDestroy clears it, so each share needs a fresh
 * registration.
 */
package com.evtanix.android.bank.sinaapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.evtanix.android.bank.melretor.activity.BaseActivity;
import com.evtanix.plat.android.R;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;

import unnamed.Logger;
import unnamed.WeiboShareProvider;

public class SinaWeiboEntryActivity extends BaseActivity implements IWeiboHandler.Response {

    private IWeiboShareAPI shareApi = null;
    /**
     * Static so a caller can register it before this activity exists; it outlives the activity
     * unless onDestroy resets it.
     */
    private static ShareCallback shareCallback = null;

    public static void setShareCallback(ShareCallback callback) {
        shareCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareApi = WeiboShareProvider.getShareApi();
        // With no API or no intent there is nothing to deliver, so the activity closes at once
        // rather than stay open empty.
        if (shareApi != null && getIntent() != null) {
            shareApi.handleWeiboResponse(getIntent(), this);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        shareCallback = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (shareApi != null)
            shareApi.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        switch (baseResponse.errCode) {
            // success
            case 0:
                Logger.i("SinaWeiboEntryActivity", "SinaWeiboEntryActivity_onResponse sinaShare success! ");
                // The toast is skipped once the activity is finishing, but the callback below
                // still runs.
                if (!isFinishing()) {
                    Toast.makeText(this , getResources().getString(R.string.melretor_weibo_sharesuccess), Toast.LENGTH_SHORT).show();
                }
                if (shareCallback != null) {
                    shareCallback.onShareSuccess();
                }
                break;
            // cancelled
            case 1:
                Logger.i("SinaWeiboEntryActivity", "SinaWeiboEntryActivity_onResponse sinaShare fail! ");
                break;

            // failed
            case 2:
                if (shareCallback != null) {
                    shareCallback.onShareFailed();
                }
                Logger.e("SinaWeiboEntryActivity", "SinaWeiboEntryActivity_onResponse sinaShare failed , Error Message: " + baseResponse.errMsg);
                break;
        }
        // Reached for every errCode, including values other than 0, 1 and 2, so the activity never
        // waits for a second response.
        finish();
    }

    public interface ShareCallback {

        void onShareSuccess();

        void onShareFailed();
    }
}
