/*
 * Shows a paged news list that fetches further pages as the user scrolls to its end. The model
 * reports a new page through newsListModelChanged, which stores the page and posts a
 * HANDLER_UPDATE message carrying the model to a NewsGroupHandler. updateNewsList then merges the
 * page into the adapter and shows or hides the progress footer. When the list comes to rest with
 * the footer in view, the model's page index is raised and the next page is requested, with the
 * loading flag blocking repeat requests. Clicking a row dispatches a request that carries the ids
 * of all loaded items and the clicked position.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtanix.plat.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.AppContext;
import unnamed.EqModel;
import unnamed.EqView;
import unnamed.IntList;
import unnamed.NewsData;
import unnamed.NewsGroupAdapter;
import unnamed.NewsGroupHandler;
import unnamed.NewsGroupModel;
import unnamed.NewsItemModel;
import unnamed.NewsModelListener;
import unnamed.NewsPage;
import unnamed.NewsRequestParams;
import unnamed.RequestMessage;
import unnamed.StyleableAttrs;
import unnamed.Component;
import unnamed.ViewLoader;

public class AndroidNewsGroup extends ListView implements AbsListView.OnScrollListener,
													AdapterView.OnItemClickListener,EqView,
													NewsModelListener,Component {
	
	/**
	 * Message code posted by newsListModelChanged when a new page arrives.
	 */
	public static final int HANDLER_UPDATE = 1;
	
	private Context context;
	private NewsGroupAdapter newsAdapter;
	private NewsGroupHandler messageHandler;
	private int styleResourceId;
	
	/**
	 * Gate for next-page requests; true blocks them. It starts true, so no request is made before
	 * the list first comes to rest, and it is set again after each request and during touch
	 * scrolling or flinging.
	 */
	private boolean loading = true;
	public NewsGroupModel newsModel;
	
	private View footerView;
	
	private int pageSize = 20;
	/**
	 * Number of items added to the adapter since the last refresh. No header is added, so this is
	 * also the list position of the footer row.
	 */
	private int loadedCount = 0;
	/**
	 * Set by updateModel once a changed model arrives; until then setEqModel only binds the
	 * listener and leaves the list unfilled.
	 */
	protected boolean dataReady = false;
	
	public AndroidNewsGroup(Context context){
		this(context,null);
	}
	
	public AndroidNewsGroup(Context context,final AttributeSet attrs){
		super(context,attrs);
		init(context,attrs);
	}
	
	public AndroidNewsGroup(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		init(context,attrs);
	}

	/**
	 * A refresh replaces the list and any other page is appended, and the footer stays while fewer
	 * than the total are loaded. For example, with a total of 45, pages of 20, 20 and 5 give
	 * loadedCount 20, 40 and 45, and only the last of these removes the footer.
	 */
	protected void updateNewsList(){
		if(newsModel != null){
			NewsPage page = newsModel.getPage();
			int count = page.getNewCount();
			if(count >0){
				if(newsModel.isRefresh()){
					newsAdapter.clear();
					loadedCount = count;
				}else{
					loadedCount += count;
				}
				if(loadedCount == page.getTotalCount()){
					// The footer-count checks keep the single footer from being added twice or
					// removed when it is absent.
					if(getFooterViewsCount() > 0){
						this.removeFooterView(footerView);
					}
				}else{
					if(getFooterViewsCount() == 0)
						this.addFooterView(footerView);
				}
				for(int i =0 ;i < count ;i++){
					NewsItemModel item = (NewsItemModel)page.getItem(i);
					newsAdapter.add(item);
				}
				// After a refresh the adapter is set again and the flag is cleared, so later pages
				// append.
				if(newsModel.isRefresh()){
					this.setAdapter(this.newsAdapter);
					newsModel.setRefresh(false);
				}			
			}else{
				// An empty page on refresh empties the list; in either case nothing was added, so
				// the footer is removed.
				if(newsModel.isRefresh()){
					newsAdapter.clear();
					loadedCount = 0;
				}
					
				if(getFooterViewsCount() >0)
					this.removeFooterView(footerView);
			}

		}	
	}

	/**
	 * Reads the style resource id from index 0 of newsGroupAttrs, which stays 0 without attrs or
	 * when the attribute is absent. It then creates the handler and adapter and adds the footer
	 * before setAdapter, since older ListView versions need footers added first.
	 */
	protected void init(Context context,AttributeSet attrs){
		if(context != null && attrs != null){
			TypedArray ta = context.obtainStyledAttributes(attrs,StyleableAttrs.newsGroupAttrs);
			styleResourceId = ta.getResourceId(0, 0);
			ta.recycle();
			
		}
		messageHandler = new NewsGroupHandler(this);
		this.context = context;
		newsAdapter = new NewsGroupAdapter(this);
		footerView = ((ViewLoader) AppContext.getViewProvider()).inflate(R.layout.view_progressbar);
		this.addFooterView(footerView);
		this.setChoiceMode(CHOICE_MODE_SINGLE);
		this.setOnItemClickListener(this);
		this.setOnScrollListener(this);
		this.setAdapter(this.newsAdapter);
	}

	@Override
	public int getClassType() {
		return 0;
	}



	@Override
	public String getDescription() {
		return null;
	}



	@Override
	public EqModel getEqModel() {
		return this.newsModel;
	}

	/**
	 * An item's time ("yyyy-MM-dd HH:mm...") as the lists show it: the time of day for today's
	 * items, else the month and day; a shorter text shows as it is.
	 */
	public static String getRefreshShowTime(Context context, String time) {
		// Null gives an empty string, and text shorter than 16 characters has no room for the
		// slices taken below, so it is returned unchanged.
		if (time == null || time.length() < 16) {
			return time == null ? "" : time;
		}
		// Today's date uses the device's default time zone; Locale.US keeps the digits ASCII so
		// that the prefix test can match.
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		return time.startsWith(today) ? time.substring(11, 16) : time.substring(5, 10);
	}

	public static Context contextOf(AndroidNewsGroup androidNewsGroup) {
		return androidNewsGroup.context;
	}

	public static int styleResourceIdOf(AndroidNewsGroup androidNewsGroup) {
		return androidNewsGroup.styleResourceId;
	}

	@Override
	public String getReqStr() {
		return null;
	}

	@Override
	public void newsListModelChanged(NewsData newsData) {
		// Marks the model as loading and stores the page, then hands the model to the handler
		// rather than changing the list here.
		NewsPage page = (NewsPage)newsData;
		this.newsModel.setLoading(true);
		this.newsModel.setPage(page);
		Message msg = new Message();
		msg.what = HANDLER_UPDATE;
		msg.obj = this.newsModel;
		this.messageHandler.sendMessage(msg);		
	}

	public void newsUrlListChanged() {
		
	}

	@Override
	public void onActivity() {
		
	}

	@Override
	public void onBackground() {
		
	}

	@Override
	protected void onFinishInflate() {		
		super.onFinishInflate();
	}
	
	

	@Override
	public void onForeground() {
		
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position,
			long id) {
		Log.d("ABC","position:" + position);
		// The upper bound excludes the footer row, whose position equals the adapter count.
		if(position >=0 && newsAdapter != null && newsAdapter.getCount() >position){
			IntList idList = new IntList();
			for(int i =0;i<newsAdapter.getCount();i++)
				idList.add(((NewsItemModel)newsAdapter.getItemModel(i)).getDataId());
			NewsRequestParams param = new NewsRequestParams();
			param.setPosition(position);
			param.setIdList(idList);
			param.setTitle(getContext().getResources().getString(R.string.zixun_title));
			param.setFromPaper(false);
			// The request carries the group's id, the fixed value 1, and params holding every
			// loaded item id in adapter order together with the clicked position.
			RequestMessage msg = new RequestMessage(newsModel.getId(),
					1,param);
			AppContext.getServices().getDispatcher().dispatch(msg);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
	}

	@Override
	public void onRemoved() {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// request the next page once the last loaded item becomes visible
		if(!loading && newsModel != null
				&& newsModel.getPage().getTotalCount() > loadedCount
				&& getLastVisiblePosition() == loadedCount){
			Log.d("abc","wojinlaileonScroll" + newsModel.getDataId()+ "+"+
					newsModel.getPage().getTotalCount() + "+"+
					getLastVisiblePosition()
					);
			// The next index is the current page's index plus one. Setting loading right after the
			// request stops later scroll callbacks from repeating it until the list next comes to
			// rest.
			newsModel.setPageIndex(newsModel.getPage().getPageIndex()+1);
			newsModel.requestNextPage();
			loading =true;
			
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.d("ABC","state:" + scrollState);
		switch(scrollState){
		case OnScrollListener.SCROLL_STATE_IDLE:
			// Clearing loading first leaves the check below depending only on the counts and the
			// position; this is the request path taken when the user stops with the footer in
			// view.
			loading = false;
			Log.d("ABC","getLastVisiblePosition():"+ getLastVisiblePosition());
			if(!loading && newsModel.getPage().getTotalCount() > loadedCount
					&& getLastVisiblePosition() == loadedCount){
				newsModel.setPageIndex(newsModel.getPage().getPageIndex()+1);
				newsModel.requestNextPage();
				loading =true;
				
			}
			
			break;
		// Touch scrolling and flinging block requests from onScroll until the next idle state.
		case OnScrollListener.SCROLL_STATE_FLING:
			loading =true;
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			loading =true;
			break;
		}			
	}

	@Override
	public void setDescription(String description) {
		
	}

	@Override
	public void setEqModel(EqModel eqModel) {
		// Other model types are ignored. The view registers as the model's listener so that
		// newsListModelChanged receives its pages.
		if(eqModel instanceof NewsGroupModel){
			newsModel = (NewsGroupModel)eqModel;
			newsModel.setListener(this);
			if(dataReady){
				updateNewsList();
			}
		}			
	}

	@Override
	public void updateModel(EqModel model) {
		// Only changed models mark the data as ready and are bound; unchanged ones are ignored.
		if(model.isChanged()){
			dataReady = true;
			setEqModel(model);
		}
	}
	
}
