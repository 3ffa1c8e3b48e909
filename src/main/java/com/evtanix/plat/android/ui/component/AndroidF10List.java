/*
 * ListView that shows the items of an F10Model and acts on taps. List changes reported through
 * F10Listener are stored on the model and posted to an F10Handler. updateModel sets needsRefresh
 * so loadItems rebuilds the adapter from the model's list. A tap on an item with a non-zero type
 * either opens its URL as a detail page or sends an F10Query to the model's id, depending on the
 * item's action.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import unnamed.AppCore;
import unnamed.DetailRequest;
import unnamed.EqModel;
import unnamed.F10Adapter;
import unnamed.F10Handler;
import unnamed.F10Item;
import unnamed.F10ItemList;
import unnamed.F10Listener;
import unnamed.F10Model;
import unnamed.F10Query;
import unnamed.LifecycleListener;
import unnamed.Logger;
import unnamed.ModelView;
import unnamed.Request;
import unnamed.UrlParam;

public class AndroidF10List extends ListView implements AdapterView.OnItemClickListener,
		ModelView, F10Listener, LifecycleListener {

	public static final String TAG = "AndroidF10List";

	public F10Model f10Model;

	protected F10Adapter adapter;
	private Context context;

	/**
	 * A zero-length array used only as a lock object for list-change callbacks.
	 */
	public final byte[] updateKey = new byte[0];
	/**
	 * Rows are rebuilt only while this is true. updateModel sets it, and loadItems clears it.
	 */
	protected boolean needsRefresh = false;

	/**
	 * Reads the model's list before the flag check, then clears the adapter and adds each item in
	 * order.
	 */
	protected void loadItems() {
		if (f10Model != null) {
			F10ItemList itemList = f10Model.getList();
			if (needsRefresh) {
				int count = itemList.getCount();
				adapter.clear();
				if (count > 0) {
					for (int i = 0; i < count; i++) {
						F10Item f10Item = (F10Item) itemList.getItem(i);
						adapter.add(f10Item);
					}
				}
				needsRefresh = false;
			}
		}
	}

	/**
	 * Called from the two- and three-argument constructors, so the handler and adapter exist as
	 * soon as the view is built, before any callback.
	 */
	protected void initView(Context context, AttributeSet attrs) {
		this.handler = new F10Handler(this);
		this.context = context;

		adapter = new F10Adapter(this);
		setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		setOnItemClickListener(this);
		setAdapter(adapter);
	}

	public AndroidF10List(Context context) {
		// Delegates to the two-argument constructor, so every constructor runs initView once.
		this(context, null);
	}

	public AndroidF10List(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public AndroidF10List(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	@Override
	public int getClassType() {
		return 0;
	}

	@Override
	public EqModel getEqModel() {
		return f10Model;
	}

	@Override
	public void setEqModel(EqModel model) {
		if (model instanceof F10Model) {
			this.f10Model = (F10Model) model;
			f10Model.setListener(this);
			loadItems();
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
	 * Models that do not report isUpdateNeeded are ignored entirely, and no listener is
	 * re-registered for them.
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

	private F10Handler handler;

	public static final int HANDLER_UPDATE = 1;

	/**
	 * Runs under updateKey: it marks the model loading, replaces its list and posts the model as
	 * HANDLER_UPDATE. Nothing is added to the adapter here. This needs f10Model to be set.
	 */
	public void listModelChanged(F10ItemList list) {
		Logger.d(TAG, "listModelChanged");
		synchronized (updateKey) {
			Message msg = new Message();
			msg.what = HANDLER_UPDATE;

			f10Model.setLoading(true);
			f10Model.setList(list);

			msg.obj = f10Model;
			handler.sendMessage(msg);
			return;
		}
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
	}

	@Override
	public void onItemClick(AdapterView arg0, View arg1, int position, long id) {
		Logger.d(TAG, "position:" + position);
		if (position >= 0) {
			// Fetched before the bounds check, so any tap with a non-negative position requires
			// f10Model to be set.
			F10ItemList currentList = f10Model.getCurrentList();
			if (adapter != null && adapter.getCount() > position) {
				F10Item f10Item = (F10Item) adapter.itemAt(position);
				// Items of type 0 are not actionable. For the others, action 1 opens the item URL
				// with the current list's title, and action 0 queries the model. Any other action
				// value does nothing.
				if (f10Item.getType() != 0) {
					if (f10Item.getAction() == 1) {
						DetailRequest req = new DetailRequest();
						UrlParam param = new UrlParam();
						param.setUrl(f10Item.getUrl());
						req.setType(0);
						req.setParam(param);
						req.setTitle(currentList.getTitle());
						req.setFlag(false);
						Request request = new Request(
								65057, 1,
								req);
						AppCore.getInstance().getDispatcher().send(request);
					} else if (f10Item.getAction() == 0) {
						// The query carries the current list's title as its code, plus the item's
						// title, value and URL.
						F10Query request = new F10Query();
						request.setCode(currentList.getTitle());
						request.setName(f10Item.getTitle());
						request.setValue(f10Item.getValue());
						request.setUrl(f10Item.getUrl());

						Request conactResquest = new Request(f10Model.getId(), 1, request);
						AppCore.getInstance().getDispatcher().send(conactResquest);
					}
				}
			}
		}
	}

	/**
	 * Static accessor for the context stored by initView.
	 */
	public static Context contextOf(AndroidF10List f10List) {
		return f10List.context;
	}

}
