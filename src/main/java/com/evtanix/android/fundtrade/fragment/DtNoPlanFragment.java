/*
 * Shows recommended products on a page for users with no plan. When the view is created it
 * requests a list from the server. The response is parsed from JSON and sorted by one-year yield,
 * highest first. The result goes to a Handler, which shows the top three entries, or hides the
 * section on an empty, short or failed response. On a row, the buy button logs an event and opens
 * the purchase flow, while tapping the row opens a fund detail activity. The back button finishes
 * the host activity or pops the back stack, depending on which activity hosts this fragment.
 */
package com.evtanix.android.fundtrade.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.bank.communication.middle.MiddleProxy;
import com.evtanix.android.bank.melretor.activity.PersonalFundActivity;
import com.evtanix.android.bank.manager.DtbDetail;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DebugLog;
import unnamed.FundRefreshState;
import unnamed.RequestSender;
import unnamed.ResourceIds;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;

/**
 * 无计划时显示推荐产品的页面
 * 
 */
public class DtNoPlanFragment extends com.evtanix.android.bank.melretor.fragment.BaseFragment implements OnClickListener {
	/**
	 * Result codes posted here: 2 carries a non-empty sorted list in obj, 3 means no usable data,
	 * 4 a timeout and 5 no network. Code 6 is handled like 3 to 5 but is not sent in this class.
	 */
	protected Handler messageHandler = new MessageHandler();//请求URL后，获得数据的处理方式

	/**
	 * Assigned in onCreateView; showRecommend dereferences it and recommendTitle, so results must
	 * arrive after the view exists.
	 */
	private LinearLayout recommendContainer = null;
	
