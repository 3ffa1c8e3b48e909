/*
 * A banner carousel filled from a JSON module that advances by itself every four seconds.
 * initModule hands the module to loadBanners, which builds one ImageView and one jump action for
 * each object in its list array, adds matching indicator dots and, on success, starts playback.
 * With more than two banners the pager reports Integer.MAX_VALUE pages and toRealPosition maps
 * each page back to a banner by modulo, so scrolling appears endless; with one or two banners it
 * pages normally. currentPosition, updated by onPageSelected, lets the autoplay runnable step
 * forward, and stopPlay or detaching removes the pending posts.
 */
package com.evtanix.android.bank.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import unnamed.StringUtils;

/**
 * Banner轮播控件
 */
public class FundBanner extends RelativeLayout implements ViewPager.OnPageChangeListener, ModuleView {

    /**
     * Kept parallel to jumpActions: addBannerItem appends to both together, so index i of one
     * matches index i of the other.
     */
    private List<View> bannerViews;

    private List<String> jumpActions;

    private PagerAdapter pagerAdapter;

    private ViewPager pager;

    private LinearLayout indicatorLayout;

    private Button selectedIndicator;

    /**
     * Last selected pager position, which is a large looping value when there are more than two
     * banners, not a banner index.
     */
    private int currentPosition;

    /**
     * Statistics parameters built from the module and sent with every banner click.
     */
    private Map<String, String> statParams;

    private Handler handler;

    private Context context;

    Runnable autoPlayRunnable = new Runnable() {

        @Override
        public void run() {
            // With more than two banners the pager can always step forward. With one or two it
            // steps forward unless it is on the last banner, where it wraps to 0; two banners
            // therefore alternate 0, 1, 0.
            if (bannerViews.size() > 2 || currentPosition != bannerViews.size() - 1) {
                pager.setCurrentItem(currentPosition + 1);
            } else {
                pager.setCurrentItem(0);
            }
            // Posts itself again, so playback repeats every 4000 ms until stopPlay or detaching
            // removes it.
            handler.postDelayed(this, 4000);
        }
    };

    public FundBanner(final Context context) {
        super(context);
        this.context = context;
    }

