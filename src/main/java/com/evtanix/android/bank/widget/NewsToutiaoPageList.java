/*
 * A pull-to-refresh news list that downloads paged XML, parses it into news items and shows them
 * in a two-part adapter. Requests go out through MiddleProxy with this view as callback, and
 * receive() hands the bytes to parseXml. The parsed items reach the UI thread through the handler,
 * which appends them and pushes the full list to the adapter. The pull gestures move pageNo, and
 * the loading flag keeps a second pull from starting a request while one is still open. Failure
 * callbacks undo a page step, and the scroll listener records a position in static fields that
 * every instance shares.
 */
package com.evtanix.android.bank.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.lib2.NewsToutiaoPullToRefreshListView;
import com.handmark.pulltorefresh.lib2.PullToRefreshBase;
import com.evtanix.android.bank.communication.middle.MiddleProxy;
import com.evtanix.android.bank.melretor.activity.NewsTextFundActivity;
import com.evtanix.android.bank.manager.AsyncImageLoader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ResourceIds;
import unnamed.RequestCallback;
import unnamed.StatisticsTracker;
import unnamed.ToastUtil;

/**
 * List view that also serves as its own item-click listener, refresh listener and network
 * callback, so each request's result comes back here.
 */
@SuppressLint({ "HandlerLeak" })
public class NewsToutiaoPageList extends NewsToutiaoPullToRefreshListView implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		RequestCallback {

	private String urlFormat;

	// Page to fetch next, starting at 1; a pull up raises it before the request, and each failure
	// callback lowers it again unless it is already 1.
	private int pageNo = 1;

	// Only checked for null as a gate before requesting; buildUrl puts just the page number into
	// urlFormat.
	private String urlDataId;

	// Every item loaded so far across pages; destroyView sets it to null, and the next successful
	// page then becomes the list.
	ArrayList<ToutiaoNewsItem> items = new ArrayList<NewsToutiaoPageList.ToutiaoNewsItem>();

	private ToutiaoPageAdapter adapter;

	private NewsTouTiaoOperationView operationView;

	private Context context;
	private int statIndex = 0;

	/** 上次看到的位置 */
	private static int lastFirstVisiblePos = 0;
	/** 上次的偏移量 */
	private static int lastTopOffset = 0;

	private ArrayList<NewsPageList.RequestDataListener> clickListeners = new ArrayList<NewsPageList.RequestDataListener>();
	// Set when a request starts and cleared by the success, fail, timeout and network-unavailable
	// callbacks, so a pull is ignored while a page is in flight.
	private boolean loading = false;

	// Created with no looper argument, so it runs on the thread that constructs the view; parse
	// results are posted here as what 0 (items in obj) or what 1 (nothing parsed and nothing shown
	// yet).
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showLoadError();
				break;

			case 0:
				onRefreshComplete();
				if (clickListeners != null) {
					for (NewsPageList.RequestDataListener listener : clickListeners) {
						listener.notifyRequestDataSuccess();
					}
					// New page items are appended after the existing ones, or become the list when
					// none are loaded; an empty page leaves items unchanged but still refreshes
					// the adapter.
					ArrayList<ToutiaoNewsItem> listItems = (ArrayList<ToutiaoNewsItem>) msg.obj;
					if (listItems != null && listItems.size() > 0) {
						if (items != null && items.size() > 0) {
							items.addAll(listItems);
						} else {
							items = listItems;
						}
					}
					if (adapter != null) {
						adapter.setItems(items);
					}
				}
				break;

