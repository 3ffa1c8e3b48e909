/*
 * Shows a fund account's balances in two modes picked by a switch: available balance with unpaid
 * income per fund, and unavailable shares with the time each becomes available. Flipping the
 * switch, or a network reconnect, rebuilds the list with a fresh empty adapter and sends a GET
 * request for that mode. The response comes back through onResponse, is parsed into lists of maps,
 * and is handed to the main thread by runnables that reach back into the fragment through the
 * static accessors. The request methods and the callback share lastRequestUrl and lock, so a late
 * response for a mode no longer shown is dropped. Tapping an available row filters the parsed
 * income records by fund code and opens a detail fragment on the back stack.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver.NetWorkConnectListener;
import com.melretor.hexin.android.bank.widget.Switch;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AvailableItemClickListener;
import unnamed.UnavailItemClickListener;
import unnamed.PostIncomeListRunnable;
import unnamed.PostUnavailListRunnable;
import unnamed.PostFailureRunnable;
import unnamed.RequestCallback;
import unnamed.RequestParams;
import unnamed.IncomeBean;
import unnamed.HttpClient;
import unnamed.ResponseCodes;
import unnamed.DateUtils;
import unnamed.AppUtils;
import unnamed.AppConfig;
import unnamed.NumberFormatUtils;

/**
 * Description: 收益总额、不可用余额Fragment
 */
public class SybSumTotalVolFragment extends BaseFragment implements OnClickListener,OnCheckedChangeListener, NetWorkConnectListener, RequestCallback{


    private Switch incomeSwitch = null;
    private ListView listView = null;
    private TextView leftLabel = null; //可用余额、不可用余额
    private TextView rightLabel = null; //收益、可用时间    
    private TextView emptyView = null;

    /**
     * Holds the IncomeBean records from the last income parse. Every parseIncomeResponse call
     * replaces it with a new list, so it is empty after an error response. It feeds both the
     * per-fund sums and the detail screen.
     */
    private List incomeList = null;
    /**
     * Map rows of the available-balance list from the last income response, or null if that parse
     * failed. showIncomeDetail indexes it by the clicked position, so it must match the rows the
     * list shows.
     */
    private List listItems = null;
    private IncomeAdapter adapter = null;
    /**
     * Zero-length array whose only role is to serve as the monitor that onResponse synchronizes
     * on.
     */
    private byte[] lock = new byte[0];
    /**
     * URL of the most recent request. onResponse accepts a response only when its path type
     * matches the path type stored here.
     */
    private String lastRequestUrl = null;


    //供外部的点击监听和Runnable类访问
    public static TextView getEmptyView(SybSumTotalVolFragment fragment) {
        return fragment.emptyView;
    }

    public static ListView getIncomeListView(SybSumTotalVolFragment fragment) {
        return fragment.listView;
    }

    public static IncomeAdapter getIncomeAdapter(SybSumTotalVolFragment fragment) {
        return fragment.adapter;
    }

    public static void openIncomeDetail(SybSumTotalVolFragment fragment, int position) {
        fragment.showIncomeDetail(position);
    }

    //设置item的点击事件，点击后显示每个基金的详细信息
    private void showIncomeDetail(int position) {
    	//每个基金的详细信息
    	List listDetailItems = filterByFundCode( (String) ((Map)(listItems.get(position))).get("fundCode"));
    	
    	FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        
        Fragment fragment = new SybIncomeDetailFragment();
        
        Bundle bundle = new Bundle();
        // filterByFundCode always builds an ArrayList, so this cast succeeds. The detail fragment
        // receives the filtered records under the key "incomeDetail".
        bundle.putParcelableArrayList("incomeDetail", (ArrayList<? extends Parcelable>) listDetailItems);
        fragment.setArguments(bundle);
        ft.replace(R.id.fund_container, fragment);
        
        // Adding the transaction to the back stack lets popBackStack, called from the back button
        // in onClick, return to this list.
        ft.addToBackStack("sybSumtotalVol");
        ft.commit();
		
	}

    private void postIncomeList(final List items) {
        // onResponse may run off the main thread, so the list update is posted to mainHandler
        // rather than applied directly.
        mainHandler.post(new PostIncomeListRunnable(this, items));
    }

    private void postUnavailList(final List items) {
        mainHandler.post(new PostUnavailListRunnable(this, items));
    }
  
    
    //从incomeList中筛选出指定基金代码的 基金信息   
    private List filterByFundCode(String fundCode){
        List itemList = new ArrayList();
        
        for (IncomeBean ib : (List<IncomeBean>) incomeList){
            // The argument is the receiver of equals, so a bean whose own code is null simply does
            // not match.
            if(fundCode.equals(ib.getFundCode())){            	
            	itemList.add(ib);
            }
        }
        return itemList;
    }
    
