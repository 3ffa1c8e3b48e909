/*
 * Shows a user's fund balances as a list, with a switch that flips between an available-balance
 * view and an unavailable-share view. Each switch position builds a fresh adapter and requests one
 * of two endpoints keyed by the user id. onData parses the JSON reply and posts the rows to the
 * adapter through mUiHandler. The requestUrl field remembers which list was asked for last, and
 * replies for the other list are dropped, so only the current switch position's data is shown. In
 * available mode, tapping a row gathers the income records for that row's fund code and opens
 * SybIncomeDetailFragment on the back stack.
 */
package com.evtanix.android.fundtrade.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.bank.widget.Switch;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.RequestParams;
import com.evtanix.android.fundtrade.obj.SybIncomeDetail;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DateFormatUtil;
import unnamed.NumberFormatUtil;
import unnamed.RequestSender;
import unnamed.ResourceIds;
import unnamed.ResponseListener;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;

public class SybSumTotalVolFragment extends BaseFragment implements ResponseListener, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, ConnectionChangeReceiver.NetWorkConnectListener {
    private Switch sumTotalSwitch = null;
    private ListView detailListView = null;
    private TextView firstLabel = null;
    private TextView secondLabel = null;
    private TextView noDataText = null;
    /**
     * Per-income records parsed from the MoneyIncomeCurResult array. They are rebuilt on every
     * available-list parse and searched by fund code to sum unpaid income and to fill the detail
     * screen.
     */
    private List<SybIncomeDetail> incomeDetails = null;
    /**
     * Rows of the available list in adapter order, so a clicked position indexes straight into
     * this list. Each map holds fundName, fundCode, totalVol, availableVol and noPayVol.
     */
    private List<Map<String, String>> summaryList = null;
    private SummaryAdapter adapter = null;
    /**
     * Empty array used only as a monitor, so that parsing and the shared fields it writes are
     * serialized across onData calls.
     */
    private byte[] lock = new byte[0];
    /**
     * URL of the most recent request. Both onData and the posted UI updates compare it with a
     * reply's path so that a reply for the list no longer selected is ignored.
     */
    private String requestUrl = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the host is not a FundTradeActivity, UserInfoUtil.notifyActivity is told about it
        // before the listener is registered.
        super.onCreate(savedInstanceState);
        if (!(this.getActivity() instanceof FundTradeActivity)) {
            UserInfoUtil.notifyActivity(Integer.valueOf(8), this.getActivity());
        }