			default:
				break;
			}
		}

	};

	public NewsToutiaoPageList(Context context) {
		super(context);
		this.context = context;
	}

	public NewsToutiaoPageList(Context context, int cont) {
		super(context);
		this.context = context;
	}

	public NewsToutiaoPageList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new ToutiaoPageAdapter();
		getRefreshableView().setAdapter(adapter);
		getRefreshableView().setOnItemClickListener(this);
		setOnRefreshListener(this);
		// The first visible position is saved only when scrolling stops, but the top offset of the
		// first child is saved on every state change, so the two can come from different moments.
		getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					lastFirstVisiblePos = getRefreshableView().getFirstVisiblePosition();
				}
				View v = getRefreshableView().getChildAt(0);
				lastTopOffset = (v == null) ? 0 : v.getTop();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		// The single %s takes the page number, so page 2 fetches index_2.xml.
		urlFormat = "http://m.news.example/block/2974/index_%s.xml";
	}

	// Splits the list into a block of the first three items, shown as one row at position 0, and a
	// plain row for each later item at position n, backed by listItems.get(n - 1).
	class ToutiaoPageAdapter extends BaseAdapter {

		List<ToutiaoNewsItem> topItems = new ArrayList<NewsToutiaoPageList.ToutiaoNewsItem>();

		ArrayList<ToutiaoNewsItem> listItems = new ArrayList<NewsToutiaoPageList.ToutiaoNewsItem>();

		/**
		 * Fewer than three items leave both parts empty, so the list shows nothing. For example,
		 * five items give three in topItems and two in listItems, so getCount returns three rows.
		 */
		public void setItems(ArrayList<ToutiaoNewsItem> items) {
			topItems.clear();
			listItems.clear();
			if (items != null && items.size() >= 3) {
				for (int i = 0; i < 3; i++) {
					topItems.add(items.get(i));
				}
				for (int i = 3; i < items.size(); i++) {
					listItems.add(items.get(i));
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// When the top block is empty, listItems is empty too after setItems, so the count is
			// zero.
			return topItems != null && topItems.size() == 0 ? listItems.size() : listItems.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			if (position == 0) {
				// Row 0 returns the whole list of top items rather than one item.
				return topItems;
			} else {
				return listItems.get(position - 1);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is never reused: each call inflates a fresh row.
			View contentView = null;
			// An empty top block yields no row view at all.
			if (topItems != null && topItems.size() == 0) {
				Log.d("newstoutiao", "getView is null");
			} else if (position == 0 && topItems != null && topItems.size() == 3) {
				// top 3 news
				contentView = (LinearLayout) LayoutInflater.from(getContext()).inflate(ResourceIds.Layout2.news_toutiao_operation, null);
				// Keeps the last top block view so destroyView can release it.
				operationView = (NewsTouTiaoOperationView) contentView.findViewById(ResourceIds.Id.news_toutiao_operation);
				operationView.setOperationItems(topItems);
			} else {
				contentView = LayoutInflater.from(getContext()).inflate(ResourceIds.Layout2.news_toutiao_list_item, null);

				TextView title = (TextView) contentView.findViewById(ResourceIds.Id.news_toutiao_text);
				TextView digest = (TextView) contentView.findViewById(ResourceIds.Id.news_toutiao_textsub);
				TextView timeText = (TextView) contentView.findViewById(ResourceIds.Id.news_toutiao_time);
				final ImageView imageView = (ImageView) contentView.findViewById(ResourceIds.Id.news_toutiao_img);
				final ToutiaoNewsItem item = listItems.get(position - 1);

				// The loader calls back with the URL it loaded, and the drawable is applied only
				// when that matches this row's item.
				AsyncImageLoader.loadDrawable2(item.imageUrl, new AsyncImageLoader.ImageCallback2() {
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						if (item.imageUrl != null && item.imageUrl.equals(imageUrl)) {
							imageView.setBackgroundDrawable(imageDrawable);
						}
					}
				}, getResources(), ResourceIds.Drawable2.news_toutiao_default_icon, true);

				title.setText(item.title);
				digest.setText(item.digest);

				// A publish date that failed to parse is null, and then the time text is empty.
				timeText.setText(getRefreshShowTime(context, item.publishDate));
			}
			return contentView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (adapter != null) {
			// The position is reduced by one before lookup, so a click at position 1 becomes 0 and
			// is ignored, and a click at 2 opens listItems.get(0).
			position -= 1;
			if (position == 0) {
				return;
			}
			ToutiaoNewsItem item = (ToutiaoNewsItem) adapter.getItem(position);
			if (item != null) {
				Intent mIntent = new Intent(getContext(), NewsTextFundActivity.class);
				mIntent.putExtra("url", item.url);
				mIntent.putExtra("title", item.title);
				mIntent.putExtra("toutiao", true);
				getContext().startActivity(mIntent);
			}

			// Called after any click that passes the position-0 check, even when no item was
			// found.
			reportClick(statIndex);
		}
	}

	// Maps the index given to setUrl to a statistics event id; indexes outside 0 to 3 send the
	// same event as index 0.
	private void reportClick(int index) {
		switch (index) {
		case 0:
			StatisticsTracker.onEvent(context, "1308");
			break;
		case 1:
			StatisticsTracker.onEvent(context, "1309");
			break;
		case 2:
			StatisticsTracker.onEvent(context, "1310");
			break;
		case 3:
			StatisticsTracker.onEvent(context, "1311");
			break;
		default:
			StatisticsTracker.onEvent(context, "1308");
			break;
		}
	}

	public void setUrl(String url, int index) {
		this.urlDataId = url;
		this.statIndex = index;
	}

	// Initial load: it sends only when nothing is loaded yet, and it shows the refreshing header,
	// which request(int) does not.
	public void request() {
		if (urlDataId != null) {
			if (items == null || items.size() == 0) {
				loading = true;
				showRefreshing();
				String url = buildUrl(urlDataId, pageNo);

				MiddleProxy.request(this, url);
			}
		} else if (urlDataId == null) {
			Log.d("NewsPageList", "mUrlDataID is null");
		}
	}

	// Pull handlers call this, and it sends regardless of what is already loaded.
	public void request(int page) {
		if (urlDataId != null) {
			loading = true;
			String url = buildUrl(urlDataId, page);
			MiddleProxy.request(this, url);
		}
	}

	private String buildUrl(String urlDataID, int page) {
		return String.format(urlFormat, page);
	}

	@Override
	public void receive(String uriString, Object result) {
		// request success
		parseXml((byte[]) result);
	}

	public void addNewsListClickListner(NewsPageList.RequestDataListener requestDataListener) {
		this.clickListeners.add(requestDataListener);
	}

	public void removeNewsListClickListner() {
		this.clickListeners.clear();
	}

	// One news entry filled from parallel tag lists in parseXml; the fields stay raw strings
	// except the parsed publish date.
	class ToutiaoNewsItem {
		public String sequence;
		public String url;
		public String title;
		public String ctimeText;
		public String hotness;
		public String digest;
		public String imageUrl;
		public Date publishDate;

		/**
		 * Parses the text as yyyy-MM-dd HH:mm:ss; on a parse error the text is kept but
		 * publishDate stays null.
		 */
		public void setCtime(String ctime) {
			this.ctimeText = ctime;
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			try {
				publishDate = fmt.parse(ctime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		@Override
		public String toString() {
			return "NewsToutiaoListPageModel [seq=" + sequence + ", url=" + url + ", title=" + title + ", digest=" + digest + ", imageUrl="
					+ imageUrl + ", ctime=" + ctimeText + ", cdate=" + publishDate + "]";
		}
	}

	public List<ToutiaoNewsItem> getNewsToutiaoPageList() {
		return items;
	}

	@Override
	public void showWatingDialog() {
		// do nothing
	}

	// setRefreshing touches views, so from a background thread it is posted to the handler instead
	// of being called directly.
	private void showRefreshing() {
		if (Looper.getMainLooper() == Looper.myLooper()) {
			setRefreshing();
		} else {
			handler.post(new Runnable() {

				@Override
				public void run() {
					setRefreshing();
				}

			});
		}
	}

	// Collects the text of each known tag into its own list in document order, counts item tags,
	// and then pairs entry i of every list into item i. Tags nested in any depth count, and a
	// missing tag in one item shifts the pairing for all later items.
	private void parseXml(byte[] xmlData) {
		XmlPullParser xpp = Xml.newPullParser();
		ArrayList<String> sequence = null;
		ArrayList<String> title = null;
		ArrayList<String> ctime = null;
		ArrayList<String> url = null;
		ArrayList<String> hotness = null;
		ArrayList<String> digest = null;
		ArrayList<String> imgurl = null;

		ArrayList<ToutiaoNewsItem> mItems = new ArrayList<NewsToutiaoPageList.ToutiaoNewsItem>();

		int count = 0;
		ByteArrayInputStream is;
		is = new ByteArrayInputStream(xmlData);
		try {
			xpp.setInput(is, "UTF-8");
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String text = xpp.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// The lists are created only at START_DOCUMENT, so if setInput fails they stay
					// null and the title check in finally skips building items.
					sequence = new ArrayList<String>();
					title = new ArrayList<String>();
					ctime = new ArrayList<String>();
					url = new ArrayList<String>();
					hotness = new ArrayList<String>();
					digest = new ArrayList<String>();
					imgurl = new ArrayList<String>();
					break;
				case XmlPullParser.START_TAG:
					if ("title".equals(text)) {
						title.add(xpp.nextText());
					} else if ("ctime".equals(text)) {
						ctime.add(xpp.nextText());
					} else if ("seq".equals(text)) {
						sequence.add(xpp.nextText());
					} else if ("url".equals(text)) {
						url.add(xpp.nextText());
					} else if ("hot".equals(text)) {
						hotness.add(xpp.nextText());
					} else if ("digest".equals(text)) {
						digest.add(xpp.nextText());
					} else if ("imgurl".equals(text)) {
						imgurl.add(xpp.nextText());
					}
					// This check is separate from the chain above, because item is a container
					// whose text is not read.
					if ("item".equals(text)) {
						count++;
					}
					break;
				case XmlPullParser.END_TAG:

					break;
				case XmlPullParser.TEXT:
					break;
				}
				eventType = xpp.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (title != null && count > 0) {
				// Builds at most as many items as the shortest list and the item count allow. For
				// example, with 10 items but only 9 imgurl tags, 9 items are built.
				int available = Math.min(Math.min(Math.min(sequence.size(), title.size()), Math.min(ctime.size(), url.size())),
						Math.min(Math.min(hotness.size(), digest.size()), imgurl.size()));
				int limit = Math.min(count, available);
				for (int i = 0; i < limit; i++) {
					ToutiaoNewsItem item = new ToutiaoNewsItem();
					item.sequence = sequence.get(i);
					item.title = title.get(i);
					item.setCtime(ctime.get(i));
					item.url = url.get(i);
					item.hotness = hotness.get(i);
					item.digest = digest.get(i);
					item.imageUrl = imgurl.get(i);
					mItems.add(item);
				}
			}

			// Runs in finally, so a parse error after some items were read still delivers the ones
			// built so far.
			if (mItems.size() > 0) {
				Message msg = new Message();
				msg.obj = mItems;
				msg.what = 0;
				handler.sendMessage(msg);

			} else {
				// An empty result with items already shown is treated as the last page and only
				// ends the refresh with a toast, while an empty first load goes to the error path.
				if (items != null && items.size() > 0) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							onRefreshComplete();
							ToastUtil.makeText(getContext(), "已经是最后一页了", 3000, 1).show();
						}
					});
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		}
	}

	@Override
	public void notifyRequestSuccess(String uriString) {
		// request success
		loading = false;
	}

	@Override
	public void notifyRequestFail(String uriString) {
		loading = false;
		// The page was raised before the failed request, so it is stepped back so the next pull up
		// asks for the same page again.
		if (pageNo > 1) {
			pageNo--;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				onRefreshComplete();
				// Listeners hear about the error only when nothing is shown yet; otherwise the
				// user gets a toast and keeps the current list.
				if (items == null || items.size() == 0) {
					for (NewsPageList.RequestDataListener listener : clickListeners) {
						listener.notifyRequestDataError();
					}

				} else {
					ToastUtil.makeText(getContext(), "网络连接失败，请重试！", 4000, 4).show();
				}
			}
		});
	}

	@Override
	public void notifyRequestTimeout(String uriString) {
		loading = false;
		// Same page rollback as a failed request, but listeners are not notified.
		if (pageNo > 1) {
			pageNo--;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				onRefreshComplete();
				ToastUtil.makeText(getContext(), "请求操作，请重试!", 4000, 4).show();
			}
		});
	}

	// Not marked as an override; it does the same rollback and ends the refresh with its own
	// toast.
	public void notifyNetworkInavailable(String string) {
		loading = false;
		if (pageNo > 1) {
			pageNo--;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				onRefreshComplete();
				ToastUtil.makeText(getContext(), "链接失败!", 4000, 4).show();
			}
		});
	}

	// Reached through handler message 1, when a request returned no usable items and nothing was
	// loaded before.
	private void showLoadError() {
		onRefreshComplete();
		Toast.makeText(getContext(), "请求失败", Toast.LENGTH_SHORT).show();
	}

	public static int getCurrentScollerPos() {
		return lastFirstVisiblePos;
	}

	public static int getCurrentScollerTop() {
		return lastTopOffset;
	}

	// Releases the top block view and drops the item list; a later request() sees no items and
	// loads again from the current page.
	public void destroyView() {

		if (this.operationView != null) {
			operationView.destroyViews();
		}
		if (items != null) {
			items.clear();
			items = null;
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Clearing items and resetting to page 1 makes the next result replace the list, since the
		// handler appends only to a non-empty list.
		if (!loading) {
			if (items != null) {
				items.clear();
			}
			pageNo = 1;
			request(pageNo);
		}
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!loading) {
			// Pre-increment: pageNo already holds the new page when the request goes out, so the
			// failure callbacks can undo it.
			request(++pageNo);
		}
	}

	/**
	 * @param last
	 *            上次刷新时间
	 * 
	 */
	public static String getRefreshShowTime(Context context, Date last) {
		// Returns an empty string for a null date. Otherwise it uses elapsed whole seconds: under
		// 120 s shows 1 minute, under an hour shows minutes (150 s gives 2), under a day shows
		// hours (7200 s gives 2), under 30 days shows days, and anything older shows the date
		// itself. A date in the future gives a negative difference and so shows 1 minute.
		String retStr = "";
		if (last != null) {
			long diff = (System.currentTimeMillis() - last.getTime()) / 1000;
			if (diff < 2 * 60) {
				retStr = String.format(context.getResources().getString(ResourceIds.Str.minute_ago), 1);
			} else if (diff < 60 * 60) {
				retStr = String.format(context.getResources().getString(ResourceIds.Str.minute_ago), diff / 60);
			} else if (diff < 60 * 60 * 24) {
				retStr = String.format(context.getResources().getString(ResourceIds.Str.hour_ago), (diff / 3600));
			} else if (diff < 60 * 60 * 24 * 30) {
				retStr = String.format(context.getResources().getString(ResourceIds.Str.day_ago), diff / (3600 * 24));
			} else {
				retStr = last.toLocaleString();
			}
		}

		return retStr;
	}

}