    //汇总同一支基金的多次收益 fundCode为基金代码    
    private String sumIncomeByFund(String fundCode){
        List items = filterByFundCode(fundCode);
        double fundSum= 0.0;
        for (IncomeBean ib : (List<IncomeBean>) items){
        	// Amounts are parsed as doubles and added up. For example, "1.5" and "2.25" give 3.75,
        	// returned as "3.75". A fund with no matching records yields "0.0". Display formatting
        	// happens later in the adapter.
        	fundSum = fundSum + Double.parseDouble(ib.getIncomeAmount()) ;            
        }
    	return fundSum + "";
    }
    
    //解析收益列表response
    private List parseIncomeResponse(String json) {
        
    	List items = null;
    	// Reset before the code check, so a failed or error response leaves no records from the
    	// previous load.
    	incomeList = new ArrayList();
    	
        try {
            JSONObject object = new JSONObject(json);
            String message = object.getString("message");
            String code = object.getString("code");
            // A non-success code shows the server message, or the generic server error when the
            // message is empty or the text "null". items then stays null, which the caller
            // receives.
            if (!code.equals(ResponseCodes.SUCCESS)) {
                if(message == null || "".equals(message) || "null".equals(message.toLowerCase(Locale.getDefault()))) {
                    message = getString(R.string.server_error);
                }
                showToast(message, false);
            } else {
            	// Per-record income data comes from singleData, while the per-fund rows come from
            	// listData at the top level. incomeList must be filled first, because
            	// sumIncomeByFund reads it while each row is built.
            	JSONObject singleData = object.getJSONObject("singleData");
            	JSONArray moneyIncomeList = singleData.getJSONArray("MoneyIncomeCurResult");
            	int moneyIncomeSize = moneyIncomeList.length();
                for (int i = 0; i < moneyIncomeSize; i++) {
                	JSONObject incomeObject = moneyIncomeList.getJSONObject(i);
                	IncomeBean income = new IncomeBean();
                	income.setFundCode(incomeObject.getString("fundCode"));
                	income.setFundName(incomeObject.getString("fundName"));
                	income.setTotalVol(incomeObject.getString("totalVol"));
                	income.setFundIncome(incomeObject.getString("fundIncome"));
                	income.setYield(incomeObject.getString("yield"));
                	income.setYesterdayIncome(incomeObject.getString("yesterdayIncome"));
                	income.setIncomeDate(incomeObject.getString("incomeDate"));
                	
					incomeList.add(income);                	
                }

            	List fundItems = new ArrayList();
				JSONArray array = object.getJSONArray("listData");
				int size = array.length();
				for (int i = 0; i < size; i++) {
                    Map item = new HashMap();
					JSONObject fundObject = array.getJSONObject(i);
                    String fundName = fundObject.getString("fundName");
                    String fundCode = fundObject.getString("fundCode");
                    String totalVol = fundObject.getString("totalVol");
                    String availableVol = fundObject.getString("availableVol");
                    item.put("fundName", fundName);
                    item.put("fundCode", fundCode);
                    item.put("totalVol", totalVol);
                    item.put("availableVol", availableVol);
					// noPayVol is the summed income of every record carrying this row's fund code.
					item.put("noPayVol", sumIncomeByFund(fundCode));
                    fundItems.add(item);
				}
				items = fundItems;
            }
        } catch (JSONException e) {
            // A missing or malformed field aborts the parse. items stays null, and incomeList
            // keeps only the records added before the failure.
            e.printStackTrace();
        }
        
        return items;
    }
    
