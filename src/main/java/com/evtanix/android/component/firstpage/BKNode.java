/*
 * Drives a first-page card with a four-row list of items that rotates, plus three recommendation
 * sections, each themed and clickable. On first load, content comes from a cached file or a
 * bundled asset. On reload it comes from a network request, allowed at most once per 120 seconds
 * and re-scheduled through the handler. Parsed items are merged into allItems and copied into
 * pendingItems, and the first four go to displayedItems and the adapter. Every 10 seconds the
 * handler drops the top row; when the 300 ms removal animation ends, it appends the next pending
 * item not already on screen. Going to the background stops both timers and frees bitmaps a second
 * later unless onForeground cancels that.
 */
package com.evtanix.android.component.firstpage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evtanix.android.component.firstpage.bkmodel.BKItem;
import com.evtanix.android.component.firstpage.bkmodel.Recommend;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.RoundImageView;
import com.evtanix.android.view.ThemeDrawableTextView;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;
import com.horcrux.svg.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NodeDataListener;
import unnamed.NodeEntity;
import unnamed.StockContext;
import unnamed.StringProvider;
import unnamed.TimeHelper;
import unnamed.UiHandler;
import unnamed.DateUtils;
import unnamed.BehaviorStatistics;
import unnamed.BackgroundExecutor;
import unnamed.Logger;
import unnamed.UrlUtils;
import unnamed.BitmapCache;
import unnamed.FileUtils;
import unnamed.UserInfo;

public class BKNode extends AbsFirstpageNode implements View.OnClickListener {

    private TextView titleView = null;
    private RecyclerView recyclerView = null;
    private ThemeDrawableTextView allButton = null;

    private BKItemAdapter itemAdapter = null;

    private String myName = null;
    private String myUrl = null;
    private String myWebRsid = null;

    private String allName = null;
    private String allUrl = null;
    private String allWebRsid = null;

    /**
     * Time of the last content request from TimeHelper; starting at 0 makes the first
     * requestContent call always pass the 120-second throttle.
     */
    private long lastRequestTime = 0;

    private RelativeLayout myLayout;
    private ImageView myImage;
    private TextView myTitle;
    private TextView updateCountView;

    private RelativeLayout promoteLayout;
    private ImageView promoteImage;
    private RoundImageView promoteIcon;
    private TextView promoteTitle;
    private TextView promoteSummary;

    private RelativeLayout artPromoteLayout;
    private TextView artPromoteTitle;
    private RoundImageView artAvatarOne;
    private RoundImageView artAvatarTwo;
    private RoundImageView artAvatarThree;
    private TextView artPromoteCountView;

    /**
     * Last successfully parsed recommendation payload; applyTheme and onClick read it and treat
     * null as no section data.
     */
    private Recommend recommend = null;

    /**
     * Handles three messages: 0 drops the top row, 1 appends the next row and re-arms message 0
     * for 10 seconds later, and 2 starts a background content refresh. Messages 0 and 1 form the
     * rotation loop, with the item animator's remove callback sending 1 in between.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Rotation only runs while the list is shown and full; the count check also
                    // keeps removeFirstItem from touching an adapter list with no rows.
                    if (recyclerView.getVisibility() == View.VISIBLE &&
                            itemAdapter.getItemCount() >= 4) {
                        removeFirstItem();
                    }

                    break;
                case 1:
                    // Clears any queued removal first, so only the 10-second timer armed below
                    // drives the next step.
                    handler.removeMessages(0);
                    addNextItem();
                    sendEmptyMessageDelayed(0, 10000);

                    break;
                case 2:
                    loadInBackground();

                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Orders items by ascending position; Collections.sort is stable, so items with equal
     * positions keep the order they arrived in.
     */
    private Comparator<BKItem> itemComparator = new Comparator<BKItem>() {
        @Override
        public int compare(BKItem first, BKItem second) {
            return comparePosition(first, second);
        }

        private int comparePosition(BKItem first, BKItem second) {
            if (first.position < second.position) {
                return -1;
            } else if (first.position == second.position) {
                return 0;
            } else {
                return 1;
            }
        }
    };