    public FundBanner(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Lists, pager and handler are all created here, so loadBanners and startPlay can only be
        // used after inflation has finished.
        currentPosition = 0;
        bannerViews = new ArrayList<View>();
        jumpActions = new ArrayList<String>();
        pager = (ViewPager) findViewById(ResourceIds.Id.fund_banner);
        indicatorLayout = (LinearLayout) findViewById(ResourceIds.Id.indicator);

        handler = new Handler(Looper.getMainLooper());

        pagerAdapter = new BannerPagerAdapter();

        pager.setOnPageChangeListener(this);
        // Pager height is the screen width divided by 2.05 and truncated, e.g. a width of 1080
        // gives 526.
        pager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(StringUtils.getScreenWidth() / 2.05f)));
        pager.setAdapter(pagerAdapter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the self-posting runnable so it does not keep running on the main looper after the
        // view has left the window.
        handler.removeCallbacks(autoPlayRunnable);
    }

    /**
     * 获取banner的内容，并设置相关内容。
     *
     * @param module
     * @return
     */
    private boolean loadBanners(final JSONObject module) {
        // A missing module or list array hides the whole banner and returns false, so initModule
        // does not start playback.
        if (module == null) {
            setVisibility(View.GONE);
            return false;
        }
        statParams = StatisticsTracker.buildParams(module);
        JSONArray array = module.optJSONArray("list");
        if (array == null) {
            setVisibility(View.GONE);
            return false;
        }
        // Non-object entries are skipped, so banner indices can differ from array indices. Loading
        // again replaces the existing banners and indicators.
        bannerViews.clear();
        jumpActions.clear();
        indicatorLayout.removeAllViews();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                addBannerItem(item);
            }
        }
        buildIndicators(bannerViews.size());
        // For exactly two banners the pager starts at item 0 and the first dot is marked directly
        // here.
        if (bannerViews.size() == 2) {
            pager.setCurrentItem(0);
            indicatorLayout.getChildAt(0).setBackgroundResource(ResourceIds.Drawable2.indicator_selected_shape);
            selectedIndicator = (Button) indicatorLayout.getChildAt(0);
        } else if (bannerViews.size() > 2) {
            // Starts at a large multiple of the count, so the first page maps to banner 0 and
            // there is room to scroll backwards; for 3 banners that is 30000, and 30000 % 3 = 0.
            pager.setCurrentItem(bannerViews.size() * 10000);
        }
        // Tells the pager that its count and pages changed after the reload.
        pagerAdapter.notifyDataSetChanged();
        return true;
    }

    /**
     * 创建Banner下面的指示器。
     *
     * @param count
     */
    private void buildIndicators(final int count) {
        // A single banner gets no dots and the row is hidden; loadBanners removes old dots first,
        // so a reload does not add to them.
        if (count <= 1) {
            indicatorLayout.setVisibility(View.GONE);
        } else {
            indicatorLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < count; i++) {
                Button indicator = new Button(getContext());
                indicator.setLayoutParams(new LinearLayout.LayoutParams(12, 12));
                ((LinearLayout.LayoutParams) indicator.getLayoutParams()).setMargins(0, 0, 12, 0);
                indicator.setBackgroundResource(ResourceIds.Drawable2.indicator_shape);
                indicatorLayout.addView(indicator);
            }
        }
    }

    /**
     * 增加一个Banner的内容。
     *
     * @param item
     */
    private void addBannerItem(final JSONObject item) {
        // Each banner adds exactly one action, even when the key is absent, which keeps
        // jumpActions aligned with bannerViews.
        String jumpAction = item.optString("jumpAction");
        jumpActions.add(jumpAction);
        String image = item.optString("image");
        final ImageView banner = (ImageView) LayoutInflater.from(context).inflate(ResourceIds.Layout2.banner_item_view, null);
        // The ImageView is added to the list at once and filled in later, when the loader's
        // callback delivers the drawable.
        AsyncImageLoader.loadDrawable2(image, new AsyncImageLoader.ImageCallback2() {
            @Override
            public void imageLoaded(final Drawable drawable, final String imageUrl) {
                banner.setImageDrawable(drawable);
            }
        }, getResources(), ResourceIds.Drawable2.news_image_default, true);
        bannerViews.add(banner);
    }

    /**
     * 开始Banner自动切换
     */
    public void startPlay() {
        // Needs at least two banners; removing any pending run first means repeated calls leave
        // only one runnable waiting.
        if (bannerViews.size() >= 2) {
            handler.removeCallbacks(autoPlayRunnable);
            handler.postDelayed(autoPlayRunnable, 4000);
        }
    }

    /**
     * 停止Banner自动切换
     */
    public void stopPlay() {
        handler.removeCallbacks(autoPlayRunnable);
    }

    /**
     * 将实际的position转换为BannerView的position。
     *
     * @param pisition
     * @return
     */
    private int toRealPosition(final int pisition) {
        // Java's % keeps the sign of the left operand, so a negative remainder is shifted up: with
        // 3 banners, -1 % 3 = -1, which becomes 2.
        int realPosiition = pisition % bannerViews.size();
        if (realPosiition < 0)
            realPosiition += bannerViews.size();
        return realPosiition;
    }

    /**
     * Banner的PagerAdapter。
     */
    class BannerPagerAdapter extends PagerAdapter {

        private BannerPagerAdapter() {
        }

        @Override
        public int getCount() {
            // Two or fewer banners page normally; more than two report a huge count so scrolling
            // appears endless.
            return bannerViews.size() <= 2 ? bannerViews.size() : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            return view == object;
        }

        /**
         * Pages are not removed here; instead, instantiateItem detaches a view from its current
         * parent before adding it, since one banner view can be requested for many pager
         * positions.
         */
        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {

        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            final int realPosition = toRealPosition(position);
            View v = bannerViews.get(realPosition);
            if (v.getParent() != null) {
                ViewGroup contain = (ViewGroup) v.getParent();
                contain.removeView(v);
            }
            v.setClickable(true);
            // The listener is replaced on every instantiation and captures the banner index, so a
            // click routes that banner's jump action and logs the click with the same index.
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ActionRouter.route(jumpActions.get(realPosition), getContext());
                    StatisticsTracker.onEvent(getContext(), "home_banner_" + realPosition, null, statParams);
                }
            });
            container.addView(v, 0);
            return v;
        }
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {
        // Stored even with fewer than two banners, because autoPlayRunnable reads it.
        currentPosition = position;
        if (bannerViews.size() >= 2) {
            if (selectedIndicator != null) {
                selectedIndicator.setBackgroundResource(ResourceIds.Drawable2.indicator_shape);
            }
            if (indicatorLayout != null) {
                // Looping positions are folded back to a banner index to find the matching dot.
                int realPosition = toRealPosition(position);
                Button resetItem = (Button) indicatorLayout.getChildAt(realPosition);
                resetItem.setBackgroundResource(ResourceIds.Drawable2.indicator_selected_shape);
                selectedIndicator = resetItem;
            }
        }
    }

    @Override
    public void initModule(final JSONObject module) {
        if (loadBanners(module)) {
            startPlay();
        }
    }
}
