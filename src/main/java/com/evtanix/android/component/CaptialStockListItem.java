/*
 * Row of the capital stock table, split into a fixed part and a draggable part. setValues routes
 * each label to setFixValue for the first fixedColumnCount columns and to setValue for the rest,
 * reusing cells by index and inflating missing ones.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

/**
 * 自定义表格item项
 * 
 * */
public class CaptialStockListItem extends DragableListViewItem {

    public CaptialStockListItem(Context context) {
        super(context);
    }

    public CaptialStockListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }   

   public void setFixValue(ViewGroup row, int index, String value, int color)
   {
      TextView tv = null;
      if(row.getChildCount() > index)
      {
         tv = (TextView)row.getChildAt(index);
      }
      else
      {
         // Fixed cells use their own layout and a height of 25 instead of cellHeight.
         tv = (TextView)inflater.inflate(R.layout.captial_stock_list_item_cell, null);

         if(row == dragLayout)
         {
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
         }
         else
         {
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
         }
         LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(cellWidth, 25);

         // Only the first cell gets cellWidth by 25; later cells are added without params and so
         // get the row's defaults.
         if(row.getChildCount() == 0)
            row.addView(tv, cellParams);
         else
            row.addView(tv);
      }
       
      // Text and color are set on every call, for reused and new cells.
      tv.setText(value);
      tv.setTextColor(color);
   }

   /**
    * 设置某一列的文字与颜色，该列不存在时创建并加入当前行。
    * */
   @Override
   public void setValue(ViewGroup row, int index, String value, int color)
   {
	   TextView tv = null;
      if(row.getChildCount() > index)
      {
         tv = (TextView)row.getChildAt(index);
      }
      else
      {
         tv = (TextView)inflater.inflate(R.layout.captial_dragable_list_item_cell, null);
         if(row == dragLayout)
         {
            tv.setGravity(Gravity.CENTER);
         }
         else
         {
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
         }

         // Drag cells are sized cellWidth by cellHeight.
         row.addView(tv, new LinearLayout.LayoutParams(cellWidth, cellHeight));
      }
      tv.setText(value);
      tv.setTextColor(color);
   }

   /* 
    * 给每一个表行设置数据
    * **/
   @Override
   public void setValues(String[] labels, int[] values){
      // Skips the update when either array is null or their lengths differ; values holds one color
      // per label.
      if(labels == null || values == null || values.length != labels.length)
         return;

      // A change in column count clears only the drag cells so they are rebuilt; fixed cells are
      // reused.
      if(columnCount != labels.length)
      {
         dragLayout.removeAllViews();
         columnCount = labels.length;
      }

      // Example: fixedColumnCount 1 and 5 labels send label 0 to fixed index 0 and labels 1 to 4
      // to drag indexes 0 to 3.
      for(int i = 0; i < columnCount; i ++){
        if(i < fixedColumnCount)
           setFixValue(fixedLayout, i, labels[i], values[i]);
        else
           setValue(dragLayout, i - fixedColumnCount, labels[i], values[i]);
      }
      
   }
}
