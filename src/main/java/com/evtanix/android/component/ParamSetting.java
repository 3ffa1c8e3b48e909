/*
 * Shows a themed list of indicator parameters and hands each user action to the middleware as a
 * request. Each time the page comes to the front, loadParams rebuilds the rows from
 * ParamConfigManager: KLINE first, then every selected entry that has config info. Tapping a row
 * sets the runtime "tech changed" flag and sends the row position. onRemove later clears that flag
 * and marks pages for update. When scrolling stops, the first visible row is saved and restored
 * after each reload, so the list keeps its place.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import unnamed.ActionParam;
import unnamed.ComponentContainer;
import unnamed.ComponentPage;
import unnamed.CustomToast;
import unnamed.Logger;
import unnamed.ParamConfigManager;
import unnamed.ParamConfigManager.ParamEntry;
import unnamed.ParamConfigManager.ParamInfo;
import unnamed.RequestWithId;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

public class ParamSetting extends RelativeLayout implements ComponentPage, ComponentContainer, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

 
	/**
	 * Codes that count as enabled whether or not they are selected; loadParams checks membership
	 * here, and because KLINE is absent its row's flag comes out false.
	 */
	private static final ArrayList<String> enabledParamCodes = new ArrayList<String>();// 开启的
	private ParamAdapter adapter;
	private ListView paramList;
	private RelativeLayout addParamLayout;

	/**
	 * Recorded only when scrolling goes idle; -1 means nothing has been recorded yet, so
	 * loadParams skips restoring a position.
	 */
	private int scrollPosition = -1;
	/**
	 * Set only from an INT runtime param and forwarded unchanged by both the title edit button and
	 * menu item 6099; stays -1 until such a param arrives.
	 */
	private int selectedParamIndex = -1;
	private static final HashMap<String, String> paramNameMap = new HashMap<String, String>();
	static {
		enabledParamCodes.add("SQDB");
		enabledParamCodes.add("DDJL");
		enabledParamCodes.add("DDJE");
		enabledParamCodes.add("ZLMM");
		enabledParamCodes.add("DPQYB");
		enabledParamCodes.add("BBD");
		paramNameMap.put("KLINE", "K线均线");
		paramNameMap.put("SQDB", "神奇电波");
		paramNameMap.put("DDJL", "大单净量");
		paramNameMap.put("DDJE", "大单金额");
		paramNameMap.put("ZLMM", "主力买卖");
		paramNameMap.put("DPQYB", "大盘晴雨表");
		paramNameMap.put("BBD", "大盘K线BBD");
	}

	public ParamSetting(Context context) {
		super(context);
	}

	public ParamSetting(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ParamSetting(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

		// The inflated layout must contain param_list, add_param_layout and add_param_text; a
		// missing id leaves null and the calls that follow throw.
		paramList = (ListView) findViewById(R.id.param_list);
		adapter = new ParamAdapter();
		paramList.setAdapter(adapter);
		paramList.setOnItemClickListener(this);
		paramList.setOnScrollListener(this);
		paramList.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
		paramList.setDividerHeight(1);
		paramList.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));

		addParamLayout = (RelativeLayout) findViewById(R.id.add_param_layout);
		addParamLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.add_param_bg));
		addParamLayout.setOnClickListener(this);
		TextView addParamText = (TextView) findViewById(R.id.add_param_text);
		addParamText.setTextColor(ThemeManager.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));

	}

	@Override
	public void onClick(View v) {
		// Only the add-entry layout is handled here; rows are routed through onItemClick instead.
		if (addParamLayout == v) {
			MiddlewareProxy.executorAction(new RequestWithId(1, 1725));
		}
	}

	@Override
	public void onPageFinishInflate() {

	}

	public int OnNotifyProcess(String msg) {
		return 0;
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {
		// The runtime manager may be null, so every use of it in this class is guarded.
		RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
		// Warns while a tech update is still pending, but reloads the rows anyway.
		if(mRuntimeDataManager!=null&&mRuntimeDataManager.isWaitingForTech()){
			showToast(getContext().getResources().getString(R.string.waiting_toast_forTech));
		}
		loadParams();
	}

	private void showToast(String showText){
		CustomToast.makeText(getContext(),showText,4000,0).show();
	}

	@Override
	public void onRemove() {
		RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
		boolean isTechChanged = mRuntimeDataManager!=null?mRuntimeDataManager.isTechChanged():false;
		Logger.d("sendlog","ParamSetting onRemove is tech change ? "+isTechChanged);
		// The flag is cleared before marking pages, so later removals do nothing until another row
		// tap sets it again.
		if(mRuntimeDataManager!=null&&mRuntimeDataManager.isTechChanged()){//处理指标修改
			mRuntimeDataManager.setTechChanged(false);
			ParamConfigManager.getInstance().markPagesForUpdate();
		}
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		// Only type 0 is read; the value is unboxed from Integer, so a null value throws
		// NullPointerException and another type throws ClassCastException.
		if (param.getType() == 0) {// INT类型
			selectedParamIndex = (Integer) param.getValue();
			loadParams();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
		if(mRuntimeDataManager!=null){
			// Set before the request goes out so that onRemove knows the user may have edited an
			// indicator.
			mRuntimeDataManager.setTechChanged(true);
		}
		RequestWithId request = new RequestWithId(1, 1723);
		// The position maps straight to loadParams order: 0 is the KLINE row, and 1..n are the
		// kept selected entries.
		ActionParam param = new ActionParam(0, position);
		request.setParam(param);
		MiddlewareProxy.executorAction(request);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Intermediate fling positions are ignored; only the resting first visible row is
			// stored.
			scrollPosition = paramList.getFirstVisiblePosition();
			break;

		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		// A null item or an unknown id falls through and reports the menu item as not handled.
		if (item != null) {
			switch (item.getItemId()) {
			// 6098 sends the same request as the add-entry layout, and 6099 sends the same one as
			// the title edit button.
			case 6098:
				MiddlewareProxy.executorAction(new RequestWithId(1, 1725));
				return true;

			case 6099:
				RequestWithId request = new RequestWithId(1, 2305);
				ActionParam param = new ActionParam(0, this.selectedParamIndex);
				request.setParam(param);
				MiddlewareProxy.executorAction(request);
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds rows in a fixed order. Example: a selected list [KLINE, SQDB, XYZ], where XYZ has no
	 * info entry, gives rows KLINE and SQDB with flags false and true.
	 */
	private void loadParams() {

		ParamConfigManager configManager = ParamConfigManager.getInstance();
		ArrayList<ParamInfo> infolist = new ArrayList<ParamInfo>();
		ArrayList<Boolean> enableList = new ArrayList<Boolean>();
		HashMap<String, ParamInfo> parammaplist = configManager.getParamInfoMap();
		// KLINE is added first whether or not it appears in the selected list.
		enableList.add(enabledParamCodes.contains("KLINE"));
		infolist.add(parammaplist.get("KLINE"));
		LinkedList<ParamEntry> seletedCodeList = configManager.getSelectedParamList();
		HashMap<String, ParamInfo> selectedIds = configManager.getSelectedIdMap();
		if (seletedCodeList != null && seletedCodeList.size() > 0) {
			for (ParamEntry param : seletedCodeList) {
				String code = param.getCode();
				// Skipped here because the KLINE row already heads the list; without this check it
				// would appear twice.
				if (!"KLINE".equals(code)) {
					// Entries without config info are dropped, which keeps the info and flag lists
					// the same length.
					if (parammaplist.get(code) != null) {
						ParamInfo seinfo = null;
						if (selectedIds != null)
							seinfo = selectedIds.get(code);
						// A row is enabled if its code is in the fixed list or it has an entry in
						// the selected id map.
						enableList.add(enabledParamCodes.contains(code) || seinfo != null);
						infolist.add(parammaplist.get(code));
					}
				}
			}
		}

		// setData ignores a null list and keeps the previous rows.
		adapter.setData(infolist, enableList);
		adapter.notifyDataSetChanged();
		
		// Posted so the selection is restored later on the UI thread, after the adapter has
		// reported the new data, so the position is checked against the new row count.
		post(new Runnable() {
			@Override
			public void run() {
				// Restores the position only when one has been recorded.
				if (scrollPosition != -1)
					paramList.setSelection(scrollPosition);
			}
		});
	}

	/**
	 * Rows are identified by position alone: getItem returns null and every id is 0.
	 */
	class ParamAdapter extends BaseAdapter {
		private List<ParamInfo> items;
		private int lastPosition = -1;
		public void setData(List<ParamInfo> items,List<Boolean> enables) {
			if(items != null)
				this.items=items;
		}

		@Override
		public int getCount() {
			// Returns 0 before the first setData, so getView is never asked for a row while items
			// is null.
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ParamInfo paraminfo =items.get(position);
			View viewItem = convertView;

			if (viewItem == null) {
				// A recycled row is reused; a new row is inflated with no parent.
				viewItem = LayoutInflater.from(getContext()).inflate(R.layout.view_param_setting_item, null);
			}
			TextView paramnametext = (TextView) viewItem.findViewById(R.id.param_name);
			paramnametext.setText(paraminfo.getName());
			paramnametext.setTextColor(ThemeManager.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));
			
			ImageView arrowImage = (ImageView) viewItem.findViewById(R.id.param_list_arrow);
			arrowImage.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.param_list_arrow));
			// The tag is built from the code, for example "hexintj_SQDB".
			viewItem.setTag("hexintj_" + paraminfo.getCode());
			return viewItem;
		}
	}

	@Override
	public void onComponentContainerForeground() {
		
	}

	@Override
	public void onComponentContainerBackground() {
		
	}

	@Override
	public TitleStruct getTitleStruct() {
		// A new title is built on each call; the button reads selectedParamIndex when clicked, not
		// when it is created.
		TitleStruct mTitleStruct = new TitleStruct();

		View mRightView = ViewFactory.createTitleButton(getContext(), "编辑", 2, new OnClickListener() {

			@Override
			public void onClick(View v) {
				RequestWithId request = new RequestWithId(1, 2305);
				ActionParam param = new ActionParam(0, selectedParamIndex);
				request.setParam(param);
				MiddlewareProxy.executorAction(request);
			}
		});
		mRightView.setTag("hexintj_bianji");
		mTitleStruct.setRightView(mRightView);
		
		return mTitleStruct;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public void onComponentContainerRemove() {
		
	}
}
