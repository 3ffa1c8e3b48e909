/*
 * Shows a carousel of three operation banners whose caption icon, caption text and page dots
 * follow the current page, with a copy of the last banner before the first and a copy of the first
 * after the last so paging wraps around. onFinishInflate inflates the layout, wires the page
 * listener and adapter, and records its pager in a static field. setOperationItems then builds the
 * five pages and moves to page 1. A tap on a banner opens NewsTextFundActivity and reports the
 * click, and the static getters expose the last inflated pager's page and height to NewsViewPager
 * until destroyViews clears that shared reference.
 */
package com.evtanix.android.bank.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.bank.BankFinancingApplication;
import com.evtanix.android.bank.melretor.activity.NewsTextFundActivity;
import com.evtanix.android.bank.manager.AsyncImageLoader;
import com.evtanix.fund.bitmap.HexinFundImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DensityUtil;
import unnamed.ResourceIds;
import unnamed.StatisticsTracker;

/**
 * 资讯模块一big运营view
 * 
 */
public class NewsTouTiaoOperationView extends LinearLayout {
    /**
     * 默认最大个数
     */
    public static final int MAX_COUNT = 3;

    /**
     * 运营位的高度
     */
    public static final int OPERATION_HEIGHT = 150;

    private ViewPager viewPager;

    /**
     * The pager of the last view inflated, static so NewsViewPager can read it through the static
     * getters.
     */
    private static ViewPager lastViewPager;

    private OperationPagerAdapter pagerAdapter;

    private View rootView;

    private ImageView toutiaoImage;// 头条文字的图片

    private TextView toutiaoText;// 头条文字

    /**
     * After setOperationItems it holds five views: a copy of item 2, items 0 to 2, then a copy of
     * item 0.
     */
    private List<View> pageViews = new ArrayList<View>();
    
    private PageIndex pageIndex;// PageIndex

    /**
     * 运营列表
     */
    private List<NewsToutiaoPageList.ToutiaoNewsItem> operationItems;

