/*
 * Gathers five values, encodes each with KeyEncoder into a JSON object and hands it to the page by
 * calling its showKeyValuesResult function. key1 and key2 come from DeviceInfoUtil.getDeviceIds,
 * key3 to key5 from stored preferences. The call is made as a javascript: URL on the WebView's
 * thread.
 */
package com.evtanix.android.bank.webjs;

import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.fund.file.MelretorSPConfig;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DeviceInfoUtil;
import unnamed.KeyEncoder;

public class KeyValueTransmit extends BaseJavaScriptInterface {

    /**
     * Together with KEY_RESULT_LEFT this wraps the JSON as showKeyValuesResult('...'), so the
     * object reaches the page as a single-quoted string argument.
     */
    private static final String CONTENT_RIGHT = "')";
    private static final String KEY_RESULT_LEFT = "javascript:showKeyValuesResult('";

    @Override
    public void onEventAction(WebView webview, String eventAction, String params) {
        super.onEventAction(webview, eventAction, params);
        final JSONObject json = new JSONObject();

        // A missing preference entry defaults to an empty string, which is still encoded and sent.
        String login_key3 = MelretorSPConfig.getStringValue("sp_hexin_new", "login_key3", "");
        String login_key4 = MelretorSPConfig.getStringValue("sp_hexin_new", "login_key4", "");
        String login_key5 = MelretorSPConfig.getStringValue("sp_hexin_new", "login_key5", "");
        String[] key1Key2 = DeviceInfoUtil.getDeviceIds(webview.getContext());
        // One try covers all five puts, so a failure stops at that key and the page receives only
        // the keys put before it.
        try {
            json.put("key1", KeyEncoder.encode(key1Key2[0]));
            json.put("key2", KeyEncoder.encode(key1Key2[1]));
            json.put("key3", KeyEncoder.encode(login_key3));
            json.put("key4", KeyEncoder.encode(login_key4));
            json.put("key5", KeyEncoder.encode(login_key5));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Loading is posted to the UI thread, where WebView methods must be called.
        webview.post(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder sb = new StringBuilder();
                    sb.append(KEY_RESULT_LEFT);
                    sb.append(json.toString());
                    sb.append(CONTENT_RIGHT);
                    webview.loadUrl(sb.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
