/*
 * Fetches a stock's news, either over the network or, in debug mode, from a local hq_news.xml, and
 * shows it as rows of HQNewsItem views, each followed by a one-pixel divider. parseRuntimeParam
 * and onForeground decide when requestNewsList runs, and pageState records the lifecycle. A parsed
 * NewsStruct arrives at handleStruct, which wraps it in a message for NewsHandler instead of
 * touching views. applyStructTo is the entry that runs the private applyStruct, which rebuilds the
 * rows. A tap on a row sends every link in the struct, plus the tapped row id, through AppCore.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppCore;
import unnamed.ResponseHandler;
import unnamed.SmsConfigHandler;
import unnamed.XmlParser;
import unnamed.BaseStruct;
import unnamed.NewsStruct;
import unnamed.CurveStyleable;
import unnamed.NewsItem;
import unnamed.NewsHandler;
import unnamed.Component;
import unnamed.PageState;
import unnamed.StringUtil;
import unnamed.RequestHelper;
import unnamed.StructHandler;
import unnamed.Logger;
import unnamed.BaseRequest;
import unnamed.FrameOperation;
import unnamed.ParamPair;
import unnamed.RuntimeParam;
import unnamed.StockInfo;
import unnamed.NewsClickParam;

public class HQNewsList extends LinearLayout implements View.OnClickListener,
		Component, StructHandler {

	protected ResponseHandler responseParser;

	public static final int HANDLER_UPDATE = 1;

	protected int groupType;

	private StockInfo stockData;
	private String newsUrlTemplate = "http://news.example/news/stockNews.php?code=%s&xml=1";
	private final String titleKey = "title", sourceKey = "source",
			linkKey = "link";

	private boolean debugMode;
	private RequestHelper requester;
	private NewsStruct newsStruct;
	private final String tag = "HQNewsList";
	/**
	 * Zero-length array used only as the monitor in newsStructChanged. It is public, so outside
	 * code can lock on the same object.
	 */
	public final byte[] updateKey = new byte[0];
	/**
	 * Caps the rows that applyStruct builds. A struct with 25 entries shows 10 rows, though
	 * onClick still collects all 25 links.
	 */
	private int maxItems = 10;

	// stock code of the news list currently shown
	private String stockCode = "";

	/**
	 * Lifecycle marker: onBackground sets 2, onForeground sets 3 and onRemove sets 4.
	 * parseRuntimeParam fetches at once only when it is 3.
	 */
	private PageState pageState;

	public HQNewsList(Context context) {
		super(context);
		init(context, null);
	}

	public HQNewsList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Rebuilds the item views from a parsed news struct.
	 */
	private void applyStruct(BaseStruct struct) {
		// Anything but a NewsStruct, or one whose count or size is zero, leaves the current rows
		// and newsStruct untouched.
		if (!(struct instanceof NewsStruct))
			return;
		NewsStruct news = (NewsStruct) struct;
		int count = news.getCount();
		int size = news.getSize();
		if (count <= 0 || size <= 0)
			return;
		// Stored before the rows are built, because onClick later reads every link from this
		// struct.
		newsStruct = news;

		String dispalyValues[] = newsStruct.getValues(titleKey);
		String dispalySource[] = newsStruct.getValues(sourceKey);
		String dispalyLink[] = newsStruct.getValues(linkKey);

		if (count > maxItems) {
			count = maxItems;
		}
		// Clears the old rows and dividers so children stay in pairs from index 0. The index*2
		// positions in addNewsItem and the childCount/2 in onMeasure both depend on that.
		removeAllViews();
		for (int i = 0; i < count; i++) {
			NewsItem h_item = new NewsItem();
			Logger.info("======", dispalySource[i]+dispalyValues[i]+dispalyLink[i]);
			h_item.setSource(dispalySource[i]);
			h_item.setTitle(dispalyValues[i]);
			h_item.setLink(dispalyLink[i]);
			addNewsItem(h_item, i);
		}
	}
	
	/**
	 * Static entry that lets code outside the class run the private applyStruct on a given list.
	 */
	public static void applyStructTo(HQNewsList hqNewsList,BaseStruct struct ){
		hqNewsList.applyStruct(struct);
	}

	/**
	 * Adds row index at child position index*2 and its divider at index*2+1, so row 3 goes to
	 * child 6 and its line to child 7. The row id is set to index so onClick knows which news was
	 * tapped.
	 */
	private void addNewsItem(NewsItem item, int index) {
		HQNewsItem newsItem = new HQNewsItem(getContext());
		newsItem.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, (int) getLineHeight()));
		newsItem.setId(index);
		newsItem.setTitleTextSize(getItemTitleSize());
		newsItem.setSourceTextSize(getItemSourceSize());
		newsItem.setOnClickListener(this);
		newsItem.setBackgroundResource(android.R.drawable.list_selector_background);
		newsItem.setData(item);
		addView(newsItem, index * 2);
		View lineView = new View(getContext());
		lineView.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, 1));
		lineView.setBackgroundResource(android.R.drawable.divider_horizontal_dark);
		addView(lineView, index * 2 + 1);
	}

	public int OnNotifyProcess(String screenName) {
		return 0;
	}

	@Override
	public void changeInfoStatus(int infoStatus) {

	}

	public float getItemSourceSize() {
		return itemSourceSize;
	}

	public float getItemTitleSize() {
		return itemTitleSize;
	}

	public float getLineHeight() {
		return lineHeight;
	}

	@Override
	public void handleStruct(BaseStruct struct) {
		newsStructChanged(struct);
	}

	/**
	 * Field initializers have already run, so lineHeight 45, title size 16 and source size 14 are
	 * the defaults for styled dimensions 0, 1 and 2.
	 */
	public void init(Context context, AttributeSet attributeSet) {
		TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
				CurveStyleable.LIST_STYLEABLE);
		setLineHeight(typedArray.getDimension(0, lineHeight));
		setItemTitleSize(typedArray.getDimension(1,
				itemTitleSize));
		setItemSourceSize(typedArray.getDimension(2,
				itemSourceSize));
		typedArray.recycle();

		// groupType stays 0 without attributes and becomes -1 when the attribute set lacks the
		// group value.
		if (context != null && attributeSet != null) {
			// get Group.type
			typedArray = context.obtainStyledAttributes(attributeSet,
					CurveStyleable.GROUP_STYLEABLE);
			groupType = typedArray.getInt(0, -1);
			typedArray.recycle();
			Logger.debug(tag, "groupType" + groupType);
		}

		// Debug mode stays false unless the config value parses as true.
		String temp = AppCore.getConfigValue("debugmode");
		if (temp != null) {
			debugMode = Boolean.parseBoolean(temp);
		}
		// The requester reports parsed results through handleStruct, which is why this list
		// registers itself as the struct handler.
		requester = new RequestHelper(context, tag);
		requester.setStructHandler(this);

		handler = new NewsHandler(this);
		pageState = new PageState();
	}

	@Override
	public void lock() {

	}

	/**
	 * Wraps the struct in a HANDLER_UPDATE message and queues it on the NewsHandler built in init,
	 * rather than rebuilding the rows here.
	 */
	public void newsStructChanged(BaseStruct struct) {
		synchronized (updateKey) {
			Message message = new Message();
			message.what = HANDLER_UPDATE;
			message.obj = struct;
			handler.sendMessage(message);
		}
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
		pageState.state = 2;
	}

	@Override
	public void onClick(View v) {
		// Links come from the whole struct, not just the shown rows. They are packed with the
		// tapped row id and the stock name into a frame operation sent through AppCore.
		List<String> links = new ArrayList<String>();
		for (int i = 0; i < newsStruct.getCount(); i++) {
			links.add(newsStruct.getValues(linkKey)[i]);
		}
		NewsClickParam newsParam = new NewsClickParam();
		newsParam.setId(v.getId());
		newsParam.setLinks(links);
		newsParam.setCode(stockData.stockName);
		newsParam.setFlag(true);
		BaseRequest request = new FrameOperation(1,
				2298);
		ParamPair pair = new ParamPair(24, null);
		pair.setValue(newsParam);
		request.setParam(pair);
		AppCore.send(request);
	}

	@Override
	public void onForeground() {
		// A code that parseRuntimeParam stored while the page was not in state 3 is fetched now.
		// requestNewsList also skips a code equal to the one already shown.
		pageState.state = 3;
		// load the stock that arrived while in the background
		if (pendingStockCode != null && stockCode != null
				&& !pendingStockCode.equals(stockCode))
			requestNewsList(pendingStockCode);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// each item row is followed by a one-pixel divider
		heightMeasureSpec = MeasureSpec.EXACTLY
				| (((int) lineHeight + 1) * getChildCount() / 2);
		// With lineHeight 45 and 10 rows (20 children), the exact height is 46*20/2 = 460 pixels.
		// The width spec passes through unchanged.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onPageFinishInflate() {
		
	}

	@Override
	public void onRemove() {
		pageState.state = 4;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

		// Only types 1 and 21 carry a StockInfo. The code is always remembered as pending, and it
		// is fetched at once only while the page is in the foreground.
		int type = param.getType();
		if (type == 1 || type == 21) {
			stockData = (StockInfo) param.getValue();
			pendingStockCode = stockData.stockCode;
			if(pageState.state==3){
				requestNewsList(stockData.stockCode);
			}
		}
	}

	public void requestNewsList(String stockCode) {
		// A null or empty code, or the code already shown, returns early, so repeated params for
		// one stock cause a single fetch.
		if (stockCode == null || "".equals(stockCode) || this.stockCode.equals(stockCode))
			return;

		Logger.info("AM_Speed", "HQNewsListrequestNewsList() stockCode = "
				+ stockCode);
		// The field is updated before the fetch. The parameter is then reused to hold the
		// formatted request address.
		this.stockCode = stockCode;
		stockCode = StringUtil.format(newsUrlTemplate, stockCode);
		Logger.enterMethod(tag, "requestNewsList()");
		// In debug mode the XML comes from the app's private file hq_news.xml. It falls back to
		// the asset of the same name when the file is missing or the name is rejected. Any other
		// failure, or a null stream, ends the call.
		if (debugMode) {
			InputStream inputSteam = null;
			try {
				inputSteam = getContext().openFileInput("hq_news.xml");
			} catch (FileNotFoundException e1) {
				try {
					inputSteam = getContext().getAssets().open("hq_news.xml");
				} catch (IOException e) {
					Logger.debug(tag, "open asset file error1:hq_news.xml");
				}
			} catch (IllegalArgumentException de) {
				try {
					inputSteam = getContext().getAssets().open("hq_news.xml");
				} catch (IOException e) {
					Logger.debug(tag, "open asset file error2:hq_news.xml");
				}
			} catch (Exception e) {
				Logger.debug(tag, "can't open fileStream:hq_news.xml");
			}
			if (inputSteam == null) {
				return;
			}
			BaseStruct baseStruct;
			// The stream is closed even if parsing throws. The struct then takes the same
			// handleStruct path as a network result.
			try {
				baseStruct = XmlParser.parse(inputSteam);
			} finally {
				try {
					inputSteam.close();
				} catch (IOException e) {
					Logger.debug(tag, "close file error:hq_news.xml");
				}
			}
			handleStruct(baseStruct);
		} else {
			// The parser is created on the first network request and reused by later ones.
			if (responseParser == null) {
				responseParser = new SmsConfigHandler();
			}
			requester.request(stockCode, responseParser, null);
		}
		Logger.exitMethod(tag, "requestNewsList()");
	}

	public void setItemSourceSize(float itemSourceSize) {
		this.itemSourceSize = itemSourceSize;
	}

	public void setItemTitleSize(float itemTitleSize) {
		this.itemTitleSize = itemTitleSize;
	}

	public void setLineHeight(float height) {
		this.lineHeight = height;
	}

	@Override
	public void unlock() {
	}

	/**
	 * Defaults used by init when the styled attributes supply no value.
	 */
	private float lineHeight = 45;

	private float itemSourceSize = 14;

	private float itemTitleSize = 16;

	private NewsHandler handler;

	/**
	 * Starts empty, like stockCode, so onForeground fetches nothing until parseRuntimeParam stores
	 * a code.
	 */
	private String pendingStockCode = "";

}
