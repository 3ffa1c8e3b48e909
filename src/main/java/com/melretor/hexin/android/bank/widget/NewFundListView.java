/*
 * Shows a pull-to-refresh list of NewFundObj rows that refreshes only from the top, with no
 * dividers and a set cache color hint. init creates one inner adapter and attaches it to the
 * wrapped ListView. setNewFundObjs stores the caller's list by reference without redrawing, so
 * notifyDataSetChanged must follow it. getView fills a cached holder with the name, type, a
 * minimum amount, an optional description with its icon, and an end time passed to a
 * TimerTextView.
 */
package com.melretor.hexin.android.bank.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library2.PullToRefreshListView;
import com.melretor.hexin.android.fundtrade.view.TimerTextView;
import com.melretor.hexin.android.manager.NewFundObj;

import java.util.List;

import unnamed.StringUtils2;

/**
 * NewFundListView <br/>
 * 新基金公告的List列表.
 */
public class NewFundListView extends PullToRefreshListView{

	private NewFundAdapter adapter = null;
	
	public NewFundListView(Context context){
		super(context);
		this.init();
	}
	
	public NewFundListView(Context context,int mode){
		super(context);
		this.init();
	}
	
	public NewFundListView(Context context,AttributeSet attrs){
		super(context,attrs);
		this.init();
	}
	
	/**
	 * 初始化组件
	 *void
	 */
	private void init(){
		// Refresh is pulled from the top only; after the adapter is attached, the inner ListView
		// also gets its cache color hint from a color resource.
		setMode(Mode.PULL_FROM_START);
		adapter = new NewFundAdapter();
		((ListView)this.getRefreshableView()).setAdapter(adapter);
		((ListView)this.getRefreshableView()).setCacheColorHint(getResources().getColor(2131230753));
		
	}
	
	/**
	 * Builds the inner ListView through the parent class and sets its divider height to 0.
	 */
	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = super.createRefreshableView(context,attrs);
		lv.setDividerHeight(0);
		return lv;		
	}
	
	/**
	 * 清空当前Adapter的数据
	 *void
	 */
	public void clear(){
		// Empties the caller's list in place without redrawing.
		if(null != adapter && null != adapter.getList()){
			adapter.getList().clear();
		}
	}
	
	/**
	 * 获取当前列表在某个postion下的 NewFund实例对象
	 */
	public NewFundObj getDetailNewfund(int postion){
		// Gives null when the adapter is gone or the position is at or past the end of the list.
		return (null != adapter ? (NewFundObj)adapter.getItem(postion) : null);
	}
	
	/**
	 * 获取当前所在的列表Data集合
	 */
	public List getNewFundObjs(){
		return (null != adapter ? adapter.getList() : null);
	}
	
	/**
	 * 链表刷新判断方法
	 *void
	 */
	public void notifyDataSetChanged(){
		if( null != adapter ){
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 列表点击事件监听
	 */
	public void setListOnItemClick(AdapterView.OnItemClickListener listener){
		((ListView)this.getRefreshableView()).setOnItemClickListener(listener);
	}
	
	/**
	 * 增加触摸监听事件
	 * @param listener
	 */
	public void setListOnTouchEvent(View.OnTouchListener listener){
		((ListView)this.getRefreshableView()).setOnTouchListener(listener);
	}
	
    /**
     * 往当前List实例赋值数据集
     * @param pList
     */
	public void setNewFundObjs(List pList){
		if( null != adapter ){
			// Rows keep showing the old data until notifyDataSetChanged is called.
			adapter.setList(pList);
		}
	}
	
	public void setOnListScrollListener(AbsListView.OnScrollListener listener){
		((ListView)this.getRefreshableView()).setOnScrollListener(listener);
	}
	
	public void setSelection(int postiton){
		((ListView)this.getRefreshableView()).setSelection(postiton);
	}
	
	class NewFundAdapter extends BaseAdapter{
		/**
		 * Null until setList is called, in which case getCount is 0.
		 */
		private List list = null;
		
		/**
		 * 获取当前实例的List数据集
		 * @return List
		 */
		public List getList() {
			return list;
		}

		/**
		 * 往当前Adapter赋值数据集
		 * @param pList void
		 */
		public void setList(List pList) {
			list =  pList;
		}

		public int getCount() {
			return (null != list ? list.size() : 0);
		}

		public Object getItem(int postion) {
			return (null != list && list.size() > postion ? (NewFundObj)list.get(postion) : null);
		}

		public long getItemId(int postion) {
			return postion;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			NewFundViewHolder holder;
			// Inflates and looks up the child views only for a new row; a recycled row gets its
			// holder from the tag.
			if(null == convertView){
				holder = new NewFundViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(2130903417, null);
				holder.desc = (TextView)convertView.findViewById(R.id.tv_newfund_desc);
				holder.name = (TextView)convertView.findViewById(R.id.tv_forecast_title);
				holder.type = (TextView)convertView.findViewById(R.id.tv_forecast_type_zj);
				holder.amount = (TextView)convertView.findViewById(R.id.tv_newfund_zdje);
				holder.timer = (TimerTextView)convertView.findViewById(R.id.tv_newfund_timer);
				holder.icon = (ImageView)convertView.findViewById(R.id.img_forecast_tq);
				
				convertView.setTag(holder);
			}else{
				holder = (NewFundViewHolder)convertView.getTag();
			}
			
			NewFundObj object = (NewFundObj)list.get(position);
			
			holder.name.setText(object.getName());
			holder.type.setText(object.getType());
			// An empty amount shows --; otherwise 元起购 is appended, so 1000 becomes 1000元起购.
			holder.amount.setText(StringUtils2.isEmpty(object.getZdje()) ? "--" : object.getZdje()+"元起购");
			
			// Both branches set the visibility because rows are recycled: dropping the else would
			// leave a reused row showing the previous item's description and icon.
			if(!StringUtils2.isEmpty(object.getDesc())){
				holder.icon.setVisibility(View.VISIBLE);
				holder.desc.setVisibility(View.VISIBLE);
				holder.desc.setText(object.getDesc());
			}else{
				holder.icon.setVisibility(View.GONE);
				holder.desc.setVisibility(View.GONE);
			}
			
			// The end time is set on every bind, so a recycled timer takes the new item's time.
			holder.timer.setendTime(object.getRgeTime());
			
			return convertView;
		}
		
	}
	
	/**
	 * 基金更新ViewHolder
	 */
	class NewFundViewHolder{
		TextView name;
		TextView type;
		TextView desc;
		TextView amount;
		ImageView icon;
		TimerTextView timer;
	}
}
