/*
 * A single-choice ListView that shows a NewsListModel's items through a NewsColumnAdapter and
 * sends a request for an item's URL when it is tapped. updateModel marks data as loaded and hands
 * a ready model to setEqModel, which either fills the adapter or asks the model for an update.
 * Arriving list data comes through newsListModelChanged, which stores it in the model and posts it
 * to a NewsColumnHandler rather than touching the adapter itself.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import unnamed.AppContext;
import unnamed.EqModel;
import unnamed.EqView;
import unnamed.InputValidator;
import unnamed.NewsColumnAdapter;
import unnamed.NewsColumnHandler;
import unnamed.NewsColumnObserver;
import unnamed.NewsItem;
import unnamed.NewsList;
import unnamed.NewsListListener;
import unnamed.NewsListModel;
import unnamed.RequestMessage;

public class AndroidNewsColumn extends ListView 
implements EqView, NewsColumnObserver, AdapterView.OnItemClickListener {
	public static final int HANDLER_UPDATE = 1;
	private NewsListModel newsModel;
	private Context context;
	/**
	 * 资讯列表适配器
	 */
	private NewsColumnAdapter adapter;
	/**
	 * 处理更新消息
	 */
	private NewsColumnHandler updateHandler; 
	/**
	 * 数据是否已经从服务器正常读取
	 */
	private boolean dataLoaded = false;
	
	public AndroidNewsColumn(Context context) {
		this(context, null);
	}

	public AndroidNewsColumn(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AndroidNewsColumn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public static Context getColumnContext(AndroidNewsColumn column) {
		return column.context;
	}
	
	/**
	 * Replaces the model without registering this view on it, and returns the same model.
	 */
	public static NewsListModel setNewsModel(AndroidNewsColumn column, NewsListModel newsModel) {
		column.newsModel = newsModel;
		return newsModel;
	}
	
	/**
	 * 加载资讯数据
	 * 
	 */
	private void loadNews() {
		// Replaces the adapter's items with the model's list, in order; an empty list leaves the
		// current items in place.
		if (newsModel != null) {
			NewsList list = newsModel.getNewsList();
			int count = list.getCount();
			if (count > 0) {
				adapter.clear();
				for (int index = 0; index < count; ++index) {
					NewsItem item = (NewsItem) list.get(index);
					adapter.add(item);
				}
			}
		}
	}

	/**
	 * The adapter is created and attached here, so it exists before any setEqModel call can reach
	 * loadNews.
	 */
	private void init(Context c) {
		updateHandler = new NewsColumnHandler(this); 
		this.context = c;
		this.setChoiceMode(CHOICE_MODE_SINGLE);

		adapter = new NewsColumnAdapter(this);
		this.setOnItemClickListener(this);
		this.setAdapter(adapter);

	}

	public static NewsListModel getNewsModel(AndroidNewsColumn column) {
		return column.newsModel;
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
		return newsModel;
	}

	@Override
	public String getReqStr() {
		return null;
	}

	/**
	 * 发生此事件表示已经接受到行情或资讯数据
	 * 
	 */
	@Override
	public void newsListModelChanged(NewsListListener newslist) {
		// Casts the listener argument to NewsList. The model is marked ready before the message is
		// posted, so a later updateModel with it will be applied.
		NewsList list = (NewsList) newslist;
		newsModel.setReady(true);
		newsModel.setNewsList(list);
		Message message = new Message();
		message.what = HANDLER_UPDATE;
		message.obj = newsModel;
		updateHandler.sendMessage(message);
	}

	public void newsUrlListChanged() {

	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Log.d("DGD", "position:" + position);
		// Ignores positions outside the adapter's current items.
		if (position >= 0 && adapter != null && adapter.getCount() > position) {		
			NewsItem item = (NewsItem)adapter.getNewsItem(position);
			
			// A missing URL becomes an empty string. The title is recorded as read before the
			// request with the model id, 1 and the URL is sent.
			String url = InputValidator.orDefault(item.getUrl(), "");
			AppContext.getSessionManager().getCurrentSession()
					.markRead(item.getTitle());
			int newsId = newsModel.getId();
			RequestMessage request = new RequestMessage(newsId, 1, url);
			AppContext.getSessionManager().getRequestSender().send(
					request);
		}
	}

	@Override
	public void setDescription(String desc) {

	}

	@Override
	public void setEqModel(EqModel model) {
		if (model instanceof NewsListModel) {
			newsModel = (NewsListModel) model;
			newsModel.register(this);
			// Before the first ready update only a fresh update is requested; after it, the
			// adapter is refilled from the model's list.
			if (dataLoaded) {
				loadNews();
			} else {
				newsModel.requestUpdate();
			}
		}
	}

	@Override
	public void updateModel(EqModel model) {
		if (model.isReady()) {
			dataLoaded = true;
			setEqModel(model);
		}
	}

}
