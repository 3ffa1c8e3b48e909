/*
 * Fragment that shows a paged ranking list of fund returns fetched over the network, with
 * pull-down reload, pull-up paging and retry views. A load starts in reloadPage or startRequest,
 * which formats urlTemplate with the page number and passes it to MiddleProxy.request with this
 * fragment as the response listener. receive decodes the bytes, drops responses whose "&count"
 * suffix no longer matches the current template, and hands the rest to parseResponse.
 * parseResponse posts what 0 with the parsed list, 1 on error or 2 on an empty result to handler.
 * handleMessage3 and showRanks then replace the list for page 1 or append later pages. The loading
 * flag, page, pageCount and revenueRanks are shared between these paths, and loading stops
 * duplicate pull requests until a response or failure callback clears it.
 */
package com.melretor.hexin.android.bank.widget;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library2.PullToRefreshBase;
import com.melretor.hexin.android.bank.melretor.activity.PersonalFundActivity;
import com.melretor.hexin.android.bank.melretor.fragment.BaseFragment;
import com.melretor.hexin.android.communication.middle.MiddleProxy;
import com.melretor.hexin.android.manager.RevenueRank;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CustomToast;
import unnamed.ShowMoreRunnable;
import unnamed.ResultHandler;
import unnamed.RefreshRunnable;
import unnamed.RequestFailRunnable3;
import unnamed.NetworkUnavailableRunnable;
import unnamed.RequestTimeoutRunnable;
import unnamed.RankListener;
import unnamed.NetResponseListener;
import unnamed.LoadingDialogHelper;

/**  
 * @Description 显示收益排行ViewPagerListView 
 */
@SuppressLint("HandlerLeak") 
public class RevenueRankViewPagerItem extends BaseFragment implements View.OnClickListener ,  AdapterView.OnItemClickListener , PullToRefreshBase.OnRefreshListener2, NetResponseListener  {
	/** listview组件  */
	private RevenueRankListView listView = null;
	/** loadingView */
	private LinearLayout loadingLayout = null;
	/** 重试按钮  */
	private View reloadView = null;
	/** 空view  */
	private View emptyView = null;
	/**  请求url的模板 */
	private String urlTemplate = "";
	/** 请求的页数  */
	private int page = 1;
	/** 总页数  */
	private int pageCount = 1;
	/** 是否正在请求  */
	private boolean loading = false;
	/** 已加载的数据 */
	private List revenueRanks = null;
	/**
	 * Zero-length array used only as a monitor: reloadPage and showRanks synchronize on it while
	 * clearing, replacing or appending revenueRanks.
	 */
	private final byte [] dataLock = new byte [0];
	/** 页面中接口  */
	private RankListener rankListener = null;
	
