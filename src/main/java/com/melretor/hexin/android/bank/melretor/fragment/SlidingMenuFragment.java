/*
 * A side-panel filter where the user toggles a "buy" checkbox and ticks fund companies in a
 * one-group expandable list, then hands the buy flag and the chosen company orgids to a static
 * confirm listener. Company data comes from the cached MiddleProxy.fundCompanyList when it is
 * present. Otherwise it is requested over the network, parsed from a UTF-8 JSON array in receive,
 * written back to that cache, and the list is rebuilt on the main thread. Selection is held twice,
 * as position-to-checked in the adapter's isSelectMap and as orgid strings in
 * mSelectedFundCompanyList, and the checkbox listener keeps the two in step. onResume publishes a
 * reset hook through a static field, and onDestroy withdraws it only if it is still this
 * instance's hook.
 */
package com.melretor.hexin.android.bank.melretor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melretor.hexin.android.communication.middle.MiddleProxy;
import com.melretor.hexin.android.manager.FundCompany;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NetResponseListener;
import unnamed.StringUtils2;

public class SlidingMenuFragment extends BaseFragment implements View.OnClickListener, NetResponseListener {
	private static final String TAG = "SlidingMenuFragment";
	
	/**
	 * receive posts its list rebuild through this handler, so the views are touched on the main
	 * thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	
	/**
	 * Holds FundCompany entries and is the same list stored in MiddleProxy's cache; it stays null
	 * until data is loaded.
	 */
	public List mFundCompanyList = null;
	/**
	 * Holds orgid strings of the checked companies in tick order. Refresh and reset replace it
	 * with a new list instead of clearing it.
	 */
	public List mSelectedFundCompanyList = new ArrayList();
	
	private RelativeLayout mIfBuyCheckLayout = null;
	private CheckBox mIfBuyCheckBox = null;
	
	private ExpandableListView mListView = null;
	
	private ImageView mClearBtn = null;
	private ImageView mConfirmBtn = null;
	
	/**
	 * Static, so a listener given to setSlidingMenuConfirmListener serves every instance of this
	 * fragment.
	 */
	private static SlidingMenuConfirmListener slidingMenuConfirmListener = null;
	public static SlidingMenuResetListener slidingMenuResetListener = null;
	/**
	 * Remembers the hook this instance installed, so onDestroy can tell whether the static field
	 * still points to it.
	 */
	private SlidingMenuResetListener mResetListener = null;
	
	/**
	 * With no listener registered, the filter result is logged and dropped.
	 */
	private void confirmFundFilter(boolean isBuy,List list){
		if(null!=slidingMenuConfirmListener){ 
			slidingMenuConfirmListener.confirmSlidingMenu(isBuy, list);
		}else{
			Log.e(TAG, "confirmFundFilter slidingMenuConfirmListener is null");
		}
	}
	
	/**
	 * Needs the views from onCreateView. Cached data is shown at once; otherwise the list stays
	 * empty until receive fills it.
	 */
	private void initFilterFund(){
		// 初始化买入复选框
		mIfBuyCheckBox.setChecked(true);
		
		// 初始化listview数据
		if(null!= MiddleProxy.fundCompanyList){
			mFundCompanyList = MiddleProxy.fundCompanyList;
			refreshFundCompany(mFundCompanyList);
		}else{
			requestFundCompany();			
		}
	}
	
