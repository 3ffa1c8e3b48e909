/*
 * Shows an auto-scrolling, endlessly swipeable image banner that starts with two bundled pictures
 * and swaps in remote images once any of them is cached. initModule parses pairs of day and night
 * URLs from the module JSON and asks FirstpageBitmapManager for each one. Each download callback
 * rebuilds the banner items on the UI thread through setupPager. The items list is shared by the
 * adapter, theme switching and these callbacks, and a saved preference flag lets a later session
 * rebuild from cache without waiting. onFinishInflate must run before initModule or
 * onThemeChanged, because it finds the pager and creates the adapter.
 */
package com.evtanix.android.component.firstpage.fund.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evtanix.android.component.firstpage.FirstpageBitmapManager;
import com.evtanix.android.component.firstpage.fund.AbsFundRelativeLayout;
import com.evtanix.android.component.firstpage.fund.transform.ZoomOutTransformer;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.AutoScrollViewPager;
import com.evtanix.app.MelreTorUtil;
import com.evtanix.plat.android.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FundModule;
import unnamed.UiThreadHelper;
import unnamed.SpHelper;
import unnamed.ViewPagerScroller;

/**
 * 轮播图
 */
public class FundFirstPageNoLoginView extends AbsFundRelativeLayout implements FundModule {

    /**
     * Bundled day pictures, indexed in step with getDefaultImages and nightImageIds, so both
     * arrays need at least as many entries as there are default items (two).
     */
    private static int[] dayImageIds =
            new int[]{R.drawable.first_page_fund_slide_lb_nologin, R.drawable.first_page_fund_slide_lb2_nologin};

    private static int[] nightImageIds =
            new int[]{R.drawable.first_page_fund_slide_lb_nologin_night, R.drawable.first_page_fund_slide_lb2_nologin_night};

    private AutoScrollViewPager viewPager;
    private BannerPagerAdapter pagerAdapter;
    /**
     * Flat list of URLs from the last initModule, with day and night alternating; noBitmapCached
     * reads it to decide whether any remote picture is available.
     */
    private List<String> imageUrls;
    private List<BannerItem> imageItems;
    /**
     * True while the bundled pictures are shown; onThemeChanged uses it to swap them by resource
     * instead of loading a URL.
     */
    private boolean useDefaultImages;
    /**
     * Set once remote items have been built and saved to preferences; it is read back on inflation
     * so downloadImages can rebuild the banner straight away.
     */
    private boolean imagesLoaded;

    public FundFirstPageNoLoginView(Context context) {
        super(context);
        imageUrls = new ArrayList<String>();
        useDefaultImages = true;
        imagesLoaded = false;
    }