	private View recommendTitle;
	
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 * 检查页面来源
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a host other than FundTradeActivity triggers the notification with code 8.
		if (getActivity() instanceof FundTradeActivity) {

		} else {
			UserInfoUtil.notifyActivity(8, getActivity());
		}
	}
	
	public void onResume() {
		super.onResume();
		
		// On every resume, the page closes itself while RequestSender.isActive is false.
		if (!RequestSender.isActive) {
			
			//返回上一个页面
			goBack();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(ResourceIds.layout.ft_my_account_noplanlist_layout, container, false);

		ImageView backBtn = (ImageView) view.findViewById(ResourceIds.id.left_btn);
		ImageView helpBtn = (ImageView) view.findViewById(ResourceIds.id.right_btn);

		ScrollView recommendScrollView = (ScrollView)view.findViewById(ResourceIds.id.ft_noplanlist_scrollView);
		
		recommendContainer = (LinearLayout) view.findViewById(ResourceIds.id.ft_noplanlist_dt_recommend_linearLayout);
		recommendTitle = (LinearLayout) view.findViewById(ResourceIds.id.ft_noplanlist_dt_recommend_title);
		
		//注册响应
		backBtn.setOnClickListener(this);
		helpBtn.setOnClickListener(this);
		
		recommendScrollView.setVerticalScrollBarEnabled(false);
		recommendScrollView.setHorizontalScrollBarEnabled(false);

		// The request is only sent here; the list is filled later through receive and the handler.
		loadData();
		
		return view;
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == ResourceIds.id.left_btn) {
			goBack();
		} else if (viewId == ResourceIds.id.right_btn) {
			showTip();
		} 
	}
	
	private void openFund(DtbDetail detail) {
		if (detail != null) {
			// A null or empty fund code silently does nothing.
			if (detail.getFundCode() != null && !"".equals(detail.getFundCode())) {
				UserInfoUtil.gotoFundBuy(getActivity(), detail.getFundCode());
			}
		}
	}
	
	private void openPersonalFund(DtbDetail detail) {
		// The isAdded check keeps getActivity from being used after the fragment is detached.
		if (isAdded()) {
			Intent intent = new Intent(getActivity(), PersonalFundActivity.class);
			intent.putExtra("code", detail.getFundCode());
			intent.putExtra("name", detail.getFundName());

			startActivity(intent);
		}
	}
	
	/**
	 * 根据来源，返回上一个页面
	 */
	private void goBack() {
		// This matches the host check in onCreate: a FundTradeActivity host is closed outright,
		// and any other host just drops this fragment from the back stack.
		if (getActivity() instanceof FundTradeActivity) {
			getActivity().finish();
		} else {
			getFragmentManager().popBackStack();
		}
	}
	
	private void showTip() {
		Bundle bundle = new Bundle();
		bundle.putInt(FundRefreshState.ARG_TRADE_TYPE, FundRefreshState.TYPE_PLAN);
		// Both values are read by TipFragment from its arguments. The back stack entry "dtTip"
		// makes the back key return here.
		bundle.putInt("help_tip", 7);
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment fragment = new TipFragment();
		fragment.setArguments(bundle);
		transaction.replace(ResourceIds.id.content, fragment);
		transaction.addToBackStack("dtTip");
		transaction.commit();
	}
	
	 private void requestUrl(String url) {
			// A null url is only logged, so no handler message is sent and the list keeps its
			// current state.
			if (url == null) {
				DebugLog.log("DtbFundViewPagerItem request url is null");
				return;
			}
			MiddleProxy.request(this, url);
	}
	
	private  void loadData() {
		requestRecommendList();
	}
	
	/**
	 * 服务器请求
	 */
	private void requestRecommendList() {
		String requestUrl =  "/interface/Net/dtb/";
		requestUrl = StringUtils.getFullUrl(requestUrl);
		// The request always asks for page 1, with the count taken from a string resource.
		// Example: the full base URL followed by "?type=zsx&page=1&count=" and that value.
		requestUrl += "?type=zsx&page=" + 1 + "&count=" + getString(ResourceIds.string.request_counts);
		requestUrl((requestUrl));
	}
	
	@Override
	public void notifyRequestSuccess(String request) {
		super.notifyRequestSuccess(request);
	}

	@Override
	public void receive(String request, Object object) {
		super.receive(request, object);
		
		// A null or non-byte payload is treated like an empty result (code 3).
		if (object != null && object instanceof byte[]) {
			byte[] bytes = (byte[]) object;
			String products="";
			try {
				// If decoding fails, products stays empty, so parseDetails returns null and code 3
				// is sent.
				products = new String(bytes, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			List<DtbDetail> recommendDetails = parseDetails(products);
			Message message = Message.obtain();
			if (recommendDetails != null && recommendDetails.size() > 0) {
				message.obj = recommendDetails;
				message.what = 2;
			} else {
				message.what = 3;
			}
			messageHandler.sendMessage(message);
		} else {
			messageHandler.sendEmptyMessage(3);
		}
	}
	
	@Override
	public void notifyNetworkInavailable(String request) {
		super.notifyNetworkInavailable(request);
		messageHandler.sendEmptyMessage(5);
	}

	@Override
	public void notifyRequestTimeout(String request) {
		super.notifyRequestTimeout(request);
		messageHandler.sendEmptyMessage(4);
	}
	
	private List<DtbDetail> parseDetails(String json) {
		List<DtbDetail> recommendDetails = null;
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);	
				
				// The response must contain error.id as an integer string, where 0 means success.
				// A missing key throws JSONException, and a non-numeric id throws
				// NumberFormatException.
				String id = jsonObject.getJSONObject("error").getString("id");
				int status = Integer.valueOf(id).intValue();
				if (status == 0) {//请求成功
					JSONArray array = jsonObject.getJSONArray("data");
					if (array != null && array.length() > 0) {
						recommendDetails = new ArrayList<DtbDetail>();
						JSONObject childObject;
						for (int i = 0; i < array.length(); i++) {
							childObject = array.getJSONObject(i);
							DtbDetail detail = new DtbDetail();
							detail.setFundCode(childObject.optString("code"));
							detail.setFundName(childObject.optString("name"));
							detail.setNet(childObject.optString("net"));
							detail.setEnddate(childObject.optString("enddate"));
							// Key "1" holds the one-year yield used for both sorting and display.
							// optString gives "" when the key is absent.
							detail.setOneYear(childObject.optString("1"));
							recommendDetails.add(detail);
						}
					}
				}
				
				if (recommendDetails != null) {
					// If any yield is not numeric, parseDouble throws NumberFormatException during
					// the sort. The catch below then discards the whole list.
					Collections.sort(recommendDetails, new YieldComparator());
				}
			}catch (JSONException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
				recommendDetails = null;
			}
		}
		
		return recommendDetails;
	}
	
	/**
	 * This is a raw Comparator, so every element is cast to DtbDetail.
	 */
	class YieldComparator implements Comparator {
		
		public int compare(Object o1, Object o2) {
			return compareDetails((DtbDetail) o1, (DtbDetail) o2);
		}

		public int compareDetails(DtbDetail detail1, DtbDetail detail2) {
			return compareYield(detail1.getOneYear(), detail2.getOneYear());
		}

	}
	
	/**
	 * The order is descending. Example: "5.2" against "3.1" gives -1, so 5.2 sorts first; equal
	 * values give 0.
	 */
	private int compareYield(String oneYear1, String oneYear2) {
		double value1 = Double.parseDouble(oneYear1);
		double value2 = Double.parseDouble(oneYear2);
		if (value1 > value2) {
			return -1;
		} if (value1 < value2) {
			return 1;
		}
		return 0;
	}
	
	/**
	 * Handle the notification message that the update info result.
	 */
	class MessageHandler extends Handler {
		private MessageHandler() {}

		@Override
		public void handleMessage(Message msg) {
			// Code 2 renders only when obj really is a List; otherwise nothing happens.
			switch (msg.what) {
			case 2:
				Object obj = msg.obj;
				if (obj instanceof List<?>) {
					showRecommend((List<DtbDetail>)obj);
				}
				break;

			case 3:
			case 4:
			case 5:
			case 6:
				showRecommend(null);
				break;

			default:
				super.handleMessage(msg);
				break;
			}
		}
	}
	
	private void showRecommend(List<DtbDetail> recommendList) {
		// With fewer than three entries, or none, the whole section is hidden rather than partly
		// filled.
		if (recommendList == null || recommendList.size() < 3) {//最少3个推荐
			recommendTitle.setVisibility(View.GONE);
			recommendContainer.removeAllViews();
		} else {
			if (recommendContainer != null) {
				recommendContainer.removeAllViews();
				recommendTitle.setVisibility(View.VISIBLE);
				DtbDetail detail;
				// Only the first three of the sorted list are used, which are the three highest
				// yields.
				for (int i = 0; i < 3; ++i) {//仅显示3个推荐产品
					detail = recommendList.get(i);
					// A null entry, or a fragment no longer attached, skips that row, so fewer
					// than three rows can appear.
					if (detail != null && isAdded()) {
						// The index is copied into a final local so the anonymous listener can
						// report which position was bought.
						final int index = i;
						View convertView =  LayoutInflater.from(getActivity())
				                  .inflate(ResourceIds.layout.ft_my_account_noplanlist_layout_item, recommendContainer, false);
						TextView name = (TextView) convertView.findViewById(ResourceIds.id.ft_noplanlist_dt_proudct_name_one);
						convertView.setTag(detail);
						name.setText(detail.getFundName());
						
						TextView increasement = (TextView) convertView.findViewById(ResourceIds.id.ft_noplanlist_product_one_increasement);
						// The raw yield string gets a percent sign, e.g. "5.2" becomes "5.2%".
						increasement.setText(detail.getOneYear() + "%");
						
						Button buy = (Button)convertView.findViewById(ResourceIds.id.ft_noplanlist_dt_proudct_one);
						// Storing the detail as a tag lets the shared listener logic read the
						// product back from the clicked view.
						buy.setTag(detail);
						buy.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (v.getTag() != null && v.getTag() instanceof DtbDetail) {
									// The analytics event is posted before the purchase flow
									// opens.
									onRecommendClick(index);
									DtbDetail detail = (DtbDetail) v.getTag();
									openFund(detail);
								}
							}
							
						});
						
						convertView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (v.getTag() != null && v.getTag() instanceof DtbDetail) {
									DtbDetail detail = (DtbDetail) v.getTag();
									openPersonalFund(detail);
								}
							}
							
						});
						recommendContainer.addView(convertView);
					}
				}
			}
		}
	}
	
	/**
	 * Positions 0 to 2 map to the three event names; any other index posts nothing.
	 */
	private void onRecommendClick(int index) {
		if (index == 0) {
			postEventMethod("trade_nodt_recommended_buy_one_onclick");
		} else if (index == 1) {
			postEventMethod("trade_nodt_recommended_buy_two_onclick");
		} else if (index == 2) {
			postEventMethod("trade_nodt_recommended_buy_three_onclick");
		}
	}
}
