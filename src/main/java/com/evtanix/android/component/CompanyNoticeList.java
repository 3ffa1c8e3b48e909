/*
 * Displays a list of notices for one stock and opens a tapped notice in another frame. `init` sets
 * up the adapter, single-choice mode and click handling, and shows a progress footer while the
 * adapter is empty. `parseRuntimeParam` takes the request parameters and stock code from a value
 * of type 32 and starts `loadData`. `parseData` rebuilds `noticeList` from a `NewsStruct`, and
 * data-state type 2 then refreshes the header and drops the footer. `onPageFinishInflate` finds
 * the header text views among the parent layout's children. It and `parseRuntimeParam` each post a
 * `NaviTitleRunnable`, the first only when a stock code is already set, the second only when the
 * title view is already found.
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
import unnamed.DataLoader;
import unnamed.DefaultDataLoader;
import unnamed.BaseStruct;
import unnamed.NewsStruct;
import unnamed.CurveStyleable;
import unnamed.NaviTitleRunnable;
import unnamed.NoticeAdapter;
import unnamed.NoticeItem;
import unnamed.Component;
import unnamed.Logger;
import unnamed.FrameOperation;
import unnamed.ParamPair;
import unnamed.RuntimeParam;
import unnamed.NoticeParam;
import unnamed.NewsPageParam;

public class CompanyNoticeList extends NewsBase implements
		AdapterView.OnItemClickListener, Component {

	private LinearLayout parentLayout = null;
	private String stockCode;
	/**
	 * `noticeTitleView`, `updateTimeView` and `naviTitleView` stay null until
	 * `onPageFinishInflate` runs, so `refreshHeader` relies on that call having happened first.
	 */
	private TextView noticeTitleView = null;
	private Context context;
	private TextView naviTitleView;
	private String noticeName;
	private String updateTime;
	private TextView updateTimeView;
	protected boolean loading = false;
	protected DataLoader dataLoader;
	protected int groupType;
	protected NoticeAdapter noticeAdapter;
	protected View progressFooter;
	/**
	 * Each successful parse clears and refills this list in place rather than replacing it.
	 */
	public List noticeList;
	/**
	 * A no-argument `Handler` binds to the looper of the thread that builds the view, so posted
	 * runnables run there.
	 */
	private Handler handler = new Handler();

	public CompanyNoticeList(Context context) {
		super(context);
	}

	public CompanyNoticeList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Accessors used by the helper classes that live outside this package
	public static String getStockCode(CompanyNoticeList list) {
		return list.stockCode;
	}

	public static TextView getNaviTitleView(CompanyNoticeList list) {
		return list.naviTitleView;
	}

	public static Context getHostContext(CompanyNoticeList list) {
		return list.context;
	}

	@Override
	protected String getLogTag() {
		return "CompanyNoticeList";
	}

	@Override
	protected void onDataStateChanged(int type) {

		super.onDataStateChanged(type);
		// Only type 2 redraws the header; every other type gets just the base handling.
		switch (type) {
		case 2:

			this.refreshHeader();
			break;
		default:
			break;
		}
	}

	private void refreshHeader() {
		this.noticeTitleView.setText(this.noticeName);
		// The localized "update" text and the raw `updateTime` are joined with no separator, e.g.
		// "Update:" + "10:30" gives "Update:10:30".
		this.updateTimeView.setText(this.getResources().getString(
				R.string.update)
				+ this.updateTime);
		// Any footer count above zero is taken to mean the progress footer is still attached.
		if (getFooterViewsCount() > 0) {
			removeFooterView(this.progressFooter);
		}
		this.noticeAdapter.notifyDataSetChanged();
	}

	@Override
	protected void init(Context context, AttributeSet attrs) {
		// The view's own context is kept; the `context` parameter is used only to read XML
		// attributes.
		this.context = getContext();
		this.noticeAdapter = new NoticeAdapter(this);
		setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		setOnItemClickListener(this);
		if (context != null && attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					CurveStyleable.NOTICE_LIST_ATTRS);
			// Falls back to -1 when the layout gives no group type.
			this.groupType = a.getInt(0, -1);
			a.recycle();
			Logger.d("CompanyNoticeList", "groupType" + this.groupType);
		}
		this.progressFooter = this.inflate(getContext(),
				R.layout.view_progressbar, null);
		// The footer is added before `setAdapter`, as older `ListView` versions require.
		if (this.noticeAdapter.getCount() == 0) {
			addFooterView(this.progressFooter);
		}
		// The list must exist before any data arrives, because `parseData` clears it.
		this.noticeList = new ArrayList();
		this.setAdapter(this.noticeAdapter);
	}

	@Override
	protected InputStream openLocalData() {
		InputStream input = null;
		// Reads the app's private copy of `gglist.txt` first. On `FileNotFoundException` or
		// `IllegalArgumentException` it falls back to the bundled asset. Any other exception, or a
		// failing asset, returns null.
		try {
			input = this.getContext().openFileInput("gglist.txt");
		} catch (FileNotFoundException notFoundError) {
			try {
				input = this.getContext().getAssets()
						.open("gglist.txt");
			} catch (IOException error) {
				Logger.d(getLogTag(), "open asset file error1:gglist.txt");
			}
		} catch (IllegalArgumentException argumentError) {
			try {
				input = this.getContext().getAssets()
						.open("gglist.txt");
			} catch (IOException error) {
				Logger.d(getLogTag(), "open asset file error2:gglist.txt");
			}
		} catch (Exception error) {
			Logger.d(getLogTag(), "can't open fileStream:gglist.txt");
		}
		return input;
	}

	@Override
	protected void parseData(BaseStruct s) {
		// A struct of any other type is ignored, so earlier rows remain.
		if (s instanceof NewsStruct) {
			NewsStruct ns = (NewsStruct) s;
			this.noticeName = ns.getValue("name");
			this.updateTime = ns.getValue("uptime");
			// Every value array is indexed up to getCount(), so each must hold at least that many
			// entries. Each parse replaces the existing rows.
			int len = ns.getCount();
			this.noticeList.clear();
			String[] aTitle = ns.getValues("title");
			String[] aCtime = ns.getValues("ctime");
			String[] aDigest = ns.getValues("digest");
			String[] aUrl = ns.getValues("url");
			for (int i = 0; i < len; i++) {
				NoticeItem nl = new NoticeItem(this);
				nl.setCtime(aCtime[i]);
				nl.setDigest(aDigest[i]);
				nl.setTitle(aTitle[i]);
				nl.setUrl(aUrl[i]);
				this.noticeList.add(nl);
			}
		}
	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onRemove() {
		this.release();

	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam runtimeParam) {
		// A null parameter, or any value type other than 32, leaves the state and the data
		// unchanged.
		if (null == runtimeParam) {
			return;
		}
		if (runtimeParam.getValueType() == 32) {
			NoticeParam nd = (NoticeParam) runtimeParam.getValue();
			this.requestParam = nd.getRequestParam();
			this.stockCode = nd.getStockCode();
			if (this.naviTitleView != null) {
				scheduleLoad();
			}
			// The loader is created once and reused by later parameter changes.
			if (this.dataLoader == null) {
				this.dataLoader = new DefaultDataLoader();
			}
			this.loadData(this.requestParam, this.dataLoader);
		}

	}

	@Override
	public int OnNotifyProcess(String stockCode) {
		return 0;
	}

	@Override
	public void onActivity() {

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void onPageFinishInflate() {
		// The parent must be a `LinearLayout`, otherwise the cast throws `ClassCastException`; the
		// header views are its descendants, not this list's.
		this.parentLayout = (LinearLayout) getParent();
		this.noticeTitleView = (TextView) this.parentLayout
				.findViewById(R.id.notice_title);
		this.updateTimeView = (TextView) this.parentLayout
				.findViewById(R.id.update_time);
		this.naviTitleView = (TextView) this.parentLayout
				.findViewById(R.id.navi_title);
		if (this.stockCode != null && this.stockCode.length() > 0) {
			scheduleLoad();
		}
	}

	private void scheduleLoad() {
		// Posting defers the title work to the handler's queue instead of running it during the
		// current call.
		this.handler.post(new NaviTitleRunnable(this));
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Logger.d(getLogTag(), "position:" + position);
		// A tap outside the adapter's range is ignored.
		if (position < 0 || this.noticeAdapter == null
				|| this.noticeAdapter.getCount() <= position) {
			return;
		}
		NoticeItem noticeInfo = this.noticeAdapter.getNotice(position);
		NewsPageParam srp = new NewsPageParam();
		// The target page always gets a one-element URL list with index 0, e.g. tapping row 3
		// sends [url of row 3] at index 0.
		List noticeNoList = new ArrayList();
		noticeNoList.add(noticeInfo.getUrl());
		srp.setCurrentIndex(0);
		srp.setUrls(noticeNoList);
		srp.setStockCode(this.stockCode);
		srp.setFlag(false);
		FrameOperation fo = new FrameOperation(1, 2058);
		fo.setParam(new ParamPair(24, srp));
		AppCore.dispatchFrameOperation(fo);
	}

}
