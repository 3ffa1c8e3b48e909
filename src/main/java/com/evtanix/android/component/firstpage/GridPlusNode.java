/*
 * Shows a grid of up to five entry icons per row, each with an optional text badge. `setEnity`
 * parses the entity data into items, drops those outside their version range, and falls back to a
 * built-in list of five entries when nothing is left. `showItems` then sizes the grid and hands
 * the list to the adapter. `GridItemDecoration` draws each visible cell's badge after the cells
 * themselves, finding the holder through the view tag. A click logs a statistic and opens the
 * item's URL. The node registers as a user-change listener at inflation and unregisters in
 * `onRemove`.
 */
package com.evtanix.android.component.firstpage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.FirstpageNodeParam;
import unnamed.FirstpageEntity;
import unnamed.SearchResult;
import unnamed.ActionRequest;
import unnamed.ReportEvent;
import unnamed.UiThreadHelper2;
import unnamed.UserChangeManager;
import unnamed.VersionHelper;
import unnamed.UserChangeListener;
import unnamed.Statistics;
import unnamed.Logger;
import unnamed.UrlHelper;
import unnamed.JsonUtils;

public class GridPlusNode extends AbsFirstpageNode implements UserChangeListener {

    /**
     * These five arrays are read together by index in `getDefaultItems`, so entry i of each forms
     * one default item, and each array needs at least as many entries as `stockNames`.
     */
    private final static String[] stockNames = {"沪深", "港美股", "黄金", "保险", "基金"};
    private final static String[] jumpUrls = {"client.html?action=ymtz^webid=2393",
            "client.html?action=ymtz^url=https://open.portal.example/overseas/index.html#toSdk=1^webid=2804",
            "client.html?action=ymtz^url=https://news.portal.example/liejin/preciousmetal.html^webid=2804",
            "client.html?action=ymtz^url=https://insurance.example/web/^webid=2804",
            "client.html?action=JumpApplication^packageName=com.evtanix.android.bank^className=com.evtanix.android.bank.LogoActivity^url=https://files.portal.example/index/download/id/181^title=aijijin"};
    private final static String[] channelKeys = {"hushen", "gmg", "guijinshu", "baoxian", "ijijin"};
    private static final int[] iconResIds = {R.drawable.icon_hushen, R.drawable.icon_ggp, R.drawable.icon_guijin, R.drawable.icon_baoxian, R.drawable.icon_jijin};
    /**
     * An empty page id is used as it is, because `openItem` swaps in the channel key only when the
     * page id is null.
     */
    private static final String[] pageIds = {"", "page_haiwaishouye", "lj_web_guijinshu", "page_bx_bxsy", ""};
    private RecyclerView list;
    private List<SearchResult.Item> items;
    private Drawable placeholder;
    /**
     * True while the built-in items are shown; it tells the binder that the icon field holds a
     * drawable resource id rather than an image URI.
     */
    private boolean showingFallback = false;

    {
        // Built once per node and shared by every cell as both placeholder and failure image.
        placeholder = getResources().getDrawable(R.drawable.ic_gridplus_placeholder);
    }

    /**
     * When false, `initBackground` leaves the current background untouched.
     */
    private boolean canChangeTheme = true;

    public GridPlusNode(Context context) {
        super(context);
    }

