/*
 * Lists the daily income entries passed in the "incomeDetail" argument, or shows a no-data text
 * when that list is missing or empty. The inner adapter fills one row per entry with a formatted
 * date and income, reusing row views through a ViewHolder stored as the view's tag. The title back
 * button pops the back stack, and the recharge button pushes the recharge fund list onto it.
 */
package com.evtanix.android.fundtrade.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.SybIncomeDetail;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.DateFormatUtil;
import unnamed.ResourceIds;
import unnamed.UserInfoUtil;

public class SybIncomeDetailFragment extends BaseFragment {
    
    private ArrayList<SybIncomeDetail> incomeDetails = null;
    
    private ListView incomeListView = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires non-null arguments. The list read here is the same one later handed to the
        // adapter.
        incomeDetails = getArguments().getParcelableArrayList("incomeDetail");
        // When hosted by any activity other than FundTradeActivity, the host is notified with the
        // value 8.
        if (!(getActivity() instanceof FundTradeActivity)) {
            UserInfoUtil.notifyActivity(Integer.valueOf(8), getActivity());
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot set to false, so the fragment manager attaches the view
        // itself.
        View rootView = inflater.inflate(ResourceIds.Layout2.ft_syb_allincome_detail_layout, container, false);
        ImageView leftButton = (ImageView) rootView.findViewById(ResourceIds.Id.ft_title_back_btn);
        Button rightButton = (Button) rootView.findViewById(ResourceIds.Id.ft_title_recharge_btn);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        incomeListView = (ListView) rootView.findViewById(ResourceIds.Id.ft_syb_allincome_detail_list_view);
        TextView noDataText = (TextView) rootView.findViewById(ResourceIds.Id.ft_syb_allincome_detai_no_data_text);
        // Only one of the list and the no-data text is visible at a time, and the adapter is built
        // only when there are entries.
        if (incomeDetails != null && incomeDetails.size() > 0) {
            noDataText.setVisibility(View.GONE);
            incomeListView.setVisibility(View.VISIBLE);
            IncomeDetailAdapter adapter = new IncomeDetailAdapter(getActivity(), incomeDetails);
            incomeListView.setAdapter(adapter);
        } else {
            noDataText.setVisibility(View.VISIBLE);
            incomeListView.setVisibility(View.GONE);
        }
        return rootView;
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onPause() {
        setPageTag("2032");
        super.onPause();
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int buttonId = v.getId();
        if (buttonId == ResourceIds.Id.ft_title_back_btn) {
            getFragmentManager().popBackStack();
        } else if (buttonId == ResourceIds.Id.ft_title_recharge_btn) {
            openRechargeList();
        }
    }
    
    private void openRechargeList() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        SybRechargeFundListFragment listFragment = new SybRechargeFundListFragment();
        ft.replace(ResourceIds.Id.content, listFragment);
        // Stacked under "incomeDetailRecharge", so Back from the recharge list returns to this
        // page.
        ft.addToBackStack("incomeDetailRecharge");
        ft.commit();
        
    }
    
    class IncomeDetailAdapter extends BaseAdapter {
        
        private List<SybIncomeDetail> incomes = null;
        
        private Context context = null;
        
        public IncomeDetailAdapter(Context context, List<SybIncomeDetail> incomes) {
            this.context = context;
            this.incomes = incomes;
        }
        
        @Override
        public int getCount() {
            // Expects a non-null list, which onCreateView guarantees by building the adapter only
            // when entries exist.
            return incomes.size();
        }
        
        @Override
        public Object getItem(int position) {
            return incomes.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated and its holder stored as the tag only when no recycled view is
            // offered; recycled rows reuse the stored holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(ResourceIds.Layout2.ft_syb_allincome_detail_list_item, null);
                holder.dateText = (TextView) convertView.findViewById(ResourceIds.Id.ft_syb_curentday_income_date_text);
                holder.incomeText = (TextView) convertView.findViewById(ResourceIds.Id.ft_syb_curentday_income_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String date = incomes.get(position).getIncomeDate();
            date = DateFormatUtil.formatDate(date, "yyyy\u5e74MM\u6708dd\u65e5");
            holder.dateText.setText(date);
            // "0.####" keeps at most four decimals and drops trailing zeros, so "2.0000" shows
            // "+2" and "1.2340" shows "+1.234". Any parse failure, including a null string, is
            // caught and shows "+0.0000".
            try {
                DecimalFormat df = new DecimalFormat("0.####");
                String incomeStr = incomes.get(position).getYesterdayIncome();
                double doubleIncome = Double.parseDouble(incomeStr);
                incomeStr = df.format(doubleIncome);
                holder.incomeText.setText("+"+incomeStr);
            } catch (Exception e) {
                e.printStackTrace();
                holder.incomeText.setText("+0.0000");
            }
            
            return convertView;
        }
        
        public class ViewHolder {
            
            TextView dateText;
            
            TextView incomeText;
        }
        
    }
}