    //解析response并转化成map   
    private List parseUnavailResponse(String json) {
        
    	List items = null;
        try {
            JSONObject object = new JSONObject(json);
            String message = object.getString("message");
            String code = object.getString("code");
            if (!code.equals(ResponseCodes.SUCCESS)) {
                if(message == null || "".equals(message) || "null".equals(message.toLowerCase(Locale.getDefault()))) {
                    message = getString(R.string.server_error);
                }
                showToast(message, false);
            } else {
            	JSONObject singleData = object.getJSONObject("singleData");

                // optJSONArray turns a missing array into null. Both a missing and an empty array
                // make this method return null rather than an empty list, so callers must read
                // null as nothing to show.
                JSONArray array = singleData.optJSONArray("unavailShareListResult");
                int size = array == null ? 0 : array.length();
                if (size != 0) {
                    items = new ArrayList();
                    for (int i = 0; i < size; i++) {
                        Map item = new HashMap();
                        JSONObject object1 = array.optJSONObject(i);
                        // The opt getters give empty strings for missing fields instead of
                        // throwing, so one incomplete record does not abort the list.
                        String confirmtime = object1.optString("confirmTime");
                        String fundName = object1.optString("fundName");
                        String unavailshare = object1.optString("unavailShare");
                        item.put("confirmtime", confirmtime);
                        item.put("fundName", fundName);
                        item.put("unavailshare", unavailshare);
                        items.add(item);
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }
    
    
    //可用余额、未付收益的显示
    private void showAvailableView() {
        if(isAdded()) {
        	emptyView.setVisibility(View.GONE);   	
        	listView.setVisibility(View.VISIBLE);
        	leftLabel.setText("可用余额");
        	rightLabel.setText("未付收益");
        	List items = new ArrayList();
    		// A new empty adapter clears rows left over from the other mode at once. The result
    		// runnables reach this adapter through getIncomeAdapter, so it must be in place before
    		// the request is sent.
    		adapter = new IncomeAdapter(getActivity(), items, false);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AvailableItemClickListener(this));
            
            requestIncome();          	        
        }
        
    }

    //不可用余额、可用时间的显示
    private void showUnavailView() {
        if(isAdded()) {
        	emptyView.setVisibility(View.GONE);        	
        	listView.setVisibility(View.VISIBLE);        
        	leftLabel.setText("不可用余额");
        	rightLabel.setText("可用时间");
        	List items = new ArrayList();
    		// Passing true makes getView use the unavailable layout: share count, formatted
    		// confirm time, and no arrow.
    		adapter = new IncomeAdapter(getActivity(), items, true);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new UnavailItemClickListener(this));
            
            requestUnavail();
        }
          	
    }

    
    private void requestIncome() {
        showLoading();
        RequestParams params = new RequestParams();
        // The host depends on AppConfig.useTestServer, and the account id ends the path.
        String host = AppConfig.useTestServer ? "https://trade.service.example:8443" : "https://trade.service.example";
        String path = "/rs/income/moneyincomelist/"+AppUtils.getAccountId(getActivity());
        String url = host+path;
        // Recorded before sending, so a response from the previously selected mode that arrives
        // later fails the path check in onResponse.
        lastRequestUrl = url;
        params.url = url;
        params.requestType = 0;
        // The fragment itself is the callback, so the result arrives in onResponse or
        // onRequestFailed.
        HttpClient.request(params, this, getActivity(), true);
    }
    
    private void requestUnavail() {
        showLoading();
        RequestParams params = new RequestParams();
        String host = AppConfig.useTestServer ? "https://trade.service.example:8443" : "https://trade.service.example";
        String path = "/rs/income/unavailsharelist/"+AppUtils.getAccountId(getActivity());
        String url = host+path;
        lastRequestUrl = url;
        params.url = url;
        params.requestType = 0;
        HttpClient.request(params, this, getActivity(), true);
    }
    
    @Override
    public void onRequestFailed(Object tag, String url) {
        // Loading is hidden before the isAdded check, so the indicator is cleared even if the
        // fragment has been detached.
        hideLoading();
        if (isAdded()) {
        	showToast(getString(R.string.connection_error), false);
        	
        	mainHandler.post(new PostFailureRunnable(this));
        }
    }

    @Override
    public void onResponse(byte[] response, String url) {
        hideLoading();
        // A null body counts as a server error. The list keeps its empty adapter from the show
        // method.
        if (response == null) {
        	if (isAdded()) {
        		showToast(getString(R.string.server_error), false);
        	}
             
        } else if (response != null) {
        	
            try {
                // The body is decoded as UTF-8 before JSON parsing.
                String json = new String(response, "utf-8");
            	// The lock keeps two callbacks from rebuilding listItems and incomeList at the
            	// same time.
            	synchronized (lock) {
            		if(url.contains("/rs/income/moneyincomelist/")){            			
            			// For example, if the switch is flipped to unavailable while the income
            			// request is pending, lastRequestUrl now holds the unavailable path and
            			// the income response is discarded. Only the path type is compared, so two
            			// pending requests of the same type are both accepted.
            			if(lastRequestUrl.contains("/rs/income/moneyincomelist/")){
							// listItems is updated even when the fragment is detached; only the
							// view update depends on isAdded.
							listItems = parseIncomeResponse(json);
							if (isAdded()) {
								postIncomeList(listItems);
							}
            			}   		
            		} else if (url.contains("/rs/income/unavailsharelist/")){            			
            			if(lastRequestUrl.contains("/rs/income/unavailsharelist/")){
							List list = parseUnavailResponse(json);
							if (isAdded()) {
								postUnavailList(list);
							}
            			}         			
            		}

            	}
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } 
            
        }
        
    }    
   
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked means unavailable mode, and unchecked means available mode.
        if (isChecked) {
            showUnavailView();
        } else {
            showAvailableView();
        }
    }
    
    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.back:
                // Pops this fragment's own back-stack entry, returning to the screen that opened
                // it.
                getFragmentManager().popBackStack();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        boolean isFundTrade = getActivity() instanceof FundTradeActivity;
        if(!isFundTrade) {
            // The entry flag is set only when the host activity is not FundTradeActivity.
            AppUtils.setEntryFlag(Integer.valueOf(8));
        }
        // Registers on the shared receiver, so onNetworkConnected reloads the current mode once
        // the connection returns.
        ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fund_sybsumtotalvol, container, false);
		ImageView back = (ImageView) view.findViewById(R.id.back);
		back.setOnClickListener(this);

