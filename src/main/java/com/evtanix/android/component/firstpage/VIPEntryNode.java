/*
 * Shows a single tappable home-page VIP entry: a themed text view with a title, a remote icon and
 * a right-arrow drawable. setEnity copies the title, icon URL and jump URL from the entity and
 * starts an icon load. FirstpageBitmapManager calls back when the download finishes, and the load
 * is then repeated on the UI handler. A tap sends a click statistic and opens the jump URL, either
 * in the in-app browser or through HxURLIntent. Theme changes re-run applyTheme.
 */
package com.evtanix.android.component.firstpage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.ThemeDrawableTextView;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.ActionRequest;
import unnamed.FirstpageNodeEntity;
import unnamed.FirstpageNodeParam;
import unnamed.ReportEvent;
import unnamed.Statistics;
import unnamed.ThemeChangeListener;
import unnamed.UrlHelper;

/**
 * 首页VIP入口node
 */
public class VIPEntryNode extends AbsFirstpageNode implements View.OnClickListener,
        FirstpageBitmapManager.BitmapDownloadListener, ThemeChangeListener {

    private ThemeDrawableTextView entryView;
    private String jumpUrl = null;
    /**
     * Both URLs are copied from the latest entity and become null when the entity is null; bitmap
     * keeps the last icon returned so applyTheme can redraw it.
     */
    private String imageUrl = null;
    private Bitmap bitmap = null;

    public VIPEntryNode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The view with id img must be a ThemeDrawableTextView or this cast fails; theming runs
        // here before any entity arrives, so bitmap is still null and only the arrow is drawn.
        entryView = (ThemeDrawableTextView) findViewById(R.id.img);
        entryView.setOnClickListener(this);
        applyTheme();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // Asks for the icon again each time the node comes to the foreground; nothing happens
        // until setEnity has supplied an icon URL.
        loadImage();
    }

    private void applyTheme() {
        entryView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
        entryView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.shape_vip_entry));
        entryView.setBitmap(0, bitmap, R.drawable.icon_arrow_right);
    }

    @Override
    public void setEnity(FirstpageNodeEntity enity) {
        super.setEnity(enity);
        // A missing entity or jump URL hides the node, but the method still goes on, clearing the
        // title to an empty string and both URLs to null.
        if (enity == null || enity.jumpUrl == null) {
            setVisibility(View.GONE);
        }
        entryView.setText(enity == null ? "" : enity.title);
        imageUrl = enity == null ? null : enity.iconUrl;
        jumpUrl = enity == null ? null : enity.jumpUrl;
        loadImage();
    }

    private void loadImage() {
        if (imageUrl != null) {
            // Passing this as the listener means onBitmapDownloadComplete is called when the
            // download finishes, and it re-enters this method to pick up the bitmap; until then
            // the returned bitmap may be null.
            bitmap = FirstpageBitmapManager.getInstance().get(HexinApplication.getAppContext(), imageUrl, this, true);
            entryView.setBitmap(0, bitmap, R.drawable.icon_arrow_right);
        }
    }

    @Override
    protected void refreshData(FirstpageNodeEntity enity, FirstpageNodeParam param) {

    }

    @Override
    protected void loadData(FirstpageNodeEntity enity, FirstpageNodeParam param) {

    }

    @Override
    public void onClick(View v) {
        if (entity != null) {
            if (jumpUrl != null) {
                // The statistic id is built from the entity's statName, for example statName vip
                // gives shouye_kuaijie.vip for a shortcut entry and shouye_dantiao.vip otherwise.
                String statId = entity.isShortcut ? String.format("shouye_kuaijie.%s", entity.statName) : String.format("shouye_dantiao.%s", entity.statName);
                ReportEvent event = new ReportEvent(UrlHelper.buildStatUrl(jumpUrl, String.valueOf(2804)),
                                                    null, entity.seat);
                Statistics.sendClickWithEvent(statId, event, false, String.valueOf(entity.nodeId));
                HxURLIntent intent = new HxURLIntent();
                if (intent.isHttpHeader(jumpUrl)) {
                    // indexOf must be greater than zero, so a URL that starts with fontzoom does
                    // not take the font-zoom branch.
                    if (jumpUrl.indexOf("fontzoom") > 0) {
                        UrlHelper.openFontZoomPage(jumpUrl, entity.title, 2804);
                    } else {
                        ActionRequest param = new ActionRequest(1, 2804);
                        param.setGotoParam(new EQGotoParam(19, CommonBrowserLayout
                                .createCommonBrowserEnity(entity.title, jumpUrl, "no")));
                        param.setForceGoto(true);
                        MiddlewareProxy.executorAction(param);
                    }
                } else {
                    // Non-HTTP URLs go to HxURLIntent, which needs the node's context to be an
                    // Activity or this cast throws.
                    intent.urlLoading(null, jumpUrl, null, null, (Activity) getContext(), null, true, entity.title);
                }
            }
        }
    }

    @Override
    public void onBitmapDownloadComplete() {
        // The download callback is posted to uiHandler so the view update in loadImage runs on
        // that handler's thread.
        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                loadImage();
            }
        });
    }

    @Override
    protected void onDataReceived(Object obj) {

    }

    @Override
    public void notifyThemeChanged() {
        applyTheme();
    }
}
