/*
 * Builds a horizontal row of tappable entries from the JSON given to initModule, each with a
 * title, a subtitle and a remote icon. initModule parses the data and passes the entry list to
 * addEntries. addEntries inflates one view per entry, sizes it from the screen width and records
 * an EntryHolder for it. Views in contentLayout and holders in entryHolders are added in the same
 * order, so position i in the model, the view tag and the holder list all match. Theme changes
 * re-run applyTheme, which recolours every holder and reloads its icon, and taps turn the tapped
 * view's tag back into a model entry.
 */
package com.evtanix.android.component.firstpage.fund.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.firstpage.FirstpageBitmapManager;
import com.evtanix.android.component.firstpage.fund.AbsFundLinearLayout;
import com.evtanix.android.component.firstpage.fund.model.FundEntryModel;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.MelreTorUtil;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.ActionTracker;
import unnamed.FundModule;
import unnamed.UiThreadHelper;
import unnamed.Statistics;

/**
 * Row of entry items built from FundEntryModel. Null data, a failed parse or an empty entry list
 * hides it. A later call with entries shows it again.
 */
public class FundEntryModule extends AbsFundLinearLayout implements OnClickListener, FundModule {

    /**
     * Width divisor used when there are more than MIN_ITEM_ACCOUNT entries; the fractional part
     * leaves part of the next item visible at the screen edge.
     */
    public static final float ONE_MIN_ACCOUNT = 4.48f;

    /**
     * Largest entry count that is laid out as equal fixed-width slots without setting the
     * scrollable flag.
     */
    public static final int MIN_ITEM_ACCOUNT = 5;

    private LinearLayout contentLayout;
    private HorizontalScrollView scrollView;

    /**
     * One holder per inflated entry view, in the same order as contentLayout's children; it is
     * emptied only by clearEntries.
     */
    private List<EntryHolder> entryHolders = new ArrayList<EntryHolder>();
    /**
     * Stored only after a parse that yields entries; onClick reads it to map a view tag back to
     * its entry.
     */
    private FundEntryModel model;
    private String pageId;

    class EntryHolder {
        TextView titleView;
        TextView subtitleView;
        ImageView iconView;

        /**
         * loadIcon uses selectedUrl under the night theme and normalUrl otherwise;
         * getContentHolder fills both from the same item icon URL.
         */
        String normalUrl;
        String selectedUrl;

        private EntryHolder() {
        }
    }

    public FundEntryModule(Context context) {
        super(context);
    }

    public FundEntryModule(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views must be looked up before applyTheme, which dereferences scrollView.
        findViews();
        applyTheme();
    }

    private void findViews() {
        contentLayout = (LinearLayout) findView(R.id.content);
        scrollView = (HorizontalScrollView) findView(R.id.scroll_view);
    }

    private void applyTheme() {
        scrollView.setBackgroundColor(getThemeColor(R.color.fund_common_bg));
        setBackgroundColor(getThemeColor(R.color.fund_common_bg));
        // The list is empty at inflate time, so this loop only does work on theme changes after
        // entries were added.
        for (EntryHolder entry : entryHolders) {
            applyEntryTheme(entry);
            loadIcon(entry);
        }
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    private int getThemeDrawable(int resId) {
        return ThemeManager.getDrawableRes(getContext(), resId);
    }

    @Override
    public void initModule(JSONObject data, String pageId) {
        if (data == null) {
            setVisibility(GONE);
        }
        else {
            FundEntryModel model = FundEntryModel.parse(data);
            // An empty entry list is handled like a failed parse: the module is hidden, and the
            // previous model and views stay in place.
            if (model == null || model.getEntries().size() <= 0) {
                setVisibility(GONE);
            }
            else {
                this.model = model;
                this.pageId = pageId;
                addEntries(model.getEntries());
            }
        }
    }

    private void addEntries(List<FundEntryModel.EntryItem> entties) {
        if (entties == null || entties.size() == 0) {
            setVisibility(GONE);
        }
        else {
            int size = entties.size();
            // True for one to five entries; for example, 5 entries gives true and 6 gives false.
            boolean is5Accounts = size <= MIN_ITEM_ACCOUNT;
            // Old views and holders are dropped first, so a repeated initModule does not append a
            // second set.
            clearEntries();
            setVisibility(VISIBLE);
            if (!is5Accounts) {
                // scrollable is a flag from the base class and is set here only for six or more
                // entries.
                scrollable = true;
            }
            for (int i = 0; i < size; i++) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                // The view is inflated without a parent; createItemParams supplies its layout
                // params when it is added to contentLayout.
                View entryView = inflater.inflate(R.layout.fund_firstpage_header_entry_item, null);
                bindEntry(entryView, entties.get(i));
                LinearLayout.LayoutParams params = createItemParams(is5Accounts);
                contentLayout.addView(entryView, params);
                // The tag holds the entry's position, so onClick can index into
                // model.getEntries().
                entryView.setTag(i);
                entryView.setOnClickListener(this);
            }
        }
    }

