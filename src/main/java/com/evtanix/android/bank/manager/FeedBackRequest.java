/*
 * Checks a server endpoint for whether feedback exists and keeps the answer in a static flag
 * shared by all instances. requstFeedBack runs only when the stored boolean "feedback" in
 * "version_code_sp_name_new" is true. It then builds the query URL, issues a MiddleProxy request,
 * parses return_code from the reply and passes the result to the listener. hideFeedBack writes
 * that stored flag back to false, so later requstFeedBack calls skip the network.
 */
package com.evtanix.android.bank.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evtanix.android.bank.communication.middle.MiddleProxy;
import com.evtanix.fund.file.MelretorSPConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RequestCallback;
import unnamed.Logger;
import unnamed.DeviceInfoUtil;

/**
 * Description: 请求意见反馈信息
 */
public class FeedBackRequest {

    /**
     * Static, so one instance's response is visible through isExistFeedBack() to every other
     * instance; it is true only after a reply with return_code "0", until hideFeedBack resets it.
     */
    private static boolean isExistFeedBack = false;

    private OnFeedBackListener listener = null;

    public FeedBackRequest(){

    }

    public void requstFeedBack(final Context context){
        if(context!=null&&isNeedGetFeedBack(context)){
            getFeedback(context);
        }
    }

    /**
     * Touches storage only when the flag is set; the return value is true in every case.
     */
    public static boolean hideFeedBack(Context context){
        if(isExistFeedBack){
            MelretorSPConfig.saveValue(context, "feedback", false, "version_code_sp_name_new");
            isExistFeedBack = false;
        }
        return true;
    }

    public static boolean isExistFeedBack(){
        return isExistFeedBack;
    }

    public void setOnFeedBackListener(OnFeedBackListener listener){
        this.listener = listener;
    }

    /**
     * The context argument is not used; the value comes from the shared store alone.
     */
    public static boolean isExistUpdate(Context context) {
        return MelretorSPConfig.getBooleanValue("version_code_sp_name_new", "has_update_version");
    }

    /**
     * 是否需要从意见反馈地址获取。
     * @return
     */
    private boolean isNeedGetFeedBack(Context context) {
        return MelretorSPConfig.getBooleanValue("version_code_sp_name_new", "feedback");
    }

    /**
     * check if exist feed back from service
     */
    private void getFeedback(Context context) {
        String url = getFeedBackUrl(context);
        MiddleProxy.request(new RequestCallback() {
            @Override
            public void showWatingDialog() {

            }

            @Override
            public void receive(String requestCode, Object data) {
                // The payload is taken to be a byte[] and is decoded with the platform default
                // charset.
                byte[] objData=(byte[]) data;
                isExistFeedBack = parseFeedBackJson(new String(objData));
                // The listener is read when the response arrives, so a listener set after
                // requstFeedBack but before the reply is still called.
                if(FeedBackRequest.this.listener!=null){
                    FeedBackRequest.this.listener.doWithFeedBack(isExistFeedBack);
                }
            }

            @Override
            public void notifyRequestSuccess(String requestCode) {

            }

            // Timeout and failure leave the flag unchanged and do not call the listener.
            @Override
            public void notifyRequestTimeout(String requestCode) {

            }

            @Override
            public void notifyRequestFail(String requestCode) {

            }
        } , url);
    }

    /***
     * 获取意见反馈地址
     * @param context
     * @return
     */
    private String getFeedBackUrl(Context context){
        String url = "";
        // The base URL already carries a query string, which is why every later parameter starts
        // with &.
        if(Logger.isDebugMode()){
            url = "http://testm.portal.example/htdocs/eq/interface/hasSuggestBacked.php?for=fund";
        }else{
            url = "http://eq.portal.example/interface/hasSuggestBacked.php?for=fund";
        }

        StringBuilder sb = new StringBuilder(url);

        PackageManager pm = context.getPackageManager();
        // If the package lookup fails, the base URL is returned with none of the device
        // parameters.
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);

            sb.append("&platform=").append("gphone");
            sb.append("&appver=").append(info.versionName);
            sb.append("&sdkn=").append(Build.VERSION.SDK_INT);
            String model = "";
            try {
                // If encoding fails, model stays empty and type is sent with no value.
                model = URLEncoder.encode(Build.MODEL, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            sb.append("&type=").append(model);
            sb.append("&deviceid=").append(DeviceInfoUtil.getDeviceIds(context)[0]);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }


    /**
     * 解析服务器返回的意见反馈信息
     * @param result
     * @return
     */
    private boolean parseFeedBackJson(String result) {
        boolean exist = false;
        try {
            JSONObject jsonObject = new JSONObject(result);
            // getString throws when return_code is missing, which lands in the catch and yields
            // false; any value other than "0" also yields false.
            String ret = jsonObject.getString("return_code");
            if("0".equals(ret)){
                exist = true;
            }else{
                exist = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return exist;
    }


    public  interface OnFeedBackListener{
            public void doWithFeedBack(boolean existFeedback);
    }

}
