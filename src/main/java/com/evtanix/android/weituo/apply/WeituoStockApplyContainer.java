/*
 * Hosts the subscription view as a page container: it supplies a title bar with a help button,
 * forwards foreground, background and removal to the inner view, and relays apply-status changes
 * to it. While in the foreground it is registered as the title bar's back listener and the data
 * center's status listener; background and removal both drop the status registration. Tapping help
 * opens a browser page, and the first tap while the badge is shown stores that the tips were seen.
 */
package com.evtanix.android.weituo.apply;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.TitleBarTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ActionParam;
import unnamed.ApplyDataCenter;
import unnamed.ApplyDataManager;
import unnamed.PageSwitchAction;
import unnamed.ComponentContainer;
import unnamed.FrameActionRequest;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.SpUtils;
import unnamed.StatisticsReporter;
import unnamed.StringResolver;
import unnamed.TitleBarFactory;
import unnamed.TitleStruct;
import unnamed.TitleStructBuilder;

public class WeituoStockApplyContainer extends LinearLayout implements ComponentContainer, ApplyDataCenter.ApplyStatusListener, View.OnClickListener, TitleBar.OnBackActionOnTopListener {

    private WeituoStockApply applyView;

    /**
     * True while the title built last carries the badged help button.
     */
    private boolean helpTipsShown = false;

    public WeituoStockApplyContainer(Context context) {
        super(context);
    }

    public WeituoStockApplyContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        applyView = (WeituoStockApply) findViewById(R.id.apply_view);
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStructBuilder builder = new TitleStructBuilder();
        builder.setTitle(getContext().getString(R.string.weituo_firstpage_xgsg_text));
        TitleBarTextView helpView;
        // Once the tips flag is stored a plain help button is built; until then the button carries
        // a badge and helpTipsShown tells onClick to store the flag.
        if (SpUtils.getBoolean("sp_weituo_popup_state", "apply_help_tips", false)) {
            helpTipsShown = false;
            helpView = TitleBarFactory.createTextView(getContext(),
                    getResources().getString(R.string.apply_stock_help),
                    1, this);
        } else {
            helpTipsShown = true;
            int bgResId = ThemeManager.getDrawableRes(getContext(), R.drawable.ipo_new_bg);
            helpView = TitleBarFactory.createTextViewWithBadge(getContext(),
                    getResources().getString(R.string.apply_stock_help),
                    1, this, bgResId, "\u65b0\u89c4");
        }
        builder.setRightView(helpView);
        return builder.build(getContext());
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
        resetRuntimeData();  // 清空运行时参数
        applyView.onForeground();
        applyView.setVisibility(View.VISIBLE);

        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().setOnBackActionOnTopListener(this);
        }
        ApplyDataCenter.getInstance().setApplyStatusListener(this);
    }

    @Override
    public void onComponentContainerBackground() {
        applyView.onBackground();
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
        }
        ApplyDataCenter.getInstance().removeApplyStatusListener();
    }

    @Override
    public void onComponentContainerRemove() {
        applyView.onRemove();
        ApplyDataCenter.getInstance().removeApplyStatusListener();
    }

    @Override
    public void onBackAction() {
        MiddlewareProxy.executorAction(new PageSwitchAction(1));
    }

    private void openHelpPage() {
        String url = StringResolver.getInstance().getString(R.string.wt_stock_apply_help_url);
        String title = getResources().getString(R.string.apply_stock_help);
        FrameActionRequest request = new FrameActionRequest(1, 2804);
        request.setParam(new ActionParam(19, CommonBrowserLayout.createCommonBrowserEnity(title, url, "no")));
        MiddlewareProxy.executorAction(request);
        StatisticsReporter.report(1,
                String.format("jiaoyi_ipo_shengou.%s", "help"), null, false);
    }

    @Override
    public void notifyApplyStatusChange() {
        // Posted to this view's queue so the update runs on the UI thread, and applied only while
        // the inner view is visible.
        post(new Runnable() {
            @Override
            public void run() {
                if (applyView.getVisibility() == View.VISIBLE) {
                    applyView.notifyOneKeyApplyDataChange();
                }
            }
        });
    }

    private void resetRuntimeData() {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            runtimeDataManager.setRuntimeParam((RuntimeParam) null);
        }
    }

    @Override
    public void onClick(View v) {
        // Stores the seen flag and turns the apply tip off only when the badge was shown; the next
        // getTitleStruct then builds the plain button.
        if (helpTipsShown) {
            SpUtils.putBoolean("sp_weituo_popup_state", "apply_help_tips", true);
            ApplyDataManager.getInstance().setApplyTipEnabled(false);
        }
        openHelpPage();
    }
}
