/*
 * Base fragment that turns network request callbacks into toasts. Each RequestCallback method
 * first dismisses the waiting toast, then, while the fragment is attached, posts one of the TYPE_
 * codes to mUiHandler. Failures and timeouts recheck connectivity and are reported as network
 * unavailable when there is none. UIHandler maps each code to a toast or a dismissal. onPause and
 * onDestroy clear the current toast, and onDestroy also drops queued messages.
 */
package com.evtanix.android.bank.melretor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import com.evtanix.android.bank.BankFinancingApplication;
import com.evtanix.android.bank.ParentFragment;

import unnamed.RequestCallback;
import unnamed.ResourceIds;
import unnamed.StringUtils;
import unnamed.ToastUtil;

/**
 * 基类Fragment
 */
@SuppressLint("HandlerLeak")
public abstract class BaseFragment extends ParentFragment implements RequestCallback {
        
    /**正在请求数据等待*/
    protected static final int TYPE_WATING_DIALOG = 1;
    /**请求有数据返回*/
    protected static final int TYPE_REQUEST_SUCCESS = 2;
    /**  请求没有数据返回*/
    protected static final int TYPE_REQUEST_FAIL = 3;
    /**  数据请求超时*/
    protected static final int TYPE_REQUEST_TIMEOUT = 4;
    /**没有网络*/
    protected static final int TYPE_REQUEST_NETWORKINAVAILABLE = 5;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public class UIHandler extends Handler{

        
    	@Override
    	public void handleMessage(Message msg) {
    		
    		// Success only dismisses; waiting shows wait_tips for 3 seconds; fail, no-network and
    		// timeout show their own text with error type 4, 3 and 3.
    		switch(msg.what){
    		
    		case TYPE_REQUEST_SUCCESS:
                dismissWatingDialog();
                break;
            case TYPE_WATING_DIALOG:
                // The waiting toast needs getActivity, so it is skipped once the fragment is
                // detached.
                if(isAdded()){
                    ToastUtil.makeText(getActivity(),
                            getActivity().getResources().getString(ResourceIds.string.wait_tips), 3000, 0, Gravity.CENTER, true, 0).show();
                }
                break;
            case TYPE_REQUEST_FAIL:
                // Text comes from the application context, but showRequestFailToastTipAutoDissmiss
                // still shows nothing when detached.
                String failStr = BankFinancingApplication.getContext().getResources().getString(ResourceIds.string.fail_tips);
                showRequestFailToastTipAutoDissmiss(failStr,4);
                break;
            case TYPE_REQUEST_NETWORKINAVAILABLE:
                String inAvailableStr = BankFinancingApplication.getContext().getResources().getString(ResourceIds.string.network_inavailable_tips);
                showRequestFailToastTipAutoDissmiss(inAvailableStr,3);
                break;
            case TYPE_REQUEST_TIMEOUT:
                String timeoutStr = BankFinancingApplication.getContext().getResources().getString(ResourceIds.string.timeout_tips);
                showRequestFailToastTipAutoDissmiss(timeoutStr,3);
                break;
    		default:
    			
    			super.handleMessage(msg);
    			break;
    		}
    	};
    }
    
    @Override
    public void onPause() {
    	super.onPause();
        // The toast survives a pause only when the activity's layout contains view_data_loading.
        if (getActivity().findViewById(ResourceIds.id.view_data_loading) == null) { // 如果没有view_data_loading
            ToastUtil.dismissCurrent();
        }
    }
    
    @Override
    public void onDestroy() {
    	// A null token removes every pending message and runnable, so no queued toast appears
    	// after destroy.
    	this.mUiHandler.removeCallbacksAndMessages(null);
    	ToastUtil.dismissCurrent();
    	super.onDestroy();
    }
    
    
    @Override
    public void showWatingDialog() {
        if(isAdded()){
            // When detached, the wait toast is shown at once with the application context instead
            // of through the handler.
            mUiHandler.sendEmptyMessage(TYPE_WATING_DIALOG);
        }else{
            ToastUtil.makeText(BankFinancingApplication.getContext(), 
                    BankFinancingApplication.getContext().getResources().getString(ResourceIds.string.wait_tips), 
                    3000, 0, 
                    Gravity.CENTER, true,0).show();
        }
    }
    
    @Override
    public void receive(String key, Object value) {
        dismissWatingDialog();
    }

    @Override
    public void notifyRequestSuccess(String resid) {
        dismissWatingDialog();
    }

    @Override
    public void notifyRequestFail(String resid) {
        dismissWatingDialog();
        if(isAdded()){
            // Failure without connectivity is reported as network unavailable instead, returning
            // before the generic fail message is posted.
            if(!isNetAvailable(BankFinancingApplication.getContext())){
                notifyNetworkInavailable(resid);
                return;
            }
            mUiHandler.sendEmptyMessage(TYPE_REQUEST_FAIL);
        }
    }

    public void notifyNetworkInavailable(String resid) {
        dismissWatingDialog();
        if(isAdded()){
            mUiHandler.sendEmptyMessage(TYPE_REQUEST_NETWORKINAVAILABLE);
        }
    }
    
    @Override
    public void notifyRequestTimeout(String resid) {
        dismissWatingDialog();
        if(isAdded()){
            // Same check as in notifyRequestFail, but with the activity as the context.
            if(!isNetAvailable(getActivity())){
                notifyNetworkInavailable(resid);
                return;
            }
            mUiHandler.sendEmptyMessage(TYPE_REQUEST_TIMEOUT);
        }
    }

    
    /**
     *  关闭等待页面
     */
    void dismissWatingDialog(){
    	if(isAdded()){
    		// Posting makes the dismissal run after messages already queued, such as a pending
    		// wait toast; when detached it is dismissed at once.
    		mUiHandler.post(new Runnable() {
    			
    			@Override
    			public void run() {
    			    ToastUtil.dismissCurrent();
    			}
    		});
    	}else{
    	    ToastUtil.dismissCurrent();
    	}
    }
    
    /**
     *  判断网络是否可用
     */
    public boolean isNetAvailable(Context context){
        return StringUtils.isNetworkAvailable(context);
    }
    /**
     *  显示网络提示框,并自动消失
     */
    private void showRequestFailToastTipAutoDissmiss(String toastText,int errortype){
    	if(isAdded()){
    	    // Replaces any current toast before showing the new one; errortype is passed through
    	    // as ToastUtil's fourth argument.
    	    ToastUtil.dismissCurrent();
    		ToastUtil.makeText(getActivity(),toastText, 3000, errortype,Gravity.CENTER,0).show();
    	}
    }
}
