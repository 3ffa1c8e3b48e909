/*
 * Hosts a full-screen WebView that loads a bundled example page and exercises the JavaScript
 * bridge. A static block maps the handler name testJavascriptHandler to a class name in the
 * factory's shared map before any instance exists. onCreate then enables scripts, installs the
 * chrome and logging clients, attaches the bridge and tells it the view is shown, all before the
 * page is loaded. The logging client prints each page start, resource load and page finish, and on
 * finish tells the bridge that loading is complete.
 */
package com.evtanix.android.test;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtanix.android.webviewjsinterface.JavaScriptInterfaceFactory;
import com.evtanix.android.webviewjsinterface.WebviewJavaScriptBridge;

public class TestActivity extends Activity {
    static {
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("testJavascriptHandler", "com.evtanix.android.test.TestJavaScriptInterface");
    }
    WebView webView = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(TestActivity.this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url,
                    String message, JsResult result) {

                
              // Alerts from the page get the default handling.
              return super.onJsAlert(view, url, message, result);
            }
        });
        
        webView.setWebViewClient(new LoggingWebViewClient());
        WebviewJavaScriptBridge.getInstance().addJavascriptInterface(webView);
        WebviewJavaScriptBridge.getInstance().onWebviewShow(webView);
        webView.loadUrl("file:///android_asset/ExampleApp.html");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // System.exit ends the whole process once the activity is destroyed, so static state such
        // as the handler registration and the bridge singleton is rebuilt on the next launch.
        System.exit(0);
    }
    
    class LoggingWebViewClient extends WebViewClient {
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
          super.onPageStarted(view, url, favicon);
          System.out.println("onPageStarted_url=" + url);
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
           super.onPageFinished(view, url);
           System.out.println("onPageFinished_url=" + url);
           WebviewJavaScriptBridge.getInstance().onWebviewPageLoadFinish();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
           super.onLoadResource(view, url);
           System.out.println("onLoadResource_url=" + url);
        }
    }
    
}