    public NewsTouTiaoOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsTouTiaoOperationView(Context context) {
        super(context);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        rootView = LayoutInflater.from(getContext()).inflate(
                ResourceIds.Layout2.news_toutiao_operation_item, null);
        toutiaoImage = (ImageView) rootView.findViewById(ResourceIds.Id.toutiao_img);
        toutiaoText = (TextView) rootView.findViewById(ResourceIds.Id.toutiao_text);
        pageIndex = (PageIndex) rootView.findViewById(ResourceIds.Id.pageindex);
        // The dot count is fixed at MAX_COUNT no matter how long the item list is.
        pageIndex.setCount(MAX_COUNT);
        viewPager = (ViewPager) rootView.findViewById(ResourceIds.Id.viewpager);
        // A later instance replaces this reference, so the static getters always describe the most
        // recently inflated view.
        lastViewPager = viewPager;
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if(operationItems == null || operationItems.size() == 0) {
                    Log.d("NewsTouTiaoOperationView", "onPageSelected operationTotiaoList is null");
                } else {
                    // The first and last pages are copies for wrap-around: landing on page 0 jumps
                    // to the last real page, landing past the real pages jumps to page 1, both without
                    // animation. Real page n shows item n - 1.
                    if (position < 1) {
                        // e.g. swiping right from page 1 lands on page 0, the copy of item 2, and
                        // jumps to page 3, the real item 2, with no visible change.
                        int count = MAX_COUNT;
                        viewPager.setCurrentItem(count, false);
                    }  else if(position > MAX_COUNT) {
                        // Page 4 is the copy of item 0, so the pager jumps back to page 1, the
                        // real item 0.
                        viewPager.setCurrentItem(1, false);
                    } else {
                        // Pager position minus one gives the item; e.g. position 2 shows item 1
                        // and lights dot 1.
                        NewsToutiaoPageList.ToutiaoNewsItem item = operationItems.get(position - 1);
                        if(item != null) {
                            setIconByType(toutiaoImage, item);
                            toutiaoText.setText(item.title);
                        }
                        pageIndex.setCurrentIndex(position-1);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        pagerAdapter = new OperationPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        addView(rootView);
    }

    public void setOperationItems(List<NewsToutiaoPageList.ToutiaoNewsItem> operationItemList) {
        operationItems = operationItemList;
        // ViewPager reports onPageSelected only when the page changes, so the caption for item 0
        // is set directly in case the pager already sits on page 1.
        bindFirstItem();
        // Clearing first makes repeated calls rebuild the pages instead of appending to them.
        pageViews.clear();
        pageViews.add(createPageView(2));
        for(int i=0;i<MAX_COUNT ; i++) {
            pageViews.add(createPageView(i));
        }
        pageViews.add(createPageView(0));
        // getItemPosition returns POSITION_NONE, so this makes the pager drop and re-instantiate
        // every page from the new list.
        pagerAdapter.notifyDataSetChanged();
        // Page 1 is the first real banner; page 0 is only the wrap-around copy.
        viewPager.setCurrentItem(1);
    }

    private void bindFirstItem() {
        if(operationItems != null && operationItems.size() > 0) {
            NewsToutiaoPageList.ToutiaoNewsItem item = operationItems.get(0);
            if(item != null) {
                setIconByType(toutiaoImage, item);
                toutiaoText.setText(item.title);
            }
        }
    }

    /**
     * pageview
     */
    class OperationPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are built ahead of time; instantiating only attaches the stored view at that
            // position.
            View page = pageViews.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }

    /**
     * 创建pageview
     * @param position
     * @return
     */
    private View createPageView(final int position) {
        View root = LayoutInflater.from(getContext()).inflate(
                ResourceIds.Layout2.news_toutiao_operation_view, null);
        // The position here is an item index, not a pager position.
        final NewsToutiaoPageList.ToutiaoNewsItem item = operationItems.get(position);
        final HexinFundImageView imageView = (HexinFundImageView) root
                .findViewById(ResourceIds.Id.news_toutiao_operatiron_img);
        // A null item shows the default image and ignores taps.
        if (item != null) {
            AsyncImageLoader.loadDrawable(item.imageUrl, new AsyncImageLoader.ImageCallback() {
                @Override
                public void imageLoaded(Drawable imageDrawable) {
                    imageView.setBackgroundDrawable(imageDrawable);
                }
            }, getResources(), ResourceIds.Drawable2.news_toutiao_operation_default, true);
        } else {
            imageView.setBackgroundResource(ResourceIds.Drawable2.news_toutiao_operation_default);
        }
        root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(item != null) {
                    Intent intent = new Intent(getContext(), NewsTextFundActivity.class);
                    intent.putExtra("url", item.url);
                    intent.putExtra("title", item.title);
                    intent.putExtra("toutiao", true);
                    // The item's hotness is passed on under the "operation" extra.
                    intent.putExtra("operation", item.hotness);
                    getContext().startActivity(intent);
                    // The click is reported after the activity is started.
                    reportOperationClick(item.url);// 统计点击
                }
            }
        });
        return root;
    }
    
    /**
     * 统计头条运营位点击
     * @param url
     */
    private void reportOperationClick(String url) {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("describe", url);
            // A JSONException while building the payload skips the report without any log.
            StatisticsTracker.onEventJson(getContext(), "1312", "", jobj.toString());
        } catch (JSONException e) {
        }
    }

    /**
     * 设置文字的icon
     * @param imageView
     * @param item
     */
    private void setIconByType(ImageView imageView, NewsToutiaoPageList.ToutiaoNewsItem item) {
        // Comparing with the literal first keeps a null hotness from throwing; it falls through to
        // clearing the icon.
        if ("0".equals(item.hotness)) {
            imageView.setBackgroundResource(ResourceIds.Drawable2.news_toutiao_toutiao_icon);
        } else if ("1".equals(item.hotness)) {
            imageView.setBackgroundResource(ResourceIds.Drawable2.news_toutiao_remen_icon);
        } else {
            imageView.setBackgroundDrawable(null);
        }
    }
    
    /**
     * 获取当前页码
     * @return
     */
    public static int getCurrentPage() {
        if(lastViewPager != null) {
            // Returns the pager position including the copy pages, so the real banners are pages 1
            // to 3.
            return lastViewPager.getCurrentItem();
        }
        return 0;
    }
    
    /**
     * 获取运营位高度
     * @return
     */
    public static int getOPerationViewHeight() {
        if(lastViewPager != null) {
            // 150 dp in pixels, e.g. 300 px at density 2.0. The result is 0 while the static pager
            // is null, before inflation or after the last view's destroyViews.
            return DensityUtil.dipToPx(BankFinancingApplication.getContext(), OPERATION_HEIGHT);
        }
        return 0;
    }

    /**
     * recycle data
     */
    public void destroyViews() {
        // Once the last inflated view is destroyed, the static getters return 0 until another
        // instance is inflated.
        if(viewPager != null) {
            viewPager.removeAllViews();
            if (lastViewPager == viewPager) {
                // Only the instance that owns the shared reference clears it, so destroying an
                // older view leaves a newer one's pager in place.
                lastViewPager = null;
            }
            viewPager = null;
        }
        if (pageViews != null) {
            pageViews.clear();
            pageViews = null;
        }
    }
}
