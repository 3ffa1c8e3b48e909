/*
 * Header row cell for the capital stock table: reuses the cell at an index if the row already has
 * it, otherwise inflates one, styles it for the drag or fixed row and appends it with cellWidth by
 * cellHeight params.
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
 * 自定义表格头部表格项
 * 
 * */
public class CaptialStockListHead extends DragableListViewItemExt {

	public CaptialStockListHead(Context context) {
		super(context);
	}

	public CaptialStockListHead(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置表头某一列的文字与颜色，该列不存在时创建并加入当前行
	 * @param currentRow     标识夹持列或拖动列
	 * @param index          标识当前列在当前表格中表头的索引位置
	 * @param value          每一列对应的值，用于显示在当前项的当前列上，
	 * @param mDefaultTextColor   默认的初始颜色值  
	 * */
	@Override
	public void setValue(ViewGroup currentRow, int index, String value, int mDefaultTextColor)
	{                                                      
		TextView tv = null;                          
		// An existing cell is returned untouched; only a newly made cell gets value and color.
		if(currentRow.getChildCount() > index)  //获取当前行的item的数目
		{
			tv = (TextView) currentRow.getChildAt(index);  //从当前行中获取第index列
		}
		else         
		{
			// Inflated with no parent, so its layout comes from the params passed to addView.
			tv = (TextView) inflater.inflate(R.layout.column_dragable_list_item_cell, null);
			if(currentRow == dragLayout)     //拖动行
			{
				// Drag cells carry their index as id and as a string tag.
				tv.setId(index);
				tv.setTag("" + index);   //给拖动列设置id标记，默认为列id索引为每一项对应的值
				tv.setGravity(Gravity.CENTER);  //设置对齐方式
				tv.setText(value);              //给每一列都设置数据
				tv.setTextColor(mDefaultTextColor);
			}                        
			else     //夹持列
			{   // 设置值                                                                                       
				tv.setText(value);     
				tv.setTextColor(mDefaultTextColor);
				tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			}

			//cellWidth,cellHeight表示每一个表格项的宽度和高度
			LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(cellWidth, cellHeight);
			cellParams.gravity = Gravity.CENTER_VERTICAL;
			// New cells are appended at the end, so index should equal the current child count.
			currentRow.addView(tv, cellParams);    //将表格项的一列添加到currentRow中显示
		}
	}
}
