/*
 * Shows the funds whose income can be cashed out and opens a second fragment for the row the user
 * taps. onCreateView wires the back button and row clicks, then calls requestData, which reports
 * back through onData or onError. onData decodes the bytes, parseDetails turns them into
 * SybEnchaseDetail objects, and updateListAdapter posts a fresh adapter onto the list. The details
 * field is shared by the click handler and the adapter build. The network listener registered in
 * onCreate triggers a reload on reconnect and is removed in onDestroy.
 */
package com.evtanix.android.fundtrade.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.RequestParams;
import com.evtanix.android.fundtrade.obj.SybEnchaseDetail;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RequestSender;
import unnamed.ResourceIds;
import unnamed.ResponseListener;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;

public class SybEnchashmentFragment extends BaseFragment implements ResponseListener, AdapterView.OnItemClickListener,
        ConnectionChangeReceiver.NetWorkConnectListener {

    private ListView listView = null;

    /**
     * Holds the last list that parsed successfully and stays null until then. The adapter is built
     * from this same list, so a row's position indexes straight into it.
     */
    private List<SybEnchaseDetail> details = null;

    private EnchaseDetailAdapter adapter = null;

    private String emptyText = "";



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the host is not a FundTradeActivity, UserInfoUtil.notifyActivity is called with 8
        // before the listener is registered.
        if (!(getActivity() instanceof FundTradeActivity)) {
            UserInfoUtil.notifyActivity(8, getActivity());
        }
        // The receiver is a singleton, so it keeps a reference to this fragment until onDestroy
        // removes it. Without that removal, later reconnects would still call requestData here.
        ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResourceIds.layout.ft_syb_enchashment_layout, container, false);
        ((ImageView) v.findViewById(ResourceIds.id.left_btn)).setOnClickListener(this);
        TextView title = (TextView) v.findViewById(ResourceIds.id.title_name);
        listView = (ListView) v.findViewById(ResourceIds.id.ft_syb_enchase_list);
        listView.setOnItemClickListener(this);
        String text = StringUtils.getTitleText(getActivity());
        title.setText(text);
        // The request runs every time the view is created, so coming back from the second fragment
        // through the back stack fetches the list again.
        requestData();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // The page tag is set before the base onPause runs.
        setPageTag("2028");
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ResourceIds.id.left_btn) {
           getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are ignored until a parse has produced a non-empty list.
        if (details != null && details.size() > 0) {
            SybEnchaseDetail detail = details.get(position);
            openDetail(detail);
        }
    }
    
    /**
     * The chosen detail goes in as a parcelable, and the process key tells the next screen which
     * flow it is in. The transaction replaces the content container and is added to the back
     * stack, so going back pops to this fragment.
     */
    private void openDetail(SybEnchaseDetail detail) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("syb_enchase", detail);
        bundle.putString("process", "process_singleFundDetail_syb_enchashment");
        FragmentTransaction tc = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment fragment = new SybEnchashmentSecondFragment();
        fragment.setArguments(bundle);
        tc.replace(ResourceIds.id.content, fragment);
        tc.addToBackStack("enchashmentSecond");
        tc.commit();
    }
    
    private void requestData() {
        // The progress layout shown here is hidden again in both onData and onError, so each
        // request ends with it hidden.
        displayProgressBarLay();
        RequestParams params = new RequestParams();
        // The user id is appended as the last path segment of the income-funds URL.
        params.url = StringUtils.getFullUrl("/rs/income/shareincomefunds/" + UserInfoUtil.getUserId(getActivity()));
        params.requestMethod = 0;
        params.requestType = 100;
        RequestSender.sendRequest(params, this, getActivity(), true);
    }
    
    @Override
    public void onData(byte[] rspBytes, String extraString) {
        hideProgressBarLay();
        // A null body is treated the same as an unreadable response: the error tip is shown and
        // the list is left as it was.
        if (rspBytes == null) {
            if (isAdded()) showToast(getString(ResourceIds.string.ft_response_error_tip), false);
        } else {
            if (rspBytes != null) {
                try {
                    // An UnsupportedEncodingException is only printed, and the progress layout has
                    // already been hidden above.
                    String json = new String(rspBytes, "utf-8");
                    // details is replaced only when parsing succeeds. The list is rebuilt only
                    // for a non-empty result, so an empty or failed response leaves the rows
                    // already shown.
                    List<SybEnchaseDetail> parsed = parseDetails(json);
                    if (parsed != null) {
                        details = parsed;
                    }
                    if (isAdded() && parsed != null && parsed.size() > 0) {
                        updateListAdapter();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onError(Object param, String errorString) {
        hideProgressBarLay();
        if (isAdded()) showToast(getString(ResourceIds.string.ft_request_error_tip), false);
    }
    
    // Returns null when the server reports an error or the response cannot be parsed.
    private List<SybEnchaseDetail> parseDetails(String json) {
        JSONObject obj = null, singleObj = null;
        JSONArray array = null;
        JSONObject jbo = null;
        String message, code;
        SybEnchaseDetail detail = null;
        // This local list shadows the field, so the field changes only when onData assigns the
        // returned value.
        List<SybEnchaseDetail> details = new ArrayList<SybEnchaseDetail>();
        try {
            obj = new JSONObject(json);
            // getString throws if message or code is missing, and the catch below then returns
            // null after showing the error tip.
            message = obj.getString("message");
            code = obj.getString("code");
            // Only code "0000" counts as success. Every key except toAccountTime is required, so
            // one missing key in any element abandons the whole list. An empty array gives a
            // non-null empty list.
            if (code.equals("0000")) {
                singleObj = obj.getJSONObject("singleData");
                array = singleObj.getJSONArray("incomeRedeemListResult");
                for (int j = 0, len = array.length(); j < len; j++) {
                    jbo = array.getJSONObject(j);
                    detail = new SybEnchaseDetail();
                    detail.setFundCode(jbo.getString("fundCode"));
                    detail.setFundName(jbo.getString("fundName"));
                    detail.setShareType(jbo.getString("shareType"));
                    detail.setMinRedemptionVol(jbo.getString("minRedemptionVol"));
                    detail.setTransactionAccountId(jbo.getString("transactionAccountId"));
                    detail.setIncome(jbo.getString("income"));
                    detail.setFastcash(jbo.getString("fastcash"));
                    detail.setAvailableVol(jbo.getString("availableVol"));
                    detail.setBankInfo(jbo.getString("bankInfo"));
                    detail.setMinAmount(jbo.getString("minAmount"));
                    detail.setMaxAmount(jbo.getString("maxAmount"));
                    detail.setAllAmount(jbo.getString("allAmount"));
                    detail.setToAccountTime(jbo.optString("toAccountTime"));
                    details.add(detail);
                }
            } else {
                // When detached, null is returned without a toast, because getString needs an
                // attached context.
                if (!isAdded()) {
                    return null;
                }
                // A blank message, or the literal text null in any letter case, is replaced by the
                // generic error tip.
                if (message == null || "".equals(message)
                        || "null".equals(message.toLowerCase(Locale.getDefault()))) {
                    message = getString(ResourceIds.string.ft_response_error_tip);
                }
                showToast(message, false);
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (isAdded()) showToast(getString(ResourceIds.string.ft_response_error_tip), false);
            return null;
        }
        return details;
    }
    
    private void updateListAdapter() {
        // The adapter is set through mUiHandler's post. isAdded is checked again inside the
        // Runnable because the fragment can detach between the post and the run.
        mUiHandler.post(new Runnable() {
            
            @Override
            public void run() {
                if (isAdded()) {
                    // The lock is held on the fragment instance while details is read and the
                    // adapter is swapped in.
                    synchronized (SybEnchashmentFragment.this) {
                        if (details != null && details.size() > 0) {
                            // The adapter keeps a reference to the details list itself, so each
                            // successful response gets a new adapter over its own list.
                            adapter = new EnchaseDetailAdapter(details);
                            listView.setAdapter(adapter);
                        }
                    }
                }
            }
        });
    }
    
    @Override
    public void onNetworkConnected() {
        // The list reloads on reconnect only while the fragment is attached.
        if (isAdded()) {
            requestData();
        }
    }

    @Override
    public void onNetWorkDisConnedted() {
    }
    
    /**
     * Caches a row's three text views, stored as the row's tag, so a recycled row skips
     * findViewById.
     */
    class EnchaseItemHolder {
        TextView fundNameView;
        TextView fundCodeView;
        TextView availableVolView;
    }
    
    /**
     * Item ids are just positions, matching how onItemClick indexes details.
     */
    public class EnchaseDetailAdapter extends BaseAdapter {

        private  List<SybEnchaseDetail> items = null;
        
        public EnchaseDetailAdapter(List<SybEnchaseDetail> items) {
            this.items = items;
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EnchaseItemHolder holder;
            // A row is inflated only when no recycled view is offered. Otherwise the holder comes
            // back from the tag.
            if (convertView == null) {
                holder = new EnchaseItemHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(ResourceIds.layout.ft_syb_enchasement_list_item, null);
                holder.fundNameView = (TextView) convertView.findViewById(ResourceIds.id.ft_syb_enchase_fundname);
                holder.fundCodeView = (TextView) convertView.findViewById(ResourceIds.id.ft_syb_enchase_fundcode);
                holder.availableVolView = (TextView) convertView.findViewById(ResourceIds.id.ft_syb_enchase_availableVol);
                convertView.setTag(holder);
            } else {
                holder = (EnchaseItemHolder) convertView.getTag();
            }
            // Fills the fund name, fund code and available volume for this position from the
            // adapter's own list.
            if (items != null && items.size() > 0) {
                SybEnchaseDetail detail = items.get(position);
                holder.fundNameView.setText(detail.getFundName());
                holder.fundCodeView.setText(detail.getFundCode());
                holder.availableVolView.setText(detail.getAvailableVol());
            } else {
                convertView = null;
            }
            return convertView;
        }
    }
}
