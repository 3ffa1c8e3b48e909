/*
 * A pull-to-refresh list of news comments that pages through one of two remote feeds, chosen by
 * pageType (1 or 2), and shows each entry with its nested replies. Pulling down reloads page 1,
 * and pulling up asks for the next page until the server's next flag reads 0. Responses come back
 * through onData or onError and are parsed in dealwithData. All view changes are then posted to
 * the UI thread: page 1 replaces the adapter contents and is saved to a disk cache, while later
 * pages are appended. The requesting flag stops a pull from starting a second request while one is
 * in flight. Taps on a row or on its source name record a statistics event and open a web page or
 * a fund screen.
 */
package com.evtanix.android.bank.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.lib2.PullToRefreshBase;
import com.handmark.pulltorefresh.lib2.PullToRefreshListView;
import com.evtanix.android.bank.melretor.activity.PersonalFundActivity;
import com.evtanix.android.fundtrade.obj.NewsListDataInfo;
import com.evtanix.android.fundtrade.obj.NewsListInfo;
import com.evtanix.android.fundtrade.obj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import unnamed.AssetReader;
import unnamed.DateFormatUtil;
import unnamed.GesturePwdHelper;
import unnamed.RequestSender;
import unnamed.ResourceIds;
import unnamed.ResponseListener;
import unnamed.StatisticsTracker;
import unnamed.StringUtils;
import unnamed.ThreadPoolManager;
import unnamed.ToastUtil;
import unnamed.UserInfoUtil;

