/*
 * Provides the register page's choices inside LoginAndRegisterActivity. After inflation it binds
 * the login and close buttons and the SMS, email and service-number rows to one click handler.
 * Each click triggers its action on the activity and then records a statistic under an id for that
 * view. The remaining Component callbacks do nothing.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

import unnamed.AppCore;
import unnamed.StatCollector;
import unnamed.Component;
import unnamed.RuntimeParam;

/**
 * 注册页面控件
 */

public class Register extends RelativeLayout implements View.OnClickListener, Component
{
    /** 注册主页面 **/
    public static final String FRAMEID = "register";
    
    private Button       loginButton;
    
    private Button       closeButton;
    
    private LoginAndRegisterActivity activity;
    
    private RelativeLayout  smsRegisterLayout;
    
    private RelativeLayout  emailRegisterLayout;

    private RelativeLayout  kefuLayout;
    
    public Register(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
    }
    
    public Register(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public Register(Context context)
    {
        super(context);
    }
    
    private void initViews()
    {
        
        // The hosting context must be a LoginAndRegisterActivity, or this cast throws
        // ClassCastException.
        activity = (LoginAndRegisterActivity) this.getContext();
        
        // Every id must exist in the inflated layout; a missing one makes the setOnClickListener
        // call throw NullPointerException.
        loginButton = (Button) this.findViewById(R.id.login);
        loginButton.setOnClickListener(this);
        
        closeButton = (Button) this.findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        
        smsRegisterLayout = (RelativeLayout) this.findViewById(R.id.sms_register);
        smsRegisterLayout.setOnClickListener(this);
        
        emailRegisterLayout = (RelativeLayout) this.findViewById(R.id.email_register);
        emailRegisterLayout.setOnClickListener(this);

        kefuLayout = (RelativeLayout) this.findViewById(R.id.kefu_number);
        kefuLayout.setOnClickListener(this);
        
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
    public void onClick(View v)
    {
        // Views are told apart by identity against the fields bound in initViews.
        StatCollector statCollector = AppCore.getStatCollector();
        String statId = null;
        if (v == loginButton)
        {
            statId = "register.login";
            activity.gotoLogin();
        }
        else if (v == closeButton)
        {
            statId = "register.close";
            activity.closePage();
        }
        else if (v == smsRegisterLayout)
        {
            statId = "register.sms_register";
            // SMS and email registration each open their own layout page through showPage.
            activity.showPage(R.layout.page_sms_register, 0);
        }
        else if (v == emailRegisterLayout)
        {
            statId = "register.email_register";
            activity.showPage(R.layout.page_register_mail, 0);
            
        } else if (v == kefuLayout) {
            statId = "register.kefu_number";
            // ACTION_DIAL opens the dialer with the kefu_num resource as its target; placing the
            // call is left to the user.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(getContext().getResources().getString(R.string.kefu_num)));
            activity.startActivity(intent);
        }
        
        // The statistic is recorded after the action, with count 1 and the current timestamp, and
        // only when AppCore provides a collector.
        if (statCollector != null)
        {
            statCollector.record(statId, 1, StatCollector.getTimestamp());
        }
        
    }
    
    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        
        // Child views can only be looked up once they are inflated, so binding happens here rather
        // than in the constructors.
        initViews();
    }
    
    @Override
    public void onForeground()
    {
    }
    
    @Override
    public void onPageFinishInflate()
    {
    }
    
    @Override
    public void onRemove()
    {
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
