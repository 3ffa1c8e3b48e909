/*
 * Shows the top of a sales-department list: a themed search bar, an optional marquee and an image
 * banner that pages by itself. After inflation, onFinishInflate binds the child views and wires
 * the pager. updateBannerData then restyles the search bar, feeds the marquee, and either keeps
 * the current adapter or builds a new looping one. Auto-play is one Runnable posted through
 * UiThreadExecutor every 4 seconds; startPlay and stopPlay guard it with the playing flag, and
 * touches, attach and detach switch it on and off. currentPosition, written by the page listener,
 * is the position the Runnable advances from.
 */
package com.evtanix.android.weituo.component.salesDepartment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.SalesDepartmentData;
import unnamed.ActionRequest;
import unnamed.UiThreadExecutor;
import unnamed.ImageLoader;
import unnamed.StatHelper;
import unnamed.VoiceSpeechFlowManager;

/**
 * 老版本头部区域，含maquee
 */
public class SalesDepartmentListBannerItemOld extends RelativeLayout implements View.OnClickListener {

	/**
	 * 搜索按钮点击回调
	 */
	public interface OnSearchStartListener {
		/**
		 * 点击顶部搜索区域
		 */
		void onSearchStart();
	}

	/**
	 * 搜索按钮点击回调
	 */
	private OnSearchStartListener searchListener;

	/**
	 * 顶部的搜索区域
	 */
	private LinearLayout searchArea;

	/**
	 * 搜索图标
	 */
	private ImageView searchIcon;

	/**
	 * 搜索区域的文字虚化
	 */
	private TextView hintText;

	/**
	 * 语音图标
	 */
	private ImageView voiceButton;

	/**
	 * banner 背景
	 */
	private RelativeLayout bannerContainer;

	/**
	 * marquee 区域
	 */
	private SalesDepartmentMarqueeItemOld marqueeLayout;

	/**
	 * banner 滑动页
	 */
	private ViewPager bannerPager;

	/**
	 * 滑动页指示器区域
	 */
	private LinearLayout indicatorLayout;

	/**
	 * 滑动页当前位置
	 */
	private int currentPosition;

	/**
	 * 滑动页数据
	 */
	List<SalesDepartmentData.MarqueeInfo> banners;

	/**
	 * 滑动页滑动循环
	 */
	Runnable autoPlayTask = new Runnable() {

		@Override
		public void run() {
			// Moves one page past the last selected one and reposts itself, so the cycle continues
			// until stopPlay removes the callback; with a looping adapter there is always a next
			// item.
			bannerPager.setCurrentItem(currentPosition + 1);
			UiThreadExecutor.postDelayed(this, 4000L);
		}
	};

	/**
	 * 回收待复用的图片控件
	 */
	private ImageView recycledImage = null;

	/**
	 * 事件启动标记
	 */
	private boolean playing = false;

    public SalesDepartmentListBannerItemOld(Context context) {
        super(context);
    }

