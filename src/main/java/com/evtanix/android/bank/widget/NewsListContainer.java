/*
 * Holds a paged news list and a loading view, and switches between them as requests succeed or
 * fail. onFinishInflate finds both views, registers this container with the page list through
 * addNewsListClickListner, and makes the loading view clickable for retries. A failure shows a
 * toast and the loading view and hides the list; a success reverses that only when the list is
 * hidden. requestNews and setCurrentPage forward to request and setCurrentPageNum.
 */
package com.evtanix.android.bank.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.DataCallback;
import unnamed.ResourceIds;
import unnamed.ToastUtil;

/**
 * 新闻页面容器（分页列表+加载窗）
 */
public class NewsListContainer extends LinearLayout implements View.OnClickListener,
        NewsPageList.RequestDataListener, DataCallback {

    private NewsPageList pageList;
    private LinearLayout loadingView;

    public NewsListContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsListContainer(Context context) {
        super(context);
    }

    /**
     * 设置显示页码
     */
    public void setCurrentPageNum(int pageNum) {
        if (pageList != null) {
            pageList.setVisibility(View.VISIBLE);
            pageList.setCurrentPos(pageNum);
        }
    }

    /**
     * 首次请求数据
     */
    public void request() {
        // When both views are visible, the list is hidden before the first request, which leaves
        // only the loading view on screen.
        if (pageList.getVisibility() == View.VISIBLE && loadingView.getVisibility() == View.VISIBLE) {
            pageList.setVisibility(View.GONE);
        }
        if (pageList != null) {
            pageList.firstRequest();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        pageList = (NewsPageList) findViewById(ResourceIds.id.page_news_list);
        pageList.addNewsListClickListner(this);
        loadingView = (LinearLayout) findViewById(ResourceIds.id.view_data_loading);
        loadingView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == loadingView) {
            // Tapping the loading view retries by requesting page 1.
            pageList.request(1);
        }
    }

    @Override
    public void notifyRequestDataError() {
        if (pageList != null && loadingView != null) {
            ToastUtil.makeText(getContext(), "网络连接失败，请重试！", 4000, 4).show();
            loadingView.setVisibility(View.VISIBLE);
            pageList.setVisibility(View.GONE);
        } else {
            Log.e("NewsListContainer", "notifyRequestDataSuccess page is null");
        }

    }

    @Override
    public void notifyRequestDataSuccess() {
        if (pageList != null && loadingView != null) {
            // Views are swapped only when the list is hidden, so repeated successes leave a
            // visible list untouched.
            if (pageList.getVisibility() == View.GONE) {
                loadingView.setVisibility(View.GONE);
                pageList.setVisibility(View.VISIBLE);
            }
        } else {
            Log.e("NewsListContainer", "notifyRequestDataSuccess page is null");
        }
    }

    public void destroyView() {
        if (pageList != null) {
            pageList.destroyViews();
        }
    }

    /**
     * 加载缓存
     */
    public void loadCache(int pageNum) {
        pageList.loadCache(pageNum);
    }

    @Override
    public void requestNews() {
        request();
    }

    @Override
    public void setCurrentPage(int currentPage) {
        setCurrentPageNum(currentPage);
    }

    public void setPageUrl(String url, int pageSum) {

    }
}
