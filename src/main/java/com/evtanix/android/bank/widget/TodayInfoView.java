/*
 * Shows a pull-to-refresh news list with a single header item above paged news rows. After
 * inflation, the view fills itself from the on-disk cache and then asks the refresh widget to show
 * its refreshing state. A refresh requests the header and the news type, and the type response
 * then triggers the list request for the current page. onData routes each response by URL to a
 * handler, which parses it and posts the header or adapter update to the UI thread. The fields
 * page, newsType, noMoreData and isLoading carry state between requests and their callbacks.
 */
package com.evtanix.android.bank.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.lib2.PullToRefreshBase;
import com.handmark.pulltorefresh.lib2.PullToRefreshListView;
import com.evtanix.android.bank.manager.SynchronizeFundUtil;
import com.evtanix.android.fundtrade.obj.NewsInfo;
import com.evtanix.android.fundtrade.obj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AssetReader;
import unnamed.ActionRouter;
import unnamed.DataCallback;
import unnamed.DeviceInfoUtil;
import unnamed.GesturePwdHelper;
import unnamed.RequestSender;
import unnamed.ResourceIds;
import unnamed.ResponseListener;
import unnamed.StatisticsTracker;
import unnamed.StringUtils;
import unnamed.ThreadPoolManager;
import unnamed.ToastUtil;
import unnamed.UserInfoUtil;

public class TodayInfoView extends LinearLayout implements ResponseListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, DataCallback {

	private Context context;
	
	private PullToRefreshListView pullRefreshView;
	private ListView listView;
	private NewsAdapter adapter;
	private LinearLayout emptyView;
	private NewsTodayInfoHeader headerView;
	
	//新闻类型,获取新闻列表需根据新闻类型请求
	private String newsType;
	//当前页码
	private int page = 1;
	//是否要停止加载新闻列表数据
	private boolean noMoreData = false;
	//是否正在加载数据
	private boolean isLoading = false;

	
	@SuppressLint("InflateParams")
	public TodayInfoView(Context context) {
		super(context);
		this.context = context;
		// The header is inflated here so that onFinishInflate can add it to the ListView before
		// setAdapter is called.
		headerView = (NewsTodayInfoHeader) LayoutInflater.from(context).inflate(ResourceIds.layout.news_today_information_header, null);
	}
	
