/*
 * Shows the option holdings list and defines its row model and adapter. ChicangRow keeps each
 * field's text and color in arrays, at the position of that field's id in FIELD_IDS.
 * ChicangAdapter inflates a row layout, and bindRow copies the shown fields into their TextViews,
 * turning the position type into vertical text. The owner supplies rows through setItems and then
 * calls notifyAllDataChanged to redraw.
 */
package com.evtanix.android.weituo.component.ggqq;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.FenshiListBaseContent;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.List;

/**
 * 展示持仓的view
 * @see StockOptionChicangList
 *
 */
public class StockOptionChicangView extends FenshiListBaseContent {
	
	/**
	 * 这里定义的列的顺序需要和StockOptionChicangList中定义的一致
	 */
	private static final int[] FIELD_IDS = {
		3951,
		4091,
		2147,
		4085,
		3617,
		2129,
		2124,
		3950,
		3955,
		3957
	};
	
	/**
	 * These are the vertical forms, at the same indexes as CHICANG_TYPE_FROM_COUNTER.
	 */
	public static final String[] CHICANG_TYPE = {"权\n利\n仓","备\n兑\n仓","义\n务\n仓"};
	public static final String[] CHICANG_TYPE_FROM_COUNTER = {"权利仓","备兑仓","义务仓"};
	public StockOptionChicangView(Context context) {
		super(context);
	}
	
	public StockOptionChicangView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public StockOptionChicangView(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}
	
	@Override
	protected void init() {
		super.init();
		// contentLayout is a base-class field, set after super.init has run.
		contentLayout = (LinearLayout)findViewById(R.id.contentlayout);//初始化变量
	}

	public static class ChicangRow {
		private String[] values = null;
		private int[] colors = null;

		/**
		 * Both arrays get FIELD_IDS.length slots (10). Colors are 0 until they are set.
		 */
		public ChicangRow() {
			values = new String[FIELD_IDS.length];
			colors = new int[FIELD_IDS.length];
		}

		public void setValue(int id, String value, int color) {
			// Each id maps to its index in FIELD_IDS, for example 3955 goes to slot 8. Unknown ids
			// are ignored.
			switch (id) {
			case 4091:
				values[1] = value;
				colors[1] = color;
				break;
			case 2147:
				values[2] = value;
				colors[2] = color;
				break;
			case 4085:
				values[3] = value;
				colors[3] = color;
				break;
			case 3617:
				values[4] = value;
				colors[4] = color;
				break;
			case 2129:
				values[5] = value;
				colors[5] = color;
				break;
			case 2124:
				values[6] = value;
				colors[6] = color;
				break;
			case 3951:
				values[0] = value;
				colors[0] = color;
				break;
			case 3955:
				values[8] = value;
				colors[8] = color;
				break;
			case 3950:
				values[7] = value;
				colors[7] = color;
				break;
			case 3957:
				values[9] = value;
				colors[9] = color;
				break;
			default:
				break;
			}
		}

		public String getValue(int id) {
			// An unknown id or an empty stored value returns "--", so the result is never null or
			// empty.
			String value = "--";
			switch (id) {
			case 4091:
				value = values[1];
				break;
			case 2147:
				value = values[2];
				break;
			case 4085:
				value = values[3];
				break;
			case 3617:
				value = values[4];
				break;
			case 2129:
				value = values[5];
				break;
			case 2124:
				value = values[6];
				break;
			case 3951:
				value = values[0];
				break;
			case 3955:
				value = values[8];
				break;
			case 3950:
				value = values[7];
				break;
			case 3957:
				value = values[9];
				break;
			}
			return TextUtils.isEmpty(value) ? "--" : value;
		}
		
		public Integer getColor(int colorId) {
			// An unknown id gives -1, and a known slot that was never set gives 0.
			Integer color = -1;
			switch (colorId) {
			case 4091:
				color = colors[1];
				break;
			case 2147:
				color = colors[2];
				break;
			case 4085:
				color = colors[3];
				break;
			case 3617:
				color = colors[4];
				break;
			case 2129:
				color = colors[5];
				break;
			case 2124:
				color = colors[6];
				break;
			case 3951:
				color = colors[0];
				break;
			case 3955:
				color = colors[8];
				break;
			case 3950:
				color = colors[7];
				break;
			case 3957:
				color = colors[9];
				break;
			}
			return color;
		}
	}

	public static class ChicangAdapter implements FenshiListBaseContent.Adapter {

		private Context mContext;
		private List<ChicangRow> items;
		
		public ChicangAdapter(Context context) {
			this.mContext = context;
		}
		
		public void setItems(List<ChicangRow> m) {
			// The given list itself is stored, not a copy.
			this.items = m;
		}	
		
		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public View getView(int position, View convertView) {
			// A recycled row is rebound in place. items must be non-null whenever getCount is
			// positive.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate( 
						R.layout.view_chicang_stock_option_list_item, null);
			}
			ChicangRow model = items.get(position);
			convertView.setBackgroundResource( ThemeManager.getDrawableRes(mContext, R.drawable.chicang_item_bg));
			bindRow(convertView, model);
			return convertView;
		}
		
		private void bindRow(View rowView, ChicangRow rowData) {
			if (rowData == null) return;
			// Slots 7 (3950) and 9 (3957) have no TextView and are not displayed. Slot order does
			// not follow view ids, for example slot 2 goes to result6.
			final int len = FIELD_IDS.length;
			TextView itemView = null;
			for (int i = 0; i < len; i++) {
				itemView = null;
				switch (i) {
				case 0://3951
					itemView = (TextView) rowView.findViewById(R.id.result0);
					break;
				case 1://4091
					itemView = (TextView) rowView.findViewById(R.id.result1);
					break;
				case 2://2147
					itemView = (TextView) rowView.findViewById(R.id.result6);
					break;
				case 3://4085
					itemView = (TextView) rowView.findViewById(R.id.result4);
					break;
				case 4://3617
					itemView = (TextView) rowView.findViewById(R.id.result5);
					break;
				case 5://2129
					itemView = (TextView) rowView.findViewById(R.id.result2);
					break;
				case 6://2124
					itemView = (TextView) rowView.findViewById(R.id.result3);
					break;
				case 8://3955
					itemView = (TextView) rowView.findViewById(R.id.result_type);
					itemView.setBackgroundResource(ThemeManager.getDrawableRes(mContext,R.drawable.qiquan_list_type_bg));
					break;
				case 9:
					break;
				}
				if (itemView != null) {
					String value = rowData.getValue(FIELD_IDS[i]);
					if (TextUtils.isEmpty(value) || "null".equals(value)) {
						value = "--";
					}
					int color = rowData.getColor(FIELD_IDS[i]);
					// The type cell gets the vertical form, for example "备兑仓" becomes "备\n兑\n仓".
					if(i == 8){//持仓类型需要转换为竖排显示
						value = convertChicangType(value);
					}
					itemView.setText(value);
					itemView.setTextColor(HexinUtils.getTransformedColor(color,mContext));
				}
			}
		}

		private String convertChicangType(String value) {
			// Empty input gives the first vertical form. Text not found in the list, such as "--",
			// is returned unchanged.
			if(value == null || "".equals(value)){
				return CHICANG_TYPE[0];
			}
			for(int i = 0;i<CHICANG_TYPE_FROM_COUNTER.length;i++){
				if(CHICANG_TYPE_FROM_COUNTER[i].equals(value)){
					value = CHICANG_TYPE[i];
				}
			}
			return value;
		}


		public List<ChicangRow> getItems() {
			return items;
		}		
	}
	
}