    public GridPlusNode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        list = findViewById(R.id.list);
        initBackground();
        list.addItemDecoration(new GridItemDecoration());
        // The adapter exists only after inflation, so `setEnity` and `notifyThemeChanged` must not
        // be called before this.
        adapter = new GridAdapter();
        // This registration is paired with removal in `onRemove`.
        UserChangeManager.INSTANCE.addUserChangeListener(this);
    }

    private GridAdapter adapter;

    public void setCanChangeTheme(boolean canChangeTheme) {
        this.canChangeTheme = canChangeTheme;
    }

    public void initBackground() {
        if (canChangeTheme) {
            if (!HexinUtils.isUserVIP()) {
                setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.new1_vip_ai_bg_light_blue));
            } else {
                setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.new1_vip_ai_bg_black));
            }
        }
    }

    /**
     * Read on every badge draw, so a VIP change switches the badge colour on the next redraw.
     */
    private int getBgRes() {
        return !HexinUtils.isUserVIP() ? R.color.new_firstpage_badge_orange_bg : R.color.new_firstpage_badge_vip_orange_bg;
    }
    /**
     * Built once and cached, so later fallbacks reuse the same list instance; the adapter copies
     * it rather than holding it.
     */
    private List<SearchResult.Item> getDefaultItems() {
        if(this.items != null) return this.items;
        this.items = new ArrayList<>();
        for (int i = 0; i < stockNames.length; i++) {
            SearchResult.Item item = new SearchResult.Item();
            // The resource id is stored as a decimal string and parsed back by the binder while
            // `showingFallback` is true.
            item.setIconRes(String.valueOf(iconResIds[i]));
            item.setName(stockNames[i]);
            item.setUrl(jumpUrls[i]);
            item.setChannelKey(channelKeys[i]);
            item.setPageId(pageIds[i]);
            this.items.add(item);
        }
        return this.items;
    }

    @Override
    protected void loadEntityData(FirstpageEntity entity, FirstpageNodeParam param) {

    }

    @Override
    protected void refreshEntityData(FirstpageEntity entity, FirstpageNodeParam param) {

    }

    @Override
    protected void handleData(Object object) {

    }

    /**
     * Example: data parsing to three items, one of them out of version range, shows two cells in
     * two columns. Missing data, a parse result of null, or all items filtered out shows the five
     * defaults.
     */
    @Override
    public void setEnity(FirstpageEntity entity) {
        super.setEnity(entity);
        List<SearchResult.Item> items = null;
        if (entity != null && entity.data != null) {
            items = JsonUtils.parseList(entity.data, SearchResult.Item.class);
            filterByVersion(items);
        }
        // Reset before the check so that real data after a fallback binds icons as URIs again.
        showingFallback = false;
        if (items == null || items.size() == 0) {
            showingFallback = true;
            items = getDefaultItems();
        }
        showItems(items);
    }

    /**
     * Walks backwards so that removing index i does not shift the entries still to be visited.
     * With appVersion 100: max "120" is kept and max "90" is removed; min "80" is kept and min
     * "110" is removed. A value that does not parse as an int also removes the item.
     */
    private void filterByVersion(List<SearchResult.Item> items) {
        if(items != null && items.size() > 0) {
            int size = items.size();
            int appVersion = VersionHelper.getVersion();
            for (int i = size - 1; i >= 0; i--) {
                SearchResult.Item item = items.get(i);
                String maxVersion = item.getMaxVersion();
                String minVersion = item.getMinVersion();
                // version
                if (!TextUtils.isEmpty(maxVersion)) {
                    try {
                        int maxVersionVal = Integer.valueOf(maxVersion);
                        if (maxVersionVal < appVersion) {
                            items.remove(i);
                            continue;
                        }
                    } catch (NumberFormatException e) {
                        Logger.error(e);
                        items.remove(i);
                        continue;
                    }
                }
                if (!TextUtils.isEmpty(minVersion)) {
                    try {
                        int minVersionVal = Integer.valueOf(minVersion);
                        if (minVersionVal > appVersion) {
                            items.remove(i);
                        }
                    } catch (NumberFormatException e) {
                        Logger.error(e);
                        items.remove(i);
                    }
                }
            }
        }
    }

    private void showItems(List<SearchResult.Item> items) {
        if (items != null && items.size() > 0) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
            return;
        }
        // 展示图标列表，最多展示 5 个图标
        int spanCount = Math.min(items.size(), 5);
        // The column count is the item count capped at 5, so seven items give five columns with
        // the last two on a second row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebinding re-resolves the theme colour of the titles along with the background.
     */
    @Override
    public void notifyThemeChanged() {
        initBackground();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onNameChanged(String oldName, String newName) {

    }

    @Override
    public void onSidChanged(String oldSid, String newSid) {
        // Only the background depends on the user, through the VIP check, so that is all a session
        // change re-applies.
        UiThreadHelper2.post(new Runnable() {
            @Override
            public void run() {
                initBackground();
            }
        });
    }

    @Override
    public void onRemove() {
        super.onRemove();
        UserChangeManager.INSTANCE.removeUserChangeListener(this);
    }

    /**
     * Keeps its own copy of the items, so the caller's list, including the cached default list, is
     * never modified through the adapter.
     */
    class GridAdapter extends RecyclerView.Adapter {

        private List<SearchResult.Item> items = new ArrayList<>();

        private GridAdapter() {
        }

        public void setItems(List<SearchResult.Item> items) {
            this.items.clear();
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The holder constructor stores itself as the item view's tag, which is how the
            // decoration finds it to draw badges.
            return new BadgeViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_gridplus, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final BadgeViewHolder badgeHolder = (BadgeViewHolder) holder;
            final SearchResult.Item item = items.get(position);
            // A fresh hierarchy is built on each bind, stretching the placeholder, failure image
            // and actual image with FIT_XY.
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                    .setPlaceholderImage(placeholder)
                    .setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                    .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                    .setFailureImage(placeholder)
                    .setFailureImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                    .build();
            badgeHolder.iconView.setHierarchy(hierarchy);
            // A non-numeric icon field while `showingFallback` is true would throw from
            // `Integer.valueOf`; this holds only for the built-in list.
            if(showingFallback) {
                badgeHolder.iconView.setActualImageResource(Integer.valueOf(item.getIconRes()));
            } else {
                badgeHolder.iconView.setImageURI(item.getIconRes());
            }

            // The badge drawn by the decoration shows the item's tag text, cut to four characters
            // when drawn; an item without one shows no badge.
            badgeHolder.badgeText = item.getTagText();
            badgeHolder.titleView.setText(item.getName());
            badgeHolder.titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_black));
            // The position is read at click time; a detached holder yields a negative position,
            // which `openItem` rejects.
            badgeHolder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openItem(item, badgeHolder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }

    /**
     * The page id falls back to the channel key when null, and with both null nothing is logged or
     * opened. The statistic is logged before navigation, so it is recorded whichever branch opens
     * the URL.
     */
    private void openItem(SearchResult.Item item, int position) {
        if(item == null || position < 0) {
            return;
        }
        String key = item.getChannelKey();
        String pageId = item.getPageId();
        if(item.getPageId() == null) {
            pageId = key;
        }
        if(pageId == null) {
            return;
        }
        // stat
        ReportEvent reportEvent = new ReportEvent(UrlHelper.addParam(pageId, String.valueOf(2804)), null, item.getExtra());
        Statistics.logEvent("shouye_gonggeplus." + item.getTrackingKey(), reportEvent, false, String.valueOf(19));
        // open page
        HxURLIntent urlIntent = new HxURLIntent();
        String url = item.getUrl();
        // For http(s) pages, a "fontzoom" marker at any index above 0 opens through openWebUrl,
        // and everything else goes through a browser action. Other URLs are passed to urlLoading,
        // which needs the view's context to be an Activity because of the cast.
        if (urlIntent.isHttpHeader(url)) {
            // 1. 先判断是否需要进行字体转换
            if (url.indexOf("fontzoom") > 0) {
                UrlHelper.openWebUrl(url, item.getName(), 2804);
            } else {
                // 2.否则统一走framework
                ActionRequest request = new ActionRequest(1, 2804);
                EQGotoParam eqParam = new EQGotoParam(19, CommonBrowserLayout.createCommonBrowserEnity(
                        item.getName(), url, "no"));
                request.addParam(eqParam);
                request.setCanCancel(true);
                MiddlewareProxy.executorAction(request);
            }
        } else {
            // 走action
            urlIntent.urlLoading(null, url, null, null, (Activity) getContext(),
                    null, true, item.getName());
        }
    }

    /**
     * Holds both the cell views and the state the decoration needs to paint the badge. Its
     * dimension fields are resolved from the node's context when each holder is created.
     */
    class BadgeViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView iconView;
        TextView titleView;

        BadgeViewHolder(View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(R.id.iconView);
            this.titleView = itemView.findViewById(R.id.titleView);
            itemView.setTag(this);
        }

        Context context = getContext();
        int badgeHeight = context.getResources().getDimensionPixelSize(R.dimen.new_firstpage_badge_height);
        int paddingHorizontal = context.getResources().getDimensionPixelSize(R.dimen.new_firstpage_badge_padding_horizontal);
        int badgeInset = context.getResources().getDimensionPixelSize(R.dimen.dp4);
        int verticalSpace = context.getResources().getDimensionPixelSize(R.dimen.dp8);
        /**
         * With a radius of 0, the corner offsets in `drawPath` vanish and the outline sits on the
         * badge's own edges.
         */
        int radius = 0;
        String badgeText = null;
        /**
         * Replaced by `getBgRes()` at the start of every `drawBadge`.
         */
        int bgColor = R.color.new_firstpage_badge_bg_color;
        int borderColorId = R.color.new_firstpage_badge_border_color_light;
        int textTargetColor = R.color.new_firstpage_badge_text_color;

        Path path = new Path();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        /**
         * Traces an outline that runs along the top edge, turns a 180-degree arc 2 *
         * `paddingHorizontal` wide on the right, runs along the bottom and up the left side, and
         * closes with a 90-degree arc at the top-left. Zero or negative sizes leave the previous
         * path in place.
         */
        private void drawPath(int width, int height, int left, int top) {
            if (width <= 0 || height <= 0) return;
            int corner = radius;
            path.reset();
            // top
            path.moveTo(paddingHorizontal + left + corner, top + corner);
            path.lineTo(left + width - paddingHorizontal - corner, top + corner);
            // right
            path.arcTo(new RectF(left + width - paddingHorizontal * 2 - corner, top + corner, left + width - corner, top + height - corner), -90, 180);
            // bottom
            path.lineTo(left + corner, top + height - corner);
            // left
            path.lineTo(left + corner, top + paddingHorizontal + corner);
            // top-left corner
            path.arcTo(new RectF(left + corner, top + corner, left + paddingHorizontal * 2 + corner,
                    top + paddingHorizontal * 2 + corner), 180, 90);
            path.close();
        }

        /**
         * Text width plus padding on both sides; with 30 px of text and 6 px padding this gives
         * 42. Empty text still yields twice the padding.
         */
        private int textWidth() {
            int bWidth = 0;
            if (!TextUtils.isEmpty(badgeText)) {
                float textWidth = paint.measureText(badgeText);
                bWidth = (int) textWidth;
            }
            return bWidth + paddingHorizontal * 2;
        }

        /**
         * Centres the text vertically. Example: badge height 24, ascent -18 and descent 4 give a
         * text height of 22 and a gap of 1, so the baseline is 24 - 1 - 4 = 19 and the glyphs span
         * 1 to 23.
         */
        private float textBase() {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float textHeight = fontMetrics.descent - fontMetrics.ascent;
            float spaceY = (badgeHeight - textHeight) / 2;
            return badgeHeight - spaceY - fontMetrics.descent;
        }

        /**
         * `offset` is the list's position in the window, so subtracting it turns the icon's window
         * coordinates into canvas coordinates. Example: an icon at x 300, 80 wide, with an inset
         * of 12 and the list at x 0 gives left = 368. An icon at y 500 with a badge height of 30,
         * a vertical space of 16 and the list at y 400 gives top = 86. Both are clamped to at
         * least 2.
         */
        void drawBadge(Canvas canvas, int[] offset) {
            if (TextUtils.isEmpty(badgeText)) {
                return;
            }
            bgColor = getBgRes();
            // The cut text is stored back, so it stays cut until the next bind replaces it.
            if (!TextUtils.isEmpty(badgeText) && badgeText.length() > 4) {
                badgeText = badgeText.substring(0, 4);
            }
            // get icon location in window
            int[] location = new int[2];
            iconView.getLocationInWindow(location);
            // badge x relative to the list, at least 2
            int left = Math.max(location[0] + iconView.getWidth() - badgeInset - offset[0], 2);
            // badge y relative to the list, at least 2
            int top = Math.max(location[1] - badgeHeight + verticalSpace - offset[1], 2);

            paint.setStyle(Paint.Style.FILL);
            // Set before `textWidth` and `textBase`, since both measure with this paint.
            paint.setTextSize(context.getResources().getDimension(R.dimen.dp8));
            // calculate badge width with text
            int width = textWidth();
            // build badge outline path
            drawPath(width, badgeHeight, left, top);
            paint.setStyle(Paint.Style.FILL);
            // draw bg color
            paint.setColor(ThemeManager.getColor(context, bgColor));
            // The rectangle fill is painted first, then the outline path is stroked over it in the
            // border colour, then the text is drawn on top.
            canvas.drawRect(left, top, left + width, top + badgeHeight, paint);
            // draw outline shape
            paint.setColor(ThemeManager.getColor(context, borderColorId));
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
            // draw text
            paint.setColor(ThemeManager.getColor(context, textTargetColor));
            paint.setStyle(Paint.Style.FILL);
            float textIndent = textBase();
            canvas.drawText(badgeText, paddingHorizontal + left, textIndent + top, paint);
        }
    }

    /**
     * `onDrawOver` runs after the children are drawn, so badges sit above the icons. Only attached
     * children are visited, and views whose tag is not a `BadgeViewHolder` are skipped.
     */
    class GridItemDecoration extends RecyclerView.ItemDecoration {

        private GridItemDecoration() {
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            // get location in window
            int[] location = new int[2];
            // Read once per frame and passed to every badge as the common origin.
            parent.getLocationInWindow(location);
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                Object holder = child.getTag();
                if (holder instanceof BadgeViewHolder) {
                    ((BadgeViewHolder) holder).drawBadge(c, location);
                }
            }
        }
    }
}
