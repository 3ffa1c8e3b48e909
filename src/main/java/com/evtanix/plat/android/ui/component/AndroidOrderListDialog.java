/*
 * Dialog that lists the purchasable orders of a BalanceModel with single choice. It tracks the
 * chosen index and offers three buttons: confirm, which sends the built order, calc, which opens
 * the model's pay URL, and cancel, which invalidates the session. The adapter is created in the
 * constructor, the ListView and buttons are bound in onFinishInflate, and setEqModel fills the
 * list. So inflation must finish before a model arrives.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.plat.android.R;

import java.util.Vector;

import unnamed.AppCore;
import unnamed.BalanceModel;
import unnamed.EqModel;
import unnamed.ModelView;
import unnamed.OrderBuilder;
import unnamed.OrderItem;
import unnamed.OrderListAdapter;
import unnamed.Request;

public class AndroidOrderListDialog
	extends LinearLayout 
	implements View.OnClickListener, AdapterView.OnItemClickListener, ModelView {
	public static final String TAG = "AndroidOrderListDialog";

	private BalanceModel orderModel;
	private OrderListAdapter adapter;
	private AndroidButton confirmButton,calcButton, cancelButton;
	private ListView orderList;
	/**
	 * Overwritten with the model's pay URL on each calc click before it is used.
	 */
	private String calcUrl = "http://pay.example/query_page.php?pid=1151";
	/**
	 * The row last tapped; it starts at the first order.
	 */
	private int selectedIndex = 0;
	
	public AndroidOrderListDialog(Context context) {
		super(context);
		initAdapter();
	}

	public AndroidOrderListDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAdapter();
	}
	
	/**
	 * Created in the constructor so that onFinishInflate can attach it to the ListView.
	 */
	private void initAdapter() {
		adapter = new OrderListAdapter(this);
	}
	
	/**
	 * With no orders, nothing changes, including the adapter and the selection. Otherwise an
	 * out-of-range index resets to 0, for example index 4 with 3 orders becomes 0, and then every
	 * order is copied in and that row is checked.
	 */
	private void populateList() {
		Vector orders = orderModel.getOrders();
		int count = orders.size();
		if (count > 0) {
			if (selectedIndex >= count) {
				selectedIndex = 0;
			}
			adapter.clear();
			for (int i = 0; i < count; i++) {
				OrderItem item = (OrderItem) orders.elementAt(i);
				adapter.add(item);
			}
			// Setting the adapter again before setItemChecked makes the ListView show the
			// refreshed rows before the check is applied.
			orderList.setAdapter(adapter);
			orderList.setItemChecked(selectedIndex, true);
		}
	}
	
	@Override
	public void onClick(View v) {
		Log.d(TAG, "onClick viewId:" + v);
		// Two requests are sent in order: the built order from the user id and the selected order
		// text, then a type-1 request to the same id. Nothing is sent when orders has no entry at
		// selectedIndex.
		if (v.getId() == R.id.btn_order_confirm) {
			if (selectedIndex >= orderModel.getOrders().size()) {
				return;
			}
			int userId = AppCore.getInstance().getSessionState().getUserId();
			String orderText = ((OrderItem) orderModel.getOrders().elementAt(selectedIndex)).getOrderText();
			// Carets become ampersands before the text goes into OrderBuilder.build, for example
			// "a^b" becomes "a&b".
			orderText = orderText.replaceAll("\\^", "&");
			
			Request request = new Request(confirmButton.getEqModel().getId(), 7, OrderBuilder.build(userId, orderText));
			AppCore.getInstance().getDispatcher().send(request);
			
			request = new Request(confirmButton.getEqModel().getId(), 1);
			AppCore.getInstance().getDispatcher().send(request);
		} 
		else if (v.getId() == R.id.btn_order_jcal) {
			
			// Carets in the pay URL become ampersands, and the result is sent under the fixed id
			// 65044.
			calcUrl = orderModel.getPayInfo().getUrl();
			calcUrl = calcUrl.replaceAll("\\^", "&");
			Request request = new Request(65044, 1, calcUrl);
			AppCore.getInstance().getDispatcher().send(request);
		}
		else if (v.getId() == R.id.btn_order_cancel) {
			// Cancel invalidates the session before sending a type-1 request for the cancel
			// button's model id.
			AppCore.getInstance().getSessionState().setSessionValid(false);

			Request request = new Request(cancelButton.getEqModel().getId(), 1);
			AppCore.getInstance().getDispatcher().send(request);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		orderList = (ListView)findViewById(R.id.order_list);
		orderList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		orderList.setOnItemClickListener(this);
		orderList.setAdapter(adapter);
		
		confirmButton = (AndroidButton)findViewById(R.id.btn_order_confirm);
		calcButton = (AndroidButton)findViewById(R.id.btn_order_jcal);
		cancelButton = (AndroidButton)findViewById(R.id.btn_order_cancel);
		confirmButton.setOnClickListener(this);
		calcButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public int getClassType() {
		return 0;
	}

	@Override
	public EqModel getEqModel() {
		return orderModel;
	}

	@Override
	public void setEqModel(EqModel model) {
		if (model instanceof BalanceModel) {
			orderModel = (BalanceModel) model;
			populateList();
		}
	}

	@Override
	public void setDescription(String description) {
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public void updateModel(EqModel model) {
		// Repopulates only when the model reports isUpdateNeeded, keeping selectedIndex unless it
		// falls out of range.
		if (model.isUpdateNeeded()) {
			setEqModel(model);
		}
	}

	@Override
	public String getReqStr() {
		return null;
	}

	@Override
	public void onItemClick(AdapterView l, View v, int position, long id) {
		// Stores the tapped position without a range check; the confirm branch checks it against
		// the order count before use.
		selectedIndex = position;
	}
}