@SuppressLint({ "HandlerLeak" })
public class NewsPageList extends PullToRefreshListView implements ResponseListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    // Selects the feed URL, the cache key (cacheKeys[pageType - 1]), the row icon and colour, and
    // the click handling. The one-argument and AttributeSet constructors leave it 0 until
    // setCurrentPos or loadCache sets it.
    private int pageType;
    // Holds the page number the server last reported. A pull-up increments it before requesting,
    // and onError steps it back so the failed page is asked for again.
    private int page = 1;
    private NewsListAdapter listAdapter;

    private ArrayList<RequestDataListener> clickListeners = new ArrayList<RequestDataListener>();
    // Set by request() and cleared in onData or onError. The pull handlers do nothing while it is
    // true.
    private boolean requesting = false;
    private Context context = null;
    // Counts firstRequest calls so that only the first one starts the automatic refresh.
    private int requestCount = 0;
    // Set when a parsed page reports next == 0. Only onPullDownToRefresh clears it, so pull-ups
    // stay blocked until the list is reloaded from page 1.
    private boolean noMoreData = false;

    // Indexed by pageType - 1, so pageType 1 uses the first key and 2 the second.
    private static final String[] cacheKeys = {"ClassComment", "PerFundComment"};

    public NewsPageList(Context context) {
        super(context);
        this.context = context;
    }

    public NewsPageList(Context mContext, int pageType) {
        super(mContext);
        this.context = mContext;
        this.pageType = pageType;
    }

    public NewsPageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    // This wiring runs only when the view is inflated from XML. Mode.BOTH enables both the
    // pull-down and the pull-up gestures handled below.
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setMode(Mode.BOTH);
        listAdapter = new NewsListAdapter();
        getRefreshableView().setAdapter(listAdapter);
        getRefreshableView().setDivider(null);
        getRefreshableView().setOnItemClickListener(this);
        setOnRefreshListener(this);
    }

    // Writes on a pool thread to keep disk I/O off the caller's thread. It is called only for
    // page-1 results, so the cache always holds a first page.
    public void saveCache(final NewsListInfo info) {
        ThreadPoolManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AssetReader.saveObject(info, cacheKeys[pageType - 1]);
              }
        });
    }

    /**
     * 刷新第一页时刷新动画出现
     */
    private void refreshOnStart() {
    	// Posting queues setRefreshing on the view's message queue rather than running it inside
    	// the caller.
    	post(new Runnable() {
    		@Override
    		public void run() {
    			setRefreshing();
    		}
    	});
    }

    // For type 1 every click logs the same event. For type 2 the clickedItem id picks the event:
    // the row layout id marks a tap on the whole row, and from_id marks a tap on the source name.
    // Any other id logs nothing.
    private void trackItemClick(String className, int clickedItem) {
        HashMap<String, String> map = new HashMap<String, String>();
        switch (pageType) {
        case 1:
            map.put("zixunTitle", className);
            StatisticsTracker.trackEvent(context, "zixun_kecheng_item_onclick", null, map);
            break;
        case 2:
            if (clickedItem == ResourceIds.Layout2.news_class_hotcomment) {
                map.put("zixunTitle", className);
                StatisticsTracker.trackEvent(context, "zixun_geji_item_onclick", null, map);
            } else if (clickedItem == ResourceIds.Id.from_id) {
                map.put("zixunTitle", className);
                StatisticsTracker.trackEvent(context, "zixun_geji_geji_onclick", null, map);
            }
            break;
        }

    }

    public void setCurrentPos(int pageType) {
        this.pageType = pageType;
    }

    // The post-increment compares the old value, so the first call sees 0 and triggers the
    // refresh; later calls only bump the counter.
    public void firstRequest() {
        if (requestCount++ == 0)
            refreshOnStart();
    }

    // The flag is raised before sending so a pull arriving meanwhile is ignored. The result comes
    // back to this instance's onData or onError.
    public void request(int page) {
        requesting = true;
        RequestParams params = new RequestParams();
        params.url = buildRequestUrl(page);
        params.requestMethod = 0;
        RequestSender.request(params, this, context);
    }

    // Page 3 of type 2 formats "/public/news/fund/3.txt" before StringUtils.buildUrl is applied.
    private String buildRequestUrl(int page) {
        // A pageType other than 1 or 2 leaves the URL null.
        String requestUrl = null;
        if (pageType == 1) {
            requestUrl = StringUtils.buildUrl(String.format(Locale.CHINA,
                    "/public/news/gkk/%d.txt", page));

        } else if (pageType == 2) {
            requestUrl = StringUtils.buildUrl(String.format(Locale.CHINA,
                    "/public/news/fund/%d.txt", page));

        }

        return requestUrl;
    }

    // Handles taps on the source-name text inside a row. getView stores
    // "<pageType>fromid<position>" in the view's tag, and getPosition turns that back into an
    // index into the adapter's list.
    public class FromIdClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
        	String tag = (String)v.getTag();
        	if(tag != null) {
                NewsListDataInfo info = null;
                if(listAdapter != null
                        && listAdapter.getInfo() != null
                        && listAdapter.getInfo().getmNewsList() != null) {
                    info = listAdapter.getInfo().getmNewsList().get(getPosition(tag));
                }
        		if (v.getId() == ResourceIds.Id.from_id) {
        			// A type-1 tag opens the row's detail URL in a web page titled with the class
        			// name.
        			if(tag.contains("1fromid")) {
        				if(info != null) {
        					trackItemClick(info.getClassname(),ResourceIds.Id.from_id);
                            GesturePwdHelper.openWebPage((Activity)context,info.getClassname(),
        							info.getDetailUrl());
        				}
        			} else if(tag.contains("2fromid")) {
                        // A type-2 tap needs the row data because the fund code comes from its
                        // jump URL.
                        if(info == null) {
                            return;
                        }
    					trackItemClick(info.getName(),ResourceIds.Id.from_id);
    					String jumpUrl = info.getJumpUrl();
    					// Only jump URLs carrying action=fund open the fund screen. The code is
    					// everything after "code=" (5 characters), e.g.
    					// "...action=fund&code=000001" yields "000001".
    					if(jumpUrl.contains("action=fund")) {
    						String code = jumpUrl.substring(jumpUrl.indexOf("code=") + 5, jumpUrl.length());
    		        		Intent intent = new Intent(context, PersonalFundActivity.class);
    		        		intent.putExtra("code", code);
    		        		context.startActivity(intent);
    					}
        			}
        		}
        	}

        }

    }

    public void addNewsListClickListner(RequestDataListener clickListener) {
        clickListeners.add(clickListener);
    }

    // Removes every registered listener, not a single one.
    public void removeNewsListClickListner() {
        clickListeners.clear();
    }

    // Parses on the calling thread and posts every view change. A parsed result with rows goes to
    // DataResultTask type 0, and a null parse goes to type 1.
    public void dealwithData(String response) {
        NewsListInfo result = new NewsListInfo().parseReceiveJson(response, pageType);
        if (result != null) {
            // Adopting the server's page number makes the next pull-up ask for page + 1 relative
            // to what the server actually returned.
            page = result.getPage();
            if(result.getNext() == 0) {
                noMoreData = true;
            }
            // A parsed result with no rows only ends the refresh. Only a failed parse posts the error
            // task.
            if (result.getmNewsList() != null && result.getmNewsList().size() > 0) {
                post(new DataResultTask(0, result));
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        onRefreshComplete();
                    }
                });
            }

        } else
            post(new DataResultTask(1, result));

    }

    // resultType 1 only shows the load error. resultType 0 ends the refresh, tells every listener
    // of success, then updates the adapter.
    class DataResultTask implements Runnable {
        int resultType;
        NewsListInfo result;

        public DataResultTask(int resultType, NewsListInfo newsList) {
            this.resultType = resultType;
            this.result = newsList;
        }

        @Override
        public void run() {
            if (resultType == 1) {
                showLoadError();
            } else if (resultType == 0) {
                onRefreshComplete();
                if (clickListeners != null) {
                    for (RequestDataListener clickListener : clickListeners) {
                        clickListener.notifyRequestDataSuccess();
                    }
                }
                if (listAdapter != null) {
                    // Page 1 replaces the list and refreshes the cache that loadCache reads. Any
                    // other page is added after the rows already shown.
                    if (result.getPage() == 1) {
                        listAdapter.setInfo(result);
                        saveCache(result);
                    } else {
                        listAdapter.appendInfo(result);
                    }
                }
            }
        }
    };

    // A null payload ends the refresh on the UI thread and shows an error toast right away.
    // Otherwise the bytes are decoded as UTF-8, the flag is cleared, and parsing follows.
    @Override
    public void onData(byte[] data, String key) {
        String response = null;
        if (data == null) {
            requesting = false;
            post(new Runnable() {
                @Override
                public void run() {
                    onRefreshComplete();
                }
            });
            Toast.makeText(context, getResources().getString(ResourceIds.Str.ft_response_error_tip), Toast.LENGTH_SHORT).show();
        } else {
            try {
                response = new String(data, "UTF-8");
                requesting = false;
                dealwithData(response);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onProgress(int percent, String key) {

    }

    // Steps the page back so the failed page is retried, e.g. a failed request for page 3 leaves
    // page at 2, and the next pull-up asks for 3 again. Page 1 is never lowered.
    @Override
    public void onError(Object obj, String key) {
        if (page > 1) {
            page--;
        }
        requesting = false;
        post(new Runnable() {

            @Override
            public void run() {
                showLoadError();
                // Listeners hear about an error only when the adapter has no rows to show.
                if (listAdapter != null && listAdapter.isEmpty()) {
                    for (RequestDataListener clickListener : clickListeners) {
                        clickListener.notifyRequestDataError();
                    }
                }
            }
        });
    }

    // Reads the cache synchronously on the caller's thread. A missing or empty cache leaves the
    // list as it is. It needs listAdapter, which onFinishInflate creates.
    public void loadCache(int pageType) {
        this.pageType = pageType;
        NewsListInfo newsListInfo = (NewsListInfo) AssetReader.readObject(cacheKeys[pageType - 1]);
        if (newsListInfo != null && newsListInfo.getmNewsList() != null
            && newsListInfo.getmNewsList().size() > 0) {
            listAdapter.setInfo(newsListInfo);
        }
    }

    public interface RequestDataListener {
        public void notifyRequestDataSuccess();

        public void notifyRequestDataError();
    }

	// Owns a single list object for its whole life. setInfo and appendInfo copy rows into that
	// list rather than keeping the caller's list.
	class NewsListAdapter extends BaseAdapter {

        NewsListInfo info = new NewsListInfo();

        public NewsListAdapter() {
            info.setmNewsList(new ArrayList<NewsListDataInfo>());
        }

        public NewsListInfo getInfo() {
            return info;
        }

        public void setInfo(NewsListInfo newsListInfo) {
            info.getmNewsList().clear();
            info.getmNewsList().addAll(newsListInfo.getmNewsList());
            notifyDataSetChanged();
        }

        public void appendInfo(NewsListInfo newsListInfo) {
            info.getmNewsList().addAll(newsListInfo.getmNewsList());
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (info != null && info.getmNewsList() != null) {
                return info.getmNewsList().size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (info == null && info.getmNewsList() == null)
                return null;
            return info.getmNewsList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled through a ViewHolder kept in the view's tag. The icon, the name
            // colour and the click listener are set only when a row is first inflated, while texts
            // and tags are rebound on every call.
            NewsListDataInfo data = info.getmNewsList().get(position);
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(ResourceIds.Layout2.news_class_hotcomment, parent, false);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(ResourceIds.Id.comment);
                holder.fromNameView = (TextView) convertView.findViewById(ResourceIds.Id.from_id);
                holder.fromNameView.setOnClickListener(new FromIdClickListener());
                holder.timeView = (TextView) convertView.findViewById(ResourceIds.Id.time);
                holder.usernameView = (TextView) convertView.findViewById(ResourceIds.Id.new_username);

                holder.replymentList = (NewsReplymentList) convertView
                        .findViewById(ResourceIds.Id.replyment_views);
                ImageView imageView = (ImageView) convertView.findViewById(ResourceIds.Id.imageView);
                if (pageType == 1) {
                    imageView.setImageResource(ResourceIds.Drawable2.news_class_hotcomment);
                    holder.fromNameView.setTextColor(getResources().getColor(
                            ResourceIds.ColorRes.new_classname_textcolor));
                } else if (pageType == 2) {
                    imageView.setImageResource(ResourceIds.Drawable2.news_fund_hotcomment);
                    holder.fromNameView.setTextColor(getResources().getColor(
                            ResourceIds.ColorRes.new_fundname_textcolor));
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.titleView.setText(data.generateContent());
            try {
                // getRefreshShowTime turns the parsed time into a relative label; see its worked
                // examples.
                holder.timeView.setText(getRefreshShowTime(getContext(),DateFormatUtil.parse(data.getCtime())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.usernameView.setText(data.getNickname());
            if (pageType == 1) {
                holder.fromNameView.setText(data.getClassname());
                // The tag is rewritten on every bind because a recycled view moves to new
                // positions. For example, row 5 of type 2 gets "2fromid5", which getPosition maps
                // back to 5.
                holder.fromNameView.setTag(pageType + "fromid" + position);
            } else if (pageType == 2) {
                holder.fromNameView.setText(data.getName());
                holder.fromNameView.setTag(pageType + "fromid" + position);
            }
            bindReplyments(position, holder.replymentList);

            return convertView;
        }

        /**
         * Keeps one ReplymentListAdapter per reply container and points it at this row's data
         * before rebuilding its cells. Rows without replies return their cells to the shared pool
         * and empty the container.
         */
        private void bindReplyments(int position, NewsReplymentList replymentList) {
            NewsListDataInfo info = (NewsListDataInfo) getItem(position);
            if (info.getReplymentsInfo() != null && info.getReplymentsInfo().size() > 0) {
                if (replymentList.getNewsReplymentListAdapter() == null) {
                    replymentList.setNewsReplymentListAdapter(new ReplymentListAdapter());
                }
                ((ReplymentListAdapter) replymentList.getNewsReplymentListAdapter())
                        .setData(info);
                replymentList.refreshData();
            } else {
                replymentList.recycleReplymentViews();
                replymentList.removeAllViews();
            }

        }
    }



    // Supplies the reply cells for one row. setData must be called before the count or views are
    // requested.
    class ReplymentListAdapter implements NewsReplymentList.ReplymentDataSource {

        private NewsListDataInfo data;

        public void setData(NewsListDataInfo data) {
            this.data = data;
        }

        @Override
        public int getReplymentCount() {
            return data.getReplymentsInfo().size();
        }

        @Override
        public View getReplymentView(int index) {
            // Takes a pooled cell before inflating a new one. Pooled cells may come from any row,
            // so both text views are overwritten below.
            View cell = NewsReplymentList.getReusableCell();
            if (cell == null) {
                LayoutInflater inflater = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                cell = inflater.inflate(ResourceIds.Layout2.news_hotcomment_replyment, null, false);
            }
            TextView usernameView = (TextView) cell.findViewById(ResourceIds.Id.reply_username);
            TextView timeView = (TextView) cell.findViewById(ResourceIds.Id.reply_time);
            if (data.getReplymentsInfo() != null && data.getReplymentsInfo().size() > index) {
                String replayedName;
                NewsListDataInfo.ReplymentInfo replymentInfo = data.getReplymentsInfo()
                        .get(index);
                String toNickname = replymentInfo.getToNickname();
                String nickName = data.getNickname();
                // The "to" name is shown only when it is non-empty and differs from the comment's
                // author. A reply addressed to the author shows only the replier's name.
                if (toNickname != null && toNickname.length() > 0
                        && !toNickname.equals(nickName)) {
                    replayedName = replymentInfo.getNickname() + "<font color=#666666>回复</font>"
                            + replymentInfo.getToNickname();
                } else {

                    replayedName = replymentInfo.getNickname();
                }

                String replyContent = replayedName + "<font color=#666666>: "
                        + replymentInfo.getContent() + "</font>";
                // Html.fromHtml renders the font tags so the connector text and the content appear
                // in the grey colour.
                usernameView.setText(Html.fromHtml(replyContent));
                try {
                    timeView.setText(getRefreshShowTime(getContext(),DateFormatUtil.parse(replymentInfo.getCtime())));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            return cell;
        }

    }

    class ViewHolder {
        private TextView titleView;
        private TextView timeView;
        private TextView fromNameView;
        private TextView usernameView;
        private NewsReplymentList replymentList;
    }



    // Ends the refresh animation before the toast so the pull indicator never stays stuck. The
    // 4000 and 4 are passed to ToastUtil as given.
    private void showLoadError() {
        onRefreshComplete();
        ToastUtil.makeText(getContext(),getResources().getString(ResourceIds.Str.ft_request_error_tip),
                4000,4)
                .show();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Cleared even while a request is running, so a later pull-up may page again.
        noMoreData = false;
        if (!requesting) {
            page = 1;
            request(page);
        }
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // With noMoreData set, the refresh ends at once and the last-page toast appears without
        // any request. Otherwise ++page raises page first, e.g. after page 2 it requests 3.
        if (!requesting) {
            if(noMoreData) {
                onFastRefeshComplete();
                ToastUtil.makeText(getContext(),getResources().getString(ResourceIds.Str.last_page),3000,1)
                        .show();
            } else {
                request(++page);
            }
        }
    }

    // After this, DataResultTask and loadCache's callers no longer touch an adapter;
    // DataResultTask and onError skip adapter work through their null checks.
    public void destroyViews() {
        if (listAdapter != null) {
            listAdapter = null;
        }
    }

    // Tags look like "<pageType>fromid<position>"; returns -1 for tags too short to parse
    public int getPosition(String tag) {
    	int position = 0;
    	// Parses everything after the 7-character prefix, so "1fromid12" gives 12. Tags of 7
    	// characters or fewer give -1, and longer tags without a known prefix give 0.
    	if(tag != null && tag.length() > 7) {
    		if (tag.substring(0, 7).equals("1fromid")
                    || tag.substring(0, 7).equals("2fromid")) {
    			position =  Integer.valueOf(tag.substring(7, tag.length()));
    		}
    	} else {
    		position = -1;
    	}
    	return position;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks the row up through the AdapterView, which maps the clicked position to the
        // adapter's item.
        NewsListDataInfo item = (NewsListDataInfo) parent.getItemAtPosition(position);
        if(item != null) {
            if(pageType == 1) {
                trackItemClick(item.getClassname(), ResourceIds.Layout2.news_class_hotcomment);
                GesturePwdHelper.openWebPage((Activity)context,item.getClassname(),
                        (item).getDetailUrl());
            } else if(pageType == 2) {
                trackItemClick((item).getName(),ResourceIds.Layout2.news_class_hotcomment);
                UserInfoUtil.openFundPage(getContext(), item.getName(), item.getCode());
            }
        }

    }

    // All five fields must be non-empty for the data to count as proper.
    public boolean isDataProper(NewsListDataInfo data) {
        boolean result = !TextUtils.isEmpty(data.getContent())
                && !TextUtils.isEmpty(data.getCtime())
                && !TextUtils.isEmpty(data.getNickname());
        result = result && !TextUtils.isEmpty(data.getName());
        result = result && !TextUtils.isEmpty(data.getClassname());

        return result;
    }

    // Elapsed seconds choose the label. Under 120 s always shows 1 minute, as does a time in the
    // future. 150 s gives 2 minutes, 7200 s gives 2 hours, and 3 days gives 3. From 30 days on,
    // the date's locale string is used. A null date gives "".
    public static String getRefreshShowTime(Context context,Date date) {
        String result = "";
        if(date != null) {
            long showTime = (System.currentTimeMillis()  - date.getTime()) / 1000;
            if(showTime < 60 * 2) {
                result = String.format(context.getResources()
                        .getString(ResourceIds.Str.minute_ago), 1);
            } else if(showTime < 60 * 60) {
                result = String.format(context.getResources()
                        .getString(ResourceIds.Str.minute_ago), showTime / 60);
            } else if(showTime < 24 * 60 * 60) {
                result = String.format(context.getResources()
                        .getString(ResourceIds.Str.hour_ago), showTime / (60 * 60));
            } else if(showTime < 30 * 24 * 60 * 60) {
                result = String.format(context.getResources()
                        .getString(ResourceIds.Str.day_ago), showTime / (24 * 60 * 60));
            } else {
                result = date.toLocaleString();
            }
        }

        return result;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Empties the static reply-cell pool so pooled views are not held after this list leaves
        // the window.
        NewsReplymentList.clearCache();
    }
}
