/*
 * Shows a looping carousel of banner ads, each with an image, a title and a subtitle, filled from
 * the data kept by DataManager under the "sp_key_text_status" key. Data arrives through
 * DataManager callbacks that are posted onto the main thread. refreshItems builds one page view
 * per item that passes the NoticeHelper filter and hands the list to BannerPagerAdapter.
 * loadBitmaps then downloads the images not yet cached, and once every counted download has
 * finished, applyLoadedBitmaps puts them into the existing views. Lifecycle calls start or stop
 * auto-scroll and request data. Page changes, scrolling and clicks feed sendStat, which reports on
 * the item at currentPosition.
 */
package com.evtanix.android.weituo.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.AutoScrollViewPager;
import com.evtanix.middleware.HxURLIntent;

import java.util.ArrayList;

import unnamed.PageComponent;
import unnamed.NoticeHelper;
import unnamed.DataManager;
import unnamed.BannerItem;
import unnamed.DataItem;
import unnamed.RuntimeParam;
import unnamed.StatUtils;
import unnamed.NoticeParamChecker;
import unnamed.UrlUtils;

public class WeiTuoYunyinText extends LinearLayout implements PageComponent, DataManager.DataArrivalListener, DataManager.BitmapListener, DataManager.DataUpdateListener, View.OnClickListener{

    //记载所有广告数据的列表
    private ArrayList<BannerItem> items;
    /**
     * Reset on each onForeground; sendStat asks it whether the run is simulated and whether an ad
     * id has already been reported.
     */
    private NoticeParamChecker viewState;
    /**
     * Index into the adapter's view list (0..size-1), not the virtual pager index.
     */
    private int currentPosition = 0;
    /**
     * Set by notifyNativeDataChanged and consumed by the next onForeground, which makes one fresh
     * data request.
     */
    private boolean pendingNativeRefresh = false;
    private AutoScrollViewPager viewPager=null;
    private BannerPagerAdapter adapter=null;
    /**
     * Decides in onDataUpdate whether to request new data now or to drop the current items.
     */
    private boolean foreground;
    //所有需要显示的图片对象数量
    private int totalBitmapCount=0;
    //已经加载完了的图片数目
    private int loadedBitmapCount = 0;
    //页面是否显示了
    private boolean pageVisible = false;
    /**
     * Stops onForeground from registering the data listeners twice; onBackground clears it, so a
     * later foreground with no items registers again.
     */
    private Boolean registered = false;
    /**
     * DataManager callbacks post here so that all view changes and counter updates run on the UI
     * thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Time of the last ACTION_UP; onPageSelected uses it to tell a swipe from an auto-scroll.
     */
    private long lastTouchTime = 0;

    /**
     * Registered by setPageStatus(true) and removed in onRemove; it rebuilds the pages and reloads
     * images when an item changes.
     */
    private DataManager.ItemChangeListener dataListener = new DataManager.ItemChangeListener(){
        @Override
        public void onItemChanged(DataItem item) {
            // Only change types 1, 2 and 6 cause a rebuild; any other change, or a null item, is
            // ignored.
            if (item != null && (item.getChangeType() == 1 || item.getChangeType() == 2 || item.getChangeType() == 6)) {
                refreshItems();
                loadBitmaps();
            }
        }
    };

    public WeiTuoYunyinText(Context context) {
        super(context);
    }

