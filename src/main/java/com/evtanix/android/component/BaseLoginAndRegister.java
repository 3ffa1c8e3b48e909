/*
 * Base layout for login and registration screens that receives third-party SDK results and
 * activity results and only logs each one under the AM_LOGIN tag.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import unnamed.Logger;
import unnamed.ThirdLoginListener;

public class BaseLoginAndRegister  extends LinearLayout implements ThirdLoginListener.ResultListener {

    public BaseLoginAndRegister(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLoginAndRegister(Context context) {
        super(context);
    }

    /**
     * None of these arguments is read; the SDK callbacks drop msg and result, and only the request
     * id reaches the log.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        Logger.info("AM_LOGIN","BaseLoginAndRegister onActivityResult ");
    }

    @Override
    public void onThirdSDKRequestFail(int reqID, String msg){
        Logger.info("AM_LOGIN","BaseLoginAndRegister onThirdSDKRequestFail ");
    }

    @Override
    public void onThirdSDKRequestSuccess(int reqID, Object result){
        Logger.info("AM_LOGIN","BaseLoginAndRegister onThirdSDKRequestSuccess responseCode="+reqID);
    }

    @Override
    public void onThirdSDKRequestCancel(int reqID) {
        Logger.info("AM_LOGIN","BaseLoginAndRegister onThirdSDKRequestCancel responseCode="+reqID);
    }
}
