/*
 * Renders a titled list of recommended funds. Each row shows an icon, name, code, change and value
 * in theme-dependent colors. initModule parses a JSON object into a SelectRecommendedBean and a
 * list of RecommendItem, and records the icon URL each row will request under the current theme.
 * It then binds a RecommendAdapter whose getView reads that shared items list directly. Icons come
 * from FirstpageBitmapManager, and when a download completes the list refreshes if any tracked
 * icon is cached. Tapping a row that has an action logs it against pageId and the bean, then opens
 * the action link.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.loader.R;

import com.evtanix.android.component.firstpage.FirstpageBitmapManager;
import com.evtanix.android.component.firstpage.fund.AbsFundLinearLayout;
import com.evtanix.android.component.firstpage.fund.model.SelectRecommendedBean;
import com.evtanix.android.component.hangqing.DigitalTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.MelreTorUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.ActionTracker;
import unnamed.FundModule;
import unnamed.FundTextUtils;
import unnamed.RecommendItem;
import unnamed.Statistics;
import unnamed.UiThreadHelper;

public class SelectedRecommendedLayout extends AbsFundLinearLayout implements AdapterView.OnItemClickListener, FundModule {
    private ListView listView;
    private TextView titleView;
    /**
     * Shared with RecommendAdapter, which reads it on every getCount and getView call; each
     * initModule call replaces it.
     */
    private List<RecommendItem> items;
    private RecommendAdapter adapter;
    private SelectRecommendedBean recommendBean;
    /**
     * Icon URLs for the current items, rebuilt on each initModule call and checked by
     * noImagesCached.
     */
    private List<String> imageKeys = new ArrayList();
    /**
     * Page identifier from initModule, used as the tracking id on taps.
     */
    private String pageId;

    public SelectedRecommendedLayout(Context context) {
        super(context);
    }


    public SelectedRecommendedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectedRecommendedLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        // The background and title colors are set once here; onThemeChanged applies them again.
        setBackgroundColor(getThemeColor(2131100633));
        listView = findViewById(2131301710);
        titleView = findViewById(R.id.title);
        titleView.setTextColor(getThemeColor(2131100508));
    }

    private void setupAdapter() {
        // The adapter is created once and reused. Because it reads items directly, binding it
        // again after initModule shows the new list.
        if (adapter == null) {
            adapter = new RecommendAdapter();
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setupListLayout();
    }

    private void setupListLayout() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Both dimensions match the parent, and FundTextUtils applies them to the list.
        FundTextUtils.setListLayoutParams(listView, params);
    }

    @Override
    public void initModule(JSONObject jsonObject, String pageId) {
        if (jsonObject == null) {
            setVisibility(View.GONE);
        } else {
            this.pageId = pageId;
            recommendBean = SelectRecommendedBean.fromJson(jsonObject);
            // The title is set even when the parsed list turns out empty and the module is then
            // hidden.
            titleView.setText(recommendBean.getTitle());
            items = RecommendItem.parseFunds(recommendBean.getList());
            if (items == null || items.size() == 0) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
                // Cleared first so that keys from an earlier initModule call don't linger.
                imageKeys.clear();
                for (int i = 0; i < items.size(); i++) {
                    // Uses the same theme test as getView: theme 0 takes getIcon(), any other
                    // theme takes getNightIcon(). The keys checked in noImagesCached therefore
                    // match the images the rows request.
                    if (ThemeManager.getCurrentTheme() == 0) {
                        imageKeys.add(items.get(i).getIcon());
                    } else {
                        imageKeys.add(items.get(i).getNightIcon());
                    }
                }
                setupAdapter();
            }
        }
    }

    private void loadImage(final String url, ImageView imageView, final boolean setMask) {
        // An empty URL leaves the ImageView unchanged.
        if (!TextUtils.isEmpty(url)) {
            // On a cache miss this returns null and starts a download. The listener then refreshes
            // the list once any of the tracked keys is cached.
            Bitmap bitmap = FirstpageBitmapManager.getInstance().get(getContext(), url, new FirstpageBitmapManager.BitmapDownloadListener() {
                @Override
                public void onBitmapDownloadComplete() {
                    // The list refreshes only when at least one tracked icon is in the cache. The
                    // refresh goes through UiThreadHelper.runOnUiThread because
                    // notifyDataSetChanged must run on the UI thread.
                    if (!noImagesCached()) {
                        UiThreadHelper.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }, true);
            if (bitmap != null) {
                // With setMask, the cached bitmap passes through ThemeManager.getTransformedBitmap
                // before it is displayed.
                imageView.setImageBitmap(setMask ? ThemeManager.getTransformedBitmap(bitmap) : bitmap);
            } else {
                // Until the download finishes, the row shows a themed placeholder drawable.
                imageView.setImageResource(ThemeManager.getDrawableRes(getContext(), 2131233002));
            }
        }
    }

    // Returns false as soon as any non-empty image key is already in the bitmap cache.
    private boolean noImagesCached() {
        boolean result = false;
        if (imageKeys != null && imageKeys.size() > 0) {
            for (int i = 0; i < imageKeys.size(); i++) {
                if (!TextUtils.isEmpty(imageKeys.get(i))) {
                    if (FirstpageBitmapManager.getInstance().checkBitmapExist(getContext(), imageKeys.get(i))) {
                        return result;
                    }
                }
            }
        }
        // Also returned when imageKeys is empty, or when every key is empty or not yet cached.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        // Items with an empty getAction() link ignore taps entirely: nothing is tracked and
        // nothing is opened.
        if (!TextUtils.isEmpty(items.get(position).getAction())) {
            if (recommendBean != null) {
                // The tracking suffix uses a 1-based position, e.g. the first row sends
                // ".choicercmd.1". No event is sent when no bean has been parsed.
                ActionTracker.build(pageId, recommendBean, ".choicercmd." + (position + 1)).send();
            }
            MelreTorUtil.gotoIjijinWithAction(getContext(), items.get(position).getAction(), Statistics.getJumpSource(getContext()), Statistics.getJumpChannel());
        }
    }

    /**
     * Cached child views of one row, stored as the row's tag so that recycled rows skip
     * findViewById.
     */
    class ItemHolder {
        ImageView iconView;
        TextView nameView;
        TextView codeView;
        DigitalTextView changeView;
        TextView valueView;
        View dividerView;
    }

    class RecommendAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns zero until initModule has supplied items, so the list draws no rows.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder = null;
            // A new row is inflated only when there is no recycled view; otherwise its holder
            // comes back from the tag.
            if (convertView == null) {
                holder = new ItemHolder();
                convertView = View.inflate(getContext(), 2131493690, null);
                holder.iconView = convertView.findViewById(2131301707);
                holder.nameView = convertView.findViewById(2131301708);
                holder.codeView = convertView.findViewById(2131301709);
                holder.changeView = convertView.findViewById(2131301705);
                holder.valueView = convertView.findViewById(2131301706);
                holder.dividerView = convertView.findViewById(2131297891);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            // The divider is hidden on the last row only. Every other row sets it visible again,
            // because a recycled view may still carry the hidden state.
            if (position == items.size() - 1) {
                holder.dividerView.setVisibility(View.INVISIBLE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            // setMask is only passed for non-default themes, where the getNightIcon() image is
            // the one loaded.
            boolean setMask = MelreTorUtil.isSetMask(items.get(position).getIcon(), items.get(position).getNightIcon());
            // Every field and color of the row is set on each call, so a recycled row doesn't keep
            // data or colors from its earlier position.
            convertView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2131234081));
            if (ThemeManager.getCurrentTheme() == 0) {
                loadImage(items.get(position).getIcon(), holder.iconView, false);
            } else {
                loadImage(items.get(position).getNightIcon(), holder.iconView, setMask);
            }
            holder.dividerView.setBackgroundColor(getThemeColor(2131100229));
            holder.nameView.setText(items.get(position).getName());
            holder.nameView.setTextColor(getThemeColor(2131100502));
            holder.codeView.setText(items.get(position).getCode());
            holder.codeView.setTextColor(getThemeColor(2131100500));
            holder.changeView.setText(items.get(position).getChange());
            // Change text that contains one particular string resource gets one color; any other
            // text, and empty text, gets the other color.
            if (!TextUtils.isEmpty(items.get(position).getChange())) {
                if (items.get(position).getChange().contains(getResources().getString(2131822013))) {
                    holder.changeView.setTextColor(getThemeColor(2131100504));
                } else {
                    holder.changeView.setTextColor(getThemeColor(2131100506));
                }
            } else {
                holder.changeView.setTextColor(getThemeColor(2131100506));
            }
            holder.valueView.setText(items.get(position).getValue());
            holder.valueView.setTextColor(getThemeColor(2131100500));
            return convertView;
        }

    }

    @Override
    public void onForeground() {
        // Rebuilding the rows on return to the foreground reads the theme colors again and retries
        // the icon loads from the cache.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onThemeChanged() {
        // The title and background are recolored here, and the rows take the new theme colors the
        // next time getView runs.
        listView.requestLayout();
        titleView.setTextColor(getThemeColor(2131100508));
        setBackgroundColor(getThemeColor(2131100633));
    }

    /**
     * Resolves a color resource through ThemeManager for the active theme; the adapter rows use it
     * as well.
     */
    protected int getThemeColor(int id) {
        return ThemeManager.getColor(getContext(), id);
    }

}
