/*
 * Shows a first-page block with a header link and up to three icon items parsed from a JSON array
 * in the node entity's content. setEnity parses and filters the items and hands them to
 * notifyNodeDataArrive; layoutItems then sets dividers and margins and either fills the views at
 * once or starts icon downloads that fill them when every icon is available. applyTheme paints
 * colours and the cached, scaled icons onto the visible item views. onBackground schedules
 * cleanupRunnable to recycle the item views after one second, and onForeground and onDataReady
 * cancel it.
 */
package com.evtanix.android.component.firstpage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.loader.R;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.ThemeDrawableTextView;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FirstpageNodeParam;
import unnamed.NodeEntity;
import unnamed.ReportEvent;
import unnamed.ViewRecycler;
import unnamed.Statistics;
import unnamed.Logger;
import unnamed.UrlHelper;

public class YunyingActivityNode extends AbsFirstpageNode implements View.OnClickListener {

    /**
     * View references for one item slot, filled once in initViews and reused for every data set.
     */
    class ItemHolder {
        View itemView;
        ImageView iconView;
        TextView titleView;
        TextView subtitleView;
    }

    /**
     * One parsed entry of the content array; each field comes from optString on the matching JSON
     * key.
     */
    class ItemData {
        String iconUrl;
        String url;
        String title;
        String subtitle;
        String webRsid;
        String tjid;
    }

    /**
     * Layout ids of the three item slots; the index here matches the item index used by fillItems,
     * applyTheme and onClick.
     */
    private static final int[] itemViewIds = new int[] { R.id.yunying_item0, R.id.yunying_item1, R.id.yunying_item2 };

    private RelativeLayout headerLayout;
    private TextView titleView;
    private ThemeDrawableTextView moreView = null;

    private View topDivider;
    private View bottomDivider;

    private ItemHolder[] itemHolders;
    private List<ItemData> items;

    private String title;
    private String url;
    private String rsid;
    private String tjid;

