/*
 * Fetches a list of recommended funds from the server, sorts them by one-year rate with the
 * highest first, and shows the top three as rows with a buy button and a tap-for-detail action.
 * onCreateView wires the views and starts the request through loadData, requestRecommendations and
 * MiddleProxy.request. The response arrives in receive, which parses it with parseDetailList and
 * posts the result to uiHandler as message code 2 (list) or 3 (nothing usable). Timeouts and
 * network failures post codes 4 and 5. The handler then calls showRecommendations, which fills or
 * hides the section.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melretor.hexin.android.R;
import com.melretor.hexin.android.bank.melretor.activity.PersonalFundActivity;
import com.melretor.hexin.android.communication.middle.MiddleProxy;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;
import com.melretor.hexin.android.manager.DtbDetail;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HttpClient;
import unnamed.ResponseCodes;
import unnamed.AppUtils;
import unnamed.StringUtils2;

public class DtNoPlanFragment extends com.melretor.hexin.android.bank.melretor.fragment.BaseFragment
        implements View.OnClickListener {

    /**
     * Stays null until onCreateView runs; showRecommendations checks it before adding rows.
     */
    private LinearLayout recommendContainer;
    private View recommendSection;
    
    public DtNoPlanFragment() {
        recommendContainer = null;
    }

    /**
     * Created together with the fragment, so handleMessage runs on the looper of the thread that
     * built it; network callbacks reach the views only by posting here.
     */
    protected Handler uiHandler = new MessageHandler();

    class MessageHandler extends Handler {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Code 2 carries the parsed list; codes 3 to 6 all mean there is nothing to show, so
            // the section is hidden.
            switch (msg.what) {
            case 2:
                // The instanceof check guards the unchecked cast; a code-2 message without a List
                // changes nothing.
                if (msg.obj instanceof List) {
                    showRecommendations((List<DtbDetail>) msg.obj);
                }
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                // Passing null sends showRecommendations into its hide-and-clear branch.
                showRecommendations(null);
                break;
            default:
                super.handleMessage(msg);
                break;
            }
        }
    }

    /**
     * Used by Collections.sort in parseDetailList so the best one-year performers end up at the
     * front of the list.
     */
    class OneYearComparator implements Comparator<DtbDetail> {
        public int compareOneYear(DtbDetail o1, DtbDetail o2) {
            return compareRates(o1.getOneYear(), o2.getOneYear());
        }

        @Override
        public int compare(DtbDetail lhs, DtbDetail rhs) {
            return compareOneYear(lhs, rhs);
        }
    }

    /**
     * Reversed order, so higher rates come first. For example, "12.5" against "8.3" gives -1. A
     * string that does not parse as a double ranks below every rate.
     */
    private int compareRates(String a, String b) {
        double rate1 = parseRate(a);
        double rate2 = parseRate(b);
        if (rate1 > rate2) {
            return -1;
        } else if (rate1 < rate2) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Detail fields come from optString, which yields an empty string for a missing key; that
     * string fails to parse and becomes negative infinity, so such funds sort last. Two unparsable
     * rates compare equal.
     */
    private double parseRate(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return Double.NEGATIVE_INFINITY;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The entry type is set only when the host is not a FundTradeActivity.
        if (!(getActivity() instanceof FundTradeActivity)) {
            AppUtils.setEntryType(Integer.valueOf(8));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_dt_no_plan, container, false);
        ImageView backView = (ImageView) view.findViewById(R.id.dt_no_plan_back);
        ImageView dtbInfoView = (ImageView) view.findViewById(R.id.dt_no_plan_dtb_info);
        ScrollView scrollView=(ScrollView)view.findViewById(R.id.dt_no_plan_scroll_view);
        recommendContainer = (LinearLayout) view.findViewById(R.id.dt_no_plan_zsx_container);
        recommendSection = (LinearLayout) view.findViewById(R.id.dt_no_plan_zsx_section);
        backView.setOnClickListener(this);
        dtbInfoView.setOnClickListener(this);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        // The request is sent each time the view is rebuilt, so returning from the back stack
        // fetches the list again.
        loadData();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.dt_no_plan_back:
            goBack();
            break;
        case R.id.dt_no_plan_dtb_info:
            showDtTip();
            break;
        default:
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the HTTP client reports it is not ready when the screen comes back, the screen is
        // left instead of shown.
        if (!HttpClient.ready) {
            goBack();
        }
    }

    private void goBack() {
        // 在FundTradeActivity中就结束Activity，否则弹出Fragment
        if (getActivity() instanceof FundTradeActivity) {
            getActivity().finish();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    private void loadData() {
        requestRecommendations();
    }

    private void requestRecommendations() {
        // The page is fixed at 1, and the count comes from a string resource, so the page size can
        // change without touching code.
        String url = StringUtils2.buildUrl("/interface/Net/dtb/") + "?type=zsx&page=1&count=" + getString(R.string.query_recommends_count);
        sendRequest(url);
    }

    private void sendRequest(String uri) {
        MiddleProxy.request(this, uri);
    }

    @Override
    public void receive(String respCode, Object data) {
        super.receive(respCode, data);
        List<DtbDetail> details = null;
        // Only a byte[] payload is parsed; any other data, or null, falls through to code 3.
        if (data != null && data instanceof byte[]) {
            String response = null;
            try {
                // If decoding fails, response stays null, parseDetailList returns null, and code 3
                // is posted.
                response = new String((byte[]) data, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Message message = Message.obtain();
            details = parseDetailList(response);
            if (details != null && details.size() > 0) {
                message.obj = details;
                message.what = 2;
            } else {
                message.what = 3;
            }
            uiHandler.sendMessage(message);
            return;
        }
        uiHandler.sendEmptyMessage(3);
    }

    @Override
    public void notifyRequestSuccess(String respCode) {
        super.notifyRequestSuccess(respCode);
    }

    @Override
    public void notifyNetworkInavailable(String respCode) {
        super.notifyNetworkInavailable(respCode);
        uiHandler.sendEmptyMessage(5);
    }

    @Override
    public void notifyRequestTimeout(String respCode) {
        super.notifyRequestTimeout(respCode);
        uiHandler.sendEmptyMessage(4);
    }

    /**
     * Expects an object whose error.id is a numeric string equal to 0 and whose data is an array
     * of fund objects. The key "1" holds the one-year rate. It returns null for empty text, a
     * nonzero id, or an empty array. For example, items with rates "8.3" and "12.5" come back
     * ordered 12.5 then 8.3.
     */
    private List<DtbDetail> parseDetailList(String response) {
        List<DtbDetail> details = null;
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                // A non-numeric id throws NumberFormatException, which the catch below turns into
                // a null result.
                int result = Integer.valueOf(json.getJSONObject("error").getString("id"));
                if (result == 0) {
                    JSONArray data = json.getJSONArray("data");
                    if (data != null && data.length() > 0) {
                        details = new ArrayList<DtbDetail>();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject detail = data.getJSONObject(i);
                            DtbDetail dd = new DtbDetail();
                            dd.setFundCode(detail.optString("code"));
                            dd.setFundName(detail.optString("name"));
                            dd.setNet(detail.optString("net"));
                            dd.setEnddate(detail.optString("enddate"));
                            dd.setOneYear(detail.optString("1"));
                            details.add(dd);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // If parsing fails partway through the array, the items read so far are still sorted
            // and returned.
            if (details != null) {
                Collections.sort(details, new OneYearComparator());
            }
        }
        return details;
    }

    private void showRecommendations(List<DtbDetail> recommends) {
        // Fewer than three items hides the whole section, so two funds show nothing; more than
        // three shows only the first three.
        if (recommends != null && recommends.size() >= 3) {
            if (recommendContainer != null) {
                recommendContainer.removeAllViews();
                recommendSection.setVisibility(View.VISIBLE);
                for (int i = 0; i < 3; i++) {
                    DtbDetail dd = recommends.get(i);
                    // isAdded guards getActivity, which may be null once the fragment has been
                    // detached before the message arrives.
                    if (dd != null && isAdded()) {
                        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_dt_no_plan_zsx, recommendContainer, false);
                        TextView nameView = (TextView) itemView.findViewById(R.id.item_dt_no_plan_zsx_name);
                        // The row and the button each carry the DtbDetail as a tag, and their
                        // listeners read it back from the clicked view.
                        itemView.setTag(dd);
                        nameView.setText(dd.getFundName());
                        TextView rateView = (TextView) itemView.findViewById(R.id.item_dt_no_plan_zsx_rate);
                        rateView.setText(dd.getOneYear() + "%");
                        Button buyButton = (Button) itemView.findViewById(R.id.item_dt_no_plan_zsx_buy);
                        buyButton.setTag(dd);
                        // This is a final copy of the loop index for the anonymous listener;
                        // positions 0 to 2 select the tracking event.
                        final int j = i;
                        buyButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                postRecommendedClick(j);
                                DtbDetail dd = (DtbDetail) v.getTag();
                                openPersonalFund(dd);
                            }
                        });
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DtbDetail dd = (DtbDetail) v.getTag();
                                openFundDetail(dd);
                            }
                        });
                        recommendContainer.addView(itemView);
                    }
                }
            }
        } else {
            recommendSection.setVisibility(View.GONE);
            recommendContainer.removeAllViews();
        }
    }
    
    private void openFundDetail(DtbDetail dd) {
        // Nothing opens when the fund code is null or empty.
        if (dd != null && dd.getFundCode() != null && !"".equals(dd.getFundCode())) {
            AppUtils.openFundDetail(getActivity(), dd.getFundCode());
        }
    }

    private void openPersonalFund(DtbDetail dd) {
        // Starting the activity needs an attached fragment; the fund's code and name go along as
        // the "code" and "name" extras.
        if (isAdded()) {
            Intent intent = new Intent(getActivity(), PersonalFundActivity.class);
            intent.putExtra("code", dd.getFundCode());
            intent.putExtra("name", dd.getFundName());
            startActivity(intent);
        }
    }

    private void showDtTip() {
        // The tip screen replaces the host activity's trade container and is put on the back stack
        // under "dtTip", so Back returns to this screen.
        Bundle tip = new Bundle();
        tip.putInt(ResponseCodes.KEY_TYPE, ResponseCodes.TYPE_DT);
        tip.putInt("help_tip", 7);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        TipFragment fragment = new TipFragment();
        fragment.setArguments(tip);
        ft.replace(R.id.trade_activity_fragment_container, fragment);
        ft.addToBackStack("dtTip");
        ft.commit();
    }
    
    /**
     * Maps the row position to a distinct event name; any index outside 0 to 2 posts nothing.
     */
    private void postRecommendedClick(int j) {
        if (j == 0) {
            postEvent("trade_nodt_recommended_buy_one_onclick");
        } else if (j == 1) {
            postEvent("trade_nodt_recommended_buy_two_onclick");
        } else if (j == 2) {
            postEvent("trade_nodt_recommended_buy_three_onclick");
        }
    }    
        
    /**
     * This and the two static helpers below forward to private methods of the given instance, so
     * code outside the fragment can trigger the same tracking and navigation.
     */
    public static void trackRecommendedClick(DtNoPlanFragment instance, int index) {
        instance.postRecommendedClick(index);
    }
    
    public static void openPersonalFundFrom(DtNoPlanFragment instance, DtbDetail target) {
        instance.openPersonalFund(target);
    }

    public static void openFundDetailFrom(DtNoPlanFragment instance, DtbDetail target) {
        instance.openFundDetail(target);
    }
}
