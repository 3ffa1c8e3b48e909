/*
 * Shows a titled list of fund rows, each with an icon, name and description, plus an optional
 * "more" link, and opens the action of the tapped row or link. initModule parses the JSON into a
 * FundModel, binds the title and link, and hands the rows to FundListAdapter. The adapter's
 * getView styles each row for the current theme and loads its icon through loadImage. Theme
 * changes recolor the header, and returning to the foreground rebinds the rows. onFinishInflate
 * must run before initModule, because it finds the views and attaches the adapter.
 */
package com.evtanix.android.component.firstpage.fund.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.firstpage.FirstpageBitmapManager;
import com.evtanix.android.component.firstpage.fund.AbsFundLinearLayout;
import com.evtanix.android.component.firstpage.fund.model.FundModel;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.MelreTorUtil;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.List;

import org.json.JSONObject;

import unnamed.ActionTracker;
import unnamed.FundModule;
import unnamed.UiThreadHelper;
import unnamed.Statistics;
import unnamed.FundTextUtils;

/**
 * 基金列表
 */
public class FundFirstPageNodeFundImageList extends AbsFundLinearLayout implements AdapterView.OnItemClickListener, FundModule {

    private TextView titleText;
    private LinearLayout moreContainer;
    private TextView subtitleText;
    private ImageView headerIcon;
    private ListView listView;

    private FundListAdapter listAdapter;
    private String pageId;
    private FundModel fundModel;

    public FundFirstPageNodeFundImageList(Context context) {
        super(context);
    }

    public FundFirstPageNodeFundImageList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
        applyTheme();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        if (listAdapter != null) {
            // Rebinding runs getView again, which reapplies row backgrounds and colors and reloads
            // icons for the current theme.
            listAdapter.notifyDataSetChanged();
        }
    }

    private void findViews() {
        titleText = (TextView) findViewById(R.id.title);
        listView = (ListView) findViewById(R.id.lv_fund);
        moreContainer = (LinearLayout) findViewById(R.id.view_more_container);
        subtitleText = (TextView) findViewById(R.id.tv_more);
        headerIcon = (ImageView) findViewById(R.id.icon_more);

        // The adapter is attached before any data arrives; its count stays 0 until setItems gets a
        // non-empty list.
        listAdapter = new FundListAdapter();
        listView.setOnItemClickListener(this);
        listView.setAdapter(listAdapter);
    }

    private void applyTheme() {
        setBackgroundColor(getThemeColor(R.color.fund_first_page_second_piecity_background_color));
        titleText.setTextColor(getThemeColor(R.color.fund_first_page_second_title_text_color));
        subtitleText.setTextColor(getThemeColor(R.color.fund_first_page_task_text_color));
        headerIcon.setImageResource(isDayTheme() ? R.drawable.pull_down_day : R.drawable.pull_down_night);
        listView.requestLayout();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row comes from the adapter's getItem for this position.
        FundModel.FundItem item = (FundModel.FundItem) adapterView.getItemAtPosition(i);
        if (fundModel != null) {
            // Tracking suffixes count rows from 1, so the first row sends ".seriesprdt.1";
            // ".seriesprdt.0" belongs to the "more" link.
            ActionTracker.build(pageId, fundModel, ".seriesprdt." + (i + 1)).send();
        }
        MelreTorUtil.gotoIjijinWithAction(getContext(), item.getAction(), Statistics.getUserId(getContext()), Statistics.getSource());
    }

    @Override
    public void initModule(JSONObject parseModuleData, String pageId) {
        // A null payload hides the module; a payload that FundModel rejects leaves it unchanged.
        if (parseModuleData == null) {
            setVisibility(GONE);
            return;
        }

        this.pageId = pageId;

        FundModel model = FundModel.parse(parseModuleData);

        if (model != null) {
            setVisibility(VISIBLE);
            fundModel = model;
            bindModel(model);
        }
    }

    private void bindModel(final FundModel model) {
        titleText.setText(model.getTitle());

        // The link is shown only when an action exists, and it is not hidden again for a later
        // model without one.
        if (!TextUtils.isEmpty(model.getMoreAction())) {
            moreContainer.setVisibility(VISIBLE);
            moreContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tracking uses the fundModel field, while navigation uses the model captured
                    // when this listener was bound.
                    ActionTracker.build(pageId, fundModel, ".seriesprdt.0").send();
                    MelreTorUtil.gotoIjijinWithAction(getContext(), model.getMoreAction(),
                            Statistics.getUserId(getContext()), Statistics.getSource());
                }
            });
        }

        listAdapter.setItems(model.getItems());
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    class FundListAdapter extends BaseAdapter {

        private List<FundModel.FundItem> items;

        public void setItems(List<FundModel.FundItem> items) {
            // A null or empty list is ignored and the previous rows stay; otherwise the list is
            // refreshed through FundTextUtils before the adapter notifies.
            if (items != null && items.size() > 0) {
                this.items = items;
                FundTextUtils.refreshListView(listView);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // items is null until the first non-empty setItems, so the list starts empty.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new row is inflated only when the list has none to recycle; its child views are
            // looked up once and kept in a ViewHolder tag.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.fund_list_item, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) findViewIn(convertView, R.id.icon);
                holder.nameText = (TextView) findViewIn(convertView, R.id.name);
                holder.valueText = (TextView) findViewIn(convertView, R.id.content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            FundModel.FundItem item = items.get(position);
            // Tagging the icon with its URL before loading lets a late download callback for a
            // recycled row see a different tag and skip the update.
            holder.icon.setTag(item.getImageUrl());
            // Background and colors are set on every bind, so recycled rows follow the current
            // theme.
            convertView.setBackgroundResource(isDayTheme() ? R.drawable.fund_list_divider_day : R.drawable.fund_list_divider_night);
            applyItemColors(holder);
            holder.nameText.setText(item.getName());
            holder.valueText.setText(item.getDescription());
            loadImage(item.getImageUrl(), holder.icon);
            return convertView;
        }

        public void applyItemColors(ViewHolder holder) {
            holder.nameText.setTextColor(getThemeColor(R.color.fund_first_page_task_title_text_color));
            holder.valueText.setTextColor(getThemeColor(R.color.fund_first_page_task_text_color));
        }
    }

    /**
     * The placeholder is resolved through ThemeManager for the current theme. Downloaded icons
     * always go through getTransformedBitmap, and the callback re-runs this on the UI thread once
     * the bitmap is cached, if the view is still tagged with the same URL.
     */
    private void loadImage(final String url, final ImageView view) {
        if (!TextUtils.isEmpty(url)) {
            FirstpageBitmapManager bitmapManager = FirstpageBitmapManager.getInstance();
            Bitmap bitmap = bitmapManager.get(HexinApplication.getAppContext(), url, new FirstpageBitmapManager.BitmapDownloadListener() {
                @Override
                public void onBitmapDownloadComplete() {
                    UiThreadHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (url.equals(view.getTag())) {
                                loadImage(url, view);
                            }
                        }
                    });
                }
            }, true);

            if (bitmap == null) {
                view.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.icon_default_picture));
            } else {
                view.setImageBitmap(ThemeManager.getTransformedBitmap(bitmap));
            }
        } else {
            // An empty URL gets the same placeholder without contacting the bitmap manager.
            view.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.icon_default_picture));
        }
    }

    static class ViewHolder {
        ImageView icon;
        TextView nameText;
        TextView valueText;
    }
}
