/*
 * Lists the detail sections for one stock as group headers followed by their entries, and opens
 * the chosen entry. init sets up the adapter and an empty item list. The base class reads data
 * from openCacheStream, which tries a stored file and then a bundled asset, and parseStruct
 * flattens it into items. parseRuntimeParam stores the StockInfo and sends the first network
 * request once both requestUrl and the stock are known. The title is refreshed through
 * F10UpdateTask whichever arrives first, the title view or the stock.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppCore;
import unnamed.BaseStruct;
import unnamed.Component;
import unnamed.CurveStyleable;
import unnamed.DefaultWaitingDialog;
import unnamed.F10Detail;
import unnamed.F10ListAdapter;
import unnamed.F10Param;
import unnamed.F10UpdateTask;
import unnamed.FrameOperation;
import unnamed.ListItem;
import unnamed.Logger;
import unnamed.MailUtil;
import unnamed.NewsListStruct;
import unnamed.NewsStruct;
import unnamed.ParamPair;
import unnamed.RuntimeParam;
import unnamed.StockInfo;
import unnamed.WaitingDialog;

public class F10List extends NewsBase implements AdapterView.OnItemClickListener, Component {

	/**
	 * Holds ListItem objects in display order: each header (type 0) is followed by its children
	 * (type 1).
	 */
	public List items;
	protected F10ListAdapter adapter;
	protected WaitingDialog waitingDialog;
	/**
	 * True from init until parseRuntimeParam sends the first request, so the request goes out only
	 * once.
	 */
	protected boolean pendingReuest;
	/**
	 * Read from styled attribute index 0, or -1 when no attributes are given.
	 */
	protected int groupType;
	private TextView titleView;
	public StockInfo dataModel;

	private LinearLayout parentLayout;

	private Context context;

	public F10List(Context context) {
		super(context);
	}

	public F10List(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public F10List(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Created when the view is built, so posted tasks run on the looper of that thread.
	 */
	private Handler handler = new Handler();

	public static TextView getTitleView(F10List list) {
		return list.titleView;
	}

	public static Context getListContext(F10List list) {
		return list.context;
	}

	private void refreshAdapter() {
		adapter.notifyDataSetChanged();
	}

	private void postUpdate() {
		handler.post(new F10UpdateTask(this));
	}

	public int OnNotifyProcess(String sInputInfo) {
		return 0;
	}

	@Override
	public void lock() {
	}

	@Override
	protected String getLogTag() {
		return "F10List";
	}

	@Override
	protected void onProcessAction(int newState) {
		super.onProcessAction(newState);
		switch (newState) {
		case 2:
			refreshAdapter();
			break;
		default:
			break;
		}
	}

	/**
	 * Example: a group with two children adds three items, one header and two children. The value
	 * arrays for listname, listtype, uptime and url are read by the same index j, so each must
	 * have at least getChildCount entries; listtype must parse as an int. Items are appended; the
	 * list is not cleared first.
	 */
	@Override
	protected void parseStruct(BaseStruct struct) {
		NewsListStruct listStruct = (NewsListStruct) struct;
		int count = listStruct.getCount();
		for (int i = 0; i < count; ++i) {
			NewsStruct newsNode = listStruct.getItem(i);
			String groupTitle = newsNode.getAttribute("title");
			ListItem item = new ListItem(F10List.this);
			item.setType(0);
			item.setTitle(groupTitle);
			items.add(item);
			for (int j = 0; j < newsNode.getChildCount(); ++j) {
				ListItem child = new ListItem(F10List.this);
				child.setType(1);
				child.setName(newsNode.getValues("listname")[j]);
				child.setListType(Integer.parseInt(newsNode.getValues("listtype")[j]));
				child.setUpdateTime(newsNode.getValues("uptime")[j]);
				child.setUrl(newsNode.getValues("url")[j]);
				items.add(child);
			}
		}
	}

	@Override
	protected void init(Context context, AttributeSet attrs) {
		// Context is stored for getListContext; styled attributes are read only when both
		// arguments are present.
		this.context = context;
		if (context != null && attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					CurveStyleable.F10_LIST_ATTRS);
			groupType = a.getInt(0, -1);
			a.recycle();
			Logger.debug("F10List", "groupType" + groupType);
		}

		adapter = new F10ListAdapter(this);
		items = new ArrayList<ListItem>();
		pendingReuest = true;

		this.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		this.setOnItemClickListener(this);
		this.setAdapter(adapter);
	}

	/**
	 * Tries the app's private file first and falls back to the asset of the same name when the
	 * file is missing or the name is rejected; returns null if both fail.
	 */
	@Override
	protected InputStream openCacheStream() {
		InputStream is = null;
		try {
			is = getContext().openFileInput("f10list.txt");
		} catch (FileNotFoundException e) {
			try {
				is = getContext().getAssets().open("f10list.txt");
			} catch (IOException e1) {
				Logger.debug(getLogTag(), "open asset file error1:" + "f10list.txt");
			}
		} catch (IllegalArgumentException e) {
			try {
				is = getContext().getAssets().open("f10list.txt");
			} catch (IOException e1) {
				Logger.debug(getLogTag(), "open asset file error2:" + "f10list.txt");
			}
		} catch (Exception e) {
			Logger.debug(getLogTag(), "can't open fileStream:" + "f10list.txt");
		}
		return is;
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Logger.debug(getLogTag(), "position:" + position);
		// Positions outside the adapter are ignored, and so are clicks on group headers (type 0).
		if (position < 0 || adapter == null || adapter.getCount() <= position) {

			return;

		}
		ListItem item = adapter.getItemAt(position);
		if (item.getType() == 0)
			return;
		// listType 1 opens a browser frame with a one-URL list at index 0; listType 0 opens a
		// detail frame. Any other value does nothing. Both branches need dataModel set.
		if (item.getListType() == 1) {
			F10Param param = new F10Param();
			List<String> list = new ArrayList<String>();
			list.add(item.getUrl());
			param.setIndex(0);
			param.setUrlList(list);
			param.setTitle(dataModel.stockName);
			param.setRefreshable(false);
			FrameOperation op = new FrameOperation(1, 2058);
			op.setParam(new ParamPair(24, param));
			AppCore.dispatch(op);
		} else if (item.getListType() == 0) {
			F10Detail f10Detail = new F10Detail();
			f10Detail.setStockName(dataModel.stockName);
			f10Detail.setTitle(item.getName());
			f10Detail.setUpdateTime(item.getUpdateTime());
			f10Detail.setUrl(item.getUrl());
			FrameOperation op = new FrameOperation(1, 2229);
			op.setParam(new ParamPair(32, f10Detail));
			AppCore.dispatch(op);
		}
	}

	@Override
	public void onPageFinishInflate() {
		// The parent must be a LinearLayout containing navi_title.
		parentLayout = (LinearLayout) getParent();
		titleView = (TextView) parentLayout.findViewById(R.id.navi_title);
		// If the stock has not arrived yet, parseRuntimeParam posts the update once it does.
		if (dataModel != null) {
			postUpdate();
		}
	}

	@Override
	public void onRemove() {
		release();
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		int type = param.getType();
		// Types 1 and 21 both carry a StockInfo.
		if (type == 1 || type == 21) {
			dataModel = (StockInfo) param.getValue();
			if (titleView != null) {
				postUpdate();
			}

		}

		if (requestUrl != null && dataModel != null && pendingReuest == true) {
			String url = MailUtil.buildStockUrl(requestUrl, dataModel.stockCode);
			pendingReuest = false;
			// The waiting dialog is created once and reused for later requests.
			if (waitingDialog == null) {
				waitingDialog = new DefaultWaitingDialog();
			}
			requestData(url, waitingDialog, R.string.waiting_dialog_notice);

		}
	}

	@Override
	public void unlock() {

	}

}
