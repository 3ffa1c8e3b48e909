/*
 * A stripped-down variant of the SDK login page that always renders itself on foreground, skipping
 * the parent's registration and supporting-page routing. It hides the switch and add controls and
 * shows neither a title nor the bottom bar.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.plat.android.R;

import unnamed.TitleStruct;
import unnamed.AccountRepository;

/**
 * 不显示切换入口的QS登录界面
 */
public class WeituoQSSDKSimpleLogin extends WeituoQSSDKLogin {

    public WeituoQSSDKSimpleLogin(Context context) {
        super(context);
    }

    public WeituoQSSDKSimpleLogin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onForeground() {
        // Unlike the parent, it neither reports the page nor starts the promotional text, and it
        // always removes the current account before listening.
        detachPage();
        // 页面置前时监听账户变化
        AccountRepository.getInstance().addListener(this);
        applyTheme();
        refreshQsView();
    }

    /**
     * 应用主题
     */
    @Override
    protected void applyTheme() {
        super.applyTheme();
        arrowImage.setVisibility(View.INVISIBLE);
        findViewById(R.id.hline).setVisibility(View.INVISIBLE);
        addButton.setVisibility(View.INVISIBLE);
        // Made non-clickable so the broker row cannot open the account selection dialog.
        yybLayout.setClickable(false);
        if(yunyingText != null){
            yunyingText.setVisibility(View.GONE);
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

}