    /**
     * Runs one second after onBackground unless cancelled first. It does nothing while the host
     * Hexin activity has a non-empty pending list; otherwise it passes each item view to
     * ViewRecycler, so every item view must be a ViewGroup for the cast to succeed.
     */
    private Runnable cleanupRunnable = new Runnable() {
        @Override
        public void run() {
            if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getActivity() != null
                    && MiddlewareProxy.getUiManager().getActivity() instanceof Hexin) {
                Hexin hexin = MiddlewareProxy.getUiManager().getActivity();
                if (hexin.getPendingList() != null && hexin.getPendingList().size() > 0) {
                    return;
                }
            }

            if (itemHolders != null) {
                ItemHolder[] holders = itemHolders;
                int count = holders.length;
                for (int index = 0; index < count; index++) {
                    ItemHolder holder = holders[index];
                    ViewGroup viewGroup = (ViewGroup) holder.itemView;
                    ViewRecycler.getInstance().recycle(viewGroup);
                }
            }
        }
    };

    public YunyingActivityNode(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public YunyingActivityNode(Context context) {
        super(context);
    }

    @Override
    protected void onPrepareData(NodeEntity entity, FirstpageNodeParam param) {
        // Do nothing.
    }

    @Override
    protected void onDataReady(NodeEntity entity, FirstpageNodeParam param) {
        if (rootView != null) {
            rootView.removeCallbacks(cleanupRunnable);
        }

        if (items == null || items.size() == 0) {
            setVisibility(View.GONE);
        } else {
            notifyNodeDataArrive(items);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The node stays hidden until parsed items arrive; setEnity and layoutItems make it
        // visible.
        setVisibility(View.GONE);
        initViews();
    }

    private void initViews() {
        // Builds the three holders from fixed layout ids; every slot starts GONE and shares this
        // node as its click listener, and onClick tells them apart by view id.
        headerLayout = (RelativeLayout) findViewById(R.id.yunying_header);
        titleView = (TextView) findViewById(R.id.title);
        moreView = (ThemeDrawableTextView) findViewById(R.id.textview_more);

        topDivider = findViewById(R.id.divider_top);
        bottomDivider = findViewById(R.id.divider_bottom);

        itemHolders = new ItemHolder[3];
        for (int i = 0; i < 3; i++) {
            View itemView = findViewById(itemViewIds[i]);

            itemHolders[i] = new ItemHolder();
            itemHolders[i].itemView = itemView;
            itemHolders[i].iconView = (ImageView) itemView.findViewById(R.id.yunying_item_image);
            itemHolders[i].titleView = (TextView) itemView.findViewById(R.id.yunying_item_title);
            itemHolders[i].subtitleView = (TextView) itemView.findViewById(R.id.yunying_item_subtitle);

            itemView.setVisibility(View.GONE);
            itemView.setOnClickListener(this);
        }

        // dividerVisible is inherited state; layoutItems sets it false only for the two-item
        // layout.
        dividerVisible = true;
    }

    private void fillItems() {
        // Text and visibility only; icons are applied separately by applyTheme. With two items,
        // slots 0 and 1 are shown and slot 2 is hidden; with five items, only the first three are
        // shown and the second loop does not run.
        if (items == null || items.size() == 0 || itemHolders == null || itemHolders.length == 0) {
            return;
        }

        // At most three items are shown, one per holder. Extra items are ignored, and holders past
        // the list size are set to GONE.
        for (int i = 0; i < items.size() && i < 3; i++) {
            itemHolders[i].titleView.setText(items.get(i).title);
            itemHolders[i].subtitleView.setText(items.get(i).subtitle);
            itemHolders[i].itemView.setVisibility(View.VISIBLE);
        }
        for (int i = items.size(); i < itemHolders.length; i++) {
            itemHolders[i].itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Stretches the bitmap to the exact requested size, independently on each axis, so the aspect
     * ratio is not kept: a 200x100 source asked for 96x96 scales by 0.48 horizontally and 0.96
     * vertically. A source already at that size is wrapped without copying, and a null source
     * gives a null drawable.
     */
    private Drawable scaleBitmapDrawable(int desiredWidth, int desiredHeight, Bitmap source) {
        Drawable result = null;
        if (source != null) {
            Bitmap finalBitmap;
            if (desiredWidth != source.getWidth() || desiredHeight != source.getHeight()) {
                float scaleWidth = ((float) desiredWidth) / source.getWidth();
                float scaleHeight = ((float) desiredHeight) / source.getHeight();

                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
                finalBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            } else {
                finalBitmap = source;
            }
            result = new BitmapDrawable(getResources(), finalBitmap);
        }
        return result;
    }

    @Override
    protected void layoutItems(Object data) {
        if (items == null || items.size() <= 0) {
            return;
        }

        // Exactly two items get a centred layout without dividers; one or three items keep both
        // dividers and the default margins.
        if (items.size() == 2) {
            topDivider.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);

            // position along x axis to center the items
            int gap = getResources().getDimensionPixelSize(R.dimen.firstpage_divider_left);
            int itemSep = getResources().getDimensionPixelSize(R.dimen.firstpage_divider_left_right) * 2;
            int centerX = (getResources().getDisplayMetrics().widthPixels - itemSep) / 2 / 2;

            LinearLayout.LayoutParams llp0 = (android.widget.LinearLayout.LayoutParams) itemHolders[0].itemView
                    .getLayoutParams();
            llp0.leftMargin = centerX - gap;
            llp0.rightMargin = centerX;
            itemHolders[0].itemView.setLayoutParams(llp0);

            LinearLayout.LayoutParams llp1 = (android.widget.LinearLayout.LayoutParams) itemHolders[1].itemView
                    .getLayoutParams();
            llp1.leftMargin = centerX;
            llp1.rightMargin = centerX - gap;
            itemHolders[1].itemView.setLayoutParams(llp1);

            dividerVisible = false;
        } else {
            topDivider.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.VISIBLE);
            dividerVisible = true;
        }

        setVisibility(View.VISIBLE);

        // Filling is deferred until every icon is available, so the slots never show text with a
        // missing picture; the download listeners perform the fill later.
        if (!areBitmapsReady()) {
            loadBitmaps();
        } else {
            fillItems();
            applyTheme();
        }
    }

    /**
     * Returns true when the list is null or empty and ignores null items and items without an icon
     * URL; it stops at the first icon the bitmap manager reports as absent.
     */
    private boolean areBitmapsReady() {
        boolean result = true;
        if (items == null || items.size() <= 0) {
            return result;
        }

        for (ItemData item : items) {
            if (item == null || TextUtils.isEmpty(item.iconUrl)) {
                continue;
            }

            if (!FirstpageBitmapManager.getInstance()
                    .checkBitmapExist(HexinApplication.getAppContext(), item.iconUrl)) {
                result = false;
                break;
            }
        }

        return result;
    }

    /**
     * Starts one request per non-null item; downloadBitmap skips URLs whose bitmap is already
     * stored locally.
     */
    private void loadBitmaps() {
        if (items == null || items.size() <= 0) {
            return;
        }

        int len = items.size();
        for (int i = 0; i < len; i++) {
            if (items.get(i) != null) {
                downloadBitmap(items.get(i).iconUrl);
            }

        }
    }

    /**
     * Each request has its own listener, and any completion re-checks all icons, so only the
     * completion that leaves nothing missing triggers the fill. post moves the view updates onto
     * the UI thread's message queue.
     */
    private void downloadBitmap(String url) {
        if (isLocalBitmapExist(url)) {
            return;
        }

        FirstpageBitmapManager.BitmapDownloadListener downloadListner = new FirstpageBitmapManager.BitmapDownloadListener() {
            @Override
            public void onBitmapDownloadComplete() {
                if (areBitmapsReady()) {
                    YunyingActivityNode.this.post(new Runnable() {
                        @Override
                        public void run() {
                            fillItems();
                            applyTheme();
                        }
                    });
                }
            }
        };
        FirstpageBitmapManager.getInstance()
                .get(HexinApplication.getAppContext(), url, downloadListner, true);
    }

    private boolean isLocalBitmapExist(String bmpUrl) {
        return FirstpageBitmapManager.getInstance()
                .checkLocalBitmapExist(HexinApplication.getAppContext(), bmpUrl);
    }

    @Override
    public void onForeground() {
        super.onForeground();
        if (rootView != null) {
            rootView.removeCallbacks(cleanupRunnable);
        }

        fillItems();
        applyTheme();
    }

    @Override
    public void setEnity(NodeEntity entity) {
        super.setEnity(entity);
        if (entity == null) {
            return;
        }

        // Made visible before parsing and hidden again below if no usable item remains.
        setVisibility(View.VISIBLE);

        title = entity.title;
        titleView.setText(title);

        url = entity.url;

        rsid = entity.rsid;
        tjid = entity.tjid;

        // The header becomes clickable and the "more" view appears only for a URL that is neither
        // empty nor the literal string "null"; otherwise the header keeps whatever listener and
        // visibility it already had.
        if (isValidUrl(url)) {
            headerLayout.setTag(url);
            headerLayout.setOnClickListener(this);
            moreView.setVisibility(View.VISIBLE);
            headerLayout.setOnClickListener(this);
        }

        // parseItems may return null on malformed JSON, and removeInvalidItems and the check below
        // both handle that case.
        items = parseItems(entity.content);
        removeInvalidItems();

        if (items == null || items.size() == 0) {
            setVisibility(View.GONE);
        } else {
            notifyNodeDataArrive(items);
        }
    }

    /**
     * Drops entries without an icon URL; the i-- keeps the index on the element that shifted into
     * the removed slot, so two invalid neighbours are both removed.
     */
    private void removeInvalidItems() {
        if (items == null || items.size() == 0) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.isEmpty(items.get(i).iconUrl)) {
                items.remove(i--);
            }
        }
    }

    /**
     * Returns null for null content or an array that fails to parse, and an empty list for an
     * empty array; array entries that are not objects are skipped. Missing keys become empty
     * strings through optString.
     */
    private List<ItemData> parseItems(String content) {
        List<ItemData> result = null;
        if (content == null) {
            return result;
        }

        List<ItemData> parsed = new ArrayList<ItemData>();
        try {
            JSONArray arr = new JSONArray(content);
            if (arr != null && arr.length() != 0) {
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.optJSONObject(i);
                    if (obj == null) {
                        continue;
                    }

                    ItemData data = new ItemData();
                    data.iconUrl = obj.optString("iconurl");
                    data.title = obj.optString("title");
                    data.url = obj.optString("url");
                    data.subtitle = obj.optString("subtitle");
                    data.tjid = obj.optString("tjid");
                    data.webRsid = obj.optString("webrsid");

                    parsed.add(data);
                }
            }
            result = parsed;
        } catch (JSONException e) {
            Logger.printStackTrace(e);
        }

        return result;
    }

    @Override
    public void notifyThemeChanged() {
        applyTheme();
    }

    @Override
    public void onBackground() {
        // Recycling is delayed rather than immediate so that a quick return to the foreground can
        // cancel it through removeCallbacks.
        super.onBackground();
        if (rootView != null) {
            rootView.postDelayed(cleanupRunnable, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Header and items share the same route: URLs recognised by isHttpHeader open through
            // UrlHelper, and any other URL goes to HxURLIntent.urlLoading, which needs the view's
            // context to be an Activity for the cast.
            case R.id.yunying_header:
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                reportClick(url, rsid, tjid);

                HxURLIntent intent = new HxURLIntent();
                if (intent.isHttpHeader(url)) {
                    UrlHelper.openUrl(
                            url, title, 2804);
                } else {
                    intent.urlLoading(
                            null, url, null, null, (Activity) getContext(),
                            null, true, title);
                }
                break;
            // Slot ids map directly to list positions 0 to 2, matching the order used by
            // fillItems.
            case R.id.yunying_item0:
                if (items != null && items.get(0) != null) {
                    openItem(items.get(0));
                }
                break;
            case R.id.yunying_item1:
                if (items != null && items.get(1) != null) {
                    openItem(items.get(1));
                }
                break;
            case R.id.yunying_item2:
                if (items != null && items.get(2) != null) {
                    openItem(items.get(2));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing for a null item or an empty item URL; otherwise the click is reported before
     * navigation, using the item's own webRsid and tjid.
     */
    private void openItem(ItemData data) {
        if (data == null) {
            return;
        }

        String itemUrl = data.url;
        if (TextUtils.isEmpty(itemUrl)) {
            return;
        }

        reportClick(data.url, data.webRsid, data.tjid);

        HxURLIntent intent = new HxURLIntent();
        if (intent.isHttpHeader(itemUrl)) {
            UrlHelper.openUrl(itemUrl, data.title, 2804);
        } else {
            intent.urlLoading(null, itemUrl, null, null, (Activity) getContext(), null, true, data.title);
        }
    }

    /**
     * The statistics event name is "shouye_tuijian." followed by the given tjid, and the rsid
     * derived from the URL and 2804 is sent along with the passed rsid.
     */
    private void reportClick(String url, String rsid, String tjid) {
        String httpRsid = UrlHelper.getHttpRsid(
                url, String.valueOf(2804));
        ReportEvent event = new ReportEvent(httpRsid, null, rsid);
        Statistics.sendEvent(
                String.format("shouye_tuijian.%s", tjid), event, false, "30");
    }

    private boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && !"null".equals(url);
    }

    private void applyTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.firstpage_dict_bg_color));

        int titleColor = ThemeManager.getColor(getContext(), R.color.firstpage_label_color);
        titleView.setTextColor(titleColor);

        // Icons are applied only to visible slots and only when the bitmap manager returns a
        // cached bitmap for the URL, since the listener is null here; missing icons are filled
        // later by the download listener.
        if (itemHolders != null && itemHolders.length != 0
                && items != null && items.size() != 0) {
            int imageWidth = getResources().getDimensionPixelSize(R.dimen.firstpage_yunying_item_image_size);
            int imageHeight = getResources().getDimensionPixelSize(R.dimen.firstpage_yunying_item_image_size);
            for (int i = 0; i < itemHolders.length && i < items.size(); i++) {
                if (itemHolders[i].itemView.getVisibility() != View.VISIBLE) {
                    continue;
                }

                Bitmap bmp = FirstpageBitmapManager.getInstance()
                        .get(HexinApplication.getAppContext(), items.get(i).iconUrl, null, false);
                if (bmp == null) {
                    continue;
                }

                // The themed icon is set as the view background, scaled to the square image
                // dimension, and the kline_theme resource is set as the image drawn above it.
                bmp = ThemeManager.getTransformedBitmap(bmp);
                Drawable drawable = scaleBitmapDrawable(imageWidth, imageHeight, bmp);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    itemHolders[i].iconView.setBackgroundDrawable(drawable);
                } else {
                    itemHolders[i].iconView.setBackground(drawable);
                }
                itemHolders[i].iconView.setImageResource(R.drawable.kline_theme);

                itemHolders[i].titleView.setTextColor(titleColor);

                // The subtitle colour is read again for each visible item.
                int subtitleColor = ThemeManager.getColor(getContext(), R.color.firstpage_text_color3);
                itemHolders[i].subtitleView.setTextColor(subtitleColor);
            }
        }

        // The "more" view is recoloured on every call, whether or not it is visible.
        moreView.setTextColor(
                ThemeManager.getColor(getContext(), R.color.list_title_label_color));
        moreView.drawableUpdate();
    }
}
