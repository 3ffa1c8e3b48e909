package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.evtanix.app.event.param.EQParam;

import unnamed.NodeConfigManager;
import unnamed.PageLifecycle;
import unnamed.ThemeChangeListener;

/**
 * The stock tab of the first page (layout page_newdefault_firstpage_list in FirstPageContainer):
 * the nodes of the first page's configuration. It follows the configuration (NodeConfigManager),
 * which it asks for anew each time it comes to the front, and passes its lifecycle to the nodes.
 */
public class FirstPage extends FirstpageNodeCreator implements PageLifecycle, ThemeChangeListener {

    public FirstPage(Context context) {
        super(context);
    }

    public FirstPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        NodeConfigManager.getInstance().addListener(this);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        FirstpageVerticalScroller scroller = new FirstpageVerticalScroller(context, attrs);
        scroller.setId(R.id.scroller_container);
        return scroller;
    }

    @Override
    public void onForeground() {
        dispatchLifecycle(0);
        NodeConfigManager.getInstance().request();
    }

    @Override
    public void onBackground() {
        dispatchLifecycle(1);
    }

    @Override
    public void onRemove() {
        NodeConfigManager.getInstance().removeListener(this);
        dispatchLifecycle(2);
    }

    @Override
    public void parseRuntimeParam(EQParam param) {
        dispatchEvent(3, param);
    }

    @Override
    public void notifyThemeChanged() {
        changeBackground();
        changeTheme();
    }
}