    private void clearEntries() {
        contentLayout.removeAllViews();
        entryHolders.clear();
    }

    private LinearLayout.LayoutParams createItemParams(boolean is5Accounts) {
        int width = getItemWidth(is5Accounts);

        return new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
    }

    // Up to five entries share the screen width; with more, 4.48 entries fit on screen and the row scrolls.
    private int getItemWidth(boolean is5Accounts) {
        // On a 1080 px wide screen, five or fewer entries give 1080 / 5 - 0.5 = 215.5, cast to 215
        // px; more entries give 1080 / 4.48 ≈ 241.07, cast to 241 px.
        return (int) (is5Accounts ? getScreenWidth() / MIN_ITEM_ACCOUNT - .5f : getScreenWidth()
                / ONE_MIN_ACCOUNT);
    }

    private int getScreenWidth()
    {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * getContentHolder registers the holder in entryHolders, and text, theme and icon are all set
     * before addEntries adds the view.
     */
    private void bindEntry(View entryView, FundEntryModel.EntryItem item) {
        EntryHolder holder = getContentHolder(entryView, item);
        fillEntryText(item, holder);
        applyEntryTheme(holder);
        loadIcon(holder);
    }

    private void applyEntryTheme(EntryHolder holder) {
        holder.titleView.setTextColor(getThemeColor(R.color.fund_text_color_title));
        holder.subtitleView.setTextColor(getThemeColor(R.color.fund_text_color_minor));
        holder.titleView.setBackgroundResource(getThemeDrawable(R.drawable.fund_firstpage_tag_bg_large));
    }

    private void loadIcon(final EntryHolder holder) {
        String url = isNightTheme() ? holder.selectedUrl : holder.normalUrl;
        // The manager is asked for the bitmap now, and the listener handles the case where it
        // still has to be downloaded.
        Bitmap bitmap = FirstpageBitmapManager.getInstance().get(getContext(), url,
                new FirstpageBitmapManager.BitmapDownloadListener() {

            @Override
            public void onBitmapDownloadComplete() {
                // Views may only be touched on the UI thread, so the retry is posted there; the
                // repeated loadIcon asks the manager again for the finished bitmap.
                UiThreadHelper.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        loadIcon(holder);
                    }
                });
            };
        }, true);
        // Until a bitmap is available, the theme's default icon is shown.
        if (bitmap == null) {
            holder.iconView.setImageResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.hxfund_icon_default));
        }
        else {
            holder.iconView.setImageBitmap(ThemeManager.getTransformedBitmap(bitmap));
        }
    }

    private void fillEntryText(FundEntryModel.EntryItem item, EntryHolder holder) {
        if (!MelreTorUtil.isTextEmpty(item.getTitle())) {
            holder.titleView.setText(item.getTitle());
        }
        else {
            // An empty title hides the title view, while the subtitle is set without any check.
            holder.titleView.setVisibility(GONE);
        }
        holder.subtitleView.setText(item.getSubtitle());
    }



    /**
     * Called once per inflated view from bindEntry; adding the holder to entryHolders here is what
     * lets applyTheme reach the row later.
     */
    public EntryHolder getContentHolder(View entryView, FundEntryModel.EntryItem item) {
        EntryHolder holder = new EntryHolder();
        holder.titleView = (TextView) findChildView(entryView, R.id.entry_title);
        holder.subtitleView = (TextView) findChildView(entryView, R.id.entry_subtitle);
        holder.iconView = (ImageView) findChildView(entryView, R.id.entry_icon);
        holder.normalUrl = item.getIconUrl();
        holder.selectedUrl = item.getIconUrl();
        entryHolders.add(holder);

        return holder;
    }

    @Override
    public void onClick(View v) {
        if (this.model != null) {
            // The tag set in addEntries is an Integer position, and unboxing it gives the model
            // index.
            int index = (Integer) v.getTag();
            FundEntryModel.EntryItem entry = model.getEntries().get(index);
            // The tracking suffix is one-based, so the first entry (index 0) sends ".grid.1".
            ActionTracker.create(pageId, model, ".grid." + (index + 1)).send();
            MelreTorUtil.gotoIjijinWithAction(getContext(), entry.getAction(), Statistics.getLaunchParam(getContext()),
                    Statistics.getExtraParam());
        }
    }

}