    public WeiTuoYunyinText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //在普通view加载完成后执行
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // viewState must exist before onForeground calls reset on it, so it is created here at
        // inflation.
        viewState = new NoticeParamChecker();
        setupViewPager();
        applyTheme();
    }

    private void setupViewPager() {
        // The layout must contain an AutoScrollViewPager with id banner_pager, or this cast fails.
        viewPager = (AutoScrollViewPager)findViewById(R.id.banner_pager);
        adapter = new BannerPagerAdapter();
        // This 3000 ms interval matches the delay passed to startAutoScroll and the 3000 ms
        // threshold in onPageSelected.
        viewPager.setInterval(3000);
        viewPager.setSlideBorderMode(1);
        viewPager.setAdapter(adapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Maps the virtual page to a real index; for example, with 3 items, page 50 gives
                // 50 % 3 = 2.
                currentPosition = toRealPosition(position);
                long dTime = System.currentTimeMillis() - lastTouchTime;
                //用touch up到页面切换之间的时间区间判断：
                //小于3S说明由手动滑动触发，否则视为自动滚动触发
                if( dTime < 3000 ){
                    // Clearing the time means a later auto-scroll within the window is not counted
                    // as a second slide.
                    lastTouchTime = 0;
                    sendStat(STAT_TYPE_SLIDE, -1, false);
                }
                else if( isVisibleOnScreen() ){
                    // noExpose is true, so an ad that viewState has already marked as reported
                    // sends no second show event.
                    sendStat(STAT_TYPE_SHOW, -1, true);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Reports a show when scrolling brings the banner into view; onRemove removes it again.
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    private void applyTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.text_view_bg));
    }

    @Override
    public void onPageFinishInflate() {
    }

    public int OnNotifyProcess(String action) {
        return 0;
    }

    /**
     * Returns 0 when the adapter has no items, so callers always get an index of at least 0.
     */
    private int toRealPosition(int position) {
        if (adapter != null && adapter.getItems() != null && adapter.getItems().size() > 0) {
            return position % adapter.getItems().size();
        }
        return 0;
    }

    /**
     * Runs after every setItems. A single item is placed on page 0. With more items, the pager is
     * moved into the middle of the 100 virtual pages, so it can be swiped in both directions.
     */
    private void resetPagerPosition() {
        if (viewPager == null || adapter == null || adapter.getItems() == null) return;

        if (adapter.getItems().size() == 1) {
            viewPager.setCurrentItem(0, false);
            return;
        }

        // If the pager is already away from page 0, it is left where it is.
        if (viewPager.getCurrentItem() == 0) {
            int offsetPos = 0;
            //假设有4个广告，这里为50-50%4=50-2=48，假设有三个广告，这里就为50-50%3=50-2=48，偏移量是广告数的整数倍，保证位置仍对应currentPosition
            offsetPos = 50 - 50 % adapter.getItems().size();
            // Example: with 3 items and currentPosition 1, pos = 48 + 1 = 49, and 49 % 3 = 1, so
            // the same ad stays shown.
            int pos = currentPosition + offsetPos;
            viewPager.setCurrentItem(pos, false);
        }
    }

    public void iteratorviews(boolean playing) {
        if (viewPager == null || adapter==null) {
            return;
        }

        if (playing) {
            if( adapter.getItems()!=null && adapter.getItems().size()>1){
                //当广告为1时不进行轮播
                viewPager.startAutoScroll(3000);
            }
        } else {
            viewPager.stopAutoScroll();
            // Saves the real index of the stopped page so that later stats and repositioning use
            // it.
            currentPosition = toRealPosition(viewPager.getCurrentItem());
        }
    }


    /**
     * Several virtual pages share one prebuilt view. A view that is already attached to a page
     * cannot be added again, so in that case a fresh view is built from its tagged item. Example:
     * with 2 items, pages 49 and 51 both map to index 1.
     */
    private View getPageView(int position) {
        View view = adapter.getItems().get(toRealPosition(position));
        View realView = null;
        if (view == null) {
            realView = null;
        } else if( view.getParent() != null ){
            realView = createItemView((BannerItem)view.getTag(R.id.tag_data_item));
        }
        else {
            realView = view;
        }

        return realView;
    }

    /**
     * Inflates the closeable layout when closeFlag is "1", and the plain layout otherwise. It
     * fills the holder and shows the cached image or a placeholder. It tags the view with its item
     * so that clicks and stats can find it.
     */
    private View createItemView(BannerItem item) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        Bitmap bitmap = DataManager.getInstance().getCachedBitmap(getContext(), item.getImageUrl(),
                "sp_key_text_status");
        View view;
        if ("1".equals(item.getCloseFlag()))
            view = layoutInflater.inflate(R.layout.view_banner_text_content_closeable, null);
        else {
            view = layoutInflater.inflate(R.layout.view_banner_text_content, null);
        }
        item.setView(view);

        ViewHolder vh = (ViewHolder)view.getTag(R.id.tag_holder);
        if (vh == null) {
            vh = new ViewHolder();
            vh.image = (ImageView)view.findViewById(R.id.weituo_banner_image);
            vh.titleView = (TextView)view.findViewById(R.id.title);
            vh.subtitleView = (TextView)view.findViewById(R.id.title_2);
            vh.container = (RelativeLayout) view.findViewById(R.id.banner_image_container);
            if ("1".equals(item.getCloseFlag()))
                vh.closeButton = (ImageView)view.findViewById(R.id.close);
            view.setTag(R.id.tag_holder, vh);
        }

        // A cached image fills the container with FIT_XY. Otherwise the default drawable is
        // centred at its own size on a placeholder background until applyLoadedBitmaps replaces
        // it.
        if (bitmap != null) {
            item.setBitmap(bitmap);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            vh.image.setLayoutParams(lp);
            vh.image.setScaleType(ImageView.ScaleType.FIT_XY);
            vh.image.setImageBitmap( bitmap );
        } else {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            vh.image.setLayoutParams(lp);
            vh.container.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.banner_view_placeholder_bg));
            vh.image.setImageResource(ThemeManager.getDrawableRes(getContext(),R.drawable.banner_image_default));
        }

        vh.titleView.setText(item.getTitle());
        vh.titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_title_color ));
        vh.subtitleView.setText(item.getSubtitle());
        vh.subtitleView.setTextColor(ThemeManager.getColor(getContext(), R.color.sub_title_text_color ));

        // 标签是closeable时，添加关闭按钮
        if ("1".equals(item.getCloseFlag())) {
            vh.closeButton.setImageResource(ThemeManager.getDrawableRes(getContext(),R.drawable.banner_cross));
            vh.closeButton.setOnClickListener(this);
            // The close button carries the item in its plain tag, which is what onClick reads for
            // a close; the page view uses the keyed tag_data_item tag instead.
            vh.closeButton.setTag(item);
        }
        view.setOnClickListener(this);
        view.setTag(R.id.tag_data_item, item);

        return view;
    }

    @Override
    public void onBackground() {
        foreground = false;
        registered = false;
        iteratorviews(false);
    }

    @Override
    public void onForeground() {
        viewState.reset();
        applyTheme();
        foreground = true;
        // First case: no data and no registration yet. Second case: data was flagged as changed,
        // so it is requested once more. Otherwise the pages are rebuilt from the items already
        // held; this does nothing when items is null.
        if (items == null && !registered) {
            //还没有数据，也没有注册过数据回调
            registered = true;
            DataManager.getInstance().requestData("sp_key_text_status", (DataManager.BitmapListener) this);
            DataManager.getInstance().addDataUpdateListener("sp_key_text_status", (DataManager.DataUpdateListener) this);
        } else if (pendingNativeRefresh) {
            pendingNativeRefresh = false;
            DataManager.getInstance().requestData("sp_key_text_status", (DataManager.BitmapListener) this);
        } else {
            refreshItems();
        }
    }

    @Override
    public void onRemove() {
        // After these calls, no DataManager or scroll callback reaches this view.
        DataManager.getInstance().unregisterAll(this);
        DataManager.getInstance().unregister(this, "sp_key_text_status");

        DataManager.getInstance().removeItemChangeListener(dataListener);
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
    }

    @Override
    public void onActivity() {
    }
    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam rp) {
    }

    @Override
    public void onDataArrived(final Object data) {
        // The callback may arrive off the main thread, so the work is posted. refreshItems first
        // shows the items with whatever images are cached, then loadBitmaps fetches the rest.
        handler.post(new Runnable() {
            @Override
            public void run() {
                items = (ArrayList<BannerItem>)data;
                refreshItems();
                loadBitmaps();
            }
        });
    }

    /**
     * Counts only the downloads it starts. Example: 4 items, one with no URL, one already cached
     * and two valid uncached ones give totalBitmapCount 2, and applyLoadedBitmaps runs after the
     * second completion. If nothing needs downloading, no completion arrives and the cached images
     * are already shown.
     */
    private void loadBitmaps() {
        if (items == null || items.isEmpty()){
            return;
        }

        loadedBitmapCount = 0;
        totalBitmapCount = 0;
        NoticeHelper itemFilter = new NoticeHelper();

        for (int i = 0; i < items.size(); i++) {
            BannerItem item = items.get(i);
            if( !TextUtils.isEmpty( item.getImageUrl() ) && ! DataManager.getInstance().isBitmapCached(getContext(), item.getImageUrl(), "sp_key_text_status") ){
                // Uses the same filter as refreshItems, so only images for pages that are shown
                // are counted.
                if( itemFilter.isValid(item, pageVisible) ){
                    ++totalBitmapCount;
                    DataManager.getInstance().downloadBitmap(item.getImageUrl(), "sp_key_text_status", this);
                }
            }
        }
    }

    /**
     * Rebuilds every page view on each call. If no item passes the filter, the whole view is
     * hidden. An empty or null items list returns early and leaves visibility unchanged.
     */
    private void refreshItems() {
        ArrayList<View> newItems = new ArrayList<View>();
        if (items == null || items.isEmpty()) {
            return;
        }

        NoticeHelper itemFilter = new NoticeHelper();
        for (int i = 0; i < items.size(); i++) {
            BannerItem item = items.get(i);
            if( itemFilter.isValid(item, pageVisible) ){
                newItems.add(createItemView(item));
            }
        }

        if (newItems.size() > 0) {
            setVisibility(View.VISIBLE);
            adapter.setItems(newItems);
            if( isVisibleOnScreen() ){
                sendStat(STAT_TYPE_SHOW, -1, true);
            }
            iteratorviews(true);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * The download callback gives only a URL, so each image is read back from the cache. Pages
     * that already have a bitmap are skipped, and the placeholder background is swapped back to
     * the normal colour.
     */
    private void applyLoadedBitmaps() {
        ArrayList<View> newItems = adapter.getItems();
        if (newItems == null) {
            return;
        }
        for (int i=0; i<newItems.size(); i++) {
            View view = newItems.get(i);
            ViewHolder vh = (ViewHolder)view.getTag(R.id.tag_holder);
            BannerItem item = (BannerItem)(view.getTag(R.id.tag_data_item));
            if (item.getBitmap() == null && vh != null) {
                //把已下载好的bitmap设置给imageview
                Bitmap bitmap = DataManager.getInstance().getCachedBitmap(getContext(), item.getImageUrl(), "sp_key_text_status");
                if (bitmap != null) {
                    item.setBitmap(bitmap);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    lp.addRule(RelativeLayout.CENTER_VERTICAL);
                    vh.image.setLayoutParams(lp);
                    vh.image.setScaleType(ImageView.ScaleType.FIT_XY);
                    vh.image.setImageBitmap( bitmap );
                    vh.container.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.text_view_bg));
                }
            }
        }
    }

    @Override
    public void onBitmapDownloadComplete(String url, boolean result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Failed downloads are counted as well, so the images are applied once every
                // started download has ended, whatever its result.
                ++loadedBitmapCount;
                if( totalBitmapCount == loadedBitmapCount ){
                    applyLoadedBitmaps();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A tap on the close button removes that ad; a tap anywhere else on a page opens its jump
        // URL.
        if (v.getId() == R.id.close) {
            BannerItem selectedItem = (BannerItem)(v.getTag());
            if (selectedItem == null
                    ||adapter==null
                    ||adapter.getItems()==null)
                return;

            // clickType 0 marks a close, and 1 marks an open in the other branch.
            sendStat(STAT_TYPE_CLICK, 0,false);
            //removeview
            ArrayList<View> newItems = adapter.getItems();
            // Views are matched to the closed item by item id, not by object identity.
            for (int i = 0; i < newItems.size(); ++i) {
                View curView = newItems.get(i);
                BannerItem cur = (BannerItem)curView.getTag(R.id.tag_data_item);
                if (cur.getId() == selectedItem.getId())
                    newItems.remove(curView);
            }

            //从数据列表中也移除，避免之后刷新时再次显示
            items.remove(selectedItem);

            if( adapter.getItems().size() == 0 ){
                setVisibility(View.GONE);
            }

            // Stores the status "1" for this item id under the same key the banner data uses.
            new NoticeHelper().saveStatus("sp_key_text_status", selectedItem.getId(), "1");

            // DataManager is told about the close only when the item's reportFlag is "1".
            if ("1".equals(selectedItem.getReportFlag()))
                DataManager.getInstance().onItemClosed(selectedItem.getId());

            if( newItems.size() > 0 ){
                // setItems calls notifyDataSetChanged, and because getItemPosition returns
                // POSITION_NONE, the pager rebuilds every page from the shortened list and is
                // repositioned.
                adapter.setItems(newItems);
            }
            else{
                setVisibility(View.GONE);
            }
            DataManager.getInstance().reportAdAction(TYPE_AD_ACTION_CLOSE, selectedItem.getAdId(), -1, "end");
        } else {
            BannerItem selectedItem = (BannerItem)(v.getTag(R.id.tag_data_item));
            if (selectedItem == null || TextUtils.isEmpty(selectedItem.getJumpUrl())) {
                return;
            }

            String url = selectedItem.getJumpUrl();
            // Takes a frame id from the URL, falling back to "2804". The result is parsed as an
            // int, so it must hold only digits.
            String appendFrameId = UrlUtils.getFrameId(url, String.valueOf(2804));
            DataManager.getInstance().reportAdAction(TYPE_AD_ACTION_CLICK, selectedItem.getAdId(),
                    Integer.parseInt(appendFrameId), "end");

            // If HxURLIntent does not handle the URL, UrlUtils.openPage opens it with frame 2804.
            // The context must be an Activity for this cast.
            if( ! new HxURLIntent().urlLoading(null, url, null, null, (Activity) getContext(), null, true, "") ){
                UrlUtils.openPage(url, "", 2804);
            }

            sendStat(STAT_TYPE_CLICK, 1,false);
        }
    }

    /**
     * The flag is passed to the NoticeHelper filter on every rebuild. Turning it on also
     * subscribes to item changes.
     */
    public void setPageStatus(Boolean pageVisible) {
        this.pageVisible =  pageVisible;
        if( pageVisible ){
            DataManager.getInstance().addItemChangeListener(dataListener);
        }
    }

    @Override
    public void onDataUpdate() {
        // While in the background, the items are dropped instead; with registered cleared by
        // onBackground, the next onForeground registers and requests fresh data.
        if( foreground ){
            DataManager.getInstance().requestData("sp_key_text_status", (DataManager.BitmapListener) this);
        }
        else{
            items = null;
        }
    }

    /**
     * 标记数据已变化，下次回到前台时重新请求数据
     * */
    @Override
    public void notifyNativeDataChanged() {
        pendingNativeRefresh = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the release time is recorded, and the event is still passed on to the children.
        if( ev.getAction() == MotionEvent.ACTION_UP ){
            lastTouchTime = System.currentTimeMillis();
        }

        return super.dispatchTouchEvent(ev);
    }

    private boolean isVisibleOnScreen() {
        // getGlobalVisibleRect returns true when any part of the view is visible on screen.
        return getGlobalVisibleRect(new Rect());
    }

    /**
     * Looks up the item at currentPosition in the adapter's views. With noExpose set, the event is
     * skipped if viewState already reports this ad id. Clicks and slides pass false, so they are
     * always sent. Clicks go through reportClick with clickType; other types go through
     * reportEvent.
     */
    private void sendStat(int statType, int clickType, boolean noExpose) {
        if( adapter == null || adapter.getItems() == null ) return;

        ArrayList<View> items = adapter.getItems();
        if (currentPosition >= items.size()
                || items.get(currentPosition) == null)
            return;

        BannerItem curData = (BannerItem)items.get(currentPosition).getTag(R.id.tag_data_item);
        if (curData == null) return;
        // In a simulated run, a show is sent as stat type 1.
        if (viewState.isSimulated() && statType == STAT_TYPE_SHOW) {
            statType = 1;
        }

        if (!noExpose || !viewState.isReported(curData.getAdId())) {
            if (statType == STAT_TYPE_CLICK) {
                StatUtils.reportClick("tradead", curData.getAdId(), clickType);
            } else {
                StatUtils.reportEvent(statType, "tradead", curData.getAdId());
            }
        }
    }

    private ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if( isVisibleOnScreen() ){
                sendStat(STAT_TYPE_SHOW, -1, true);
            }
        }
    };

    /**
     * Sent on auto-scroll page changes, on refresh and when scrolled into view.
     */
    static final int STAT_TYPE_SHOW = 5;

    //表示ad被点击或被关闭的stat的值为2， 被滑动的stat的值为4
    static final int STAT_TYPE_CLICK = 2;
    static final int STAT_TYPE_SLIDE = 4;

    /**
     * Action types passed to reportAdAction for a close and for a click.
     */
    static final int TYPE_AD_ACTION_CLOSE = 0;
    static final int TYPE_AD_ACTION_CLICK = 1;

    /**
     * Stored on each page view under tag_holder; closeButton stays null for the plain layout.
     */
    static class ViewHolder {
        private RelativeLayout container;
        private ImageView image;
        private TextView titleView;
        private TextView subtitleView;
        private ImageView closeButton;
    }

    /**
     * Holds prebuilt page views rather than building one for each position; getPageView maps each
     * virtual position to one of them.
     */
    class BannerPagerAdapter extends PagerAdapter {
        private ArrayList<View> items = null;

        public void setItems(ArrayList<View> items) {
            this.items = items;
            notifyDataSetChanged();
            resetPagerPosition();
        }

        public ArrayList<View> getItems() {
            return items;
        }

        @Override
        public int getCount() {
            if(  items != null && items.size() > 0 ){
                // One item gives a single page with no looping; more items give 100 virtual pages
                // mapped by modulo.
                return ( items.size() == 1 ) ? 1 : 100;
            }
            return 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            if( object != null && object instanceof View){
                container.removeView((View)object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Returns null when there are no items or no view for the position.
            if (items !=null && items.size()>0) {
                View item = getPageView(position);
                if (item != null) {
                    container.addView(item);
                    return item;

                }
                else{
                    return null;
                }

            }
            else{
                return null;
            }

        }

        @Override
        public int getItemPosition(Object object){

            // Makes the pager drop and rebuild every page on notifyDataSetChanged, so a new view
            // list fully replaces the old one.
            return POSITION_NONE;
        }

    }

}
