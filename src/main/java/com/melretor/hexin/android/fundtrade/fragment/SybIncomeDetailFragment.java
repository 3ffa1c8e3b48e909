/*
 * Shows the income history passed in the "incomeDetail" argument as rows of a formatted date and
 * an amount, or an empty view when the list is missing or empty. The Back button pops the back
 * stack, and the recharge button opens SybRechargeFragment in root_layout. onCreate calls
 * AppUtils.setVisibility(View.GONE) only when the host activity is not a FundTradeActivity.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.IncomeBean;
import unnamed.DateUtils;
import unnamed.AppUtils;

/**
 * 收益明细页
 * 
 */
public class SybIncomeDetailFragment extends BaseFragment {

	private ArrayList<IncomeBean> incomeList = null;

	private ListView listView = null;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with arguments; the list itself may be absent, which leaves
		// incomeList null.
		incomeList = getArguments().getParcelableArrayList("incomeDetail");
		if (!(getActivity() instanceof FundTradeActivity)) {
			AppUtils.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Uses container for the layout parameters without attaching the view, because the
		// fragment manager adds it later.
		View rootView = inflater.inflate(R.layout.fragment_income_detail, container, false);
		ImageView backIcon = (ImageView) rootView
				.findViewById(R.id.income_detail_title_back);
		Button rechargeButton = (Button) rootView
				.findViewById(R.id.income_detail_recharge);

		backIcon.setOnClickListener(this);
		rechargeButton.setOnClickListener(this);

		listView = (ListView) rootView.findViewById(R.id.income_detail_list);
		TextView emptyView = (TextView) rootView
				.findViewById(R.id.income_detail_list_empty);
		// The adapter is built only for a non-empty list, which IncomeAdapter.getCount depends on,
		// since it does not check for null.
		if (incomeList != null && incomeList.size() > 0) {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			IncomeAdapter adapter = new IncomeAdapter(getActivity(),
					incomeList);
			listView.setAdapter(adapter);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		return rootView;
	}

	@Override
	public void onPause() {
		setPageId("2032");
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	class IncomeAdapter extends BaseAdapter {

		private Context context = null;

		private List<IncomeBean> items = null;

		public IncomeAdapter(Context context, List<IncomeBean> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return items.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			IncomeViewHolder holder = null;
			if (convertView == null) {
				holder = new IncomeViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.fragment_income_detail_listitem, null);
				holder.dateView = (TextView) convertView
						.findViewById(R.id.income_date);
				holder.amountView = (TextView) convertView
						.findViewById(R.id.income_amount);
				convertView.setTag(holder);
			} else {
				holder = (IncomeViewHolder) convertView.getTag();
			}
			IncomeBean bean = items.get(arg0);
			String date = DateUtils.formatDate(bean.getDate(), "yyyy年MM月dd日");
			holder.dateView.setText(date);
			// "#.####" keeps at most four decimals and drops trailing zeros: "12.34500" shows as
			// "+12.345" and "3" as "+3". A null or non-numeric income throws, which is caught, and
			// the row shows "+0.0000".
			try {
				String value = new DecimalFormat("#.####").format(Double
						.parseDouble(bean.getIncome()));
				holder.amountView.setText("+" + value);
			} catch (Exception e) {
				e.printStackTrace();
				holder.amountView.setText("+" + "0.0000");
			}
			return convertView;
		}

		public class IncomeViewHolder {
			TextView dateView;
			TextView amountView;
		}
	}

	/**
	 * 去充值
	 */
	private void showSybRecharge() {
		FragmentManager manager = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// No process argument is set here, unlike the recharge page opened from SybFragment.
		SybRechargeFragment rechargeFragment = new SybRechargeFragment();
		transaction.replace(R.id.root_layout, rechargeFragment);
		transaction.addToBackStack("incomeDetailRecharge");
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.income_detail_title_back:
			// Only pops the back stack; unlike SybFragment, it never closes the activity.
			getFragmentManager().popBackStack();
			break;

		case R.id.income_detail_recharge:
			showSybRecharge();
			break;

		default:
			break;
		}
	}

}