		incomeSwitch = (Switch) view.findViewById(R.id.income_switch);
		listView = (ListView) view.findViewById(R.id.listview);
		leftLabel = (TextView) view.findViewById(R.id.left_label);
		rightLabel = (TextView) view.findViewById(R.id.right_label);		
		emptyView = (TextView) view.findViewById(R.id.empty_view);
		
		// The first load in available mode runs before the switch listener is attached, so it does
		// not depend on a change event.
		showAvailableView();
		incomeSwitch.setOnCheckedChangeListener(this);

		return view;
    }
    
    @Override
    public void onNetworkConnected() {
        if (isAdded()) {
            // Reloads whichever mode the switch currently shows, with a new adapter and request.
            if (incomeSwitch.isChecked()) {
                showUnavailView();
            } else {
                showAvailableView();
            }
        }
    }

    @Override
    public void onNetWorkDisConnedted() {
    }
    
    @Override
    public void onPause() {
        // The page id is set before the base class's onPause runs.
        setPageId("2037");
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    //适配器
    public class IncomeAdapter extends BaseAdapter {

        private List items = null;
        private Boolean unavailMode = false;
        private Context context = null;
        
        /**
         * The given list is used directly as the adapter's data.
         */
        public IncomeAdapter(Context context, List l, Boolean unavailMode) {
            this.context = context;
            items = l;
            this.unavailMode = unavailMode;
        }
        
        /**
         * Replaces the data and mode without notifying the list. The caller must call
         * notifyDataSetChanged afterwards.
         */
        public void updateData(List l, Boolean unavailMode) {
            this.items = l;
            this.unavailMode = unavailMode;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, since rows carry no stable key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = convertView;
            // A view that is not recycled is inflated once and given its holder as a tag. A
            // recycled view reuses the holder and skips the findViewById calls.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.fund_sybsumtotalvol_item, null);
                holder.fundNameView = (TextView)view.findViewById(R.id.fund_name);
                holder.volumeView = (TextView)view.findViewById(R.id.volume);
                holder.valueView = (TextView)view.findViewById(R.id.title);
                holder.arrowIcon = (ImageView)view.findViewById(R.id.arrow_icon);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }


            Map item = (Map) items.get(position);
            if(unavailMode) { //不可用余额模式
            	holder.fundNameView.setText((String)item.get("fundName"));
            	holder.volumeView.setText((String)item.get("unavailshare"));
            	// Converts the confirm time from the "yyyy.MM.dd HH:mm" pattern into a
            	// month-day-time form. The arrow is hidden because unavailable rows open no
            	// detail.
            	String date = DateUtils.formatDate((String)item.get("confirmtime"),"yyyy.MM.dd HH:mm", "MM月dd日 HH:mm");
                holder.valueView.setText(date);
                holder.arrowIcon.setVisibility(View.GONE);
            } else {//可用余额模式
            	holder.fundNameView.setText((String)item.get("fundName"));
            	holder.volumeView.setText((String)item.get("availableVol"));
                // Any exception while formatting noPayVol, including a null or non-numeric value,
                // leaves the cell showing "0.00".
                try {
                	holder.valueView.setText(NumberFormatUtils.formatAmount((String)item.get("noPayVol")));
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.valueView.setText("0.00");
                }
                holder.arrowIcon.setVisibility(View.VISIBLE);
            } 
            return view;
        }
       
        /**
         * Caches the four child views of a row so that getView can fill recycled rows without
         * looking them up again.
         */
        public class ViewHolder {
        	TextView fundNameView;
            TextView volumeView;
            TextView valueView;
            ImageView arrowIcon;
        }
    }

}
