/*
 * Shows the logged-in customer's bank cards with their purchase limits. onCreateView wires the
 * title buttons and starts loadBankCards. The reply arrives through the ResponseListener callbacks
 * onData or onError, and each of them hides the progress bar. On success, parseBankCards turns the
 * JSON into BankCardInfo objects, and showBankCards then installs a footer and a BankCardAdapter
 * on the UI handler. The right title button and a footer button both open the add-card flow, and
 * two other footer items open help pages in BrowserActivity.
 */
package com.evtanix.android.fundtrade.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.bank.melretor.activity.BrowserActivity;
import com.evtanix.android.fundtrade.obj.BankCardInfo;
import com.evtanix.android.fundtrade.obj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.RequestSender;
import unnamed.ResourceIds;
import unnamed.ResponseListener;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;

/**
 * 我的账号下的银行卡详情界面
 * 
 */
public class MyAccountBankCardFragment extends BaseFragment implements
		ResponseListener, View.OnClickListener {
	/**
	 * Set in onCreateView and filled later by showBankCards, so the list only gets rows after the
	 * request has returned.
	 */
	private ListView listView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(ResourceIds.layout.ft_my_account_bank_card, container, false);

		// 返回按钮
		ImageView leftbtn = (ImageView) view.findViewById(ResourceIds.id.left_btn);
		ImageView rightbtn= (ImageView) view.findViewById(ResourceIds.id.right_btn);
		leftbtn.setOnClickListener(this);
		rightbtn.setOnClickListener(this);
	    // The list must be bound before loadBankCards runs, because the reply to that request
	    // writes into listView.
	    listView = (ListView) view.findViewById(ResourceIds.id.ft_bank_card_manager_list_view);

		loadBankCards();
		return view;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == ResourceIds.id.left_btn) {// 返回按钮
			onBackPressed();
		} else if (id == ResourceIds.id.right_btn) {// 添加银行卡
			openAddBankCard();
		}
	}

	@Override
	public boolean onBackPressed() {
		postEventMethod("add_bankcard_manager_back_onclick");
		// When this fragment is the only back stack entry, popping it would leave the content
		// container empty, so the whole activity is closed instead.
		if (this.getFragmentManager().getBackStackEntryCount() == 1) {
			getActivity().finish();
		} else {
			this.getFragmentManager().popBackStack();
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		this.setPageTag("p_capital_bankmanage");
		super.onPause();
	}

	/**
	 * 添加银行卡
	 */
	private void openAddBankCard() {
		postEventMethod("add_bankcard_manager_content_add_onclick");
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        // Replaces the content container and records the transaction under "bankManager", so
        // pressing back returns to this card list.
        FilloutPwdFragment addbankcard = new FilloutPwdFragment();
        fragmentTransaction.replace(ResourceIds.id.content, addbankcard);
        fragmentTransaction.addToBackStack("bankManager");
        fragmentTransaction.commit();
	}

	private void showLimitHelp() {
		// The title comes from a string resource, and StringUtils builds the page address from a
		// relative help path.
		Intent intent = new Intent(getActivity(), BrowserActivity.class);
		intent.putExtra("title",
				getResources().getString(ResourceIds.string.fund_update_bank_card_limit));
		intent.putExtra("html", StringUtils.buildHtmlUrl(
				"/public/help/index5.html"));
		startActivity(intent);
	}

	private void showChangeCardHelp() {
		Intent intent = new Intent(getActivity(), BrowserActivity.class);
		intent.putExtra(
				"title",
				getResources()
						.getString(ResourceIds.string.fund_change_bank_card));
		intent.putExtra("html", StringUtils.buildHtmlUrl(
				"/public/help/index6.html"));
		startActivity(intent);
	}

	// / <------------ 加载银行卡列表 -----------/
	/**
	 * 加载银行卡列表
	 */
	private void loadBankCards() {
		displayProgressBarLay();
		RequestParams param = new RequestParams();
		// The customer id from UserInfoUtil is appended as the last path segment and the parameter
		// map is left empty, so the id travels only in the URL. The reply comes back to onData or
		// onError on this fragment.
		param.url = StringUtils.buildRequestUrl("/rs/tradeacc/queryBankCardList/"+UserInfoUtil.getCustId(this.getActivity()));
		param.requestMethod = 0;
		param.params = new HashMap<String, String>();
		RequestSender.sendRequest(param, this, this.getActivity(), true);
	}
	
	@Override
	public void onData(byte[] response, String url) {
		// Both callbacks hide the progress bar first, so it never stays visible after a reply.
		hideProgressBarLay();
		if(response==null){
			// isAdded guards the toast, since getString needs an attached fragment and the reply
			// may arrive after the user has left.
			if(isAdded()){
				showToast(getString(ResourceIds.string.ft_response_error_tip), false);
			}
		}else if (response != null) {
			try{
				// UTF-8 is a charset every Java platform must support, so the catch below is not
				// expected to run.
				String resContent = new String(response, "utf-8");
				List<BankCardInfo> cards = parseBankCards(resContent);
				showBankCards(cards);
			}catch(UnsupportedEncodingException e){
				e.printStackTrace();
			}
			
		}
	}

	@Override
	public void onError(Object error, String url) {
		hideProgressBarLay();
		if(isAdded()){
			showToast(getString(ResourceIds.string.ft_request_error_tip), false);
		}
	}

	/**
	 * 解析银行卡列表内容
	 * @param content
	 *            String
	 * @return List<BankCardInfo>
	 */
	private List<BankCardInfo> parseBankCards(String content) {
		// Every failure path returns null instead of this list, and the adapter treats null as
		// zero rows.
		List<BankCardInfo> cards = new ArrayList<BankCardInfo>();
		try {
			JSONObject jsonObject = new JSONObject(content);
			String message = jsonObject.optString("message");
			String code = jsonObject.optString("code");
			if (!code.equals("0000")) {// 异常
				// optString yields an empty string for a missing key and the text "null" for a
				// JSON null, so both cases fall back to the generic error tip.
				if (message == null || "".equals(message) || "null".equals(message.toLowerCase(Locale.getDefault()))) {
					message = getString(ResourceIds.string.ft_response_error_tip);
				}
				showToast(message, false);
			}else{// 正常
				// A missing listData key makes getJSONArray throw, and the catch below then
				// returns null. Example:
				// {"code":"0000","listData":[{"bankName":"X","bankAccount":"123456"}]} yields one
				// card whose limit fields are empty strings.
				JSONArray array = jsonObject.getJSONArray("listData");
				for (int i = 0; i < array.length(); i++) {
					// optJSONObject returns null for an entry that is not an object, so the next
					// optString call throws and the catch discards the whole list.
					JSONObject obj = array.optJSONObject(i);
					BankCardInfo bankCardInfo = new BankCardInfo();
					bankCardInfo.setIndiMaxPurchase(obj.optString("indiMaxPurchase"));
					bankCardInfo.setIndiDayMaxSumBuy(obj.optString("indiDayMaxSumBuy"));
					bankCardInfo.setValid(obj.optString("valid"));
					bankCardInfo.setBankName(obj.optString("bankName"));
					bankCardInfo.setBankAccount(obj.optString("bankAccount"));
					cards.add(bankCardInfo);
				}
				return cards;
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 显示银行卡列表
	 */
	private void showBankCards(final List<BankCardInfo> cards) {
		// UI work is posted through mUiHandler and isAdded is checked again inside, because the
		// fragment may be detached by the time the runnable runs.
		mUiHandler.post(new Runnable() {
			public void run() {
				if (isAdded()) {
					// The footer goes in before setAdapter, which older ListView versions require.
					listView.addFooterView(createFooterView());
					BankCardAdapter adapter = new BankCardAdapter(cards);
					listView.setAdapter(adapter);
				}
			}
		});
	}
	
	private View createFooterView(){
		View view = LayoutInflater.from(getActivity()).inflate(
				ResourceIds.layout.ft_my_account_bankcard_foot, null);
		// One listener serves all three footer buttons and branches on the id of the clicked view.
		View.OnClickListener lis = new View.OnClickListener() {
			public void onClick(View view) {
				int id = view.getId();
				if (id == ResourceIds.id.ft_my_account_bankcard_foot_add_bank_btn) {// 添加银行卡
					openAddBankCard();
				} else if (id == ResourceIds.id.ft_my_account_bankcard_foot_update_limit) {// 修改银行卡限额
					showLimitHelp();
				} else if (id ==  ResourceIds.id.ft_my_account_bankcard_foot_change_bank_card) {// 更换银行卡
					showChangeCardHelp();
				}
			}
		};
		view.findViewById(ResourceIds.id.ft_my_account_bankcard_foot_add_bank_btn).setOnClickListener(lis);
		view.findViewById(ResourceIds.id.ft_my_account_bankcard_foot_update_limit).setOnClickListener(lis);
		view.findViewById(ResourceIds.id.ft_my_account_bankcard_foot_change_bank_card).setOnClickListener(lis);
		return view;
	}

	/**
	 * 适配器
	 */
	class BankCardAdapter extends BaseAdapter {
		/**
		 * Null when parsing failed; getCount guards against that case.
		 */
		private List<BankCardInfo> cards = null;

		public BankCardAdapter(List<BankCardInfo> cards) {
			this.cards = cards;
		}

		@Override
		public int getCount() {
			// 解析失败时列表为null
			return cards == null ? 0 : cards.size();
		}

		@Override
		public Object getItem(int position) {
			return cards.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			ViewHolder holder;
			// A fresh row inflates the item layout and caches its three TextViews in the view tag.
			// A recycled row reads them back from the tag without calling findViewById again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						ResourceIds.layout.ft_my_account_bank_card_item, null);
				holder.bankNameView = (TextView) convertView
						.findViewById(ResourceIds.id.ft_bank_card_bankname);
				holder.bankAccountView = (TextView) convertView
						.findViewById(ResourceIds.id.ft_bank_card_bankaccount);
				holder.maxBuyView = (TextView) convertView
						.findViewById(ResourceIds.id.ft_bank_card_maxbuy);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BankCardInfo bankCard = cards.get(position);
			holder.bankNameView.setText(bankCard.getBankName());
			holder.bankAccountView.setText(maskAccount(bankCard.getBankAccount()));
			// Both limits pass through formatLimit; for example, "50000" and "-" produce
			// "单笔限额：5万，单日限额：无限额".
			holder.maxBuyView.setText("单笔限额："+formatLimit(bankCard.getIndiMaxPurchase())+"，单日限额："+formatLimit(bankCard.getIndiDayMaxSumBuy()));
			return convertView;
		}
		
		private String maskAccount(String acctNo){
			String result = "";
			if(TextUtils.isEmpty(acctNo)){
				return result;
			}else{
				try {
					int len = acctNo.length();
					// Keeps only the last four characters, so "1234567890" becomes "(尾号: 7890)".
					// With fewer than four characters, substring throws and the catch shows the
					// number unchanged.
					acctNo = acctNo.substring(len - 4, len);
					result = "(尾号: "+acctNo+")";

				} catch (Exception e) {
					// 卡号不足4位时原样显示
					result = acctNo;
				}
			}
			return result;
		}
		
		private String formatLimit(String limit){
			if(limit==null){
				return "";
			}else if("-".equals(limit)){
				return "无限额";
			}else{
				int val = 0;
				try {
					// Integer division by 10000 keeps whole units of ten thousand and drops the
					// remainder: "50000" gives "5万" and "125000" gives "12万". "5000" divides to 0
					// and is returned as is.
					val = Integer.parseInt(limit)/10000;
					if(val>0){
						return val+"万";
					}else{
						return limit;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
					return limit;
				}
				
			}
		}

		/**
		 * Holds one row's views so getView can refill recycled rows.
		 */
		class ViewHolder {
			TextView bankNameView;
			TextView bankAccountView;
			TextView maxBuyView;
		}
	}
}
