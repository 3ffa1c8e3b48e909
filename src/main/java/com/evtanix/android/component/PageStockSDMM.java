/*
 * Hosts two stock sub-views, StockSDMM and StockMMDL, and a WebView cover, and chooses between
 * them by the logged-in user's permission flags. Every Component and PacketReceiver call is
 * forwarded to whichever children were found at inflation. As a UserChangeListener it marks the
 * web page for one reload on the next onForeground when the new user cannot see the stock views.
 * pageState tracks foreground (1), background (3) and background with a pending clear (2), so a
 * clear that arrives in the background runs only on return.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.plat.android.R;

import unnamed.AppCore;
import unnamed.Message2;
import unnamed.UserChangeListener;
import unnamed.CoverWebViewClient;
import unnamed.Component;
import unnamed.PacketReceiver;
import unnamed.Logger;
import unnamed.UserInfo;
import unnamed.RuntimeParam;

public class PageStockSDMM extends LinearLayout implements UserChangeListener, Component, PacketReceiver
{
    private StockSDMM stockSdmm;
    private StockMMDL stockMmdl;
    private WebView   cover;    // 查看网页
    /**
     * Never looked up from the layout; it stays null until setBtnWYDG is called, and visibility
     * changes skip it while it is null.
     */
    private Button    btnWYDG;
    
    /**
     * Starts at 0, a state in which clear does nothing.
     */
    private int       pageState;
    
    private boolean   needReload = false;// 网页需要重新加载
    
    private boolean   reloaded   = false;// 是否已经有重新加载过
    
    public PageStockSDMM(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        registerListener();
    }
    
    public PageStockSDMM(Context context)
    {
        super(context);
        registerListener();
    }
    
    private void registerListener()
    {
        UserInfo userInfo = AppCore.getUserInfo();
        if (userInfo != null)
        {
            userInfo.addUserChangeListener(this);
        }
    }
    
    // 登录用户的flags字段中第index位为'1'表示有权限，否则没有权限
    private boolean hasFlag(int index)
    {
        // E.g. flags "0000000000001" has length 13, so index 12 is '1' and the result is true; a
        // shorter or missing flags string gives false.
        if (index < 0)
        {
            return false;
        }
        UserInfo userInfo = AppCore.getUserInfo();
        String flags = null;
        if (userInfo != null)
        {
            flags = userInfo.getPermissionFlags();
        }
        int len = flags == null ? 0 : flags.length();
        if (len > index)
            return flags.charAt(index) == '1' ? true : false;
        return false;
    }
    
    private boolean canShowStock()
    {
        UserInfo userInfo = AppCore.getUserInfo();
        // The stock views need a non-anonymous user whose flag 12 is set.
        return userInfo != null && !userInfo.isAnonymous() && hasFlag(12);
    }
    
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        
        Logger.debug("kop", "onFinishInflate");
        
        stockSdmm = (StockSDMM) findViewById(R.id.sdmm);
        
        stockMmdl = (StockMMDL) findViewById(R.id.mmdl);
        
        cover = (WebView) findViewById(R.id.cover);
        CoverWebViewClient cvt = new CoverWebViewClient(null);
        cover.setWebViewClient(cvt);
        
        UserInfo userInfo = AppCore.getUserInfo();
        if (userInfo != null)
        {
            Logger.debug("kop", "register UserChangeListener");
            userInfo.addUserChangeListener(this);
        }
        
        // Visibility must be settled first, since loadQueryPage only loads while the cover is
        // visible.
        initChildrenVisible();
        loadQueryPage();
    }
    
    public Button getBtnWYDG()
    {
        return btnWYDG;
    }
    
    public void setBtnWYDG(Button btnWYDG)
    {
        this.btnWYDG = btnWYDG;
    }
    
    public int OnNotifyProcess(String data)
    {
        // Each call goes to StockSDMM first and then StockMMDL, skipping any child not found in
        // the layout.
        if (stockSdmm != null)
            stockSdmm.OnNotifyProcess(data);
        if (stockMmdl != null)
            stockMmdl.OnNotifyProcess(data);
        return 0;
    }
    
    public void initChildrenVisible()
    {
        UserInfo userInfo = AppCore.getUserInfo();
        // For a missing or anonymous user nothing changes, so the layout's own visibility stays.
        if (userInfo != null && !userInfo.isAnonymous())
        {
            if (!hasFlag(12))// 表示没有权限
            {
                // 隐藏股票子页面，显示网页
                
                if (stockSdmm != null)
                    stockSdmm.setVisibility(View.GONE);
                if (stockMmdl != null)
                    stockMmdl.setVisibility(View.GONE);
                if (cover != null)
                    cover.setVisibility(VISIBLE);
                if (btnWYDG != null)
                    btnWYDG.setVisibility(VISIBLE);
            }
            else
            {
                // 显示股票子页面，隐藏网页
                if (stockSdmm != null)
                    stockSdmm.setVisibility(View.VISIBLE);
                if (stockMmdl != null)
                    stockMmdl.setVisibility(View.VISIBLE);
                if (cover != null)
                    cover.setVisibility(GONE);
                
                if (btnWYDG != null)
                    btnWYDG.setVisibility(INVISIBLE);
            }
        }
    }
    
    private void loadQueryPage()
    {
        if (isCoverVisible())
            cover.loadUrl("http://eq.stockapp.example/query_page.php?pid=3011");
    }
    
    private boolean isCoverVisible()
    {
        // 0 is the value of View.VISIBLE.
        return cover != null && cover.getVisibility() == 0;
    }
    
    /** 实现Component接口 */
    public void lock()
    {
        if (stockSdmm != null)
            stockSdmm.lock();
        if (stockMmdl != null)
            stockMmdl.lock();
    }
    
    public void parseRuntimeParam(RuntimeParam arg0)
    {
        if (stockSdmm != null)
            stockSdmm.parseRuntimeParam(arg0);
        if (stockMmdl != null)
            stockMmdl.parseRuntimeParam(arg0);
    }
    
    public void onActivity()
    {
        clear();
    }
    
    public void clear()
    {
        // In the foreground the children clear at once; in the background the clear is deferred by
        // setting state 2, which onForeground honors before showing again.
        if (pageState == 1)// 在前台则清除子控件
            clearChildren();
        else if (pageState == 3)// 在后台则设置标志
        {
            pageState = 2;
        }
    }
    
    private void clearChildren()
    {
        if (stockSdmm != null)
            stockSdmm.clear();
        if (stockMmdl != null)
            stockMmdl.clear();
    }
    
    public void onBackground()
    {
        pageState = 3;
        if (stockSdmm != null)
            stockSdmm.onBackground();
        if (stockMmdl != null)
            stockMmdl.onBackground();
    }
    
    public void onForeground()
    {
        // A clear deferred while in the background runs before anything else.
        if (pageState == 2)
            clearChildren();
        pageState = 1;
        // Visibility is recomputed on each return, since a user change may have arrived meanwhile.
        initChildrenVisible();
        // A reload happens at most once per user change: reloaded stays true until onNameChanged
        // or onSidChanged sets needReload again.
        if (needReload)
        {
            if (!reloaded)
            {
                loadQueryPage();
                reloaded = true;
            }
        }
        
        if (stockSdmm != null)
            stockSdmm.onForeground();
        if (stockMmdl != null)
            stockMmdl.onForeground();
    }
    
    public void onPageFinishInflate()
    {
        if (stockSdmm != null)
            stockSdmm.onPageFinishInflate();
        if (stockMmdl != null)
            stockMmdl.onPageFinishInflate();
    }
    
    public void onRemove()
    {
        if (stockSdmm != null)
            stockSdmm.onRemove();
        if (stockMmdl != null)
            stockMmdl.onRemove();
        UserInfo userInfo = AppCore.getUserInfo();
        if (userInfo != null)
        {
            // Unregisters from UserInfo so the removed page receives no more user changes.
            userInfo.removeUserChangeListener(this);
        }
    }
    
    public void receive(Message2 arg0)
    {
        if (stockSdmm != null)
            stockSdmm.receive(arg0);
        if (stockMmdl != null)
            stockMmdl.receive(arg0);
    }
    
    public void request()
    {
        if (stockSdmm != null)
            stockSdmm.request();
        if (stockMmdl != null)
            stockMmdl.request();
    }
    
    public void unlock()
    {
        if (stockSdmm != null)
            stockSdmm.unlock();
        if (stockMmdl != null)
            stockMmdl.unlock();
    }
    
    /*-----------------------监听用户变化，控制控件-----------------*/
    
    @Override
    public void onNameChanged(String lastUser, String currentUser)
    {
        // Only a user who cannot see the stock views needs the web page reloaded; clearing
        // reloaded lets the next onForeground load it.
        needReload = !canShowStock();// 当前用户不能显示股票页面，则需要重新加载
        if (needReload)
            reloaded = false;
    }
    
    @Override
    public void onSidChanged(String lastSid, String currentSid)
    {
        needReload = !canShowStock();
        if (needReload)
            reloaded = false;
    }
    
    @Override
    public boolean isMultiable()
    {
        // Reported as not multiable, and the license id is the class name.
        return false;
    }
    
    @Override
    public String getUserLicense()
    {
        return "PageStockSDMM";
    }
}