	/**
	 * Missing keys become empty strings through optString. A JSON error returns null, which
	 * refreshFundCompany ignores. For example, [{"orgid":"a","shortname":"b","namesign":"c"}]
	 * yields one FundCompany.
	 */
	private List protocolFundCompany(byte[] data){
		try {
			String str = new String(data,"utf-8");
			List list = new ArrayList();
			JSONArray companyArray = new JSONArray(str);
			for (int i = 0; i < companyArray.length(); i++) {
				FundCompany company = new FundCompany();
				JSONObject json = companyArray.getJSONObject(i);				
				company.setOrgid(json.optString("orgid"));
				company.setShortname(json.optString("shortname"));
				company.setNamesign(json.optString("namesign"));
				list.add(company);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Exposes exactly one group, the company header, whose children are every entry of mList, so
	 * groupPosition is ignored in child lookups.
	 */
	public class FundCompanyExpandAdapter extends BaseExpandableListAdapter {

		private List mList = null;
		private LayoutInflater mInflater = null;
		public OnCheckListener listener = null;
		/**
		 * Maps Integer child positions to Boolean. initSelectMap fills keys 0 to size-1 with
		 * false, and the casts in getChildView rely on each of those keys being present.
		 */
		public Map isSelectMap = null;

		public FundCompanyExpandAdapter(List list, Context context,
				OnCheckListener listener) {
			super();
			this.mList = list;
			this.mInflater = LayoutInflater.from(context);
			this.listener = listener;
			initSelectMap(list);
		}

		@SuppressLint("UseSparseArrays")
		private void initSelectMap(List list) {
			isSelectMap = new HashMap();
			for (int i = 0; i < list.size(); i++) {
				isSelectMap.put(i, false);
			}
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mList.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			class ChildViewHolder {
				private TextView title;
				private CheckBox checkBox;
			}

			ChildViewHolder vh = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.sliding_menu_expand_list_item, null);
				vh = new ChildViewHolder();

				vh.title = (TextView) convertView.findViewById(R.id.check_tv_title);
				vh.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
				
				convertView.setTag(vh);
			} else {
				vh = (ChildViewHolder) convertView.getTag();
			}
			vh.title.setText(((FundCompany) mList.get(childPosition)).getShortname());
			// The listener is reattached on each bind because a recycled row still carries the
			// listener of its previous position. It is set before the setChecked call below, so
			// that call reaches a listener holding the current position.
			vh.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// When the box already matches the map, as it does when binding restores the
					// saved state, nothing changes. This keeps the restore from adding or removing
					// orgids.
					if (isChecked == (Boolean) isSelectMap.get(childPosition)) {
						return;
					}
					isSelectMap.put(childPosition, isChecked);
					if(isChecked){
						mSelectedFundCompanyList.add(((FundCompany) mList.get(childPosition)).getOrgid());
					}else{
						// Removes the first list entry equal to this orgid.
						mSelectedFundCompanyList.remove(((FundCompany) mList.get(childPosition)).getOrgid());
					}
				}
			});

			// 根据isSelectMap来设置checkbox的选中状况 