        // Registration is paired with the removal in onDestroy, so onNetworkConnected can reload
        // the list for as long as the fragment lives.
        ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
    }

    @Override
    public void onDestroy() {
        ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ResourceIds.Layout2.ft_syb_smtotalvol_detail_layout, container, false);
        ImageView image = (ImageView) root.findViewById(ResourceIds.Id.left_btn);
        image.setOnClickListener(this);
        this.sumTotalSwitch = (Switch) root.findViewById(ResourceIds.Id.ft_syb_sumtotal_switch);
        this.detailListView = (ListView) root.findViewById(ResourceIds.Id.ft_syb_detail_list_view);
        this.firstLabel = (TextView) root.findViewById(ResourceIds.Id.ft_syb_sumtotalvol_text1);
        this.secondLabel = (TextView) root.findViewById(ResourceIds.Id.ft_syb_sumtotalvol_text2);
        this.noDataText = (TextView) root.findViewById(ResourceIds.Id.ft_syb_detail_no_data_text);
        // The available list is loaded before the switch listener is attached, so the first load
        // happens here and not through onCheckedChanged.
        this.showAvailableView();
        this.sumTotalSwitch.setOnCheckedChangeListener(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        this.setPageTag("2037");
        super.onPause();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked means the unavailable-share list and unchecked means the available list, the
        // same mapping onNetworkConnected uses when it reloads.
        if (isChecked) {
            this.showUnavailableView();
        } else {
            this.showAvailableView();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.Id.left_btn) {
            // Pops the entry that openIncomeDetail pushes, or whatever entry brought this fragment
            // in.
            this.getFragmentManager().popBackStack();
        }

    }

    /**
     * Resets the screen to available mode: it sets the column labels, installs an empty adapter so
     * old rows vanish while the request runs, wires row taps to the detail screen, and then starts
     * the request. The whole body is skipped when the fragment is not attached, because
     * getActivity and the views are needed.
     */
    private void showAvailableView() {
        if (this.isAdded()) {
            this.noDataText.setVisibility(View.GONE);
            this.detailListView.setVisibility(View.VISIBLE);
            this.firstLabel.setText("可用余额");
            this.secondLabel.setText("未付收益");
            List<Map<String, String>> data = new ArrayList();
            this.adapter = new SummaryAdapter(this.getActivity(), data, false);
            this.detailListView.setAdapter(this.adapter);
            this.detailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SybSumTotalVolFragment.this.postEventMethod("syb_total_vol_item_onclick");
                    SybSumTotalVolFragment.this.openIncomeDetail(position);
                }
            });
            this.requestMoneyIncomeList();
        }

    }

    /**
     * Mirror of showAvailableView for unavailable shares. It installs an empty adapter in
     * unavailMode and requests the unavailable-share list.
     */
    private void showUnavailableView() {
        if (this.isAdded()) {
            this.noDataText.setVisibility(View.GONE);
            this.detailListView.setVisibility(View.VISIBLE);
            this.firstLabel.setText("不可用余额");
            this.secondLabel.setText("可用时间");
            List<Map<String, String>> data = new ArrayList();
            this.adapter = new SummaryAdapter(this.getActivity(), data, true);
            this.detailListView.setAdapter(this.adapter);
            // A no-op listener replaces the one set in available mode, so taps on unavailable rows
            // do nothing instead of opening a detail screen for a list they do not belong to.
            this.detailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
            this.requestUnavailShareList();
        }

    }

    /**
     * Looks up the tapped row in summaryList by position, which lines up because updateSummaryList
     * hands that same list to the adapter. It passes every income record sharing the row's fund
     * code to the detail fragment under the key incomeDetail. It then replaces the content
     * container and adds the back-stack entry named sybSumtotalVol, so the back button returns
     * here.
     */
    private void openIncomeDetail(int pos) {
        Map<String, String> item = this.summaryList.get(pos);
        String fundCode = item.get("fundCode");
        List<SybIncomeDetail> details = this.findIncomeDetails(fundCode);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("incomeDetail", (ArrayList) details);
        FragmentTransaction ft = this.getActivity().getSupportFragmentManager().beginTransaction();
        Fragment newContent = new SybIncomeDetailFragment();
        newContent.setArguments(bundle);
        ft.replace(ResourceIds.Id.content, newContent);
        ft.addToBackStack("sybSumtotalVol");
        ft.commit();
    }

    /**
     * Linear scan of incomeDetails that keeps the original order. It returns a new list, which is
     * empty when no record has a matching fund code.
     */
    private List<SybIncomeDetail> findIncomeDetails(String fundCode) {
        List<SybIncomeDetail> incomes = new ArrayList();
        Iterator iter = this.incomeDetails.iterator();

        while (iter.hasNext()) {
            SybIncomeDetail detail = (SybIncomeDetail) iter.next();
            if (fundCode.equals(detail.getFundCode())) {
                incomes.add(detail);
            }
        }

        return incomes;
    }

    /**
     * Sums yesterdayIncome over all records of the given fund and returns the total as a string.
     * For example, two records with "1.5" and "2.25" give "3.75", and a fund with no records gives
     * "0.0".
     */
    private String calcNoPayVol(String fundCode) {
        double sum = 0.0D;
        List<SybIncomeDetail> noPayIncomes = this.findIncomeDetails(fundCode);
        SybIncomeDetail detail;
        double incomeDouble;
        // The loop header adds each parsed value to sum after the body runs, so every record is
        // counted exactly once.
        for (Iterator iter = noPayIncomes.iterator(); iter.hasNext(); sum += incomeDouble) {
            detail = (SybIncomeDetail) iter.next();
            incomeDouble = Double.parseDouble(detail.getYesterdayIncome());
        }

        return sum + "";
    }

    private void requestMoneyIncomeList() {
        this.displayProgressBarLay();
        RequestParams params = new RequestParams();
        // Overwriting requestUrl here marks the available list as the current one before the
        // request goes out, which is what lets onData discard a late unavailable-share reply.
        this.requestUrl = StringUtils.buildUrl("/rs/income/moneyincomelist/" + UserInfoUtil.getUserId(this.getActivity()));
        params.url = this.requestUrl;
        params.requestMethod = 0;
        RequestSender.send(params, this, this.getActivity(), true);
    }

    private void requestUnavailShareList() {
        this.displayProgressBarLay();
        RequestParams params = new RequestParams();
        // Same bookkeeping as requestMoneyIncomeList, so a late available-list reply is discarded
        // from now on.
        this.requestUrl = StringUtils.buildUrl("/rs/income/unavailsharelist/" + UserInfoUtil.getUserId(this.getActivity()));
        params.url = this.requestUrl;
        params.requestMethod = 0;
        RequestSender.send(params, this, this.getActivity(), true);
    }

    @Override
    public void onData(byte[] result, String url) {
        // The progress bar is hidden first so it disappears on every path, including a null body
        // or a stale reply.
        this.hideProgressBarLay();
        String resultStr;
        if (result == null) {
            if (this.isAdded()) {
                resultStr = this.getString(ResourceIds.Str.ft_response_error_tip);
                this.showToast(resultStr, false);
            }
        } else if (result != null) {
            try {
                resultStr = new String(result, "utf-8");
                synchronized (this.lock) {
                    // The first check tells which endpoint this reply came from, and the second
                    // requires that it is still the list last requested. If the user has toggled
                    // the switch since, the reply is dropped without touching any state.
                    if (url.contains("/rs/income/moneyincomelist/")) {
                        if (this.requestUrl.contains("/rs/income/moneyincomelist/")) {
                            // The result is kept in summaryList even when the fragment is
                            // detached, because openIncomeDetail later indexes into it.
                            this.summaryList = this.parseMoneyIncome(resultStr);
                            if (this.isAdded()) {
                                this.updateSummaryList(this.summaryList);
                            }
                        }
                    } else if (url.contains("/rs/income/unavailsharelist/") && this.requestUrl.contains("/rs/income/unavailsharelist/")) {
                        List<Map<String, String>> list = this.parseUnavailShare(resultStr);
                        if (this.isAdded()) {
                            this.updateUnavailList(list);
                        }
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Parses the available-balance reply into list rows. incomeDetails is reset first and filled
     * from singleData.MoneyIncomeCurResult before listData is read, because calcNoPayVol searches
     * it for each row. Returns null when the code is not "0000" or the JSON is malformed, and
     * updateSummaryList shows its empty-state text for null.
     */
    private List<Map<String, String>> parseMoneyIncome(String response) {
        List detailList = null;

        try {
            this.incomeDetails = new ArrayList();
            JSONObject root = new JSONObject(response);
            String message = root.getString("message");
            String code = root.getString("code");
            JSONObject singleDataObject;
            JSONArray moneyIncomeCurResults;
            int i;
            JSONObject moneyIncomeObject;
            SybIncomeDetail sybIncomeDetail;
            // Any code other than "0000" is treated as a failure. The server message is shown, or
            // the generic error text when the message is empty or the literal "null" in any letter
            // case.
            if (!code.equals("0000")) {
                if (this.isAdded()) {
                    if (message == null || message.equals("") || "null".equals(message.toLowerCase(Locale.getDefault()))) {
                        message = this.getString(ResourceIds.Str.ft_response_error_tip);
                    }

                    this.showToast(message, false);
                }
            } else {
                singleDataObject = root.getJSONObject("singleData");
                moneyIncomeCurResults = singleDataObject.getJSONArray("MoneyIncomeCurResult");

                int incomeArray;
                for (i = moneyIncomeCurResults.length(), incomeArray = 0; incomeArray < i; ++incomeArray) {
                    moneyIncomeObject = moneyIncomeCurResults.getJSONObject(incomeArray);
                    sybIncomeDetail = new SybIncomeDetail();
                    sybIncomeDetail.setFundCode(moneyIncomeObject.getString("fundCode"));
                    sybIncomeDetail.setFundName(moneyIncomeObject.getString("fundName"));
                    sybIncomeDetail.setTotalVol(moneyIncomeObject.getString("totalVol"));
                    sybIncomeDetail.setFundIncome(moneyIncomeObject.getString("fundIncome"));
                    sybIncomeDetail.setYield(moneyIncomeObject.getString("yield"));
                    sybIncomeDetail.setYesterdayIncome(moneyIncomeObject.getString("yesterdayIncome"));
                    sybIncomeDetail.setIncomeDate(moneyIncomeObject.getString("incomeDate"));
                    this.incomeDetails.add(sybIncomeDetail);
                }

                List parsedList = new ArrayList();
                // Rows come from the top-level listData array, not from singleData. Each row's
                // noPayVol is worked out from the records parsed just above.
                moneyIncomeCurResults = root.getJSONArray("listData");
                i = moneyIncomeCurResults.length();

                for (int j = 0; j < i; ++j) {
                    Map<String, String> itemMap = new HashMap();
                    moneyIncomeObject = moneyIncomeCurResults.getJSONObject(j);
                    String fundName = moneyIncomeObject.getString("fundName");
                    String fundCode = moneyIncomeObject.getString("fundCode");
                    String totalVol = moneyIncomeObject.getString("totalVol");
                    String availableVol = moneyIncomeObject.getString("availableVol");
                    itemMap.put("fundName", fundName);
                    itemMap.put("fundCode", fundCode);
                    itemMap.put("totalVol", totalVol);
                    itemMap.put("availableVol", availableVol);
                    itemMap.put("noPayVol", this.calcNoPayVol(fundCode));
                    parsedList.add(itemMap);
                }
                detailList = parsedList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return detailList;

    }

    /**
     * Parses the unavailable-share reply into rows with the keys confirmtime, fundName and
     * unavailshare. It returns null for a failure code, malformed JSON, or a missing or empty
     * result array, and updateUnavailList shows the empty-state text in each of those cases.
     */
    private List<Map<String, String>> parseUnavailShare(String response) {
        ArrayList itemList = null;

        try {
            JSONObject root = new JSONObject(response);
            String message = root.getString("message");
            String code = root.getString("code");
            if (!code.equals("0000")) {
                if (this.isAdded()) {
                    if (message == null || message.equals("") || "null".equals(message.toLowerCase(Locale.getDefault()))) {
                        message = this.getString(ResourceIds.Str.ft_response_error_tip);
                    }

                    this.showToast(message, false);
                }
            } else {
                JSONObject contentObject = root.getJSONObject("singleData");
                JSONArray array = contentObject.optJSONArray("unavailShareListResult");
                // a missing result array is treated as an empty list
                int number = array == null ? 0 : array.length();
                if (number != 0) {
                    itemList = new ArrayList();

                    for (int i = 0; i < number; ++i) {
                        Map<String, String> item = new HashMap();
                        // optString is used here, so a field missing from an entry becomes an
                        // empty string instead of aborting the whole parse.
                        JSONObject listobject = array.optJSONObject(i);
                        item.put("confirmtime", listobject.optString("confirmTime"));
                        item.put("fundName", listobject.optString("fundName"));
                        item.put("unavailshare", listobject.optString("unavailShare"));
                        itemList.add(item);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return itemList;

    }

    /**
     * The update runs on mUiHandler and checks isAdded and requestUrl again at run time. A switch
     * toggle that happens between parsing and running can still drop this update, and a null or
     * empty list switches the screen to its no-data message.
     */
    private void updateSummaryList(final List<Map<String, String>> list) {
        this.mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (SybSumTotalVolFragment.this.isAdded() && SybSumTotalVolFragment.this.requestUrl.contains("/rs/income/moneyincomelist/")) {
                    if (list != null && list.size() > 0) {
                        SybSumTotalVolFragment.this.noDataText.setVisibility(View.GONE);
                        SybSumTotalVolFragment.this.detailListView.setVisibility(View.VISIBLE);
                        // The adapter is given the new list and told to redraw; no new adapter is
                        // built, so the click listener set in showAvailableView stays in place.
                        SybSumTotalVolFragment.this.adapter.setData(list, false);
                        SybSumTotalVolFragment.this.adapter.notifyDataSetChanged();
                    } else {
                        SybSumTotalVolFragment.this.noDataText.setVisibility(View.VISIBLE);
                        SybSumTotalVolFragment.this.detailListView.setVisibility(View.GONE);
                        SybSumTotalVolFragment.this.noDataText.setText("可用余额为空");
                    }
                }

            }
        });
    }

    /**
     * Same flow as updateSummaryList, but the runtime guard requires the unavailable-share
     * endpoint and the adapter is switched into unavailMode.
     */
    private void updateUnavailList(final List<Map<String, String>> list) {
        this.mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (SybSumTotalVolFragment.this.isAdded() && SybSumTotalVolFragment.this.requestUrl.contains("/rs/income/unavailsharelist/")) {
                    if (list != null && list.size() > 0) {
                        SybSumTotalVolFragment.this.noDataText.setVisibility(View.GONE);
                        SybSumTotalVolFragment.this.detailListView.setVisibility(View.VISIBLE);
                        SybSumTotalVolFragment.this.adapter.setData(list, true);
                        SybSumTotalVolFragment.this.adapter.notifyDataSetChanged();
                    } else {
                        SybSumTotalVolFragment.this.noDataText.setVisibility(View.VISIBLE);
                        SybSumTotalVolFragment.this.detailListView.setVisibility(View.GONE);
                        SybSumTotalVolFragment.this.noDataText.setText("暂不可用余额为空");
                    }
                }

            }
        });
    }

    @Override
    public void onError(Object error, String url) {
        // Failures only hide the progress bar and show a toast; the list keeps whatever adapter
        // content it had.
        this.hideProgressBarLay();
        if (this.isAdded()) {
            this.showToast(this.getString(ResourceIds.Str.ft_request_error_tip), false);
            this.mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

    }

    @Override
    public void onNetworkConnected() {
        // Reloads whichever list the switch currently selects, which also rebuilds the adapter and
        // replaces requestUrl.
        if (this.isAdded()) {
            if (this.sumTotalSwitch.isChecked()) {
                this.showUnavailableView();
            } else {
                this.showAvailableView();
            }
        }

    }

    @Override
    public void onNetWorkDisConnedted() { }

    /**
     * One adapter serves both views. unavailMode selects which map keys fill the three text
     * columns and whether the arrow that marks a row as tappable is shown. setData swaps the list
     * in place, and the caller must call notifyDataSetChanged afterward.
     */
    class SummaryAdapter extends BaseAdapter {
        private List<Map<String, String>> items = null;
        private Boolean unavailMode = false;
        private Context context = null;

        public SummaryAdapter(Context contex, List<Map<String, String>> data, Boolean flag) {
            this.context = contex;
            this.items = data;
            this.unavailMode = flag;
        }

        public void setData(List<Map<String, String>> list, Boolean flag) {
            this.items = list;
            this.unavailMode = flag;
        }

        @Override
        public int getCount() {
            // The items list must not be null, which holds for both constructors here since they
            // pass an empty list and updates pass only non-empty lists.
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder as its tag, so the findViewById
            // lookups run only when a row view is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(ResourceIds.Layout2.ft_syb_sumtotalvol_detail_item, null);
                holder.nameText = (TextView)convertView.findViewById(ResourceIds.Id.ft_syb_totalincome_detail_item_name);
                holder.volText = (TextView)convertView.findViewById(ResourceIds.Id.ft_syb_totalincome_detail_item_currentvol);
                holder.noPayText = (TextView)convertView.findViewById(ResourceIds.Id.ft_syb_totalincome_detail_item_nopayvol);
                holder.arrowImage = (ImageView)convertView.findViewById(ResourceIds.Id.ft_syb_totalincome_detail_item_arrow);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            Map<String, String> item = this.items.get(position);
            if (this.unavailMode) {
                holder.nameText.setText(item.get("fundName"));
                holder.volText.setText(item.get("unavailshare"));
                // confirmtime is reformatted from the pattern "yyyy.MM.dd HH:mm" to a month, day
                // and time pattern with no year.
                holder.noPayText.setText(DateFormatUtil.convertFormat(item.get("confirmtime"), "yyyy.MM.dd HH:mm", "MM月dd日 HH:mm"));
                holder.arrowImage.setVisibility(View.GONE);
            } else {
                holder.nameText.setText(item.get("fundName"));
                holder.volText.setText(item.get("availableVol"));

                try {
                    // noPayVol holds the raw string sum from calcNoPayVol. If formatting throws,
                    // the row shows "0.00" instead of failing the whole list.
                    holder.noPayText.setText(NumberFormatUtil.format(item.get("noPayVol")));
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.noPayText.setText("0.00");
                }

                holder.arrowImage.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        /**
         * Caches a row's four child views in its tag so getView can refill recycled rows without
         * looking them up again.
         */
        public class ViewHolder {
            TextView nameText;
            TextView volText;
            TextView noPayText;
            ImageView arrowImage;
        }
    }
}
