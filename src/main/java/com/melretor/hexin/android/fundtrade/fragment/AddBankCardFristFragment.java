/*
 * Shows the banks that support card binding and passes the one the user picks on to the next step.
 * onCreateView binds the back button and the list, then showLoadingDialog sends the supported-card
 * request, whose reply goes to a CardListCallback holding this fragment. The public static helpers
 * let such outside classes parse the reply with parseCardList, post the list through mainHandler
 * and reach listView. A row click hands its BankCardInfo to AddBankCardSecondFragment through a
 * fragment replace that is added to the back stack.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.BankCardInfo;
import unnamed.BankListPoster;
import unnamed.CardListCallback;
import unnamed.DensityUtil;
import unnamed.HttpClient;
import unnamed.RequestParams;
import unnamed.ResponseCodes;

public class AddBankCardFristFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Set in onCreateView, read by onItemClick and exposed through getListView.
     */
    private ListView listView = null;

    public static View dismissLoadingDialogFor(AddBankCardFristFragment fragment) {
        return fragment.dismissLoadingDialog();
    }

    public static List parseCardListFor(AddBankCardFristFragment fragment, String paramString) {
        return fragment.parseCardList(paramString);
    }

    public static void postBankListFor(AddBankCardFristFragment fragment, List bankList) {
        fragment.postBankList(bankList);
    }

    /**
     * Shows a toast and returns null when code is not ResponseCodes.SUCCESS; also returns null
     * when the text is not JSON or listData is missing. Otherwise it returns one BankCardInfo per
     * listData entry, possibly none. optString turns missing fields into empty strings, so a
     * success reply with listData [{bankName: X}] yields one card named X with blank code, branch,
     * method and class name.
     */
    private List parseCardList(String paramString) {
        List<BankCardInfo> res = new ArrayList<BankCardInfo>();
        try {
            JSONObject json = new JSONObject(paramString);
            String message = json.optString("message");
            String stateCode = json.optString("code");
            if(!stateCode.equals(ResponseCodes.SUCCESS)){
                // optString gives an empty string for an absent message, so a blank, missing or
                // literal null message falls back to a generic string resource.
                if(message == null || "".equals(message) || "null".equals(message.toLowerCase(Locale.getDefault())))
                    message = getString(2131361806);
                showToast(message, false);
                res = null;
            }else{
                JSONArray jsonArray = json.getJSONArray("listData");
                JSONObject obj;
                for(int i=0; i<jsonArray.length(); i++){
                    obj = jsonArray.optJSONObject(i);
                    BankCardInfo cardInfo = new BankCardInfo();
                    cardInfo.setBankName(obj.optString("bankName"));
                    cardInfo.setBankCode(obj.optString("bankCode"));
                    cardInfo.setBranchBank(obj.optString("branchBank"));
                    cardInfo.setCapitalMethod(obj.optString("capitalMethod"));
                    cardInfo.setClassName(obj.optString("class_name"));
                    res.add(cardInfo);
                }
            }
        } catch (JSONException e) {
            res = null;
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Runs only while the fragment is attached: it shows the loading indicator, then sends the
     * request with method 0 and task id 101.
     */
    private void showLoadingDialog(){
        if(isAdded()){
            showLoading();
            RequestParams params = new RequestParams();
            String url;
            // The AppConfig flag only chooses between the explicit port 8443 and the default port.
            if(AppConfig.useCustomPort){
                url = "https://trade.fundapp.example:8443" + "/rs/tradeacc/querySupportCardList";
            }else{
                url = "https://trade.fundapp.example" + "/rs/tradeacc/querySupportCardList";
            }
            params.url = url;
            params.method = 0;
            params.taskId = 101;
            HttpClient.sendRequest(params, new CardListCallback(this), getActivity(), true);
        }
    }

    /**
     * The key addBankCradInfo must match what AddBankCardSecondFragment.onCreate reads, and the
     * back-stack entry lets back return to this list.
     */
    private void gotoSecondStep(BankCardInfo info){
        FragmentManager manager = getActivity().getSupportFragmentManager();
        Bundle args = new Bundle();
        args.putParcelable("addBankCradInfo", info);
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment second = new AddBankCardSecondFragment();
        second.setArguments(args);
        transaction.replace(2131165658, second);
        transaction.addToBackStack("addBankCardSecond");
        transaction.commit();
    }

    /**
     * Only inflates a new view from the layout and returns it with no parent; nothing is shown or
     * dismissed.
     */
    private View dismissLoadingDialog(){
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(2130903245, null);
        return view;
    }

    /**
     * A null list behaves as empty, giving count 0 and a null getItem. Rows are recycled, with
     * each row's TextView kept in a ViewHolder stored as the view's tag.
     */
    public class BankCardAdapter extends BaseAdapter{

        private List mList = null;

        class ViewHolder{
            TextView nameText;
        }

        public BankCardAdapter(List list){
            mList = list;
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList == null ? null : (BankCardInfo) mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if(view == null){
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                view = inflater.inflate(2130903246, null);
                holder.nameText = (TextView) view.findViewById(2131166205);
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }
            BankCardInfo info = (BankCardInfo) mList.get(i);
            holder.nameText.setText(info.getBankName());
            // setCompoundDrawables draws nothing unless the drawable has bounds, so the icon is
            // first given an explicit 25dp square.
            Drawable drawable = getResources().getDrawable(getIconResId(info.getClassName()));
            drawable.setBounds(0, 0, DensityUtil.dip2px(getActivity(), 25.0F), DensityUtil.dip2px(getActivity(), 25.0F));
            holder.nameText.setCompoundDrawables(drawable, null, null, null);
            return view;
        }

        // looks up the bank icon among the drawable resources by the bank's class name
        private int getIconResId(String className){
            int res;
            try {
                // Reads the static int field named ft_ plus the class name from class af$a, so
                // class name abc looks up ft_abc. Any failure, such as no such field, falls back
                // to the default drawable id. The argument passed to getInt is ignored for a
                // static field.
                Field field = Class.forName("af$a").getField("ft_" + className);
                res = field.getInt(field);
            }catch (Exception ex){
                ex.printStackTrace();
                res = 2130838042;
            }
            return res;
        }
    }

    private void postBankList(List bankList){
        // The list is not applied on the calling thread but by a BankListPoster run through
        // mainHandler.
        mainHandler.post(new BankListPoster(this, bankList));
    }

    public static ListView getListView(AddBankCardFristFragment fragment){
        return fragment.listView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // back button
        if(id == 2131166202){
            FragmentManager manager = getFragmentManager();
            manager.popBackStack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2130903244, container, false);
        ImageView backBtn = (ImageView) view.findViewById(2131166202);
        backBtn.setOnClickListener(this);
        listView = (ListView) view.findViewById(2131166204);
        listView.setOnItemClickListener(this);
        // Sends the request each time the view is created, including when this fragment comes back
        // from the back stack.
        showLoadingDialog();
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last row never opens the next step: with five rows, positions 0 to 3 go to the
        // second step and position 4 does nothing.
        int totalSize = listView.getAdapter().getCount();
        if(totalSize != (position + 1) && totalSize >= position){
            BankCardInfo info = (BankCardInfo) listView.getAdapter().getItem(position);
            reportClickEvent("add_bankcard_banklist_item_onclick");
            gotoSecondStep(info);
        }
    }
}
