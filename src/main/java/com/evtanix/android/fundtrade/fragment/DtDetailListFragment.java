/*
 * Shows the payment records of one fixed-investment plan and opens a record's trade detail on tap.
 * The protocol number, fund name and fund code come from the arguments. The list is requested when
 * the view is created, when the right title button is pressed and when the network reconnects.
 * Each reply is parsed into DTPaymentBean items carrying the argument fund name and code, and the
 * list or empty view is then shown through mUiHandler. The fragment registers as the network
 * listener in onCreate and removes itself in onDestroy.
 */
package com.evtanix.android.fundtrade.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.DTPaymentBean;
import com.evtanix.android.fundtrade.obj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PaymentListAdapter;
import unnamed.RequestSender;
import unnamed.ResourceIds;
import unnamed.ResponseListener;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;

/**
 * paymentList is replaced on each reply, and both the adapter and the item-click handler read it,
 * so click positions match the rows shown.
 */
public class DtDetailListFragment extends BaseFragment implements
ResponseListener, View.OnClickListener, ConnectionChangeReceiver.NetWorkConnectListener{
	
	/**
	 * 代扣协议号
	 */
	private String protocolNo = null;
	
	/**
	 * 交易明细列表
	 */
	private List<DTPaymentBean> paymentList = null;
	
    
    /**
     * 基金名称
     */
    private String fundName = null;
    
    /**
     * 基金代码
     */
    private String fundCode = null;
    
    /**
     * 交易明细列表
     */
    private ListView paymentListView = null;
    
    /**
     * 没有交易明细显示
     */
    private TextView emptyView = null;
    
    /**
     * 交易明细列表适配器
     */
    private PaymentListAdapter paymentAdapter = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            // Missing arguments leave all three fields null.
            protocolNo = bundle.getString("protocolNo");
            fundName = bundle.getString("fundName");
            fundCode = bundle.getString("fundCode");
        }
        
        // 如果自己开启FundTradeActivity,以8作为标识
        if(!(getActivity() instanceof FundTradeActivity)){
            UserInfoUtil.notifyActivity(Integer.valueOf(8), getActivity());
        }
		
        // This registration is paired with the removal in onDestroy; while it is registered, each
        // reconnect reloads the list.
        ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        View rootview = inflater.inflate(ResourceIds.Layout2.ft_dt_detail_layout, container,false);
        ImageView leftbtn = (ImageView)rootview.findViewById(ResourceIds.Id.left_btn);
        ImageView rightbtn = (ImageView)rootview.findViewById(ResourceIds.Id.right_btn);
        // progressBarLay is set before requestPaymentList because that call shows it straight
        // away.
        progressBarLay = (RelativeLayout)rootview.findViewById(ResourceIds.Id.center_lay);
        leftbtn.setOnClickListener(this);
        rightbtn.setOnClickListener(this);
        
        // 请求交易明细
        requestPaymentList();
        
        paymentListView = (ListView) rootview.findViewById(ResourceIds.Id.ft_dt_detail_list);
        emptyView = (TextView) rootview.findViewById(ResourceIds.Id.ft_dt_none_tradereq);
        
        paymentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view,
                                    int position,
                                    long id) {
                // The guard skips clicks when no list is loaded; position indexes paymentList
                // directly, the same list the adapter was built from.
                if (paymentList != null && paymentList.size() > 0) {    
                    // 点击定投计划列表条目资金投顾统计代码
                    postEventMethod("dt_plan_payment_item_onclick");
                    
                    DTPaymentBean paymentItem = paymentList.get(position);
                    
                    openPaymentDetail(paymentItem.getAppSheetSerialNo());
                }
            }
        });
        
        return rootview;
    }
    
    @Override
    public void onResume(){
        super.onResume();
    }
    
    
    
    @Override
    public void onPause() {
        
        super.onPause();
    }

    @Override
    public void onDestroy() {
        ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        
        int id = v.getId();
        if(id == ResourceIds.Id.left_btn){ // 点击左上角返回
            // Back returns to the previous back-stack entry; there is no keyboard on this page to
            // hide.
            getFragmentManager().popBackStack();
        }else if(id == ResourceIds.Id.right_btn){
            // 刷新
            requestPaymentList();
        }
    }
    
    /**
     * 请求定投扣款记录列表数据
     */
    private void requestPaymentList(){
    	// Sends protocolNo and the fixed type "1" to the user's payment-record path with
    	// requestMethod 0, and the reply arrives in onData or onError. Each call, the refresh
    	// button included, shows the progress layout again.
    	displayProgressBarLay();
        RequestParams params = new RequestParams();
        params.url = StringUtils.buildUrl("/rs/tradeplan/queryPlanPaymentRecordList/" + UserInfoUtil.getUserId(getActivity()));
        params.requestMethod = 0;
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("protocolNo", protocolNo);
        map.put("type", "1");
        params.params = map;
        RequestSender.send(params,this,getActivity(),true);
    }

    @Override
    public void onData(byte[] data,String tag){
        // 隐藏进度框
    	hideProgressBarLay();
        // Progress is hidden first on every reply, and a null body shows the response-error toast.
        if(data == null){
            
            if(isAdded()){
                showToast(getString(ResourceIds.Str.ft_response_error_tip),false);
            }
        }else if(data != null){
        	try {
                String strData = new String(data,"utf-8");
                // parsePaymentList returns null for a non-"0000" code or bad JSON, and an empty
                // list for an empty listData. Both show the empty view, so an error code gives
                // both a toast and the empty view.
                paymentList = parsePaymentList(strData);
                
                if(paymentList != null && paymentList.size() > 0){
                    // 显示交易列表
                    showPaymentList();
                }
                else{
                    // 显示没有交易申请布局
                    showEmptyView();
                }
            }
            catch (UnsupportedEncodingException e) {
                // An encoding failure is only logged: progress is hidden and the views keep what
                // they showed before.
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void onError(Object error,String tag){
        
        hideProgressBarLay();
        
        if(isAdded()){
            showToast(getString(ResourceIds.Str.ft_request_error_tip),false);
        }
    }
    
    /**
     * 解析定投扣款记录列表
     */
    private List<DTPaymentBean> parsePaymentList(String data){
    	List<DTPaymentBean> paymentList = new ArrayList<DTPaymentBean>();
        try {
            JSONObject obj = new JSONObject(data);
            String message = obj.getString("message");
            String code = obj.getString("code");
            if(!code.equals("0000")){
                if(isAdded()){
                    // A blank message, or the text "null" in any case, falls back to the
                    // response-error string, so "NULL" is replaced too.
                    if(message == null || "".equals(message) || "null".equals(message.toLowerCase(Locale.getDefault()))){
                        message = getString(ResourceIds.Str.ft_response_error_tip);
                    }
                    showToast(message,false);
                }
            }
            else{
                // listData is read only on success; if it is absent, a JSONException is thrown and
                // the method returns null.
                JSONArray array = obj.getJSONArray("listData");
                int length = array.length();
                for(int i = 0; i < length; i++){
                	JSONObject tmpObj = array.getJSONObject(i);
                	DTPaymentBean paymentItem = new DTPaymentBean();
                	// Fund name and code come from the arguments, not from the record, so every
                	// item shows the same fund.
                	paymentItem.setFundName(fundName);
                	paymentItem.setFundCode(fundCode);
                	// getString throws when a field is missing, so one incomplete record drops the
                	// whole list: with three records and the second lacking "nav", null is
                	// returned and the empty view shows.
                	paymentItem.setSeq(tmpObj.getString("seq"));
                	paymentItem.setAppSheetSerialNo(tmpObj.getString("appSheetSerialNo"));
                	paymentItem.setTransActionCfmDate(tmpObj.getString("transActionCfmDate"));
                	paymentItem.setNav(tmpObj.getString("nav"));
                	paymentItem.setTransActionDate(tmpObj.getString("transActionDate"));
                	paymentItem.setConfirmedAmountText(tmpObj.getString("confirmedAmountText"));
                	paymentItem.setNum(tmpObj.getString("num"));
                	paymentItem.setConfirmedVolText(tmpObj.getString("confirmedVolText"));
                	paymentItem.setCheckFlagName(tmpObj.getString("checkFlagName"));
                	paymentItem.setShareTypeName(tmpObj.getString("shareTypeName"));
                	paymentItem.setChargeText(tmpObj.getString("chargeText"));
                	paymentList.add(paymentItem);
                }
                
                return paymentList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * 显示交易列表
     */
    private void showPaymentList(){
        // Posted to the UI handler, with isAdded and the list checked again when it runs; each
        // load builds a new adapter.
        mUiHandler.post(new Runnable(){
            @Override
            public void run(){
                if(isAdded() && paymentList != null && paymentList.size() > 0){
                    emptyView.setVisibility(View.GONE);
                    paymentListView.setVisibility(View.VISIBLE);
                    paymentAdapter = new PaymentListAdapter(getActivity(), paymentList);
                    paymentListView.setAdapter(paymentAdapter);
                }
            }
        });
    }
    
    /**
     * 显示空布局
     */
    private void showEmptyView(){
        // Shows the empty text and hides the list, posted to the UI handler like showPaymentList.
        mUiHandler.post(new Runnable(){
            @Override
            public void run(){
                emptyView.setVisibility(View.VISIBLE);
                paymentListView.setVisibility(View.GONE);
            }
        });
    }
    
    /**
     * 打开定投交易状况标签页
     */
    private void openPaymentDetail(String appSheetSerialNo){
    	
        // The serial number goes under the lower-case key "appsheetserialno", and the "dt_detail"
        // back-stack entry lets back return to this list.
        Bundle buddle = new Bundle();
        buddle.putString("appsheetserialno", appSheetSerialNo);
        
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment tradeStateFragment = new TradeDtDetailFragment();
        tradeStateFragment.setArguments(buddle);
        transaction.replace(ResourceIds.Id.content, tradeStateFragment);
        transaction.addToBackStack("dt_detail");
        transaction.commit();
    }

	@Override
	public void onNetworkConnected() {
		// The list reloads only while the fragment is attached, since the request needs the
		// activity.
		if(isAdded()){
	        // 请求交易明细
	        requestPaymentList();
		}
	}

	/**
	 * A disconnect needs no action; the last loaded list stays on screen.
	 */
	@Override
	public void onNetWorkDisConnedted() {
		
	}
	
}