			vh.checkBox.setChecked((Boolean) isSelectMap.get(childPosition));
			// Tapping anywhere on the row flips the box, and the change flows through the listener
			// above.
			final CheckBox ck = vh.checkBox;
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ck.setChecked(!ck.isChecked());
				}
			});
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mList.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			// A single fixed group, which is why refreshFundCompany can always expand group 0.
			return 1;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			class GroupViewHolder {
				private TextView title;
				private ImageView icon;
			}

			GroupViewHolder vh = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.sliding_menu_expand_list_group, null);
				vh = new GroupViewHolder();

				vh.title = (TextView) convertView.findViewById(R.id.tv_title);
				vh.icon = (ImageView) convertView.findViewById(R.id.im_icon);

				convertView.setTag(vh);
			} else {
				vh = (GroupViewHolder) convertView.getTag();
			}
			vh.title.setText(getString(R.string.sliding_menu_company));
			if (isExpanded){
				vh.icon.setImageResource(R.drawable.arrow_up);
			}else{
				vh.icon.setImageResource(R.drawable.arrow_down);
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Rows report themselves as not selectable. Toggling is handled by the click listener
			// set on each row view.
			return false;
		}
	}

	public interface OnCheckListener {
		void setOnCheckListener(int position, boolean state);
	}
	
	/**
	 * A null list returns without touching the current adapter or the selection.
	 */
	public final void refreshFundCompany(List userList) {
		if(null== userList || userList.size()<0){
			return;
		}
		
		// A new adapter is built each time, which clears every checkbox. The selection list is
		// replaced to match.
		mSelectedFundCompanyList = new ArrayList();
		FundCompanyExpandAdapter adapter = new FundCompanyExpandAdapter(userList,getActivity(), 
				new OnCheckListener() {
					@Override
					public void setOnCheckListener(int position, boolean state) {
					}
				});
		// The group view draws its own arrow_up or arrow_down icon instead of the default
		// indicator.
		mListView.setGroupIndicator(null); // 去掉默认带的箭头
		mListView.setIndicatorBounds(0, 0);
		mListView.setAdapter(adapter);

		// 默认展开第一组
		if (adapter.getGroupCount() > 0) {
			// Because getGroupCount returns 1, the company group opens on every refresh.
			mListView.expandGroup(0);
		}
	}

	/**
	 * Sends nothing while the fragment is detached. The response comes back to receive, since this
	 * fragment is passed as the listener.
	 */
	private void requestFundCompany(){
		if(isAdded()){
			MiddleProxy.request(SlidingMenuFragment.this, StringUtils2.getFullUrl("/mInterface/jjgs.txt"));
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The views must be looked up before initFilterFund, which checks mIfBuyCheckBox and may
		// set mListView's adapter.
		View view = inflater
				.inflate(R.layout.sliding_menu, container, false); 
		mIfBuyCheckLayout = (RelativeLayout) view.findViewById(R.id.buy_check_layout);
		mIfBuyCheckBox = (CheckBox) view.findViewById(R.id.buy_checkbox);
		mListView = (ExpandableListView) view.findViewById(R.id.el_buy_check);
		mClearBtn = (ImageView) view.findViewById(R.id.im_sliding_menu_clear);
		mConfirmBtn = (ImageView) view.findViewById(R.id.im_sliding_menu_confirm);
		
		initFilterFund();
		
		mIfBuyCheckLayout.setOnClickListener(this);
		mClearBtn.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The static field is cleared only if it still holds this instance's hook, so a newer
		// instance's hook is left in place.
		if (slidingMenuResetListener == mResetListener) {
			slidingMenuResetListener = null;
		}
		mResetListener = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Installed on each resume. Assigning both fields keeps the identity check in onDestroy
		// valid.
		slidingMenuResetListener = mResetListener = new SlidingMenuResetListener() {

			@Override
			public void resetSlidingMenu() {
				resetFilterConfig();
			}
		};
	}

	@Override
	public void receive(String protocol, Object result) {
		super.receive(protocol, result);
		// The result is cast to byte[]. A parse failure stores null here and in the shared cache.
		mFundCompanyList = protocolFundCompany((byte[])result);
		MiddleProxy.fundCompanyList = mFundCompanyList;
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				// The fragment may have been detached before the posted task runs. In that case
				// the list is not rebuilt.
				if (!isAdded()) {
					return;
				}
				refreshFundCompany(mFundCompanyList);				
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.buy_check_layout:
			setBuyChecked();
			break;
		case R.id.im_sliding_menu_clear:
			// Clear unchecks buy, empties the company selection, then confirms at once with buy
			// false and an empty list.
			mIfBuyCheckBox.setChecked(false);
			resetFilterConfig();
			confirmFundFilter(mIfBuyCheckBox.isChecked(), mSelectedFundCompanyList);
			break;
		case R.id.im_sliding_menu_confirm:
			confirmFundFilter(mIfBuyCheckBox.isChecked(), mSelectedFundCompanyList);
			break;
		default:
			break;
		}
	}
 
	private void setBuyChecked(){
		if(mIfBuyCheckBox.isChecked()){
			mIfBuyCheckBox.setChecked(false); 
		}else{
			mIfBuyCheckBox.setChecked(true);
		}
	}
	
	/**
	 * Unlike initFilterFund, it leaves the buy checkbox alone and makes no request when the cache
	 * is empty.
	 */
	private void resetFilterFund(){
		// 初始化listview数据
		if(null!= MiddleProxy.fundCompanyList){
			mFundCompanyList = MiddleProxy.fundCompanyList;
			refreshFundCompany(mFundCompanyList);
		}
	}
	
	/** 
	 * 重置过滤器 
	 */
	public final void resetFilterConfig(){
		resetFilterFund();
		// refreshFundCompany already replaces the list, but it is skipped when there is no cache.
		// This line empties the selection in that case too.
		mSelectedFundCompanyList = new ArrayList();
	}
	
	public interface SlidingMenuConfirmListener{
		void confirmSlidingMenu(boolean isBuy,List list);
	}
	
	/**
	 * The listener is static, so it applies to all instances and replaces any earlier one.
	 */
	public static void setSlidingMenuConfirmListener(SlidingMenuConfirmListener slidingMenuConfirmListener){
		SlidingMenuFragment.slidingMenuConfirmListener = slidingMenuConfirmListener;
	}
	
	/** 
	 * 重置侧边栏state 
	 */
	public interface SlidingMenuResetListener{
		void resetSlidingMenu();
	}
}
