/*
 * Runs an auto-playing image carousel from a JSON "list" of banners, each with a day image, a
 * night image and a jump action. parseBanners fills the banners and jumpActions lists in step, so
 * one index names the same banner in both. It then builds one dot per banner and starts playback.
 * With more than two banners, the pager reports Integer.MAX_VALUE pages and toRealIndex maps each
 * page back to a banner, so swiping can go on in either direction. onForeground and onBackground
 * start and stop the 4000 ms timer.
 */
package com.evtanix.android.component.firstpage.fund.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evtanix.android.component.firstpage.FirstpageBitmapManager;
import com.evtanix.android.component.firstpage.fund.AbsFundRelativeLayout;
import com.evtanix.android.component.firstpage.fund.model.FundSupObj;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.MelreTorUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.DensityUtils;
import unnamed.ActionTracker;
import unnamed.FundModule;
import unnamed.UiThreadHelper;
import unnamed.Statistics;

/**
 * 基金发现页轮播条
 */

public class FundBanner extends AbsFundRelativeLayout implements ViewPager.OnPageChangeListener, FundModule {

    private Context context;
    /**
     * Filled from the module JSON and sent as the tracking payload for banner taps.
     */
    private FundSupObj supportObj = new FundSupObj();
    private String moduleId;

    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private List<BannerItem> banners;
    private LinearLayout indicatorContainer; // 底部小圆点容器
    private Button currentIndicator; // 当前小圆点
    private List<String> jumpActions; // 点击跳转链接
    /**
     * Last position reported by onPageSelected; with more than two banners this is the virtual
     * pager position, not a banner index.
     */
    private int currentPosition;

    private boolean playing = false;

