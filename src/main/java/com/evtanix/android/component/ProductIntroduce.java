/*
 * Shows a product introduction page in an embedded Browser view. The browser is found after
 * inflation, loads the URL configured under product_introduce_url each time the component comes to
 * the foreground, and is destroyed on removal. The other Component callbacks do nothing.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.plat.android.R;

import unnamed.Component;
import unnamed.RuntimeParam;
import unnamed.UrlConfigManager;

/**
 * 平台介绍控件
 */
public class ProductIntroduce extends LinearLayout implements Component
{
    
    private Browser browser;
    
    public ProductIntroduce(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public ProductIntroduce(Context context)
    {
        super(context);
        
    }
    
    public int OnNotifyProcess(String eventId)
    {
        return 0;
    }
    
    @Override
    public void lock()
    {
    }
    
    @Override
    public void onActivity()
    {
    }
    
    @Override
    public void onBackground()
    {
    }
    
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        
        // Assumes the layout holds view_browser as a Browser; otherwise the cast fails or
        // onForeground meets null.
        browser = (Browser) this.findViewById(R.id.view_browser);
        
    }
    
    @Override
    public void onForeground()
    {
        // Reloads on every foreground; this must not run after onRemove, which leaves browser
        // null.
        browser.loadCustomerUrl(UrlConfigManager.getInstance().getUrl(R.string.product_introduce_url));
    }
    
    @Override
    public void onPageFinishInflate()
    {
    }
    
    @Override
    public void onRemove()
    {
        browser.destroy();
        browser = null;
    }
    
    @Override
    public void parseRuntimeParam(RuntimeParam param)
    {
    }
    
    @Override
    public void unlock()
    {
    }
    
}
