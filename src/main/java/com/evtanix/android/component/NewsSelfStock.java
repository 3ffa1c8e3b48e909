/*
 * Shows a news list for the user's self-selected stocks. The codes from MiddlewareProxy are joined
 * into one comma-separated string, which is formatted into newsUrl, and the inherited NewsGroup
 * machinery requests pages from that URL. onForeground loads the XML cache once. It then runs a
 * full refresh when the code list has changed, sends a pending request when one is flagged, or
 * otherwise defers to the parent. Replies arrive in handleRefreshResult, which either inserts
 * newer items at the top of newsList or appends a page, and in handleMoreResult, which fills
 * moreList.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Date;

import unnamed.InformationCache;
import unnamed.LogUtil;
import unnamed.NewsData;
import unnamed.NewsListData;

/**
 * 我的自选股
 * 
 */
public class NewsSelfStock extends NewsGroup {
    /**
     * Starts as null, so the first non-null code string seen by refreshSelfStockList counts as a
     * change and forces a refresh.
     */
    private String mLastSelfCodes;// 上次请求自选股资讯时自选股代码

    public NewsSelfStock(Context context) {
        super(context);
    }

    public NewsSelfStock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsSelfStock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onForeground() {
        // The cache is read only while needCacheLoad is set, and refreshSelfStockList also clears
        // the flag when there are no self-selected stocks.
        if (needCacheLoad) {
            if (informationCache == null)
                informationCache = new InformationCache();
            loadInformationCache("selfStock_news_cache.xml", informationCache);
            needCacheLoad = false;
        }
        // This must run before either request branch because it rebuilds newsUrl from urlTemplate,
        // and the pending branch below formats that newsUrl again with the codes.
        boolean force = refreshSelfStockList();
        if (force) {
            // A forced refresh covers any pending request, so the pending flag is dropped here
            // instead of triggering a second request.
            pendingRefresh = false;
            refreshNews();
        } else {
            if (pendingRefresh) {
                pendingRefresh = false;
                String selfCodes = getSelfStockCodes();
                // A null result (no list) and an empty string (empty list) both skip the request,
                // leaving the flag cleared.
                if (selfCodes != null && !selfCodes.equals("")) {
                    String url = HexinUtils.formatNewsUrl(newsUrl, selfCodes);
                    lastRequestTime = new Date().getTime();
                    requestNews(url);
                }
            } else {
                super.onForeground();
            }
        }
        // Cleared on every path, whichever branch ran.
        needsReload = false;
    }

    /**
     * Returns true only when codes exist and differ from mLastSelfCodes. For example, a previous
     * value of "A,B" and a current value of "A" return true and store "A". A null code list
     * empties newsList, zeroes newCount, disables cache loading, pushes the empty list to the
     * adapter and removes the footer, returning false.
     */
    private boolean refreshSelfStockList() {
        boolean result = false;
        String selfCodes = getSelfStockCodes();
        newsUrl = HexinUtils.formatNewsUrl(urlTemplate, selfCodes);
        if (selfCodes == null) {// no selfstock
            newsList.clear();
            newCount = 0;
            needCacheLoad = false;
            if (adapter != null) {
                adapter.setData(newsList);
                adapter.notifyDataSetChanged();
            }
            if (getFooterViewsCount() > 0) {
                removeFooterView(footerView);
            }
        } else {
            if (!selfCodes.equals(mLastSelfCodes)) {
                result = true;
                mLastSelfCodes = selfCodes;
            }
        }
        return result;
    }

    @Override
    protected String getSelfStockCodes() {
        // Returns null when the middleware gives no array and "" for an empty one. Otherwise it
        // returns at most the first 50 codes joined by commas: {"A","B","C"} gives "A,B,C", and 60
        // codes give only the first 50.
        String[] codes = MiddlewareProxy.getSelfCodeList();
        String result = null;
        StringBuffer selfcodes = new StringBuffer();
        if (codes != null) {
            int length = codes.length < 50 ? codes.length : 50;
            if (length >= 1) {
                // The first code is written without a separator, so the loop starts at 1 and
                // prefixes each later code with a comma.
                selfcodes.append(codes[0]);
            }
            for (int i = 1; i < length; i++) {
                selfcodes.append("," + codes[i]);
            }
            result = selfcodes.toString();
        }
        return result;
    }

    @Override
    protected void updateNewsUrl() {
        // Recomputes newsUrl from the current codes without touching mLastSelfCodes, so it never
        // forces a refresh by itself.
        String selfCodes = getSelfStockCodes();
        newsUrl = HexinUtils.formatNewsUrl(urlTemplate, selfCodes);
    }

    @Override
    protected String getComponentName() {
        return "NewsSelfStock";
    }