	/**
	 * Empty override: this fragment shows progress through the list's refreshing state rather than
	 * a waiting dialog.
	 */
	@Override
	public void showWatingDialog() {}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
 		View view = inflater.inflate(2130903446, null);
		listView = (RevenueRankListView)view.findViewById(2131165894);
		loadingLayout = (LinearLayout)view.findViewById(2131167097);
		reloadView = view.findViewById(2131167098);
		emptyView = view.findViewById(2131167100);
		emptyView.setOnClickListener(this);
		reloadView.setOnClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setListOnItemClick(this);
		 //通知父类
		if (rankListener != null) {
			rankListener.onViewCreated();
		}
		return view;
	}

	
	 /**
	  * 设置监听器
	  * @param rankListener 监听器
	  */
	public void setRankListener(RankListener rankListener) {
		// Must be set before onCreateView runs to receive the onViewCreated callback.
		this.rankListener = rankListener;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
 	@Override
 	public void onResume() {
 		super.onResume();
 	}

	/**
	 * 加载新的页面请求 
	 * @param urlTemplate 请求data地址 
	 * @param page 页面
	 */
	public void reloadPage(String urlTemplate , int page){
 		synchronized (dataLock) {
 			if (revenueRanks!=null) {
 				revenueRanks.clear();
 				listView.setDefaultMode();
 				listView.notifyDataSetChanged();
			}
 			startRequest(urlTemplate, page);
 		}
 	}
 	
 	/**
 	 * 刷新列表, 显示在listview中的所有项
 	 */
	public void refreshList() {
		if (revenueRanks != null) {
			listView.setRevenueRanks((ArrayList)revenueRanks);
		}
	}
	
	/**
	 * 获取已加载的数据
	 */
	public List getRevenueRanks() {
		return revenueRanks;
	}
	
	/**
	 * 开始请求数据
	 * @param urlTemplate 请求的url模板
	 * @param page 请求的页数
	 */
	private void startRequest(String urlTemplate , int page){
		// loading is set before the request goes out so pull-down and pull-up handlers skip extra
		// requests until receive or a notify callback clears it.
		loading = true;
		this.page = page;
		this.urlTemplate = urlTemplate;
		// The page is passed as a String, so the template needs a %s placeholder; for a template
		// such as "list?page=%s&count=20", page 3 gives "list?page=3&count=20".
		MiddleProxy.request(this,String.format(urlTemplate, "" + page));
		showRefreshing();
    }
	
	 /**
     * 显示加载view
     */
	private void showLoadingView() {
		reloadView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}
	
	/**
	 * 显示列表的刷新状态
	 */
	private void showRefreshing(){
		// setRefreshing must run on the main thread; calls from any other thread are posted to
		// handler as a RefreshRunnable.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			listView.setRefreshing();
		}else {
			handler.post(new RefreshRunnable(this));
		}
	}
	
	/**
	 * 重置请求数据
	 * @param urlTemplate 请求的url模板
	 * @param page 请求的页数
	 */
	private void resetAndRequest(String urlTemplate , int page){
		if (revenueRanks != null) {revenueRanks.clear();}
		startRequest(urlTemplate, page);
    }
	
	 /**
     * 点击事件,用于点击重新加载数据
     */
    @Override
    public void onClick(View view) {
    	super.onClick(view);
		int id = view.getId();
		// Both the empty view and the reload view retry the last template and page.
		if (id == 2131167100 || id == 2131167098) {
			resetAndRequest(urlTemplate, page);
		}
    }

    /**
     * 获取请求完成后的数据
     */
	@Override
	public void receive(String url, Object data) {
		super.receive(url, data);
		// Cleared before parsing, so a new pull can start even when this response is discarded.
		loading = false;
		byte [] dataByte = (byte [])data;
		try {
			String dataString = new String(dataByte , "utf-8");
			// Stale-response check: with template "list?page=%s&count=20&type=1" the current
			// suffix is "&count=20&type=1", and a reply for a template that has since switched to
			// "&type=2" is ignored; a template without "&count" drops every response.
			String current = getCountSuffix(urlTemplate);
			if (!"".equals(current)) {
				if (getCountSuffix(url).equals(current)) {
					parseResponse(dataString);
				}
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
     * 解析服务器返回的数据
     * @param dataString 要解析的数据
     */
    private void parseResponse(String dataString){
         List list =  new ArrayList();
		try {
			JSONObject jsonObject = new JSONObject(dataString);
			//获取到错误
			int errorCode = Integer.valueOf(jsonObject.getJSONObject("error").getString("id"));
			if (errorCode != 0) {
				handler.sendEmptyMessage(1);//发生数据请求错误
				return;
			}
			jsonObject = jsonObject.getJSONObject("data");
			int totalRecord = Integer.valueOf(jsonObject.getString("count"));
			// The page size comes from a string resource and must parse as an integer.
			int per = Integer.valueOf(getString(2131362939));
			if (totalRecord == 0) {
				handler.sendEmptyMessage(2);// 空列表 发送消息
				return;
			}
			// Ceiling division: 45 records at 20 per page gives 2 with remainder 5, so pageCount
			// becomes 3.
			pageCount = totalRecord / per;
			if (totalRecord % per != 0) {//不能整除时 页数+1
				pageCount ++ ;
			}
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject revenueJSObject = jsonArray.getJSONObject(i);
				RevenueRank revenueRank = new RevenueRank();
				// optString yields an empty string for absent keys, so a missing field does not
				// abort parsing of the item.
				revenueRank.setId(revenueJSObject.optString("code"));
				revenueRank.setName(revenueJSObject.optString("name"));
				revenueRank.setMonth(revenueJSObject.optString("month"));
				revenueRank.setTmonth(revenueJSObject.optString("tmonth"));
				revenueRank.setHyear(revenueJSObject.optString("hyear"));
				revenueRank.setYear(revenueJSObject.optString("year"));
				revenueRank.setNowyear(revenueJSObject.optString("nowyear"));
				revenueRank.setWeek(revenueJSObject.optString("week"));
				revenueRank.setTwoyear(revenueJSObject.optString("twoyear"));
				revenueRank.setTyear(revenueJSObject.optString("tyear"));
				revenueRank.setNow(revenueJSObject.optString("now"));
				revenueRank.setBuy(revenueJSObject.optString("buy"));
				revenueRank.setZtsg(revenueJSObject.optString("ztsg"));
				revenueRank.setEnddate(revenueJSObject.optString("syenddate"));
				revenueRank.setType(revenueJSObject.optString("type"));
				revenueRank.setNet(revenueJSObject.optString("net"));
				revenueRank.setTotalnet(revenueJSObject.optString("totalnet"));
				revenueRank.setRanges(revenueJSObject.optString("ranges"));
				revenueRank.setRate(revenueJSObject.optString("rate"));
				revenueRank.setUpdatetime(revenueJSObject.optString("updatetime"));
				list.add(revenueRank);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);// 解析jason失败时 发送消息
		} catch (NumberFormatException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);//解析jason失败时 发送消息
		} catch (IllegalStateException e) {
			// 界面已分离时忽略结果
			return;
		}
        if (list!=null && list.size()>0) {
        	// Message what 0 carries the parsed ArrayList in obj, which handleMessage3 casts back.
        	Message message = new Message();
        	message.obj = list;
        	message.what = 0;
			handler.sendMessage(message);
		}else {
			// A non-zero count with an empty data array posts a ShowMoreRunnable instead of a
			// list.
			handler.post(new ShowMoreRunnable(this));
		}
    }
	
	/**
	 * 截取url中从&count开始的部分
	 * @param url 请求的url
	 * @return 截取的字符串, 没有时为空串
	 */
	private String getCountSuffix(String url){
		// A null URL yields "", which never equals a non-empty current suffix in receive.
		if (url == null) {
			return "";
		}else {
			int index = url.indexOf("&count");
			if (index != -1) {
				return url.substring(index) ;
			} else {
				return "";
			}
		}
	}
	
	/**
	 * 显示加载异常信息
	 */
	private void showLoadFailToast(){
		// getActivity and getString need the fragment to be attached.
		if (isAdded()) {
			Toast.makeText(getActivity(), getString(2131362692),
					Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 显示加载界面
	 */
	private void showListOrRetry(){
		if (isAdded()) {
			showLoadingView();
		}
	}
	
	/**
	 * 显示数据列表
	 */
	private void showRanks(List revenueRanks){
		loadingLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		reloadView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		synchronized(dataLock){
			// Appends only when data already exists and this is not page 1; for example page 2
			// with 20 loaded items gives 40, while page 1 or a first load replaces the list
			// outright.
			if (this.revenueRanks!= null && this.revenueRanks.size()>0 && page!=1) {
				this.revenueRanks.addAll(revenueRanks);
			}else {
				this.revenueRanks = revenueRanks;
				}
			listView.onRefreshComplete();
			listView.setRevenueRanks((ArrayList)this.revenueRanks);
			}
		}
	
	 /**
     * 下拉时实现
     */
	 @Override
	 public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		 if (isAdded()) {
			 reloadFirstPage(loading);
		 }
	 }
	 
	 /**
	  * 下拉刷新: 没有正在进行的请求时清空列表并重新请求第一页
	  * @param loading 是否正在请求
	  */
	 private void reloadFirstPage(boolean loading) {
		 // Ignored while a request is in flight; otherwise the list is emptied on screen before
		 // page 1 is requested.
		 if (!loading) {
			 if (revenueRanks != null) {
				 revenueRanks.clear();
				 listView.notifyDataSetChanged();
			 }
			 LoadingDialogHelper.reset();
			 loadPage(1);
		 }
	 }
	 
	 /**
	  * 请求指定页的数据
	  * @param page 页面
	  */
     private void loadPage(int page){ 
		// Reuses the urlTemplate stored by the last startRequest, so a template must have been
		// loaded through reloadPage first.
		loading = true;
		this.page = page;
		MiddleProxy.request(this, String.format(urlTemplate, ""+page));
    }
     
    /**
 	 * 上拉加载下一页
 	 */
 	@Override
 	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
 		if (isAdded()) {
 			loadNextPage(page,pageCount,loading);
 		}
 	}
 	
 	/**
     * 跳转到下一页
     * @param page 请求的页数
     * @param pageCount 请求的总页数
     * @param loading 是否正在请求
     */
    private void loadNextPage(int page, int pageCount, boolean loading) {
		// With pageCount 3, page 3 shows the last-page toast and ends the pull-up indicator, while
		// page 2 requests page 3 unless a load is running.
		if(page >= pageCount){
			CustomToast.makeText(getActivity(), "\u5df2\u7ecf\u662f\u6700\u540e\u4e00\u9875!", 3000, 0, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0).show();
			listView.onFastRefeshComplete();
		}else{
			if(!loading){
				loadPage(page + 1);
			}
		}
	}
	
	/**
	 * 在销毁时清理资源
	 */
	@Override
	public void onDestroy() {
		// Releases the loaded data and the list's adapter; listView is null after this.
		super.onDestroy();
		if (revenueRanks != null) {
			revenueRanks.clear();
			revenueRanks = null;
		}
		if (listView != null) {
			//销毁数据
			listView.clear();
			//释放适配器
			listView.recycleAdapter();
			listView = null;
		}
	}

    /** 网络不可用接口方法 */
	@Override
	public void notifyNetworkInavailable(String urlString) {
		super.notifyNetworkInavailable(urlString);
		// Each failure callback clears loading so the user can retry with a pull or the reload
		// view.
		loading = false;
		uihandler.post(new NetworkUnavailableRunnable(this));
	}
	
    /** 请求失败接口方法 */
	@Override
	public void notifyRequestFail(String urlString) {
		super.notifyRequestFail(urlString);
		loading = false;
		// Failure and timeout get their own runnables only when the network is up; otherwise they
		// fall through to the network-unavailable path.
		if (isNetAvailable(getActivity())) {
			uihandler.post(new RequestFailRunnable3(this));
		}else {
			notifyNetworkInavailable(urlString);
		}
	}
	
    /** 请求超时 */
	@Override
	public void notifyRequestTimeout(String urlString) {
		super.notifyRequestTimeout(urlString);
		loading = false;
		if (isNetAvailable(getActivity())) {
			uihandler.post(new RequestTimeoutRunnable(this));
		} else {
			notifyNetworkInavailable(urlString);
		}
	}

	/**
	 * 点击条目实现界面跳转
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (revenueRanks != null) {
			// Positions are offset by one: position 1 maps to the first loaded item.
			RevenueRank revenueRank = (RevenueRank) revenueRanks.get(position - 1);
			postEvent("1005", revenueRank.getId());
			Intent intent = new Intent(getActivity(), PersonalFundActivity.class);
			// The fund detail screen receives the item's code and name as the "code" and "name"
			// extras.
			intent.putExtra("code", revenueRank.getId());
			intent.putExtra("name", revenueRank.getName());
			startActivity(intent);
		}
		
	}
	
	/**
     * 消息处理器
     */
	Handler handler = new ResultHandler(this);
	
	/**
	 * Only acts while attached; msg.obj must be the ArrayList from a what 0 message.
	 */
	private void handleMessage3(Message msg) {
		if (isAdded()) {
			showRanks((ArrayList) msg.obj);
		}
	}

	/**
	 * Static bridges that give code outside this class access to private fields and methods.
	 */
	public static RevenueRankListView getListView(RevenueRankViewPagerItem revenueRankViewPagerItem) {
		return revenueRankViewPagerItem.listView;
	}

	public static View getEmptyView(RevenueRankViewPagerItem revenueRankViewPagerItem) {
		return revenueRankViewPagerItem.emptyView;
	}

	public static void showLoadFailToast(RevenueRankViewPagerItem revenueRankViewPagerItem) {
		revenueRankViewPagerItem.showLoadFailToast();
	}

	public static void showListOrRetry(RevenueRankViewPagerItem revenueRankViewPagerItem) {
		revenueRankViewPagerItem.showListOrRetry();
	}

	public static View getReloadView(RevenueRankViewPagerItem revenueRankViewPagerItem) {
		return revenueRankViewPagerItem.reloadView;
	}

	public static void handleMessage3(RevenueRankViewPagerItem revenueRankViewPagerItem,
			android.os.Message msg) {
		revenueRankViewPagerItem.handleMessage3(msg);
	}
}
