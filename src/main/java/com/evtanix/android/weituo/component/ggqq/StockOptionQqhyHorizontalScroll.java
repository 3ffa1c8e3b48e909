/*
 * A horizontally scrolling row of selectable text items, placed in a LinearLayout passed to init;
 * init must run before show, updateListShow or any selection call. setList stores the strings,
 * show adds one StockOptionColorfullTextView per item, and updateListShow re-binds existing
 * children when the counts match. Item clicks arrive in OnTextViewClick, which puts every child in
 * state 1, selects the new one and reports index, view id and tag to the ScrollChangeListener.
 * scrollToPosition selects an item in code and scrolls to it using summed text widths, and
 * selectedIndex is updated on each path.
 */
package com.evtanix.android.weituo.component.ggqq;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

public class StockOptionQqhyHorizontalScroll extends HorizontalScrollView
        implements View.OnClickListener, StockOptionColorfullTextView.OnColorTextClickListener
{
    private LinearLayout container;
    private Context context;
    /**
     * Holds either a copy made by the array overload of setList or the caller's own list from the
     * List overload.
     */
    private List<String> items;
    private int selectedIndex = 0;
    private int tagId;
    public interface ScrollChangeListener
    {
        public void onScrollChange(int selectIndex, int parentId, int tagId);
    }
    
    public ScrollChangeListener scrollChange;
    
    public  StockOptionQqhyHorizontalScroll(Context context)
    {
        super(context);
        this.context = context;
    }

    public  StockOptionQqhyHorizontalScroll(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }
    
    public  StockOptionQqhyHorizontalScroll(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
    }
    
    public void init(View linearLayoutcontent, int tag, ScrollChangeListener scrollChange)
    {
        container = (LinearLayout) linearLayoutcontent;
        tagId = tag;
        this.scrollChange = scrollChange;
    }
    
    public void setList(String[] item)
    {
        // Null or empty input is ignored, so the previous items and selection stay.
        if (item == null || item.length == 0)
        {
            return;
        }
        // clean empties the old list in place and resets selectedIndex to 0 before the new copy is
        // made.
        clean();
        
        items = new ArrayList<String>();
        
        for (int i = 0; i < item.length; i++)
        {
            items.add(item[i]);
        }
        
    }
    
    public void setList(List<String> item)
    {

        if (item == null || item.size() == 0)
        {
            return;
        }
        
        // clean is skipped for the same list object because it clears items in place, which would
        // empty the list just passed in.
        if (item != items)
        {
            clean();
        }
        selectedIndex = 0;
        items = item;
    }
    
    public void show()
    {
        if (items ==  null  ||  items.size() == 0)
        {
            return;
        }
        
        // The size is in pixels and is applied with COMPLEX_UNIT_PX so it is not scaled a second
        // time.
        float textSize = getResources().getDimensionPixelSize(R.dimen.weituo_font_size_medium);
        for(int i = 0 ; i < items.size() ;i++){
            // Each view gets its position and this class as its click callback, which routes taps
            // to OnTextViewClick.
            StockOptionColorfullTextView view = new StockOptionColorfullTextView(context,i,this);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            view.setGravity(Gravity.CENTER);
            view.setText(items.get(i));
            container.addView(view,i);
        }
        selectedIndex = 0;
    }
    
    public void updateListShow()
    {
        if (items ==  null  ||  items.size() == 0 || container == null)
        {
            return;
        }else if(container != null && container.getChildCount()!= items.size()){
            return;
        }
        for(int index = 0 ; index < items.size() ; index++){
            StockOptionColorfullTextView tvShow = (StockOptionColorfullTextView) container.getChildAt(index);
            tvShow.initFromLayout(context,index,this);
            tvShow.setText(items.get(index));
        }
        selectedIndex = 0;
    }
    
    public void clickTextView(int index){
        if(items ==  null  || index > items.size()){
            return;
        }
        StockOptionColorfullTextView view = (StockOptionColorfullTextView) container.getChildAt(index);
        view.click();
        selectedIndex = index;
    }
    
    public void setTextViewState(int index, int state){
        selectedIndex = index;
        StockOptionColorfullTextView view = (StockOptionColorfullTextView) container.getChildAt(index);
        view.setState(state);
    }
    
    
    private void clearSelection(){
        int script = container.getChildCount();
        for(int i = 0 ; i < container.getChildCount() ;i++){
            StockOptionColorfullTextView view = (StockOptionColorfullTextView) container.getChildAt(i);
            // State 1 is applied to every child here, and scrollToPosition then marks the chosen
            // one with state 2.
            view.setState(1);
        }
        
    }
    
    public int getSelectNow(){
        return selectedIndex;
    }
    public String getSelectNowString(){
        // Returns null when no list has been set or the list is empty.
        return items == null || items.isEmpty() ? null:items.get(selectedIndex);
    }
    public void clean()
    {
        if (items != null && !items.isEmpty())
        {
            items.clear();// 清除条目并设置选中项赋为原始状态。
        }
        selectedIndex = 0;
    }
    
    @Override
    public void onClick(View view)
    {
    }

    @Override
    public void OnTextViewClick(int position)
    {
        // Tapping the item that is already selected does nothing and reports nothing. scrollChange
        // is called without a null check, so init must have supplied a listener.
        if(selectedIndex != position){
            clearSelection();
            selectedIndex = position;
            clickTextView(position);
            //向上抛事件
            scrollChange.onScrollChange(selectedIndex,getId(), tagId);
        }
    }
    
    public void scrollToPosition(final int selectIndex){
        float xToward = 0;
        //累加要滚动到的位置左侧各项所占的宽度
        for(int i = 0 ; i < selectIndex ; i++ ){
            StockOptionColorfullTextView statusTv = (StockOptionColorfullTextView) container.getChildAt(i);
            String str = statusTv.getText().toString();
            xToward = xToward + measureTextWidth(statusTv, str);
        }
        final int to = (int) (xToward + (selectIndex-1)* 5);
        // The scroll is posted to the view's queue, so it happens later on the UI thread, while
        // the state changes below apply at once.
        post(new  Runnable() {
			@Override
			public void run() {
		        smoothScrollTo(to, 0);
			}
		});
        clearSelection();
        setTextViewState(selectIndex, 2);
        selectedIndex = selectIndex;
    }
    private float measureTextWidth(StockOptionColorfullTextView tv, String text){
        
        // Width is the text width plus left and right padding, and a null view counts as 0.
        return tv == null? 0:(tv.getPaint().measureText(text) + tv.getPaddingLeft() + tv.getPaddingRight());
    }
    
    @Override
    public void onTexeViewClick(View view){
        
    }
}