    private Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            // With two or fewer banners the pager has exactly that many pages, so from the last
            // one it jumps back to 0. Otherwise it moves to the next virtual page, e.g. from 50000
            // to 50001, which is banner 1 of 5. The task reposts itself, so it runs every 4000 ms
            // until stopPlay removes it.
            if(banners.size() <= 2 && (currentPosition == banners.size() - 1)) {
                viewPager.setCurrentItem(0);
            } else {
                viewPager.setCurrentItem(currentPosition + 1);
            }
            postDelayed(this, 4000);
        }
    };

    /**
     * 存储banner
     */
    static class BannerItem {
        public String dayImageUrl;
        public String nightImageUrl;
        /**
         * The same view is shown for every virtual page that maps to this banner.
         */
        public ImageView imageView;
    }

    public FundBanner(Context context) {
        super(context);
        this.context = context;
    }

    public FundBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        currentPosition = 0;
        jumpActions = new ArrayList<>();
        banners = new ArrayList<>();
        viewPager = (ViewPager) findViewById(2131298761);
        indicatorContainer = (LinearLayout) findViewById(2131299510);
        pagerAdapter = new BannerPagerAdapter();
        viewPager.setOnPageChangeListener(this);
        // The pager is a quarter of the screen width tall, e.g. 270 pixels on a 1080-pixel screen.
        int height = (int) (DensityUtils.getScreenWidth(getContext()) / 4.0f);
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        viewPager.setAdapter(pagerAdapter);
        horizontalScrollable = true;
    }

    @Override
    public void initModule(JSONObject data, String moduleId) {
        this.moduleId = moduleId;
        parseBanners(data);
    }

    private boolean parseBanners(JSONObject content) {
        // Null content, or a missing or non-array "list", hides the carousel and returns false;
        // entries that are not JSON objects are skipped.
        if (content == null) {
            // 没有数据设置为隐藏
            setVisibility(View.GONE);
        } else {
            supportObj.initFromJson(content);
            JSONArray bannerArray = content.optJSONArray("list");
            if (bannerArray == null) {
                setVisibility(View.GONE);
            } else {
                JSONObject banner;
                int length = bannerArray.length();
                for (int i = 0; i < length; i++) {
                    banner = bannerArray.optJSONObject(i);
                    if (banner != null) {
                        addBanner(banner);
                    }
                }
                setupIndicators(banners.size());
                // With exactly two banners the first dot is highlighted here and stored in
                // currentIndicator, so onPageSelected can clear it at the next page change.
                if(banners.size() == 2) {
                    viewPager.setCurrentItem(0);
                    indicatorContainer.getChildAt(0).setBackgroundResource(2131233099);
                    currentIndicator = (Button) indicatorContainer.getChildAt(0);
                } else if(banners.size() > 2) {
                    // Starting at size * 10000 leaves room to swipe backwards and still lands on
                    // banner 0: with 5 banners the pager opens at 50000, and 50000 % 5 = 0.
                    viewPager.setCurrentItem(banners.size() * 10000);
                }
                pagerAdapter.notifyDataSetChanged();
                startPlay();
                return true;
            }
        }
        return false;
    }
    /**
     * 轮播条个数大于1初始化小圆点，否则隐藏小圆点
     *
     * @param size bannder的个数
     */
    private void setupIndicators(int size) {
        if (size <= 1) {
            horizontalScrollable = false;
            indicatorContainer.setVisibility(View.GONE);
        } else {
            float density = getContext().getResources().getDisplayMetrics().density;
            indicatorContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < size; i++) {
                Button button = new Button(getContext());
                // Each dot is a 6 dp square with a 6 dp right margin; at density 3 that is 18
                // pixels.
                button.setLayoutParams(new LinearLayout.LayoutParams((int) (6 * density), (int) (6 * density)));
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
                params.setMargins(0, 0, (int) (6 * density), 0);
                button.setBackgroundResource(2131233101);
                indicatorContainer.addView(button);
            }
        }
    }

    private void addBanner(JSONObject banner) {
        String jumpAction = banner.optString("jumpAction");
        // optString gives an empty string for a missing key, so every banner adds one entry here
        // and the two lists keep matching indexes.
        jumpActions.add(jumpAction);

        BannerItem item = new BannerItem();
        item.dayImageUrl = banner.optString("image");
        item.nightImageUrl = banner.optString("image_night");
        String imageUrl = ThemeManager.getCurrentTheme() == 0
                ? item.dayImageUrl : item.nightImageUrl;
        ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(2131492934, null);
        // A themed placeholder shows until loadImage sets a bitmap.
        imageView.setImageResource(ThemeManager.getDrawableRes(getContext(), 2131232250));
        item.imageView = imageView;
        banners.add(item);

        loadImage(imageUrl, imageView);
    }

    private void loadImage(final String url, final ImageView imageView) {
        // An empty URL is skipped, which leaves the placeholder. Otherwise the returned bitmap is
        // set even when it is null, and the call is repeated on the UI thread once
        // onBitmapDownloadComplete fires.
        if (!TextUtils.isEmpty(url)) {
            FirstpageBitmapManager manager = FirstpageBitmapManager.getInstance();
            Bitmap bitmap = manager.get(getContext(), url, new FirstpageBitmapManager.BitmapDownloadListener() {
                @Override
                public void onBitmapDownloadComplete() {
                    UiThreadHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            loadImage(url, imageView);
                        }
                    });
                }
            }, true);
            imageView.setImageBitmap(bitmap);
        }
    }

    public void startPlay() {
        // Needs at least two banners; the playing flag keeps a second call from posting the task
        // again.
        if (banners.size() >= 2 && !playing) {
            postDelayed(autoPlayTask, 4000);
            playing = true;
        }
    }

    public void stopPlay() {
        playing = false;
        removeCallbacks(autoPlayTask);
    }

    private int toRealIndex(int virtualIndex){
        // Requires a non-empty banner list, since an int modulo by zero throws
        // ArithmeticException. A negative remainder is moved into range: -1 with 5 banners gives
        // -1 + 5 = 4.
        int realIndex = virtualIndex % banners.size();
        if(realIndex < 0) {
            realIndex += banners.size();
        }
        return realIndex;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Stored first so that autoPlayTask advances from the page the user left it on.
        currentPosition = position;
        if (banners.size() >= 2) {
            if (currentIndicator != null) {
                currentIndicator.setBackgroundResource(2131233101);
            }
            if (indicatorContainer != null) {
                // The virtual position is reduced to a banner index to pick its dot; with two
                // banners the two values are equal.
                position = toRealIndex(position);
                Button button = (Button) indicatorContainer.getChildAt(position);
                button.setBackgroundResource(2131233099);
                currentIndicator = button;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onForeground() {
        startPlay();
    }

    @Override
    public void onBackground() {
        stopPlay();
    }

    @Override
    public void onThemeChanged() {
        for(BannerItem item : banners) {
            // Only banners with a distinct, non-empty night URL are reloaded; the rest keep their
            // current bitmap.
            if (!TextUtils.isEmpty(item.nightImageUrl) && !item.nightImageUrl.equals(item.dayImageUrl)) {
                String imageUrl = ThemeManager.getCurrentTheme() == 0
                        ? item.dayImageUrl : item.nightImageUrl;
                loadImage(imageUrl, item.imageView);
            }
        }
    }

    class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            if(banners.size() <= 2) {
                return banners.size();
            } else {
                return Integer.MAX_VALUE;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int realIndex = toRealIndex(position);
            final ImageView imageView = banners.get(realIndex).imageView;
            // A view can have only one parent, and the same ImageView serves every page that maps
            // to this banner, so it is detached before being added.
            if (imageView.getParent() != null) {
                ((ViewGroup) imageView.getParent()).removeView(imageView);
            }
            imageView.setClickable(true);
            // The listener is replaced on each instantiation and captures realIndex. Its tracking
            // suffix counts from one, so the first banner reports ".banner.1", and the jump action
            // comes from the same index.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActionTracker.build(moduleId, supportObj, ".banner." + (realIndex + 1)).send();
                    MelreTorUtil.gotoIjijinWithAction(getContext(), jumpActions.get(realIndex),
                            Statistics.getJumpSource(getContext()), Statistics.getJumpChannel());
                }
            });
            container.addView(imageView, 0);
            return imageView;
        }
    }
}