    public SalesDepartmentListBannerItemOld(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SalesDepartmentListBannerItemOld(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only once inflation has finished, so every findViewById lookup is done
        // from here.
        initViews();
    }

    private void initViews() {
        // Starts the search bar in its plain style, the same one updateBannerData restores when
        // there are no banners; this view listens for clicks on the voice button and the search
        // area, and onClick tells them apart by identity.
        findViewById(R.id.search_layout).setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.sales_department_search_bg));
        voiceButton = (ImageView) findViewById(R.id.search_voice);
        voiceButton.setOnClickListener(this);
        voiceButton.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.sales_department_search_voice));
        searchIcon = (ImageView) findViewById(R.id.search_image);
        searchIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.sales_department_search_icon));
        bannerContainer = (RelativeLayout) findViewById(R.id.banner_container);
        hintText = (TextView) findViewById(R.id.search_hint);
        hintText.setHintTextColor(ThemeManager.getColor(getContext(), R.color.sales_department_search_txtcolor_normal));
        searchArea = (LinearLayout) findViewById(R.id.search_area_layout);
        searchArea.setOnClickListener(this);
        indicatorLayout = (LinearLayout) findViewById(R.id.banner_dots);
        marqueeLayout = (SalesDepartmentMarqueeItemOld) findViewById(R.id.sale_department_marquee);
        initPager();
    }

    private void initPager() {
        bannerPager = (ViewPager) findViewById(R.id.banner_pager);
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int i) {
                // Stores the raw adapter position, which can be very large (e.g. 30001 with three
                // banners), so that autoPlayTask can step forward from it.
                currentPosition = i;
                if (indicatorLayout != null && indicatorLayout.getVisibility() == View.VISIBLE) {
                    // Maps the looping position back to a banner index: with 3 banners, position
                    // 30001 lights dot 1.
                    int realIndex = i % banners.size();
                    int count = indicatorLayout.getChildCount();
                    for (int index = 0; index < count; index++) {
                        Button dot = (Button) indicatorLayout.getChildAt(index);
                        if (index == realIndex) {
                            dot.setBackgroundResource(R.drawable.point_current);
                        } else {
                            dot.setBackgroundResource(R.drawable.point_normal);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        bannerPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only lists of two or more auto-play, so touches on a single banner leave the
                // timer alone. Down and move pause it; up, cancel or any other action restarts it
                // with a full 4-second delay. Returning false lets the ViewPager still receive the
                // event and scroll.
                if (banners != null && banners.size() >= 2) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                        stopPlay();
                    } else {
                        startPlay();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == voiceButton) {
            startVoiceSearch();
        } else if (v == searchArea) {
            // Sends the click statistic before notifying; with no listener set, only the statistic
            // goes out.
            StatHelper.sendClick("search", true);
            if (searchListener != null) {
                searchListener.onSearchStart();
            }
        }

    }

    /**
     * 触发语音搜索
     */
    private void startVoiceSearch() {

        // Does nothing when voice is disabled. Otherwise it configures the shared manager for this
        // entry, stops a session already running, sends the "voice" statistic, then asks the
        // middleware to run the voice action with animation.
        if (VoiceSpeechFlowManager.getInstance().isVoiceEnabled()) {
            VoiceSpeechFlowManager vm = VoiceSpeechFlowManager.getInstance();
            vm.setEntryType(6);
            vm.setRequestMode(1);
            vm.setStockInfo((EQBasicStockInfo) null);
            if (vm.isRunning()) {
                vm.stop();
            }
            StatHelper.sendClick("voice", true);
            ActionRequest request = new ActionRequest(1, 2719);
            request.setUseAnimation(true);
            MiddlewareProxy.executorAction(request);
        }
    }

    /**
     * 更新banner数据
     *
     * @param data banner数据
     * @param topMarquee 顶部跑马灯
     */
    public void updateBannerData(List<SalesDepartmentData.MarqueeInfo> data, SalesDepartmentData.MarqueeInfo topMarquee) {
        // Stops the timer first so autoPlayTask cannot move the pager while the list and adapter
        // are being replaced; each exit path below either restarts it or leaves it stopped.
        stopPlay();
        if (data == null || data.isEmpty()) {
            // Stores the null or empty list so that later startPlay calls find fewer than two
            // banners and stay idle; the search bar returns to its plain style and the banner area
            // and marquee are hidden.
            this.banners = data;
            hintText.setHintTextColor(ThemeManager.getColor(getContext(), R.color.sales_department_search_txtcolor_normal));
            searchIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.sales_department_search_icon));
            findViewById(R.id.search_layout).setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.sales_department_search_bg));
            bannerContainer.setVisibility(View.GONE);
            marqueeLayout.close();
            return;
        } else {
            hintText.setHintTextColor(ThemeManager.getColor(getContext(), R.color.sales_department_search_txtcolor_marquee));
            searchIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.sales_department_search_icon_blue));
            findViewById(R.id.search_layout).setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.sales_department_search_bg_blue));
            bannerContainer.setVisibility(View.VISIBLE);
            View line = findViewById(R.id.sale_department_banner_nightmask);
            // Theme 0 shows no mask; any other theme value shows the night mask over the banner.
            if (ThemeManager.getCurrentTheme() != 0) {
                line.setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.GONE);
            }
        }

        if (topMarquee != null) {
            marqueeLayout.showMarquee(topMarquee);
        } else {
            marqueeLayout.close();
        }

        // When the image URLs match in the same order, the existing adapter and pages are kept;
        // the new list is still stored so that clicks use its links and statistic ids.
        if (isSameBannerList(data)) {
            this.banners = data;
            startPlay();
            return;
        }

        this.banners = data;
        // Indicators are rebuilt before the adapter is set, so the onPageSelected call triggered
        // by setCurrentItem below finds the right number of dots.
        updateIndicators(this.banners.size());
        bannerPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                // Two or more banners get a practically endless count so the pager can keep
                // advancing, and positions are mapped back with modulo; a single banner gets a
                // count of one and does not loop.
                return banners.size() >= 2 ? Integer.MAX_VALUE : banners.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same banner appears at many positions; e.g. with 3 banners, positions 5 and
                // 30002 both show banner 2.
                final int bannerIndex = position % banners.size();
                // Takes the one image view kept by destroyItem, if any, and clears the slot so two
                // pages cannot share it; the old click listener is removed because it points at
                // another banner.
                ImageView image = recycledImage;
                recycledImage = null;
                if (image == null) {
                    image = new ImageView(getContext());
                    image.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                image.setOnClickListener(null);
                container.addView(image);
                Bitmap bitmap = ImageLoader.loadBitmap(banners.get(bannerIndex).getImageUrl(), image,
                        R.drawable.banner_default);
                // The click listener is attached only when the loader returns a bitmap right away;
                // otherwise the page has no click action.
                if (bitmap != null) {
                    image.setImageBitmap(bitmap);
                    image.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The list may have been replaced since this page was built, so the
                            // captured index is checked against the current list before use.
                            if (banners == null || bannerIndex >= banners.size()) {
                                return;
                            }
                            SalesDepartmentData.MarqueeInfo data = banners.get(bannerIndex);
                            String url = data.getUrl();
                            String jump = data.getJumpParam();
                            // The statistic id joins the banner's stat id with its 1-based
                            // position, e.g. "banner.<statId>.3" for index 2.
                            StatHelper.sendClick("banner." + data.getStatId() + "."
                                    + (bannerIndex + 1), true);
                            // The context is cast to Activity, so this view must be hosted in an
                            // Activity.
                            new HxURLIntent().urlLoading(null, url, null, null,
                                    (Activity) getContext(), null, true, jump);
                        }
                    });
                }
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
                // Only a view that has really left its parent is kept for reuse; the slot holds
                // one view, so any earlier one is replaced.
                if (((View) object).getParent() == null) {
                    recycledImage = (ImageView) object;
                }
            }
        });
        if (banners.size() >= 2 || banners.size() <= 1) {
            // Starting at size times 10000 lands on a position whose modulo is 0, so the first
            // banner shows with many pages available in both directions; e.g. 3 banners start at
            // 30000.
            bannerPager.setCurrentItem(banners.size() * 10000);
        } else {
            bannerPager.setCurrentItem(0);
            indicatorLayout.getChildAt(0).setBackgroundResource(R.drawable.point_current);
        }
        startPlay();
    }

    /**
     * 判断是否同一组数据
     *
     * @param another 另一组数据
     * @return 如果两个数据的图片列表是一样的,则返回true;
     */
    private boolean isSameBannerList(List<SalesDepartmentData.MarqueeInfo> another) {
        // Returns false when there is no previous list or the sizes differ; otherwise returns true
        // only if every pair of image URLs is equal, and stops at the first difference.
        boolean same = false;
        if (banners == null) {
            return same;
        }
        int sourceSize = banners.size();
        int targetSize = another.size();
        if (sourceSize == targetSize) {
            for (int position = 0; position < sourceSize; position++) {
                same = banners.get(position).getImageUrl().equals(another.get(position).getImageUrl());
                if (!same) {
                    break;
                }
            }
        }
        return same;
    }

	/**
	 * 开始播放,仅数据不少于2个时才会播放
	 */
	public void startPlay() {
		// Clears any pending post first, so repeated calls leave only one timer queued.
		stopPlay();
		if (!playing && banners != null && banners.size() >= 2) {
			playing = true;
			UiThreadExecutor.postDelayed(autoPlayTask, 4000L);
		}
	}

	/**
	 * 停止播放
	 */
	public void stopPlay() {
		// removeCallbacks runs only while a post is pending; the flag keeps the two in step.
		if (playing) {
			playing = false;
			UiThreadExecutor.removeCallbacks(autoPlayTask);
		}
	}

    @Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Pausing on detach keeps the Runnable from driving a pager that is off screen;
		// onAttachedToWindow resumes it.
		stopPlay();
	}

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPlay();
    }

	/**
	 * 更新指示器
	 *
	 * @param count 数量
	 */
	private void updateIndicators(int count) {
		// 不显示指示器
		if (count <= 1) {
			indicatorLayout.setVisibility(View.GONE);
		} else {
			indicatorLayout.setVisibility(View.VISIBLE);
			int childCount = indicatorLayout.getChildCount();
			// Surplus dots are removed; otherwise existing dots are reused and missing ones
			// created, all reset to the normal state until onPageSelected marks one as current.
			if (childCount > count) {
				indicatorLayout.removeViews(count, childCount - count);
			} else {
				for (int index = 0; index < count; index++) {
					Button dot = (Button) indicatorLayout.getChildAt(index);
					if (dot == null) {
						// New dots are square, using banner_dot_width for both sides, with a
						// 12-pixel right margin.
						dot = new Button(getContext());
						// 大小
						dot.setLayoutParams(new LinearLayout.LayoutParams((int) getResources().getDimension(
								R.dimen.banner_dot_width), (int) getResources().getDimension(
								R.dimen.banner_dot_width)));
						((LinearLayout.LayoutParams) dot.getLayoutParams()).setMargins(0, 0, 12, 0);
						indicatorLayout.addView(dot);
					}
					dot.setBackgroundResource(R.drawable.point_normal);
				}
			}
		}
	}

	/**
	 * 设置搜索按钮的点击监听
	 *
	 * @param listener 点击回调
	 */
	public void setOnSearchStart(OnSearchStartListener listener) {
		searchListener = listener;
	}

	/**
	 * 设置maquee关闭监听
	 *
	 * @param listener 关闭回调
	 */
	public void setOnMarqueeCloseListener(SalesDepartmentMarqueeItemOld.OnCloseListener listener) {
		// Forwards to the marquee, so it must be called after inflation has bound marqueeLayout.
		marqueeLayout.setOnCloseListener(listener);
	}

	/**
	 * 获取跑马灯控件
	 */
	public SalesDepartmentMarqueeItemOld getMarqueeLayout() {
		return marqueeLayout;
	}
}
