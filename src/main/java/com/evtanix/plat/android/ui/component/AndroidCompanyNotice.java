/*
 * Screen that lists company notices from a NoticeModel in a ListView. A progress footer stays
 * visible until the first non-empty list arrives. When a new list is reported through the
 * NewsListener callback, it is stored on the model and posted to a NoticeHandler rather than
 * applied directly. The list contents are rebuilt only when updateModel has set needsRefresh.
 * Tapping a row dispatches a detail request for that notice's URL.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.AppCore;
import unnamed.DetailRequest;
import unnamed.EqModel;
import unnamed.LifecycleListener;
import unnamed.ListModel;
import unnamed.Logger;
import unnamed.ModelView;
import unnamed.NewsListener;
import unnamed.NoticeAdapter;
import unnamed.NoticeHandler;
import unnamed.NoticeItem;
import unnamed.NoticeList;
import unnamed.NoticeModel;
import unnamed.Request;
import unnamed.UrlParam;
import unnamed.ViewFactory;

public class AndroidCompanyNotice extends LinearLayout implements
		AdapterView.OnItemClickListener, ModelView, NewsListener, LifecycleListener {

	public static final String TAG = "AndroidCompanyNotice";

	private TextView noticeTitleView, naviTitleView, updateTimeView;
	public NoticeModel noticeModel;

	private ListView listView;
	protected NoticeAdapter adapter;
	private Context context;
	protected View progressView;

	/**
	 * A zero-length array used only as a lock object for list-change callbacks.
	 */
	public final byte[] updateKey = new byte[0];
	/**
	 * Gates the full rebuild in refreshView. updateModel sets it, and refreshView clears it after
	 * rebuilding, so a plain setEqModel only updates the navigation title.
	 */
	protected boolean needsRefresh = false;

	/**
	 * Runs from onFinishInflate, so the handler and adapter exist before any callback or
	 * setEqModel arrives.
	 */
	protected void initViews() {
		this.handler = new NoticeHandler(this);
		context = getContext();

		adapter = new NoticeAdapter(this);

		noticeTitleView = (TextView) findViewById(R.id.notice_title);
		updateTimeView = (TextView) findViewById(R.id.update_time);
		naviTitleView = (TextView) findViewById(R.id.navi_title);

		listView = (ListView) findViewById(R.id.listView);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(this);

		progressView = ((ViewFactory) AppCore.getViewFactory()).inflate(
				R.layout.view_progressbar);

		// The adapter is always empty here, so the progress footer is added on every inflate.
		if (adapter.getCount() == 0) {
			listView.addFooterView(progressView);
		}

		listView.setAdapter(adapter);
	}

	protected void refreshView() {
		if (noticeModel != null) {
			naviTitleView.setText(noticeModel.getNaviTitle());
			// Clears the adapter and copies every item from the model's list. When the count is
			// zero, the list stays empty and the footer is not touched.
			if (needsRefresh) {
				NoticeList noticeList = noticeModel.getNoticeList();
				int count = noticeList.getCount();
				adapter.clear();
				noticeTitleView.setText(noticeModel.getNoticeTitle());
				updateTimeView.setText(getResources().getString(R.string.update)
						+ noticeModel.getUpdateTime());
				// The footer is removed only once real rows exist, so an empty result keeps
				// showing progress.
				if (count > 0) {
					if (listView != null) {
						listView.removeFooterView(progressView);
					}
					for (int i = 0; i < count; i++) {
						NoticeItem noticeItem = (NoticeItem) noticeList
								.getItem(i);
						adapter.add(noticeItem);
					}
				}
				needsRefresh = false;
			}
		}
	}

	public AndroidCompanyNotice(Context context) {
		this(context, null);
	}

	public AndroidCompanyNotice(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getClassType() {
		return 0;
	}

	@Override
	public EqModel getEqModel() {
		return noticeModel;
	}

	@Override
	public void setEqModel(EqModel model) {
		if (model instanceof NoticeModel) {
			this.noticeModel = (NoticeModel) model;
			noticeModel.setListener(this);
			refreshView();
		}
	}

	@Override
	public void setDescription(String description) {

	}

	@Override
	public String getDescription() {

		return null;
	}

	/**
	 * Only models that report isUpdateNeeded trigger a refresh; the flag is set first so
	 * refreshView rebuilds the rows.
	 */
	@Override
	public void updateModel(EqModel model) {
		if (model.isUpdateNeeded()) {
			needsRefresh = true;
			setEqModel(model);
		}
	}

	@Override
	public String getReqStr() {
		return null;
	}

	private NoticeHandler handler;
	public static final int HANDLER_UPDATE = 1;
	

	/**
	 * Runs under updateKey: it marks the model loading, stores the new list and sends the model to
	 * the handler as HANDLER_UPDATE. Views are not touched on the calling thread. This needs
	 * noticeModel to be set and initViews to have created the handler.
	 */
	@Override
	public void newsListModelChanged(ListModel listModel) {
		Logger.d(TAG, "listModelChanged");
		synchronized (updateKey) {
			Message msg = new Message();
			msg.what = HANDLER_UPDATE;
			
			noticeModel.setLoading(true);
			noticeModel.setNoticeList((NoticeList)listModel);
			
			msg.obj = noticeModel;
			handler.sendMessage(msg);
			return;
		}
	}
	
	public void newsUrlListChanged() {
	}

	// life cycle implementation region
	@Override
	public void onForeground() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onRemoved() {
	}

	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	@Override
	public void onItemClick(AdapterView arg0, View arg1, int position, long id) {
		Logger.d(TAG, "position:" + position);
		// The count check drops taps on the progress footer. With zero items and the footer shown,
		// a tap gives position 0, which is rejected because the count is 0.
		if (position >= 0 && adapter != null && adapter.getCount() > position) {
			NoticeItem noticeItem = (NoticeItem) adapter.itemAt(position);

			DetailRequest req = new DetailRequest();
			UrlParam param = new UrlParam();
			param.setUrl(noticeItem.getUrl());
			req.setType(0);
			req.setParam(param);
			// The detail page takes its title from the list's navigation title, not from the item.
			req.setTitle(noticeModel.getNaviTitle());
			req.setFlag(false);
			Request request = new Request(
					65057, 1,
					req);
			AppCore.getInstance().getDispatcher().send(request);
		}
	}

	/**
	 * Static accessor for the context captured in initViews; it is null until then.
	 */
	public static Context contextOf(AndroidCompanyNotice notice) {
		return notice.context;
	}

}
