/*
 * A sortable variant of the row in which each scrolling cell acts as a sort button. setModel loads
 * the saved sort column and order. Cells created afterwards get an id equal to their content
 * index, a click listener and a background for the current sort state. A click updates the order,
 * maps the cell to a data id and field name in the model, asks the data provider for sorted data
 * and sends a request message. Fixed cells show a market name instead of the given value.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.CjtjModel;
import unnamed.ConfigStore;
import unnamed.DataProvider;
import unnamed.RequestMessage;

public class DragableListViewItemExt extends DragableListViewItem implements View.OnClickListener {
	/**
	 * Content index of the sorted column, which is also that cell's view id; -1 when there is
	 * none.
	 */
	private int sortColumn = -1;
	/**
	 * 0 goes with the descending background and 1 with the ascending one.
	 */
	private int sortOrder = 0;
	private int sortId;
	private int marketId = 0;
	private CjtjModel model;
	private String sortField;
	/**
	 * Read only when a cell is created, so it must be set before setValues.
	 */
	private boolean sortable = true;
	
	public DragableListViewItemExt(Context context) {
		super(context);
	}

	public DragableListViewItemExt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public void setModel(CjtjModel model) {
		// Must come before cell creation and clicks, which read the loaded sort state and the
		// model's arrays.
		this.model = model;
		loadSortConfig();
	}

	// reads "key=value" lines (sortorder, sortid, marketid) from the stored sort config
	private void loadSortConfig() {
		// Looks up the config text for the model id, trying the fallback key and value when the
		// primary value is missing; any null leaves the defaults. Keys are trimmed, but values go
		// to parseInt as they are, so spaces or non-digits throw NumberFormatException. Lines with
		// more than one '=' are skipped.
		DataProvider dataProvider = AppContext.getInstance().getDataProvider();
		if (dataProvider instanceof ConfigStore) {
			ConfigStore configStore = (ConfigStore)dataProvider;
			String key = configStore.getSortKey(model.getId());
			String contextStr = null;
			if (key != null) {
				contextStr = configStore.getValue(key);
				if (contextStr ==  null) {
					contextStr = configStore.getFallbackKey(model.getId());
					if (contextStr == null) {
						return;
					}
					contextStr = configStore.getFallbackValue(contextStr);
					if (contextStr == null) {
						return;
					}
				}
				String[] lines = contextStr.split("\n");
				if (lines != null) {
					for (int i = 0; i < lines.length; i++) {
						String line = lines[i];
						if (line != null) {
							String[] tmp = line.split("=");
							if (tmp != null && tmp.length == 2) {
								if (tmp[0] != null && "sortorder".equals(tmp[0].trim())) {
									if (tmp[1] != null) {
										sortOrder = Integer.parseInt(tmp[1]);
									}
								} else if (tmp[0] != null && "sortid".equals(tmp[0].trim())) {
									if (tmp[1] != null) {
										sortId = Integer.parseInt(tmp[1]);		
									}
								} else if (tmp[0] != null && "marketid".equals(tmp[0].trim())) {
									if (tmp[1] != null) {
										marketId = Integer.parseInt(tmp[1]);
									}
								}
							}
						}
					}
					// Index 0 of the data ids belongs to the fixed column, so data id i maps to
					// content column i - 1: a sortId equal to dataIds[3] gives sortColumn 2.
					for (int i = 1; i < model.getDataIds().length; i++) {
						if (sortId == model.getDataIds()[i]) {
							sortColumn = i - 1;
							break;
						}
					}
				}			
			}
		}
	}

	public boolean isSortable() {
		return sortable;
	}

	public void onClick(View v) {
		if (v != null) {
			// Every sort background is reset before the clicked one is set.
			for (int i = 0; i < contentLayout.getChildCount(); i++) {
				contentLayout.getChildAt(i).setBackgroundResource(R.drawable.sort_default);
			}
			// Clicking the sorted column flips the order; a new column starts at 0 with the
			// descending background.
			if (sortColumn == v.getId()) {
				if (sortOrder == 1) {
					sortOrder = 0;
					v.setBackgroundResource(R.drawable.sort_desc);
				} else {
					sortOrder = 1;
					v.setBackgroundResource(R.drawable.sort_asc);
				}
			} else {
				sortOrder = 0;
				v.setBackgroundResource(R.drawable.sort_desc);
			}
			sortColumn = v.getId();
			// Offset by one past the fixed column: cell id 2 reads dataIds[3] and fieldNames[3].
			sortId = model.getDataIds()[sortColumn + 1];
			sortField = model.getFieldNames()[sortColumn + 1];
			requestSort();
			AppContext.getInstance().getRequestDispatcher().send(new RequestMessage(model.getId(), 20));
		}
	}

	private boolean isSpecialMarket(int marketId) {
		// These two model ids get an extra sort argument in requestSort.
		return marketId == 4900 || marketId == 4050;
	}

	private void requestSort() {
		DataProvider dataProvider = AppContext.getInstance().getDataProvider();
		if (dataProvider instanceof ConfigStore) {
			ConfigStore configStore = (ConfigStore)dataProvider;
			// The model id, shadowing the marketId field.
			int marketId = model.getId();
			int[] args;
			if (isSpecialMarket(marketId)) {
				String key = configStore.getSortKey(marketId);
				String contextStr = configStore.getValue(key);
				if (contextStr == null) {
					contextStr = configStore.getFallbackKey(model.getId());
					if (contextStr == null) {
						return;
					}
					contextStr = configStore.getFallbackValue(contextStr);
					if (contextStr == null) {
						return;
					}
				}
				// The second config line's value becomes the middle argument, e.g. a line x=7
				// gives {sortOrder, 7, sortId}. A text with fewer than two lines throws
				// ArrayIndexOutOfBoundsException.
				int tmp = 0;
				String[] lines = contextStr.split("\n");
				String[] units = lines[1].split("=");
				tmp = Integer.parseInt(units[1]);
				args = new int[]{this.sortOrder, tmp, this.sortId};
			} else {
				args = new int[]{this.sortOrder, this.sortId};
			}
			// The market value read from the config is sent along with the sort field name.
			String key = configStore.getMarketKey(marketId);
			String market = configStore.getValue(key);
			AppContext.getInstance().getDataProvider().getValue("market_name");
			dataProvider.requestSortedData(marketId, args, market, this.sortField);
		}
	}
	
	private String getMarketName() {
		// Returns "--" when the provider is not a ConfigStore.
		DataProvider dataProvider = AppContext.getInstance().getDataProvider();
		if (dataProvider instanceof ConfigStore) {
			ConfigStore configStore = (ConfigStore)dataProvider;
			return configStore.getMarketName(model.getId());
		}
		return "--";
	}

	public CjtjModel getModel() {
		return model;
	}

	/**
	 * Unlike the base version, an existing cell is returned untouched: text, color, id and sort
	 * background are set only when a cell is created. Fixed cells show the market name and ignore
	 * value.
	 */
	@Override
    public void setValue(ViewGroup source, int index, String value, int color) {
        TextView textView;
        if (source.getChildCount() > index) {
            textView = (TextView) source.getChildAt(index);
        } else {
            textView = (TextView) inflater.inflate(R.layout.column_dragable_list_item_cell, null);
             if (source == contentLayout) {
            	// The id is the content index, which onClick reads as the sort column.
            	textView.setId(index);
            	if (isSortable()) {
                    textView.setOnClickListener(this);
                    if (index == sortColumn) {
                        if (sortOrder == 0) {
                            textView.setBackgroundResource(R.drawable.sort_desc);
                        } else if (sortOrder == 1){
                            textView.setBackgroundResource(R.drawable.sort_asc);
                        }
                    } else {
                        textView.setBackgroundResource(R.drawable.sort_default);
                    }
            	}
                textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                textView.setText(value);
                textView.setTextColor(color);
            } else {
            	textView.setText(getMarketName());
            	textView.setTextColor(color);
                textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.columnWidth, itemHeight);
            // Cells are also centred vertically within the row.
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            source.addView(textView, layoutParams);
        }
    }

	public void setSortable(boolean sortable) {
		this.sortable = sortable;
	}
}
