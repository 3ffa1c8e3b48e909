/*
 * Shows a pull-to-refresh list of NewFundObj rows that refreshes only from the top and has no
 * dividers. init creates one inner adapter and attaches it to the wrapped ListView. setNewFundObjs
 * stores the caller's list by reference but does not redraw, so notifyDataSetChanged must follow
 * it. Each row shows the item's name, type, id and a reformatted date through a cached holder.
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
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library2.PullToRefreshListView;
import com.melretor.hexin.android.manager.NewFundObj;

import java.util.List;

import unnamed.DateUtils;

public class NewFundForeCastListView extends PullToRefreshListView{

	private ForeCastAdapter adapter = null;
	
	public NewFundForeCastListView(Context context){
		super(context);
		this.init();
	}
	
	public NewFundForeCastListView(Context context,int mode){
		super(context);
		this.init();
	}
	
	public NewFundForeCastListView(Context context,AttributeSet attrs){
		super(context,attrs);
		this.init();
	}
	
	/**
	 * 初始化组件
	 *void
	 */
	private void init(){
		// PULL_FROM_START allows refreshing only by pulling down from the top.
		setMode(Mode.PULL_FROM_START);
		adapter = new ForeCastAdapter();
		((ListView)this.getRefreshableView()).setAdapter(adapter);
	}
	
	/**
	 * Builds the inner ListView through the parent class, then sets its divider height to 0 so
	 * that rows sit flush.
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
		// Empties the caller's list in place and does not redraw.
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
			// Only swaps the reference; rows keep showing the old data until notifyDataSetChanged
			// is called.
			adapter.setList(pList);
		}
	}
	
	public void setOnListScrollListener(AbsListView.OnScrollListener listener){
		((ListView)this.getRefreshableView()).setOnScrollListener(listener);
	}
	
	public void setSelection(int postiton){
		((ListView)this.getRefreshableView()).setSelection(postiton);
	}
	
	class ForeCastAdapter extends BaseAdapter{
		/**
		 * Null until setList is called; getCount is then 0 and no rows are built.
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
			ForeCastViewHolder holder;
			// Only a new row is inflated and searched for its child views; a recycled row gets its
			// holder back from the tag.
			if(null == convertView){
				holder = new ForeCastViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(2130903415, null);
				holder.title = (TextView)convertView.findViewById(R.id.tv_forecast_title);
				holder.type = (TextView)convertView.findViewById(R.id.tv_forecast_type_zj);
				holder.code = (TextView)convertView.findViewById(R.id.tv_forecast_code_zj);
				holder.rgbDate = (TextView)convertView.findViewById(R.id.tv_forecast_rgb_date);
				
				convertView.setTag(holder);
			}else{
				holder = (ForeCastViewHolder)convertView.getTag();
			}
			
			NewFundObj object = (NewFundObj)list.get(position);
			
			holder.title.setText(object.getName());
			holder.type.setText(object.getType());
			holder.code.setText(object.getId());
			// Converts the value of getRgbTime from the first pattern to the second through
			// DateUtils before it is shown.
			holder.rgbDate.setText(DateUtils.convertFormat(object.getRgbTime(),"yyyy-mm-dd", "mm月dd日"));
			
			
			return convertView;
		}
		
	}
	
	/**
	 * 基金更新ViewHolder
	 */
	class ForeCastViewHolder{
		TextView title;
		TextView type;
		TextView code;
		TextView rgbDate;
	}
}