	@SuppressLint("InflateParams")
	public TodayInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		headerView = (NewsTodayInfoHeader) LayoutInflater.from(context).inflate(ResourceIds.layout.news_today_information_header, null);
	}

	@Override
	protected void onFinishInflate() {
		
		super.onFinishInflate();
		emptyView = (LinearLayout) findViewById(ResourceIds.id.empty_view);
		pullRefreshView = (PullToRefreshListView) findViewById(ResourceIds.id.refresh_view);
		pullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new NewsAdapter();
		listView = pullRefreshView.getRefreshableView();		
		listView.addHeaderView(headerView);
		listView.setAdapter(adapter);
		listView.setEmptyView(emptyView);
		pullRefreshView.setOnRefreshListener(this);
		emptyView.setOnClickListener(this);
		setListItemClick();
		//获取头部和列表缓存数据
		loadCache();
		// Posted so the refreshing state starts after the current layout pass rather than during
		// inflation.
		post(new Runnable() {
			@Override
			public void run() {
				pullRefreshView .setRefreshing();
			}
		});
	}
	
	/**
	 * Writes happen on the pool thread, not the caller's thread, and a null value is skipped so an
	 * existing cache entry under that key is not overwritten.
	 */
	private void saveToCache(final String key,final Object value) {
		ThreadPoolManager.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				if(value != null ) {
					AssetReader.saveObject(value, key);
				}
			}
		});
	}
	
	/**
	 * 设置列表的点击事件监听
	 */
	private void setListItemClick() {
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// getItemAtPosition counts the header row, and the header row yields null here, so
				// tapping it does nothing.
				NewsInfo newsInfo = (NewsInfo)parent.getItemAtPosition(position);
				if(newsInfo == null)
					return ;
				Map<String, String> zixunTitle = new HashMap<String, String>();
				zixunTitle.put("zixunTitle", newsInfo.getNewsTitle());
				StatisticsTracker.onEvent(context, "zixun_yaowen_iterm_onclik", null, zixunTitle);
                // Requires that the view was created with an Activity context, otherwise this cast
                // throws ClassCastException.
                GesturePwdHelper.openWebPage((Activity) context, newsInfo.getNewsTitle(), newsInfo.getNewsLink());
			}
		});
	}
	

	/**
	 * 获取新闻类型
	 */
	public void requestNewsType() {
		isLoading = true ;
		// An empty customer or user id is sent as the literal text "null", not as an empty
		// parameter.
		String custid = TextUtils.isEmpty(UserInfoUtil. getCustId(context))?"null":UserInfoUtil. getCustId(context);
		String thsuserid = TextUtils.isEmpty(SynchronizeFundUtil.getThsUserId(context))?"null" : SynchronizeFundUtil.getThsUserId(context);
		String url = StringUtils.getRequestUrl("/getNewsType/?");
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceid", DeviceInfoUtil.getDeviceIds(context)[0]);
		params.put("custid", custid);
		params.put("operator", StringUtils.getOperator(context));
		params.put("sys", "android");
		params.put("version", StringUtils.getAppVersion(context));
		params.put("userid", thsuserid);
		RequestParams request = new RequestParams();
		request.url = url;
		request.requestMethod = 0;
		request.params.putAll(params);
		RequestSender.sendRequest(request , this ,context );
	}	

	/**
	 * 请求列表内容数据
	 */
	public void requestListContent() {
		// Falls back to type "A" when no type is known yet, or when the type response had no
		// "type" field, since optString then returns an empty string.
		if(TextUtils.isEmpty(newsType)) {
			newsType = "A";
		}
		StringBuilder builder = new StringBuilder();
	    builder.append(newsType).append("/").append(page);
		// For type "A" and page 2, the path becomes "/public/news/A/2.txt".
		String url = String.format(StringUtils.getRequestUrl("/public/news/%s.txt"), builder.toString());
		RequestParams requeParams = new RequestParams();
		requeParams.url = url ;
		RequestSender.sendRequest(requeParams, this, context);
	}	

	/**
	 * 请求头部内容数据
	 */
	public void requestHeaderContent() {
		String url = StringUtils.getRequestUrl("/public/news/top.txt");
		RequestParams requeParams = new RequestParams();
		requeParams.url = url ;
		RequestSender.sendRequest(requeParams, this, context);
	}


	private void handleHeaderData(String content) {
		try {
			final NewsInfo headerInfo = NewsInfo.pareseNewsInfo(new JSONArray(content).optJSONObject(0));
			post(new Runnable() {
				@Override
				public void run() {
					headerView .refreshData(headerInfo);
					saveToCache("HeaderContent", headerInfo);
				}
			});
		} catch (JSONException e) {
			
			e.printStackTrace();
		}	
	}
	
	private void handleTypeData (String content) {
		try {
			JSONObject object = new JSONObject(content);
			newsType = object.optString("type");
			requestListContent();
		} catch (JSONException e) {
			// If the type response cannot be parsed, the list is still requested with the previous
			// type or the "A" default, so a refresh never stalls at this step.
			requestListContent();
			
			e.printStackTrace();
		}
	}	
	
	private void handleListData (String content) {
		try {
			JSONObject object = new JSONObject(content);
			// Example: page 3, count 20, totalcount 50 gives 60 > 50, so this is the last page and
			// pull-up stops loading. When all three fields are missing, optInt gives 0 > 0, which
			// is false.
			if(object.optInt("page") * object.optInt("count") > object.optInt("totalcount")) { 
				noMoreData = true;  //已经是最后一页 取消加载更多
			}
			final List<NewsInfo> list = NewsInfo.pareseNewsInfos(object.optJSONArray("data"));
			post(new Runnable() {
				@Override
				public void run() {
					pullRefreshView .onRefreshComplete();
				    // page is read when the runnable runs, not when the response arrived; on page
				    // 1 the list is replaced, otherwise it is appended.
				    if(page == 1) {
				    	//第一页替换数据
						adapter.replaceData(list);
						// Only the first page is cached, so loadCache restores just the newest
						// page.
						saveToCache("NewsContent", list);
					}else {
						//其它页追加数据
					    adapter.appendData(list);
					} 
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			// On bad JSON the refresh indicator is still cleared, and the adapter keeps its
			// current rows.
			post(new Runnable() {
				@Override
				public void run() {
					pullRefreshView .onRefreshComplete();
				}
			});
		}	    
	}	
	
	/**
	 * 根据新闻类型设置不同的新闻背景
	 * @param newsLabel  新闻类型
	 * @param newsLable  新闻类型显示控件
	 */
	private void setLabelBackground( String newsLabel, TextView newsLable ) {
		// Checks run in this order and the first label that contains the localized keyword wins. A
		// label matching none of them keeps whatever background the row had before.
		if(!TextUtils.isEmpty(newsLabel)) {
		    Resources res = getResources() ;
		    if (newsLabel.contains(res.getString(ResourceIds.string.fund_news))){
			     newsLable.setBackgroundResource(ResourceIds.drawable.news_label_red);
		    }
		    else if (newsLabel.contains(res.getString(ResourceIds.string.fund_course))) {
			     newsLable.setBackgroundResource(ResourceIds.drawable.news_label_dark_blue);
		    }
		    else if (newsLabel.contains(res.getString(ResourceIds.string.fund_strategy))) {
			     newsLable.setBackgroundResource(ResourceIds.drawable.news_label_light_blue);
		    }
		    else if (newsLabel.contains(res.getString(ResourceIds.string.comment))) {
			     newsLable.setBackgroundResource(ResourceIds.drawable.news_label_light_orange);
		    }
		    else if (newsLabel.contains(res.getString(ResourceIds.string.fund_recommend))) {
			     newsLable.setBackgroundResource(ResourceIds.drawable.news_label_dark_orange);
		    }
		    else if (newsLabel.contains(res.getString(ResourceIds.string.fund_situation))) {
			     newsLable.setBackgroundResource(ResourceIds.drawable.news_label_purple);
		    }
		    else if (newsLabel.contains(res.getString(ResourceIds.string.fund_diagnose))) {
			     newsLable.setBackgroundResource(ResourceIds.drawable.news_label_dark_green);
		    }
		    else if (newsLabel.contains(res.getString(ResourceIds.string.fund_notice))) {
			     newsLable.setBackgroundResource(ResourceIds.drawable.news_label_light_green);
		    }
		}
		
	}
	
	
	class NewsAdapter extends BaseAdapter {
		
		private List<NewsInfo> newsList;
		
		public NewsAdapter() {
			newsList = new ArrayList<NewsInfo>();
		}
		
		@Override
		public int getCount() {
			// The list is created in the constructor and never set to null, so these null checks
			// fall through to the list itself.
			return newsList == null ? 0 :newsList.size();
		}

		@Override
		public Object getItem(int position) {
			return newsList == null ? null : newsList.get(position);
		}

		@Override
		public long getItemId(int position) {

			// The row id comes from the item's hashCode, so it is only as stable as NewsInfo's
			// hashCode.
			return newsList == null ? 0 : newsList.get(position).hashCode();
		}
		

		/**
		 * 替换新闻概要列表的数据
		 */
		public void replaceData(List<NewsInfo> dates) {
			if(dates != null) { 
				newsList.clear();
				newsList.addAll(dates);
				notifyDataSetChanged();
			}
		}
		
		/**
		 * 追加新闻概要列表的数据
		 */	
		public void appendData(List<NewsInfo> dates) {
			if(dates != null) { 
			    newsList.addAll(dates);
				notifyDataSetChanged();
			}
		}
		
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null) {
				convertView = LayoutInflater.from(context).inflate(ResourceIds.layout.news_today_information_item, null);
				holder = new ViewHolder();
				//新闻类型
				holder.label =(TextView) convertView.findViewById(ResourceIds.id.news_label);
				//标题
				holder.title =(TextView) convertView.findViewById(ResourceIds.id.news_title);
				//概要
				holder.content =(TextView) convertView.findViewById(ResourceIds.id.news_content);
				//相关基金
				holder.relevantFund =(LinearLayout) convertView.findViewById(ResourceIds.id.relevant_fund);	
				holder.fundOne = (TextView) convertView.findViewById(ResourceIds.id.relveant_fund_one);
				holder.fundTwo = (TextView) convertView.findViewById(ResourceIds.id.relveant_fund_two);	
				//发布时间
				holder.releaseTime = (TextView) convertView.findViewById(ResourceIds.id.release_time);	
				holder.fundOne.setOnClickListener(fundClickListener);
				holder.fundTwo.setOnClickListener(fundClickListener);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			NewsInfo newsinfo = (NewsInfo)getItem(position);
			// Rows are recycled, so visibility is reset to VISIBLE on every bind before the cases
			// below may hide it.
			holder.relevantFund.setVisibility(View.VISIBLE);
	
			if(newsinfo.getRevelantFundOne() == null) {
				holder.relevantFund.setVisibility(View.GONE);
			}else if (TextUtils.isEmpty(newsinfo.getRevelantFundOne().getFundName())) {
				holder.relevantFund.setVisibility(View.GONE);
			}else if (newsinfo.getRevelantFundTwo() == null || TextUtils.isEmpty(newsinfo.getRevelantFundTwo().getFundName()) )  {   
				holder.fundOne.setText(newsinfo.getRevelantFundOne().getFundName());
				// The adapter position is stored as the tag so fundClickListener can look up the
				// item in newsList.
				holder.fundOne.setTag(position);
				// Only the first fund has a name, so the second slot is hidden. The last branch
				// shows it again for recycled rows.
				holder.fundTwo.setVisibility(View.GONE);
			}else {
			    holder.fundOne.setText(newsinfo.getRevelantFundOne().getFundName());
			    holder.fundOne.setTag(position);
			    holder.fundTwo.setText(newsinfo.getRevelantFundTwo().getFundName());
			    holder.fundTwo.setTag(position);
			    holder.fundTwo.setVisibility(View.VISIBLE);
			}
            	
			holder.releaseTime.setText(StringUtils.formatReleaseTime(newsinfo.getReleaseTime()));
			holder.label.setText(newsinfo.getNewsLabel());
			holder.title.setText(newsinfo.getNewsTitle());
			holder.content.setText(newsinfo.getNewsContent());
			setLabelBackground(newsinfo.getNewsLabel(), holder.label);
			return convertView;
		}
		
		View.OnClickListener fundClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the adapter position, which does not count the header, so it
				// indexes newsList directly.
				int position = (Integer) v.getTag();
				NewsInfo item = newsList.get(position);
				if(item == null)
					return ;
				String fundCode;
				String uri;
				// The view id tells the two fund buttons apart, since both share this listener.
				if(v.getId()==ResourceIds.id.relveant_fund_one) {
					fundCode = item.getRevelantFundOne().getFundCode();
					uri = item.getRevelantFundOne().getJumpUrl();
				}
				else {
					fundCode = item.getRevelantFundTwo().getFundCode();
					uri = item.getRevelantFundTwo().getJumpUrl();
				}
				// Nothing is routed or tracked when the fund has no jump URL, so the statistics
				// event is only logged for fund taps that navigate.
				if(TextUtils.isEmpty(uri))
					return ;
				ActionRouter.route(uri, context );
				Map<String, String> zixunCodes = new HashMap<String, String>();
				zixunCodes.put("zixunCode", fundCode);
				StatisticsTracker.onEvent(context, "zixun_yaowen_iterm_fund_onclik", null, zixunCodes);
				

			}
		};
		
		class ViewHolder {
			private TextView label;
			private TextView title;
			private TextView content;
			private LinearLayout relevantFund;
			private TextView fundOne;
			private TextView fundTwo;
			private TextView releaseTime;
		}
		
	}


	@Override
	public void onData(byte[] body, String url) {
		// Cleared on every response, including the header response, before the body is checked.
		isLoading = false;
		if(body == null) {
			post(new Runnable() {
				@Override
				public void run() {
					pullRefreshView.onRefreshComplete();
					Toast.makeText(context, getResources().getString(ResourceIds.string.ft_response_error_tip), Toast.LENGTH_SHORT).show();
				}
			});
		}
		else {
			try {
				String content = new String(body, "UTF-8");
				//请求的是 新闻类型
				if (url.contains("/getNewsType/?")) {
					handleTypeData(content);
				} 
				//请求的是 最新消息头部数据
				else if(url.contains("/public/news/top.txt")) {
					handleHeaderData(content);
				}
				//请求的是  列表新闻数据
				else {
					handleListData(content);
				}
			}catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}	
		}

	}

	public void onProgress(int progress, String url) {
		
		
	}

	@Override
	public void onError(Object error, String url) {
		isLoading = false;
		// Undoes the page increment from loadMore, so the next pull-up retries the same page.
		// Header failures leave page unchanged.
		if (page > 1 && !url.contains("/public/news/top.txt")) {
			page--;
		}
		post(new Runnable() {
			@Override
			public void run() {
				pullRefreshView.onRefreshComplete();
				ToastUtil.makeText(getContext(),getResources().getString(ResourceIds.string.ft_request_error_tip),
						4000, 4).show();
			}
		});		
	}

	@Override
	public void requestNews() {
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down always re-enables paging, even when the reload itself is skipped because a
		// request is in flight.
		noMoreData = false;
		if (!isLoading) {
			refreshData();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// On the last page the refresh animation is ended on the next UI pass and a toast is shown
		// instead of a request.
		if (noMoreData) {
			post(new Runnable() {
				@Override
				public void run() {
					pullRefreshView.onRefreshComplete();
				}
			});
			
			
			ToastUtil.makeText(getContext(), getResources().getString(
					ResourceIds.string.last_page), 3000, 1).show();
		}else {
			if (!isLoading) {
				loadMore();
			}
		}
		
	}
	
	public void refreshData() {
		isLoading = true ;
		// Resetting to page 1 makes handleListData replace the list instead of appending to it.
		page = 1 ;
		requestHeaderContent();
		requestNewsType();
	}
	
	public void loadMore() {
		// The page is advanced first. The list request for it is only sent once the news type
		// response comes back.
		page ++ ;
		requestNewsType();
	}
		
	/**
	 * Reads both cache entries on the calling thread, which is the UI thread when called from
	 * onFinishInflate. A missing entry leaves that part of the view unchanged.
	 */
	public void loadCache() {
		//加载新闻列表缓存
		ArrayList<NewsInfo> listCache = (ArrayList<NewsInfo>) AssetReader
				.readObject("NewsContent");
		//加载新闻头部缓存
		NewsInfo headerCache = (NewsInfo) AssetReader
				.readObject("HeaderContent");
		if(headerCache != null ) {
			headerView .refreshData(headerCache);
		}
		if(listCache != null) {
			adapter.replaceData(listCache);
		}
	}

	public void setPageUrl(String pageUrl, int pageId) {
		
	}

	@Override
	public void onClick(View v) {
		// Tapping the empty view re-requests the header and type without resetting page or setting
		// isLoading.
		if(v.getId() == ResourceIds.id.empty_view) {
			requestHeaderContent();
			requestNewsType();
		}
		
	}

	@Override
	public void setCurrentPage(int pageid) {
		
	}


}
