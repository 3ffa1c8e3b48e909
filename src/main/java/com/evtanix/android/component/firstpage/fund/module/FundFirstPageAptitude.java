/*
 * Fills a fixed set of icon-and-label slots from the JSON given to initModule and makes the whole
 * block open one action when tapped. The slots are the layout's direct children, and each one
 * becomes an AptitudeHolder at inflate time. fillItems writes each item's text and stores its icon
 * URL in the ImageView's tag. applyTheme reads that tag back, so theme changes reload the same
 * icons without keeping the model items.
 */
package com.evtanix.android.component.firstpage.fund.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.component.firstpage.FirstpageBitmapManager;
import com.evtanix.android.component.firstpage.fund.AbsFundLinearLayout;
import com.evtanix.android.component.firstpage.fund.model.FundAptitude;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.MelreTorUtil;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.ActionTracker;
import unnamed.FundModule;
import unnamed.UiThreadHelper;
import unnamed.Statistics;

public class FundFirstPageAptitude extends AbsFundLinearLayout implements FundModule {

    /**
     * Views of one slot; holders follow the child order of this layout.
     */
    class AptitudeHolder {
        ImageView iconView;
        TextView labelView;

    }

    /**
     * Built once in onFinishInflate and never rebuilt, so its size equals the child count of the
     * inflated layout.
     */
    private List<AptitudeHolder> holders = new ArrayList<AptitudeHolder>();
    /**
     * Read by the click listener for tracking; it is set only when parsing yields at least one
     * item.
     */
    private FundAptitude aptitude;
    private String pageId;


    public FundFirstPageAptitude(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FundFirstPageAptitude(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FundFirstPageAptitude(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        collectHolders();
        applyTheme();
    }

    /**
     * Every direct child is treated as a slot, and createHolder expects an ImageView with id icon
     * and a TextView with id text inside it.
     */
    private void collectHolders() {
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            holders.add(createHolder(getChildAt(i)));
        }
    }

    private AptitudeHolder createHolder(View v) {
        AptitudeHolder holder = new AptitudeHolder();
        holder.iconView = (ImageView) findChildView(v, R.id.icon);
        holder.labelView = (TextView) findChildView(v, R.id.text);

        return holder;
    }

    private void applyTheme() {
        setBackgroundColor(getThemeColor(R.color.fund_qualificationbg));
        for (AptitudeHolder holder : holders) {
            holder.labelView.setTextColor(getThemeColor(R.color.fund_qualification_text));
            // Before any data is bound the tag is null, and loadIcon skips null or empty URLs, so
            // the layout's own images stay.
            loadIcon((String) holder.iconView.getTag(), holder.iconView);
        }
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    @Override
    public void initModule(JSONObject data, String pageId) {
        if (data == null) {
            setVisibility(GONE);
        }
        else {
            FundAptitude fundAptitude = FundAptitude.parse(data);
            // An empty item list is handled like a failed parse: the module is hidden and earlier
            // bindings stay untouched.
            if (fundAptitude == null || fundAptitude.getItems().size() <= 0) {
                setVisibility(GONE);
            }
            else {
                this.aptitude = fundAptitude;
                this.pageId = pageId;
                bindAptitude(fundAptitude);
            }
        }
    }


    private void bindAptitude(final FundAptitude fundAptitude) {
        // The listener sits on the whole module rather than on each slot; each successful
        // initModule replaces it with one that uses the latest action.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // pageId and aptitude are read from the fields at click time, so they hold the
                // values from the latest successful initModule.
                ActionTracker.create(pageId, aptitude, ".aptitudebanner.").send();
                MelreTorUtil.gotoIjijinWithAction(getContext(), fundAptitude.getAction(),
                        Statistics.getLaunchParam(getContext()), Statistics.getExtraParam());
            }
        });
        fillItems(fundAptitude.getItems());
    }

    private void fillItems(List<FundAptitude.AptitudeItem> list) {
        // Items beyond the number of holders are not shown. Slots without an
        // item keep their layout content.
        int c = Math.min(list.size(), holders.size());
        for (int i = 0; i < c; i++) {
            FundAptitude.AptitudeItem item = list.get(i);
            AptitudeHolder holder = holders.get(i);
            holder.labelView.setText(item.getText());
            // Storing the URL on the view lets applyTheme reload this icon later.
            holder.iconView.setTag(item.getIconUrl());
            loadIcon(item.getIconUrl(), holder.iconView);
        }
    }

    private void loadIcon(final String url, final ImageView icon) {
        // A null or empty URL leaves the current image as it is.
        if (!TextUtils.isEmpty(url)) {
            // The application context goes to the bitmap manager, while getContext is used to
            // resolve the default drawable.
            Bitmap bitmap = FirstpageBitmapManager.getInstance().get(
                    HexinApplication.getAppContext(), url, new FirstpageBitmapManager.BitmapDownloadListener() {

                        @Override
                        public void onBitmapDownloadComplete() {
                            // After the download, the call is re-run on the UI thread so the icon
                            // view is updated there; the repeated call asks the manager for the
                            // bitmap again.
                            UiThreadHelper.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    loadIcon(url, icon);
                                }
                            });
                        };
                    }, true);
            // Until the bitmap is available, the theme's default icon is shown.
            if (bitmap == null) {
                icon.setImageResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.hxfund_icon_default));
            }
            else {
                icon.setImageBitmap(ThemeManager.getTransformedBitmap(bitmap));
            }
        }
    }

}