    @Override
    protected void handleRefreshResult(NewsData dta) {
        NewsListData listdata = (NewsListData) dta;
        // Each paging value must parse as an int, or Integer.parseInt throws.
        totalCount = Integer.parseInt(listdata.getValue("total"));
        pageCount = Integer.parseInt(listdata.getValue("pages"));
        currentPage = Integer.parseInt(listdata.getValue("currentPage"));
        String[] id = listdata.getValues("seq");
        String[] title = listdata.getValues("title");
        String[] ctime = listdata.getValues("ctime");
        String[] source = listdata.getValues("source");
        String[] url = listdata.getValues("url");
        String[] name = listdata.getValues("name");
        String[] code = listdata.getValues("code");
        requestCount = listdata.getCount();
        // After more pages were loaded, a fresh page-1 reply resets pageLoadCount to 0 only when
        // no new items are counted.
        if (currentPage == 1 && pageLoadCount > 0) {
            if (newCount == 0) {
                pageLoadCount = 0;
            }
        }
        // 第一页且已有数据时，将新资讯插入列表顶部
        if (currentPage == 1 && newsList.size() != 0 && requestCount != 0) {
            // newCount is reduced by the number of items received, and items are inserted only if
            // it stays positive. For example, 5 minus 3 gives 2, so insertion proceeds.
            newCount = newCount - requestCount;
            if (newCount > 0) {
                LogUtil.debug("NewsSelfStock", "handleResult PullToRefreshListView" + newsList.get(0).getTime() + "," + ctime[0]);
                NewsGroup.NewsItem ni2 = newsList.get(0);
                // If the newest received ctime equals the current top item's time, nothing is new
                // and the list is left unchanged.
                if (ni2 != null && !ctime[0].equals(ni2.getTime())) {
                    int orignListSize = listdata.getCount();
                    for (int i = 0; i < orignListSize; i++) {
                        // Insertion stops at the first received item whose ctime matches the old
                        // top item. Received times t3, t2, t1 with an old top of t1 put t3 at
                        // index 0 and t2 at index 1, then stop, keeping the server order.
                        if (ctime[i].equals(ni2.getTime())) {
                            break;
                        }
                        NewsGroup.NewsItem ni = new NewsGroup.NewsItem();
                        ni.setSeq(id[i]);
                        ni.setTitle(title[i].trim());
                        ni.setTime(ctime[i]);
                        ni.setSource(source[i]);
                        ni.setUrl(url[i]);
                        ni.setPage(currentPage);
                        ni.setName(name[i]);
                        // The code array may be missing or shorter than the others, so it is
                        // indexed only when in range.
                        if (code != null && (i >= 0 && i < code.length))
                            ni.setCode(code[i]);
                        // Read state is looked up only for pages 1 to 4. A state of 0 marks the
                        // item unread and 2 marks it read, while other values leave the default. A
                        // seq that fails to parse is logged and the item is still added.
                        if (ni.getTitle() != null && "自选股" != null && ni.getPage() <= 4) {
                            try {
                                int isRead = MiddlewareProxy.getNewsState(Integer.parseInt(ni.getSeq()), "自选股");
                                if (isRead == 0) {
                                    ni.setReadState(false);
                                } else if (isRead == 2) {
                                    ni.setReadState(true);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        newsList.add(i, ni);
                    }
                }
            }

        } else {
            LogUtil.debug("NewsSelfStock", "handleResult currentRequestPageCounts==》" + requestCount);
            // This branch covers later pages, a first page while the list is empty, and replies
            // with no items, and it appends every usable item.
            int orignListsize = listdata.getCount();
            for (int i = 0; i < orignListsize; i++) {
                NewsGroup.NewsItem ni = new NewsGroup.NewsItem();
                // Items with an empty url, title or seq are skipped here.
                if ("".equals(url[i]) || "".equals(title[i]) || "".equals(id[i]))
                    continue;
                ni.setSeq(id[i]);
                ni.setTitle(title[i].trim());
                ni.setTime(ctime[i]);
                ni.setSource(source[i]);
                ni.setUrl(url[i]);
                ni.setPage(currentPage);
                ni.setName(name[i]);
                if (code != null && (i >= 0 && i < code.length))
                    ni.setCode(code[i]);
                if (ni.getTitle() != null && "自选股" != null && ni.getPage() <= 4) {
                    try {
                        int isRead = MiddlewareProxy.getNewsState(Integer.parseInt(ni.getSeq()), "自选股");
                        if (isRead == 0) {
                            ni.setReadState(false);
                        } else if (isRead == 2) {
                            ni.setReadState(true);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                newsList.add(ni);
            }
            pageLoadCount++;// 加载更多数据时，pageLoadCount++
        }
    }

    @Override
    protected void handleMoreResult(NewsData dta) {
        if (dta instanceof NewsListData) {
            if (moreList == null) {
                moreList = new ArrayList<NewsItem>();
            }
            NewsListData listData = (NewsListData) dta;
            totalCount = Integer.parseInt(listData.getValue("total"));
            pageCount = Integer.parseInt(listData.getValue("pages"));
            currentPage = Integer.parseInt(listData.getValue("currentPage"));
            String[] id = listData.getValues("seq");
            String[] title = listData.getValues("title");
            String[] ctime = listData.getValues("ctime");
            String[] source = listData.getValues("source");
            String[] url = listData.getValues("url");
            String[] name = listData.getValues("name");
            String[] code = listData.getValues("code");
            requestCount = listData.getCount();
            int orignListsize = listData.getCount();
            for (int i = 0; i < orignListsize; i++) {
                NewsGroup.NewsItem ni = new NewsGroup.NewsItem();
                ni.setSeq(id[i]);
                ni.setTitle(title[i].trim());
                ni.setTime(ctime[i]);
                ni.setSource(source[i]);
                ni.setUrl(url[i]);
                // Each item is stamped with the page number the reply reports, which also gates
                // the read-state lookup below.
                ni.setPage(currentPage);
                ni.setName(name[i]);
                if (code != null && (i >= 0 && i < code.length))
                    ni.setCode(code[i]);
                if (ni.getTitle() != null && "自选股" != null && ni.getPage() <= 4) {
                    try {
                        int isRead = MiddlewareProxy.getNewsState(Integer.parseInt(ni.getSeq()), "自选股");
                        if (isRead == 0) {
                            ni.setReadState(false);
                        } else if (isRead == 2) {
                            ni.setReadState(true);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                moreList.add(ni);
            }
        }

    }
}