    /**
     * Releases bitmaps after going to the background, but returns without releasing when the UI
     * manager exists and the current activity is a Hexin whose page stack holds at least one page.
     */
    private Runnable recycleImagesTask = new Runnable() {
        @Override
        public void run() {
            if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getCurrentActivity() != null) {
                if (MiddlewareProxy.getCurrentActivity() instanceof Hexin) {
                    Hexin ac = (Hexin) MiddlewareProxy.getCurrentActivity();
                    if (ac.getPageStack() != null && ac.getPageStack().size() > 0) return;
                }
            }
            releaseImages();
        }
    };

    /**
     * allItems is the merged pool, pendingItems the queue of items waiting to rotate in, and
     * displayedItems mirrors the rows held by the adapter; addNextItem and removeFirstItem keep
     * the last two in step with the adapter.
     */
    private List<BKItem> allItems = new ArrayList<BKItem>();
    private List<BKItem> pendingItems = new ArrayList<BKItem>();
    private List<BKItem> displayedItems = new ArrayList<BKItem>();

    public BKNode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = (TextView) findViewById(R.id.title);
        recyclerView = (RecyclerView) findViewById(R.id.bk_recyclerview);
        itemAdapter = new BKItemAdapter();

        // The end of each row removal sends message 1, which appends the replacement row, so the
        // list only grows back after the 300 ms removal animation has played.
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator() {
            @Override
            public void onAnimationFinished(RecyclerView.ViewHolder viewHolder) {
                super.onAnimationFinished(viewHolder);
            }

            @Override
            public void onRemoveFinished(RecyclerView.ViewHolder item) {
                super.onRemoveFinished(item);
                handler.sendEmptyMessage(1);
            }
        };
        itemAnimator.setRemoveDuration(300);

        recyclerView.setItemAnimator(itemAnimator);
        // Vertical scrolling is disabled, so rows change only through the timed rotation.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.setAdapter(itemAdapter);

        allButton = (ThemeDrawableTextView) findViewById(R.id.all_button);

        myLayout = (RelativeLayout) findViewById(R.id.my_like_layout);
        myImage = (ImageView) findViewById(R.id.my_like_image);
        myTitle = (TextView) findViewById(R.id.my_like_title);
        updateCountView = (TextView) findViewById(R.id.my_like_update_count);

        promoteLayout = (RelativeLayout) findViewById(R.id.promote_layout);
        promoteImage = (ImageView) findViewById(R.id.promote_image);
        promoteIcon = (RoundImageView) findViewById(R.id.promote_icon);
        promoteTitle = (TextView) findViewById(R.id.promote_title);
        promoteSummary = (TextView) findViewById(R.id.promote_summary);

        artPromoteLayout = (RelativeLayout) findViewById(R.id.art_promote_layout);
        artPromoteTitle = (TextView) findViewById(R.id.art_promote_title);
        artPromoteCountView = (TextView) findViewById(R.id.art_promote_count);
        artAvatarOne = (RoundImageView) findViewById(R.id.art_avatar_one);
        artAvatarTwo = (RoundImageView) findViewById(R.id.art_avatar_two);
        artAvatarThree = (RoundImageView) findViewById(R.id.art_avatar_three);

        allButton.setOnClickListener(this);
        myLayout.setOnClickListener(this);
        promoteLayout.setOnClickListener(this);
        promoteIcon.setOnClickListener(this);
        artPromoteLayout.setOnClickListener(this);

        // The sections and the list start hidden and become visible only when recommendation or
        // content data is bound.
        promoteLayout.setVisibility(View.GONE);
        artPromoteLayout.setVisibility(View.GONE);
        updateCountView.setVisibility(View.GONE);

        recyclerView.setVisibility(View.GONE);

        applyTheme();

        // The lists are wrapped for synchronized access after inflation; requestContent also runs
        // on a BackgroundExecutor thread when message 2 triggers it.
        allItems = Collections.synchronizedList(allItems);
        pendingItems = Collections.synchronizedList(pendingItems);
        displayedItems = Collections.synchronizedList(displayedItems);
    }

    /**
     * Re-reads every theme color and drawable and reapplies them. Images are reloaded from the
     * current recommend, with an empty URL when that section is missing. The avatars stay as they
     * are when there is no avatar array.
     */
    private void applyTheme() {
        final int titleColor = ThemeManager.getColor(getContext(), R.color.lb_fisrpage_title_textcolor);
        final int listContentColor = ThemeManager.getColor(getContext(), R.color.lb_fisrpage_list_content_textcolor);
        int listTimeColor = ThemeManager.getColor(getContext(), R.color.lb_fisrpage_list_time_textcolor);
        final int lineColor = ThemeManager.getColor(getContext(), R.color.lb_firstpage_line);
        final int bg = ThemeManager.getColor(getContext(), R.color.lb_firstpage_bg);
        final int firstpageBitmapBg = ThemeManager.getDrawableRes(getContext(), R.drawable.bkgushizhibo_listitem_bg_selector);

        allButton.setTextColor(ThemeManager.getColor(getContext(), R.color.lb_color_stocklist_allbuttonbgcolor));
        allButton.drawableUpdate();

        loadImage(recommend != null && recommend.getMylikes() != null ? recommend.getMylikes().getImg() : "",
                R.drawable.like_default_image, myImage);
        myTitle.setTextColor(listContentColor);
        updateCountView.setTextColor(listTimeColor);
        myLayout.setBackgroundResource(firstpageBitmapBg);

        loadImage(recommend != null && recommend.getPromote() != null ? recommend.getPromote().getImg() : "",
                R.drawable.promote_default_image, promoteImage);
        promoteLayout.setBackgroundResource(firstpageBitmapBg);
        promoteTitle.setTextColor(listContentColor);
        promoteSummary.setTextColor(listTimeColor);

        artPromoteLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.art_promote_layout_bg));
        artPromoteTitle.setTextColor(listContentColor);
        artPromoteCountView.setTextColor(listTimeColor);
        setArtPromoteAvatar(recommend != null && recommend.getArtPromote() != null ?
                recommend.getArtPromote().getAvatar() : null);

        titleView.setTextColor(titleColor);
        findViewById(R.id.line).setBackgroundColor(lineColor);
        setBackgroundColor(bg);
    }

    /**
     * Rebinds every visible row so onBindViewHolder picks up the new theme colors, then re-themes
     * the headers.
     */
    public void changeBackground() {
        itemAdapter.notifyDataSetChanged();
        applyTheme();
    }

    /**
     * Drops the top row from both displayedItems and the adapter. The adapter removal is
     * unguarded, so callers must ensure it holds a row; the handler checks for four first.
     * notifyItemRemoved starts the animation whose end sends message 1.
     */
    private void removeFirstItem() {
        if (displayedItems.size() > 0) displayedItems.remove(0);
        itemAdapter.removeFirstItem();
        itemAdapter.notifyItemRemoved(0);
    }

    private void addNextItem() {
        if (pendingItems != null) {
            // An emptied list is refilled here, before the pick, whichever call emptied it. If every
            // pending item is already shown, nothing changes.
            if (pendingItems.size() <= 0 && allItems != null) {
                pendingItems.addAll(allItems);
            }
            // Picks the first pending item not already on screen, so a pending list that still
            // contains the visible rows doesn't show one twice. Example: displayed B, C, D and
            // pending A to F gives A.
            BKItem next = pickUnshownItem(pendingItems, displayedItems);
            if (next != null) {
                displayedItems.add(next);
                itemAdapter.addItem(next);
                // The index is the count after the add, minus one: with three rows the new row
                // goes in at 3, at the bottom.
                itemAdapter.notifyItemInserted(itemAdapter.getItemCount() - 1);
                // Removing it after it is shown means each item appears once per pass through the
                // pool.
                pendingItems.remove(next);
            }
        }
    }

    /**
     * Linear scan using contains, and so BKItem equality; returns null when every element of all
     * is already in shown, or when all is empty.
     */
    private BKItem pickUnshownItem(List<BKItem> all, List<BKItem> shown) {
        Iterator<BKItem> iterator = all.iterator();
        while (iterator.hasNext()) {
            BKItem result = iterator.next();
            if (shown.contains(result)) continue;

            return result;
        }

        return null;
    }

    @Override
    public void notifyThemeChanged() {
        changeBackground();
    }

    @Override
    protected void loadNodeData(NodeEntity data, NodeDataListener listener) {
        // The first load uses only local data: cached recommendations, then cached content,
        // falling back to the bundled asset when the cache file gives empty text.
        if (data != null) {
            loadRecommend(true);
            //获取缓存或者assets中的快讯内容
            String text = readCache("lgt_default.txt");
            if (TextUtils.isEmpty(text)) {
                String path = "firstpage" + File.separator + "lgt_default.txt";
                text = FileUtils.readAssetFile(getContext().getAssets(), path);
            }
            // parseData returns null for bad JSON, and that null is still passed to the listener.
            if (!TextUtils.isEmpty(text)) {
                List<BKItem> itemsInCache = parseData(text);
                listener.notifyNodeDataArrive(itemsInCache);
            }
        }
    }

    /**
     * Reads cacheDir/firstpage/ plus getCacheFileName of the key, creating the cache directory
     * first if it is missing; saveCache writes to the same path for the same key.
     */
    private String readCache(String url) {
        File cacheDir = getContext().getCacheDir();
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File file = new File(cacheDir.getAbsolutePath() + File.separator +
                "firstpage" + File.separator + getCacheFileName(url));
        return FileUtils.readFile(file);
    }

    /**
     * Converts a JSON array of objects to BKItem with Gson, one element at a time. Any failure,
     * such as a non-object element (optJSONObject gives null, so toString throws) or a Gson error,
     * discards the whole batch and returns null. An empty array gives an empty list.
     */
    public List<BKItem> parseData(String data) {
        List<BKItem> result = new ArrayList<BKItem>();

        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                BKItem bkItem = new Gson().fromJson(jsonObject.toString(), BKItem.class);
                result.add(bkItem);
            }
        } catch (Exception e) {
            Logger.logException(e);
            result = null;
        }

        return result;
    }

    /**
     * A reload goes to the network: recommendations and content are both requested, but only for
     * an entity that has a URL.
     */
    @Override
    protected void reloadNodeData(NodeEntity data, NodeDataListener listener) {
        if(isEntityValid(data)) {
            loadRecommend(false);
            requestContent(listener);
        }
    }

    private boolean isEntityValid(NodeEntity entity) {
        return entity != null && entity.url != null;
    }

    /**
     * true reads the cached recommendation file; false requests fresh data, which also rewrites
     * that cache.
     */
    private void loadRecommend(boolean isFromCache) {
        if (isFromCache) {
            String cache = readCache("lgt_tuijian_default.txt");
            applyRecommendAsync(cache);
        } else {
            requestRecommend();
        }
    }

    /**
     * The response is cached before it is applied, so the next cold load shows it; a null response
     * leaves both the cache and the sections unchanged.
     */
    private void requestRecommend() {
        String text;
        String url = StringProvider.getInstance().getString(R.string.urls_recommend);
        text = HexinUtils.requestJsonString(url);
        Logger.debug("BKNode", "request recommend data -> " + text);
        if (text != null) {
            saveCache(text, "lgt_tuijian_default.txt");
            applyRecommendAsync(text);
        }
    }

    /**
     * Parsing and view binding run on the UI thread via UiHandler. Empty or unparseable JSON hides
     * the sections; otherwise each section present in the payload is bound, and a missing one
     * keeps its previous views.
     */
    private void applyRecommendAsync(final String json) {
        UiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(json)) {
                    hideSections();
                } else {
                    Recommend recc = parseRecommend(json);
                    if (recc == null) {
                        hideSections();
                    } else {
                        recommend = recc;

                        Recommend.MyAttention myAtt = recc.getMylikes();
                        if (myAtt != null) {
                            bindMyAttention(myAtt);
                        }

                        Recommend.Promote promote = recc.getPromote();
                        if (promote != null) {
                            bindPromote(promote);
                        }

                        Recommend.ArtPromote artPromote = recc.getArtPromote();
                        if (artPromote != null) {
                            bindArtPromote(artPromote);
                        }
                    }
                }
            }
        });
    }

    /**
     * Hides the update count and the promote and article sections, and resets the followed image
     * to its default; myLayout itself stays visible.
     */
    private void hideSections() {
        updateCountView.setVisibility(View.GONE);
        myImage.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.like_default_image));
        promoteLayout.setVisibility(View.GONE);
        artPromoteLayout.setVisibility(View.GONE);
    }

    /**
     * A null title hides the section; the count and avatars are only applied when a title exists.
     */
    private void bindArtPromote(Recommend.ArtPromote artPromote) {
        String title = artPromote.getTitle();
        String[] avatars = artPromote.getAvatar();
        int updateCount = artPromote.getNum();
        String type = artPromote.getType();

        if (title == null) {
            artPromoteLayout.setVisibility(View.GONE);
        } else {
            artPromoteLayout.setVisibility(View.VISIBLE);
            artPromoteTitle.setText(title);
            artPromoteCountView.setText(formatCount(updateCount, type));
            setArtPromoteAvatar(avatars);
        }
    }

    /**
     * Returns the count followed by a suffix chosen by type: "article" and unknown types share one
     * suffix, and "course" gets another. A negative count or an empty type gives an empty string,
     * e.g. (-1, "course") returns "".
     */
    private String formatCount(int count, String type) {
        String result = "";
        if (count >= 0 && !TextUtils.isEmpty(type)) {
            switch (type) {
                case "article":
                    result = count + "\u4eba\u9605\u8bfb";
                    break;
                case "course":
                    result = count + "\u4eba\u53c2\u4e0e";
                    break;
                default:
                    result = count + "\u4eba\u9605\u8bfb";
                    break;
            }
        }

        return result;
    }

    /**
     * Needs at least three URLs; with fewer, all three avatars are left untouched, and entries
     * past the third are ignored.
     */
    private void setArtPromoteAvatar(String[] avatar) {
        if (avatar == null || avatar.length < 3) return;

        artAvatarOne.setBorderColor(ThemeManager.getColor(getContext(), R.color.blue_003284));
        artAvatarTwo.setBorderColor(ThemeManager.getColor(getContext(), R.color.blue_003284));
        artAvatarThree.setBorderColor(ThemeManager.getColor(getContext(), R.color.blue_003284));

        loadImage(avatar[0], R.drawable.art_tuijian_avatar_one, artAvatarOne);
        loadImage(avatar[1], R.drawable.art_tuijian_avatar_two, artAvatarTwo);
        loadImage(avatar[2], R.drawable.art_tuijian_avatar_three, artAvatarThree);
    }

    /**
     * Shown only when both title and summary are non-null; the fallback icon depends on the
     * promote type.
     */
    private void bindPromote(Recommend.Promote promote) {
        String coverImg = promote.getImg();
        String h5PageTitle = promote.getTitle();
        String coverIcon = promote.getIcon();
        String coverDesp = promote.getSummary();
        if (h5PageTitle == null || coverDesp == null) {
            promoteLayout.setVisibility(View.GONE);
        } else {
            promoteLayout.setVisibility(View.VISIBLE);

            loadImage(coverImg, R.drawable.promote_default_image, promoteImage);
            loadImage(coverIcon, getPromoteIconRes(promote.getType()), promoteIcon);

            promoteTitle.setText(h5PageTitle);
            promoteSummary.setText(coverDesp);
        }
    }

    /**
     * Fallback icon for the promote entry: course and live get their own drawables, while article,
     * empty and any other type use the default icon.
     */
    private int getPromoteIconRes(String type) {
        int res = R.drawable.all_tuijian_icon;
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "article":
                    res = R.drawable.all_tuijian_icon;
                    break;
                case "course":
                    res = R.drawable.course_icon;
                    break;
                case "live":
                    res = R.drawable.live_icon;
                    break;
            }
        }

        return res;
    }

    /**
     * The count view is made visible even for a negative number, which shows empty text; e.g. 5
     * shows 5 followed by the update suffix.
     */
    private void bindMyAttention(Recommend.MyAttention myAtt) {
        int updatedNum = myAtt.getNum();

        updateCountView.setVisibility(View.VISIBLE);
        updateCountView.setText(updatedNum >= 0 ? updatedNum + "\u7bc7\u66f4\u65b0" : "");
        loadImage(myAtt.getImg(), R.drawable.like_default_image, myImage);
    }

    /**
     * Sets the view to the bitmap manager's bitmap for url, or to the emptyImg resource when there
     * is none, always through the theme transform. When the manager later reports a finished
     * download, the callback re-runs loadImage on the UI thread.
     */
    private void loadImage(String url, final int emptyImg, final ImageView imageView) {
        Bitmap bitmap = null;

        if (url != null) {
            // The tag records the URL this view last asked for, so the check below ignores a late
            // download for an older URL, e.g. after a row is rebound to another item. A null url
            // leaves the tag as it was.
            imageView.setTag(url);
            final String finalCurUrl = url;
            bitmap = FirstpageBitmapManager.getInstance().get(
                    HexinApplication.getAppContext(), url, new FirstpageBitmapManager.BitmapDownloadListener() {
                        @Override
                        public void onBitmapDownloadComplete() {
                            UiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (imageView.getTag() != null && finalCurUrl.equals(imageView.getTag())) {
                                        loadImage(finalCurUrl, emptyImg, imageView);
                                    }
                                }
                            });
                        }
                    }, true);
        }

        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(HexinApplication.getAppContext().getResources(), emptyImg);
        }
        imageView.setImageBitmap(ThemeManager.getTransformedBitmap(bitmap));
    }

    private Recommend parseRecommend(String json) {
        Recommend result = null;
        Gson gs = new Gson();

        try {
            result = gs.fromJson(json, Recommend.class);
        } catch (Exception e) {
            Logger.logException(e);
            result = null;
        }

        return result;
    }


    /**
     * Allows at most one request per 120 seconds; the timestamp is taken before the request, so a
     * request that fails still uses up the window. Each request that goes out arms message 2 for
     * 120 seconds later, giving a periodic refresh until onBackground removes it. Example: last at
     * 0 and now at 130000 ms passes, while a call at 200000 ms does not.
     */
    private void requestContent(NodeDataListener callback) {
        if(isExpired(lastRequestTime, 120 * 1000)) {
            lastRequestTime = TimeHelper.getInstance().now();
            if(handler != null) {
                handler.sendEmptyMessageDelayed(2, 120 * 1000);
            }
            String text = HexinUtils.requestJsonString(nodeEntity.url);
            Logger.debug("BKNode", "url -> " + nodeEntity.url + "request content data -> " + text);
            // A null response is dropped; a response that arrives is cached for the next cold load
            // and then delivered, even if parsing gives null.
            if(text != null) {
                saveCache(text, "lgt_default.txt");
                List<BKItem> items = parseData(text);
                callback.notifyNodeDataArrive(items);
            }
        }
    }

    private void saveCache(String text, String url) {
        File file = new File(getContext().getCacheDir().getAbsolutePath() + File.separator +
                "firstpage" + File.separator + getCacheFileName(url));
        FileUtils.writeFile(file, text);
    }

    /**
     * Each case picks the target URL and the page suffix used in the statistics event id; only a
     * non-empty URL leads to tracking and opening.
     */
    @Override
    public void onClick(View v) {
        String url = "";
        String rsid = "";
        String page = "";

        switch (v.getId()) {
            // Falls back to the built-in URL when extraData gave none; optString yields an empty
            // string for missing keys, so that also counts as none. checkLogin may start the login
            // screen, and the click goes on to open the URL either way.
            case R.id.my_like_layout:
                url = !TextUtils.isEmpty(myUrl) ? myUrl :
                        StringProvider.getInstance().getString(R.string.bkgszb_like_url);
                page = "my";
                UserInfo userInfo = MiddlewareProxy.getUserInfo();
                checkLogin(userInfo);
                rsid = myWebRsid;

                break;

            case R.id.all_button:
                url = !TextUtils.isEmpty(allUrl) ? allUrl :
                        StringProvider.getInstance().getString(R.string.bkgszb_all_url);
                page = "all";
                rsid = allWebRsid;

                break;

            // Without a promote payload the URL stays empty and nothing opens; a null type gives
            // the suffix "null" through string concatenation.
            case R.id.promote_layout:
                boolean hasArtTuijian = recommend != null && recommend.getPromote() != null;
                String promoteType = hasArtTuijian ? recommend.getPromote().getType() : "";
                page = "jingxuan." + promoteType;
                url = hasArtTuijian ? recommend.getPromote().getUrl() : "";

                break;

            // The icon has its own target, iconurl, separate from the card's url.
            case R.id.promote_icon:
                boolean hasTuijian = recommend != null && recommend.getPromote() != null;
                String tuijianType = hasTuijian ? recommend.getPromote().getType() : "";
                page = "jingxuan." + tuijianType;
                url = hasTuijian ? recommend.getPromote().getIconurl() : "";

                break;

            case R.id.art_promote_layout:
                boolean hasAll = recommend != null && recommend.getArtPromote() != null;
                String allType = hasAll ? recommend.getArtPromote().getType() : "";
                page = "tuijian." + allType;
                url = hasAll ? recommend.getArtPromote().getUrl() : "";

                break;
        }

        // page is never empty for a matched view, so the URL decides; an unknown view id leaves
        // both empty.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(page)) {
            trackClick(url, page, rsid);
            openUrl(url);
        }
    }

    /**
     * URLs accepted by isHttpHeader open as a web page; anything else goes to HxURLIntent, which
     * needs the view's context to be an Activity or the cast throws.
     */
    private void openUrl(String url) {
        String title = getResources().getString(R.string.bkgszb_title);
        if (!TextUtils.isEmpty(url)) {
            HxURLIntent hxUrl = new HxURLIntent();
            if (hxUrl.isHttpHeader(url)) {
                UrlUtils.openWebPage(url, title, 2804);
            } else {
                hxUrl.urlLoading(null, url, null, null, (Activity) getContext(), null, true, title);
            }
        }
    }

    /**
     * The rsid is appended only to the URL recorded in the event, not to the one opened. The event
     * id is shouye_gushizhibo. plus the page, e.g. shouye_gushizhibo.all for the all button, and
     * the webRsid from extraData goes into the StockContext.
     */
    private void trackClick(String url, String itemName, String webRsid) {
        final String rsid = String.valueOf(2804);
        url = UrlUtils.appendRsid(url, rsid);
        String clickmodelid = String.format("shouye_gushizhibo.%s", itemName);
        BehaviorStatistics.trackEvent(clickmodelid,
                new StockContext(url, null, webRsid),
                false, String.valueOf(12));
    }

    /**
     * True only when strictly more than period milliseconds have passed since last.
     */
    private boolean isExpired(long last, long period) {
        return TimeHelper.getInstance().now() - last > period;
    }

    /**
     * Runs requestContent off the UI thread with this node as the listener, checking the entity
     * again inside the task because it may change before the task runs.
     */
    private void loadInBackground() {
        if (getFirstpageNodeEnity() != null) {
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (isEntityValid(getFirstpageNodeEnity())) {
                        requestContent(BKNode.this);
                    }
                }
            });
        }
    }

    /**
     * Returns true when it sent the user to log in, because there is no user or the user is a
     * guest.
     */
    protected boolean checkLogin(UserInfo userInfo) {
        if (userInfo == null || userInfo.isGuest()) {
            MiddlewareProxy.gotoLoginActivity();
            return true;
        }

        return false;
    }

    @Override
    public void setEnity(NodeEntity entity) {
        super.setEnity(entity);

        if (entity != null) {
            bindEntity(entity);
        }
    }

    /**
     * The name label keeps its layout text when extraData has no name.
     */
    private void bindEntity(NodeEntity entity) {
        titleView.setText(entity.title);
        parseMyInfo(entity.extraData);

        if (!TextUtils.isEmpty(myName)) {
            myTitle.setText(myName);
        }
    }

    /**
     * Only the first object of the array is read. The argument only decides whether to parse; the
     * JSON actually read is nodeEntity.extraData. Missing keys become empty strings through
     * optString, and bad JSON is logged with the earlier values kept.
     */
    private void parseMyInfo(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONArray array = new JSONArray(nodeEntity.extraData);
                if (array.length() > 0) {
                    JSONObject json = array.getJSONObject(0);

                    if (json != null) {
                        myName = json.optString("gushizhobo_myname");
                        myUrl = json.optString("gushizhobo_myurl");
                        allName = json.optString("gushizhobo_allname");
                        allUrl = json.optString("gushizhobo_allurl");
                        myWebRsid = json.optString("gushizhobo_mywebrsid");
                        allWebRsid = json.optString("gushizhobo_allwebrsid");
                    }
                }
            } catch (JSONException e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * Anything other than an ArrayList, null included, hides the list. Otherwise the items are
     * merged and pending is reset to the whole pool. The list is filled and the 10-second rotation
     * restarted only when at least four rows are ready.
     */
    @Override
    protected void onDataReceived(Object data) {
        if (!(data instanceof ArrayList)) {
            recyclerView.setVisibility(View.GONE);
        } else {
            mergeItems((ArrayList<BKItem>) data);

            // Resetting pending to the full pool can include the visible rows; addNextItem skips
            // those through pickUnshownItem.
            pendingItems.clear();
            pendingItems.addAll(allItems);

            List<BKItem> results = getShowItems();
            if (results.size() >= 4) {
                recyclerView.setVisibility(View.VISIBLE);
                itemAdapter.setItems(results);
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 10000);
            }
        }
    }

    /**
     * Puts the new items first, sorted by position, then appends older items until the pool holds
     * 40. New items are never trimmed, and old ones aren't checked against them. Example: 15 new
     * and 30 old gives the 15 new plus the first 25 old. A combined total under four hides the
     * list and keeps the old pool.
     */
    private void mergeItems(List<BKItem> newData) {
        if (allItems.size() + newData.size() < 4) {
            recyclerView.setVisibility(View.GONE);
            return;
        }

        recyclerView.setVisibility(View.VISIBLE);

        Collections.sort(newData, itemComparator);
        List<BKItem> result = new ArrayList<BKItem>();
        result.addAll(newData);

        for (BKItem it : allItems) {
            if (result.size() >= 40) {
                break;
            }
            result.add(it);
        }
        allItems = result;
    }

    /**
     * The first fill takes the first four pending items and moves them out of pending; once four
     * are shown, a refresh keeps the same rows. In any other case, such as fewer than four pending
     * with fewer than four shown, the result is empty and displayedItems is cleared. Example: 10
     * items on first load show items 1 to 4 and leave 6 pending.
     */
    private List<BKItem> getShowItems() {
        List<BKItem> result = new ArrayList<BKItem>();
        if (pendingItems == null || allItems == null || displayedItems == null) return result;

        if (pendingItems.size() <= 0) pendingItems.addAll(allItems);

        //初次展示上屏的4个
        if (displayedItems.size() < 4 && pendingItems.size() >= 4) {
            for (int i = 0; i < 4; i++) {
                result.add(pendingItems.get(0));
                pendingItems.remove(0);
            }
        } else if (displayedItems.size() >= 4 && pendingItems.size() > 0){
            //保持当前已展示的条目
            result.addAll(displayedItems);
        }

        displayedItems.clear();
        displayedItems.addAll(result);

        return result;
    }

    /**
     * Stops rotation and periodic refresh, then frees bitmaps one second later unless onForeground
     * cancels the task first.
     */
    @Override
    public void onBackground() {
        super.onBackground();
        handler.removeMessages(0);
        handler.removeMessages(2);

        handler.postDelayed(recycleImagesTask, 1000);
    }

    /**
     * Recycles the bitmaps held by attached row views and the six header image views; onForeground
     * rebinds rows, which reloads their images.
     */
    private void releaseImages() {
        if (recyclerView != null) {
            int count = recyclerView.getChildCount();
            for (int i = 0; i < count; i++) {
                BitmapCache.getInstance().recycle(recyclerView.getChildAt(i));
            }
        }

        BitmapCache.getInstance().recycle(myImage);
        BitmapCache.getInstance().recycle(promoteIcon);
        BitmapCache.getInstance().recycle(promoteImage);
        BitmapCache.getInstance().recycle(artAvatarOne);
        BitmapCache.getInstance().recycle(artAvatarTwo);
        BitmapCache.getInstance().recycle(artAvatarThree);
    }

    /**
     * Cancels a pending release, rebinds rows and restarts rotation. A count of three is the state
     * between a removal and its follow-up add, so one item is appended to get back to four.
     * Message 0 is armed even when the list is hidden, and the handler checks visibility.
     */
    @Override
    public void onForeground() {
        super.onForeground();
        handler.removeCallbacks(recycleImagesTask);
        handler.removeMessages(0);
        itemAdapter.notifyDataSetChanged();
        if (itemAdapter.getItemCount() == 3) {
            addNextItem();
        }

        handler.sendEmptyMessageDelayed(0, 10000);
    }

    /**
     * Holds its own copy of the rows, which the node keeps in step with displayedItems. addItem
     * and removeFirstItem don't notify; callers send the matching notify call.
     */
    class BKItemAdapter extends RecyclerView.Adapter {
        private List<BKItem> items = new ArrayList<BKItem>();

        private BKItemAdapter() {}

        public void setItems(List<BKItem> list) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }

        public void addItem(BKItem item) {
            items.add(item);
        }

        public void removeFirstItem() {
            items.remove(0);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BKViewHolder(LayoutInflater
                    .from(getContext())
                    .inflate(R.layout.firstpage_content_bk_list_item, parent, false)
            );
        }

        /**
         * Listeners are recreated on every bind so they capture the current item and its join URL.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final BKViewHolder holder = (BKViewHolder) viewHolder;
            final BKItem it = items.get(position);
            loadImage(it.iconUrl, R.drawable.bkgszb_head_default_icon, holder.iconView);
            ((RoundImageView) holder.iconView)
                    .setBorderColor(ThemeManager.getColor(getContext(), R.color.blue_003284));

            // Converts seconds to milliseconds; 1000L makes the multiply long, so a large int
            // seconds value doesn't overflow. Items from today show HH:mm, older ones MM-dd HH:mm.
            long time = it.time * 1000L;
            boolean isToday = DateUtils.isToday(DateUtils.formatTime(time, "yyyyMMdd"), true);
            String timeText = isToday ? DateUtils.formatTime(time, "HH:mm") : DateUtils.formatTime(time, "MM-dd HH:mm");
            holder.timeView.setText(timeText);
            holder.joinNumView.setText(it.joinNum);
            holder.contentView.setText(it.content);

            holder.timeView.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
            holder.joinNumView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
            holder.contentView.setTextColor(ThemeManager.getColor(getContext(), R.color.lb_fisrpage_list_content_textcolor));

            holder.timeView.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.bkgszb_list_time_bg));
            holder.joinNumView.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.bkgszb_list_join_bg));

            holder.dividerView.setVisibility(View.VISIBLE);
            holder.dividerView.setBackgroundColor(
                    ThemeManager.getColor(getContext(), R.color.lb_firstpage_line));

            final String joinUrl = it.joinUrl;
            holder.joinNumView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(joinUrl);
                }
            });

            holder.itemView.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.bkgushizhibo_listitem_bg_selector));
            // The tag carries the item to onItemClick, and the position is read at click time, so
            // it reflects any rotation since binding.
            holder.itemView.setTag(it);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(v.getTag(), holder.getAdapterPosition());
                }
            });
        }

        /**
         * Shows nothing below three items, three for exactly three, and at most four otherwise;
         * e.g. 2 items give 0, 3 give 3, and 6 give 4.
         */
        @Override
        public int getItemCount() {
            if (items == null || items.size() < 3) return 0;

            return items.size() != 3 ? 4 : 3;
        }
    }

    /**
     * Caches the child views of one row layout, so binding doesn't search the view tree again.
     */
    static class BKViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView timeView;
        TextView joinNumView;
        TextView contentView;
        View dividerView;

        public BKViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.bk_list_item_icon);
            timeView = (TextView) itemView.findViewById(R.id.bk_list_item_time);
            joinNumView = (TextView) itemView.findViewById(R.id.bk_list_item_joinnum);
            contentView = (TextView) itemView.findViewById(R.id.bk_list_item_content);
            dividerView = itemView.findViewById(R.id.bklist_item_divider);
        }
    }

    /**
     * Acts only when the node has an entity and the tag holds an item. The event id uses the
     * 1-based row, e.g. the third row gives shouye_gushizhibo.3. The event carries the URL with
     * the rsid added, while the page opens the item's unchanged url under the node's title.
     */
    public void onItemClick(Object data, int position) {
        String rsid = String.valueOf(2804);
        BKItem bkItem = (BKItem) data;
        if (nodeEntity != null
                && bkItem != null) {
            String url = bkItem.url;
            //统计添加
            url = UrlUtils.appendRsid(url, rsid);
            StockContext stockContext = new StockContext(url, null, "");
            String name = String.format("shouye_gushizhibo.%s", position + 1);
            BehaviorStatistics.trackEvent(name,
                    stockContext,
                    false,
                    String.valueOf(nodeEntity.id));
            UrlUtils.openWebPage(bkItem.url, nodeEntity.title,
                    2804);
        }
    }
}
