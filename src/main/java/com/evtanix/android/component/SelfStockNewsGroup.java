/*
 * Shows a news list filtered by the user's self-selected stocks. On each foreground it rebuilds a
 * sorted, comma-joined code string. It reloads news from scratch only when that string differs
 * from the last one or a forced refresh is pending. Otherwise the parent's normal foreground
 * handling runs. When no codes are available, the list, the paging state and the footer are
 * cleared.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Arrays;

import unnamed.AppCore;
import unnamed.Logger;
import unnamed.MailUtil;

public class SelfStockNewsGroup extends NewsGroup{
	
	/**
	 * Code string used for the last reload. It is compared with the fresh string to detect a
	 * change.
	 */
	private String lastStockCodes;

	public SelfStockNewsGroup(final Context context) {
		super(context);
	}

	public SelfStockNewsGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelfStockNewsGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/*
	 * 判断自选股是否需要更新
	 */
	private boolean isNeedUpdate(){
		boolean needUpdate = false;
		String stockCodeStr = getStockCodes();
		
		Logger.debug(getLogTag(), "isNeedUpdate stockCodeStr="+stockCodeStr);
		
		// This rebuilds requestUrl from originalUrl on every call, even when no reload follows.
		requestUrl = MailUtil.buildUrl(originalUrl, stockCodeStr);
		Logger.debug(getLogTag(), "requestUrl:"+requestUrl);
		Logger.debug(getLogTag(), "originalURL:"+originalUrl);
		if(stockCodeStr == null){
			//股票数为0，不需要更新
			newsList.clear();
			pageIndex = 0;
			noMoreData = false;
			needUpdate = false;
			if (getFooterViewsCount() > 0) {
				removeFooterView(footerView);
			}
			Logger.debug(getLogTag(), "isNeedUpdate =false");
		} else{
			//股票不为空，判断列表选中的股票是否发生更动
			if(!stockCodeStr.equals(lastStockCodes)){
				// The string is stored only when it changes, so the next call with the same codes
				// returns false.
				needUpdate = true;
				lastStockCodes = stockCodeStr;
				Logger.debug(getLogTag(), "isNeedUpdate =true");
			}
			
		}
		return needUpdate;
	}
	
	/*
	 * 获得字符串形式的自选股股票代码
	 * return String	自选股股票代码字符串，以逗号分隔，获取不到自选股时返回null
	 */
	private String getStockCodes(){
		String[] stockArray = AppCore.getSelfStockCodes();
		StringBuffer buffer = new StringBuffer();
		String stockCodeStr = null;
		//拼装自选股的股票代码
		if(stockArray != null){
			// Sorting makes the string independent of list order, so reordering stocks alone never
			// triggers a reload. For example, {"B","A"} gives "A,B".
			Arrays.sort(stockArray);
			for(int i=0;i<stockArray.length;i++){
				if(i==stockArray.length-1){
					buffer.append(stockArray[i]);
				} else{
					buffer.append(stockArray[i]+",");
				}
			}
			stockCodeStr = buffer.toString();
		}
		return stockCodeStr;
	}
	
	@Override
	protected String getLogTag() {
		return "SelfStockNewsGroup";
	}
	
	@Override
	public void onForeground() {
		Logger.info(getLogTag(), "onForeground");
		// isNeedUpdate is evaluated first, so lastStockCodes and requestUrl are refreshed even
		// when forceRefresh alone causes the reload.
		if(!isNeedUpdate() && !forceRefresh){
			super.onForeground();
		}else{
			forceRefresh = false;
			Logger.debug("onForeground", "requestUrl:" + requestUrl);
			// This builds on the requestUrl that isNeedUpdate has just set from originalUrl and
			// the current codes.
			String newsUrl = MailUtil.buildUrl(requestUrl, lastStockCodes);
			clearNews();
			noMoreData = false;
			requestUrl = newsUrl;
			Logger.debug("onForeground", "newsUrl:" + newsUrl);
			requestNews(newsUrl);
		}
	}

}
