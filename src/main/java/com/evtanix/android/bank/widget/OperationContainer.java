/*
 * Lays out operation entries from a JSON module object as a pager of grid pages, eight per page in
 * four columns, with a row of indicator dots. initModule parses the list into OperationItem
 * objects and builds one GridView per slice of eight. With more than two pages the pager adapter
 * reports Integer.MAX_VALUE positions so paging wraps, and toPageIndex maps a position back to a
 * page. Tapping an entry routes its jumpAction and logs an event; selecting a page moves the
 * highlighted dot. onFinishInflate must run before initModule, since it creates the lists and
 * finds the pager.
 */
package com.evtanix.android.bank.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.bank.manager.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActionRouter;
import unnamed.ModuleView;
import unnamed.ResourceIds;
import unnamed.StatisticsTracker;
import unnamed.ToastUtil;

public class OperationContainer extends RelativeLayout implements ViewPager.OnPageChangeListener,
        ModuleView {
    /**
     * One GridView per page, filled in buildPages; the pager adapter hands out these same
     * instances for every position that maps to them.
     */
    private List<GridView> pages;
    private ViewPager pager;
    private OperationPagerAdapter pagerAdapter;
    /**
     * Parsed entries in JSON order; each page's adapter holds a subList view over a slice of this
     * list.
     */
    private List<OperationItem> items;

    private LinearLayout indicatorLayout;
    /**
     * The dot currently drawn as selected, reset to the plain shape when another page is selected.
     */
    private Button selectedIndicator;

    /**
     * Extra statistics parameters parsed from the module object and sent with every tap and scroll
     * event.
     */
    private Map<String, String> statsParams;

    public OperationContainer(Context context) {
        super(context);
    }

    public OperationContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        pages = new ArrayList<GridView>();
        items = new ArrayList<OperationItem>();
        pagerAdapter = new OperationPagerAdapter();

        indicatorLayout = (LinearLayout) findViewById(ResourceIds.Id.indicator);

        pager = (ViewPager) findViewById(ResourceIds.Id.operation_container);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
    }

    private boolean parseOperations(JSONObject json) {
        // A null object or a missing "list" array hides the whole container, and false stops
        // initModule from building pages.
        if (json == null) {
            setVisibility(View.GONE);
            return false;
        }

        JSONArray listManager = json.optJSONArray("list");
        if (listManager == null) {
            setVisibility(View.GONE);
            return false;
        } else {
            statsParams = StatisticsTracker.parseStatParams(json);
            for (int i = 0; i < listManager.length(); i++) {
                JSONObject op = listManager.optJSONObject(i);

                // A list entry that is not a JSON object shows an error toast and is skipped, one
                // toast per bad entry; the others are still kept.
                if (op == null) {
                    ToastUtil.showToast(getContext(),
                            getResources().getString(ResourceIds.Str.response_error_tip));
                    continue;
                }

                OperationItem item = new OperationItem();
                item.parseFrom(op);
                items.add(item);
            }
        }

        return true;
    }

    private int toPageIndex(int pagerIndex) {
        if (pages == null) {
            return 0;
        }
        // Maps a pager position to a page: with 3 pages, position 30001 gives 30001 % 3 = 1.
        int ind = pagerIndex % pages.size();

        // 解决向左滑动时负数问题
        if (ind < 0) {
            // Java's % keeps the sign of the left operand, so -1 % 3 is -1 and adding 3 gives page
            // 2.
            ind += pages.size();
        }
        return ind;
    }

    // 动态布置控制页面跳转的indicator
    private void buildIndicators(int pageCount) {
        // Zero or one page shows no dots. Each dot is a 12 × 12 px button with a 12 px right
        // margin, not density-scaled, added in page order so child i matches page i.
        if (pageCount <= 1) {
            indicatorLayout.setVisibility(View.GONE);
        } else {
            indicatorLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < pageCount; i++) {
                Button indicator = new Button(getContext());
                indicator.setLayoutParams(new LinearLayout.LayoutParams(12, 12));
                ((LinearLayout.LayoutParams) indicator.getLayoutParams())
                        .setMargins(0, 0, 12, 0);
                indicator.setBackgroundResource(ResourceIds.Drawable2.indicator_shape2);
                indicatorLayout.addView(indicator);
            }
        }
    }

    // 动态布置展示运营信息的GridView
    private void buildPages() {
        // Rounds up: 19 items give 19 / 8 = 2 plus 1 for the remainder, so 3 pages.
        int pageCount = (items.size() / 8);
        if (items.size() % 8 != 0) {
            pageCount++;
        }

        for (int i = 0; i < pageCount; i++) {
            GridView page = new GridView(getContext());
            page.setNumColumns(4);
            List<OperationItem> subList = null;
            // The last page takes whatever remains, items 16 to 18 for 19 items; with an exact
            // multiple such as 16 it is a full slice of eight.
            if (i == pageCount - 1) {
                subList = items.subList(i * 8, items.size());
            } else {
                subList = items.subList(i * 8, (i + 1) * 8);
            }

            page.setAdapter(new GridAdapter(subList, getContext()));
            page.setClipChildren(false);
            page.setClickable(true);
            page.setFocusable(true);
            // Copied into a final local so the listener can compute the entry's overall index.
            final int pageIndex = i;
            page.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OperationItem item = (OperationItem) parent.getItemAtPosition(position);
                    if (item != null) {
                        ActionRouter.route(item.getJumpAction(), getContext());
                        // The overall entry index names the event: position 3 on page 2 gives 2 *
                        // 8 + 3 = 19, logged as "home_gongge_19".
                        int index = pageIndex * 8 + position;
                        StatisticsTracker.onEventWithParams(getContext(), "home_gongge_" + index, null, statsParams);
                    }
                }
            });
            page.setSelector(ResourceIds.ColorRes.transparent);
            page.setGravity(Gravity.CENTER_HORIZONTAL);
            pages.add(page);
        }

        // The pager adapter reads pages directly, so it is told of the change once all pages are
        // added.
        pagerAdapter.notifyDataSetChanged();
        buildIndicators(pageCount);

        // With exactly two pages the adapter does not wrap, so paging starts at position 0 and the
        // first dot is highlighted here directly. Otherwise the pager jumps to pages.size() *
        // 10000, a multiple of the page count that toPageIndex maps to page 0, leaving many
        // positions to scroll left.
        if (pages.size() == 2) {
            pager.setCurrentItem(0);
            indicatorLayout.getChildAt(0).setBackgroundResource(ResourceIds.Drawable2.indicator_selected_shape2);
            selectedIndicator = (Button) indicatorLayout.getChildAt(0);
        }
        else {
            pager.setCurrentItem(pages.size() * 10000);
        }
    }

    /**
     * One grid entry; parseFrom fills every field with optString, so missing keys become empty
     * strings.
     */
    class OperationItem {
        private String image;
        private String content;
        private String jumpAction;
        private String value;

        private OperationItem() {
        }

        public String getImage() {
            return image;
        }

        public String getJumpAction() {
            return jumpAction;
        }

        public String getContent() {
            return content;
        }

        public String getValue() {
            return value;
        }

        public void parseFrom(JSONObject json) {
            if (json == null) {
                ToastUtil.showToast(getContext(), getResources().getString(ResourceIds.Str.response_error_tip));
                return;
            }

            image = json.optString("image");
            content = json.optString("content");
            jumpAction = json.optString("jumpAction");
            value = json.optString("value");
        }
    }

    class ViewHolder {
        ImageView icon;
        TextView title;
        TextView subtitle;

        private ViewHolder() {
        }
    }

    /**
     * Adapter for one page, backed by that page's slice of the shared item list.
     */
    class GridAdapter extends BaseAdapter {
        private List<OperationItem> items;
        private Context context;

        public GridAdapter(List<OperationItem> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return items == null ? null : items.get(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are inflated once and their child views cached in a ViewHolder tag; recycled
            // rows reuse the cached views.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        ResourceIds.Layout2.operation_container_item, null);
                viewHolder.icon = (ImageView) convertView.findViewById(ResourceIds.Id.imageView);
                viewHolder.title = (TextView) convertView.findViewById(ResourceIds.Id.textView);
                viewHolder.subtitle = (TextView) convertView.findViewById(ResourceIds.Id.min_textView);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (getItem(position) != null) {
                OperationItem item = (OperationItem) getItem(position);
                viewHolder.title.setText(item.getContent());
                // Recycled rows may still show an earlier subtitle, so an empty value clears the
                // text and hides it.
                if (!TextUtils.isEmpty(item.getValue())) {
                    viewHolder.subtitle.setVisibility(View.VISIBLE);
                    viewHolder.subtitle.setText(item.getValue());
                } else {
                    viewHolder.subtitle.setText("");
                    viewHolder.subtitle.setVisibility(View.GONE);
                }
                final ImageView icon = viewHolder.icon;
                // The icon is loaded asynchronously with tags_defalut as the fallback drawable,
                // and the callback sets it on the row's cached ImageView.
                AsyncImageLoader.loadDrawable2(item.getImage(),
                        new AsyncImageLoader.ImageCallback2() {
                            @Override
                            public void imageLoaded(Drawable imageDrawable,
                                                    String imageUrl) {
                                icon.setImageDrawable(imageDrawable);
                            }
                        }, getResources(), ResourceIds.Drawable2.tags_defalut, true);
            }
            return convertView;
        }
    }

    /**
     * Serves the prebuilt GridViews; the object returned for a position is the view itself, which
     * isViewFromObject compares by identity.
     */
    class OperationPagerAdapter extends PagerAdapter {
        private OperationPagerAdapter() {
        }

        /**
         * With two pages, wrapping would put the same GridView on both sides of the current
         * position, and one view can be attached only once, so up to two pages use the real count.
         */
        @Override
        public int getCount() {
            // 如果数量小于等于2，则直接按实际数目进行显示
            return pages.size() <= 2 ? pages.size() : Integer.MAX_VALUE;
        }

        /**
         * Views are left in the container here; instantiateItem detaches a page from its old
         * parent before attaching it at a new position.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            return v == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Many positions share one GridView, so the position is folded to its page first.
            int ind = toPageIndex(position);
            View view = pages.get(ind);
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 only comes up when starting or paging in the non-wrapping case, so it is not
        // logged as a scroll.
        if (position != 0)
            StatisticsTracker.onEventWithParams(getContext(), "home_gongge_scroll", null, statsParams);
        // Dots exist only when there are at least two pages, as built in buildIndicators.
        if (pages.size() >= 2) {
            if (selectedIndicator != null) {
                selectedIndicator
                        .setBackgroundResource(ResourceIds.Drawable2.indicator_shape2);
            }

            if (indicatorLayout != null) {
                int ind = toPageIndex(position);
                Button buttonIndicator = (Button) indicatorLayout.getChildAt(ind);
                buttonIndicator.setBackgroundResource(ResourceIds.Drawable2.indicator_selected_shape2);
                selectedIndicator = buttonIndicator;
            }
        }
    }

    @Override
    public void initModule(JSONObject moduleJsonObject) {
        // Pages are built only after a successful parse; otherwise the container has already been
        // hidden.
        if (parseOperations(moduleJsonObject)) {
            buildPages();
        }
    }
}
