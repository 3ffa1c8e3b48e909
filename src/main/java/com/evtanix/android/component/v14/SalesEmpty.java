/*
 * Shows an inflated layout with one add button and hosts it as a page component inside the frame's
 * container. A click on that button asks MiddlewareProxy to open frame page 2012 without requiring
 * login. A runtime parameter of type 30 that carries id 6812 makes MiddlewareProxy run frame
 * action (1, 1722). The lifecycle, lock and notify hooks do nothing, no title struct is supplied,
 * menu items are not handled and the bottom bar is reported as hidden.
 */
package com.evtanix.android.component.v14;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ActionParam;
import unnamed.ComponentContainer;
import unnamed.FrameActionRequest;
import unnamed.PageComponent;
import unnamed.ParamValue;
import unnamed.TitleStruct;

public class SalesEmpty extends RelativeLayout implements PageComponent, ComponentContainer, View.OnClickListener{
    private Button addYybButton;
    public SalesEmpty(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
    }

    public SalesEmpty(Context context, AttributeSet attrs) {
        super(context, attrs);
        
    }

    public SalesEmpty(Context context) {
        super(context);
        
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain btn_add_yyb; otherwise findViewById gives null and
        // setting the listener on the next line throws.
        addYybButton = (Button) findViewById(R.id.btn_add_yyb);
        addYybButton.setOnClickListener(this);
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {

        return false;
    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public TitleStruct getTitleStruct() {

        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    public int OnNotifyProcess(String parameter) {

        return 0;
    }

    @Override
    public void parseRuntimeParam(ActionParam param) {
        // A type-30 parameter is expected to wrap a ParamValue, and the cast fails otherwise; a
        // null parameter or any other type is ignored, and ids other than 6812 lead to no action.
        if(param!=null&&param.getParamType()==30){
            int idValue=((ParamValue)param.getParam()).getId();
            switch (idValue) {
            case 6812:
                MiddlewareProxy.executorAction(new FrameActionRequest(1, 1722));
                break;

            default:
                break;
            }
        }
    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onClick(View v) {
        // Only the add button registers this listener, so this id check is what separates its
        // clicks from any other view passed in.
        if(v.getId()==R.id.btn_add_yyb){
            openYybPage();
        }
    }
    
    private void openYybPage(){
        int page = 2012;
        FrameActionRequest actionRequest = new FrameActionRequest(0, page);
        actionRequest.setNeedLogin(false);  //设置进入页面不需要登陆
        MiddlewareProxy.executorAction(actionRequest);
    }
}