    public FundFirstPageNoLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageUrls = new ArrayList<String>();
        useDefaultImages = true;
        imagesLoaded = false;
    }

    public FundFirstPageNoLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageUrls = new ArrayList<String>();
        useDefaultImages = true;
        imagesLoaded = false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
        // The bundled pictures go in first so the banner is not empty while remote images
        // download.
        imageItems = getDefaultImages();
        setupPager(imageItems);
        // This is read after the pager is set up, so it only affects later initModule calls.
        imagesLoaded = SpHelper.getBoolean("sp_hexin_new", "fund_first_page_load_images", false);
    }

    /**
     * Builds one FIT_XY ImageView per bundled picture, chosen by the theme at call time; these
     * items carry no URLs, which is how onThemeChanged recognises them.
     */
    private List<BannerItem> getDefaultImages() {
        List<BannerItem> defaultImages = new ArrayList<BannerItem>();

        for (int i = 0; i < 2; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(isDayTheme() ? dayImageIds[i] : nightImageIds[i]);
            defaultImages.add(new BannerItem(null, null, imageView));
        }
        return defaultImages;
    }

    /**
     * 查找布局
     */
    private void findViews() {
        viewPager = (AutoScrollViewPager) findViewById(R.id.viewpager);
    }

    /**
     * 设置ads
     */
    private void setupPager(List<BannerItem> items) {

        // Only the first call creates and configures the adapter; later calls just hand it the new
        // items, so pager settings are applied once.
        if (pagerAdapter == null) {
            pagerAdapter = new BannerPagerAdapter(items);

            viewPager.setSlideBorderMode(1);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setInterval(3000L);
            // Starts far from position 0 so the user can also swipe backwards; with two items the
            // start is 10002, and 10002 % 2 = 0 selects the first picture.
            viewPager.setCurrentItem(10000 + pagerAdapter.itemCount());
            setViewPagerScroller(viewPager);
            viewPager.setPageTransformer(true, new ZoomOutTransformer());
        } else {
            pagerAdapter.updateItems(items);
        }
        // Runs after every setup or update; startScroll does nothing if the pager is already
        // scrolling.
        startScroll();
    }

    /**
     * Returns false as soon as one non-empty URL is reported as cached, and true for an empty list
     * or when none is cached. Example: URLs [a, a] with a cached gives false.
     */
    private boolean noBitmapCached() {
        if (imageUrls == null || imageUrls.size() <= 0) {
            return true;
        }
        int len = imageUrls.size();
        for (int i = 0; i < len; i++) {
            if (!TextUtils.isEmpty(imageUrls.get(i))) {
                if (FirstpageBitmapManager.getInstance().checkBitmapExist(getContext(), imageUrls.get(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 开始轮播
     */
    public void startScroll() {
        // The guard stops repeated calls from setupPager from restarting the timer.
        if (!viewPager.isAutoScrolling()) {
            viewPager.startAutoScroll(3000);
        }
    }

    /**
     * 停止轮播
     */
    public void stopScroll() {
        viewPager.stopAutoScroll();
    }

    /**
     * 通过反射替换viewpager的Scroller
     */
    private void setViewPagerScroller(ViewPager viewpager) {
        try {
            // Replaces the pager's private scroller field with a ViewPagerScroller; if the field
            // cannot be found or set, the error is printed and the default scroller stays.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(getContext());
            mScroller.set(viewpager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initModule(JSONObject parseModuleData, String pageId) {
        // A null payload leaves the bundled pictures in place, and a payload with no URLs skips
        // downloading.
        if (parseModuleData != null) {
            imageUrls = parseImageUrls(parseModuleData);
            if (imageUrls.size() > 0) {
                downloadImages(parseModuleData);
            }
        }
    }

    /**
     * Produces two entries per list element, day first and then night, with the night URL falling
     * back to the day one; two elements give four URLs. On a JSONException the URLs parsed so far
     * are returned.
     */
    private List<String> parseImageUrls(JSONObject json) {
        List<String> imageUrls = new ArrayList<String>();

        try {
            JSONArray arr = json.getJSONArray("list");
            for (int i = 0; i < arr.length(); i++) {
                String imageUrl = arr.getJSONObject(i).optString("image");
                String nightImageUrl = arr.getJSONObject(i).optString("image_night");
                if (MelreTorUtil.isTextEmpty(nightImageUrl)) {
                    nightImageUrl = imageUrl;
                }
                imageUrls.add(imageUrl);
                imageUrls.add(nightImageUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imageUrls;
    }

    private void downloadImages(final JSONObject json) {
        // Walks the URLs in order and stops at the first empty one, so the URLs after it are not
        // requested.
        int urlCount = imageUrls.size();
        for (int i = 0; i < urlCount; i++) {
            String url = imageUrls.get(i);
            if (TextUtils.isEmpty(url)) {
                break;
            }
            // Each completed download triggers a rebuild on the UI thread, but only when at least
            // one URL is cached and the JSON yields items; the flag is then saved for later
            // sessions.
            FirstpageBitmapManager.getInstance().get(getContext(), url, new FirstpageBitmapManager.BitmapDownloadListener() {
                @Override
                public void onBitmapDownloadComplete() {
                    UiThreadHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!noBitmapCached()) {
                                List<BannerItem> items = buildImageItems(json);
                                if (items.size() > 0) {
                                    useDefaultImages = false;
                                    imagesLoaded = true;
                                    SpHelper.saveBoolean("sp_hexin_new", "fund_first_page_load_images", imagesLoaded);
                                    imageItems = items;
                                    setupPager(imageItems);
                                }
                            }
                        }
                    });
                }
            }, true);
            // When an earlier session already loaded remote images, the banner is rebuilt from the
            // JSON right after each request instead of waiting for its callback; loadImage fills
            // in whatever bitmaps are available.
            if (imagesLoaded) {
                imageItems = buildImageItems(json);
                setupPager(imageItems);
            }
        }
    }

    /**
     * 创建轮播的view List
     */
    private List<BannerItem> buildImageItems(JSONObject json) {
        // An element becomes an item only if its day URL is non-empty, because the night URL falls
        // back to it; each view is loaded with the URL for the current theme. A JSONException
        // keeps the items built so far.
        List<BannerItem> items = new ArrayList<BannerItem>();

        try {
            JSONArray arr = json.getJSONArray("list");

            for (int i = 0; i < arr.length(); i++) {
                String imageUrl = arr.getJSONObject(i).optString("image");
                String nightImageUrl = arr.getJSONObject(i).optString("image_night");
                if (MelreTorUtil.isTextEmpty(nightImageUrl)) {
                    nightImageUrl = imageUrl;
                }
                if (!MelreTorUtil.isTextEmpty(nightImageUrl) && !MelreTorUtil.isTextEmpty(imageUrl)) {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    loadImage(isDayTheme() ? imageUrl : nightImageUrl, imageView);
                    items.add(new BannerItem(imageUrl, nightImageUrl, imageView));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return items;
    }

    private boolean isDayTheme() {
        // Theme 0 counts as day; any other value selects night resources and URLs.
        return ThemeManager.getCurrentTheme() == 0;
    }

    @Override
    public void onThemeChanged() {
        // There is nothing to do before inflation has set the items.
        if (imageItems == null || imageItems.size() <= 0) {
            return;
        }
        int count = imageItems.size();
        for (int i = 0; i < count; i++) {
            BannerItem item = imageItems.get(i);
            // Default items have no day URL and are switched by resource index, which matches
            // their position because getDefaultImages built them in the same order; remote items
            // reload by URL.
            if (MelreTorUtil.isTextEmpty(item.dayUrl) && useDefaultImages) {
                int res = isDayTheme() ? dayImageIds[i] : nightImageIds[i];
                item.imageView.setImageResource(res);
            } else {
                if (isDayTheme()) {
                    loadImage(item.dayUrl, item.imageView);
                } else {
                    loadImage(item.nightUrl, item.imageView);
                }
            }
        }
    }

    private void loadImage(final String url, final ImageView view) {
        if (!TextUtils.isEmpty(url)) {
            FirstpageBitmapManager bitmapManager = FirstpageBitmapManager.getInstance();
            // get returns what the manager holds now, possibly null, which clears the view; the
            // listener re-runs this method on the UI thread so the view picks up the bitmap once
            // the download completes.
            Bitmap bitmap = bitmapManager.get(getContext(), url, new FirstpageBitmapManager.BitmapDownloadListener() {
                @Override
                public void onBitmapDownloadComplete() {
                    UiThreadHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadImage(url, view);
                        }
                    });
                }
            }, true);
            view.setImageBitmap(bitmap);
        }
    }

    /**
     * Pairs one banner view with its day and night URLs; both URLs are null for the bundled
     * pictures.
     */
    class BannerItem {
        String dayUrl;
        String nightUrl;
        ImageView imageView;

        public BannerItem(String dayUrl, String nightUrl, ImageView imageView) {
            this.dayUrl = dayUrl;
            this.nightUrl = nightUrl;
            this.imageView = imageView;
        }
    }

    /**
     * Pages are the views held by the items list, and the count is made very large so the pager
     * can wrap around.
     */
    class BannerPagerAdapter extends PagerAdapter {
        private List<BannerItem> items;

        public BannerPagerAdapter(List<BannerItem> items) {
            setItems(items);
        }

        @Override
        public int getCount() {
            // Zero or one item gives a plain count, so a single picture cannot be swiped; two or
            // more give Integer.MAX_VALUE, and toRealPosition folds positions back.
            if (items.size() == 0) {
                return 0;
            }

            if (items.size() == 1) {
                return 1;
            }

            return Integer.MAX_VALUE;
        }

        public int itemCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        public void setItems(List<BannerItem> items) {
            this.items = items;
        }

        public void updateItems(List<BannerItem> items) {
            setItems(items);
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged destroy and recreate all
            // pages, so the views from updateItems replace the old ones.
            return POSITION_NONE;
        }

        public int toRealPosition(int position) {
            int itemCount = items.size();
            // Maps a virtual position to a list index; with three items, position 10004 gives
            // 10004 % 3 = 2.
            return itemCount == 1 ? 0 : position % itemCount;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = createItemView(position);
            // isViewFromObject relies on the returned object being this same view.
            container.addView(view, 0);
            return view;
        }

        private View createItemView(int position) {
            ImageView imageView = items.get(toRealPosition(position)).imageView;

            if (imageView == null) {
                return null;
            }

            // A view can have only one parent, and with few items the pager can hold the same
            // index at two positions (with two items, positions 10001 and 10003 both map to index
            // 1), so the second page gets a fresh ImageView that shares the drawable and tag.
            if (imageView.getParent() != null) {
                imageView = new ImageView(getContext());
                imageView.setImageDrawable(items.get(toRealPosition(position)).imageView.getDrawable());
                imageView.setTag(items.get(toRealPosition(position)).imageView.getTag());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }

            return imageView;
        }
    }
}
