/*
 * Screen for deleting entries from a multiple-choice sales list. Inflation wires up the list, its
 * SalesSettingAdapter and the delete and back buttons. setEqModel fills the adapter from a
 * SalesSettingModel, and onClick removes the checked rows and sends a request through the app's
 * request manager, keeping the removed positions so that getReqStr can report them.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.EqModel;
import unnamed.EqView;
import unnamed.RequestMessage;
import unnamed.SalesSettingAdapter;
import unnamed.SalesSettingModel;

public class AndroidSalesSetting extends RelativeLayout implements View.OnClickListener, EqView {
	private String description = "AndroidSelfcodeSetting"; 
	private EqModel model;
	private AndroidSalesSettingList salesList;
	private SalesSettingAdapter adapter;
	private AndroidButton deleteButton;
	private AndroidButton backButton;	
	/**
	 * Semicolon-joined positions of the rows removed by the last delete click; null until the
	 * first delete.
	 */
	private String selectedIds;

	public AndroidSalesSetting(Context context) {
		super(context);
	}

	public AndroidSalesSetting(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AndroidSalesSetting(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public int getClassType() {
		return 0;
	}

	@Override
	public EqModel getEqModel() {
		return model;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		salesList = (AndroidSalesSettingList)findViewById(R.id.sales_list);
		if (salesList != null) {
			adapter = new SalesSettingAdapter(this,null);
			salesList.setAdapter(adapter);
			// Row children take no focus, so clicks reach the list and toggle each row's checked
			// state.
			salesList.setItemsCanFocus(false);
			salesList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE );
		}
		deleteButton = (AndroidButton) this.findViewById(R.id.btn_sale_delete);
		deleteButton.setOnClickListener(this);
		backButton = (AndroidButton) this.findViewById(R.id.btn_sale_back);
		backButton.setOnClickListener(this);
	}
	
	@Override
	public void setEqModel(EqModel eqmodel) {
		// Other model types are ignored and the old model is kept. The adapter exists only when
		// the layout has sales_list, so this call needs that list.
		if (eqmodel instanceof SalesSettingModel) {
			this.model = eqmodel;
			adapter.setItems(((SalesSettingModel)model).getItems());
		}
	}

	@Override
	public void updateModel(EqModel eqmodel) {
		if (eqmodel.isUpdated()) {
			setEqModel(eqmodel);
		}
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String getReqStr() {
		return selectedIds;
	}
	
	@Override
	public void onClick(View v) {
		boolean deleteflag = false;
		if (v.getId() == R.id.btn_sale_delete) {
			SparseBooleanArray arrays = salesList.getCheckedItemPositions();
			StringBuffer ids = new StringBuffer();
			int size = arrays.size();
			// Checked positions come back in ascending order, so walking backwards removes the
			// highest first and leaves lower positions pointing at the same rows. Checking 1 and 4
			// removes 4, then 1, and gives ids "4;1". Entries that were checked and then unchecked
			// are false and are skipped.
			for (int i=size-1;i>=0;i--) {
				int key = arrays.keyAt(i);
				if (arrays.get(key)) {
					deleteflag = true;
					if (ids.length() != 0) {
						ids.append(";");
					}
					ids.append(key);
					adapter.removeItem(key);
				}
			}
			selectedIds = ids.toString();
			salesList.clearChoices();
			if (deleteflag) {
				if (model.getCode() == 4673) {
					AppContext.getManager().getSettings().setSalesEnabled(true);
				}
				RequestMessage msg = new RequestMessage(deleteButton.getEqModel().getCode(), 1);					
				AppContext.getManager().getRequestManager().sendRequest(msg);
			} else {
				// Nothing was removed. An empty array means nothing was ever checked, while a
				// non-empty one held only unchecked entries; each case sends its own note as a
				// kind 6 request.
				if (arrays.size() == 0) {
					AppContext.getManager().getRequestManager().sendRequest(new RequestMessage(deleteButton.getEqModel().getCode(), 6,this.getContext().getString(R.string.yyb_del_note)));
				} else {
					AppContext.getManager().getRequestManager().sendRequest(new RequestMessage(deleteButton.getEqModel().getCode(), 6,this.getContext().getString(R.string.yyb_del_note_empty)));
				}
			}
		} else if (v.getId() == R.id.btn_sale_back) {
			// Back acts only when the model code is 4673; for any other code the click does
			// nothing.
			if (model.getCode() == 4673) {
				AppContext.getManager().getSettings().setSalesEnabled(false);
				RequestMessage msg = new RequestMessage(backButton.getEqModel().getCode(), 1);					
				AppContext.getManager().getRequestManager().sendRequest(msg);
			}
		}
		
	}
}
