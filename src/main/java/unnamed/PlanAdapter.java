package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.fundtrade.obj.PlanBean;

import java.util.List;

/** The fixed-investment plans: fund and amount a time, then the next payment day and the plan's state. */
public class PlanAdapter extends BaseAdapter {
    private final android.content.Context context;
    private final List<PlanBean> planList;

    /** host: the activity whose pages the rows belong to (the same as context in the callers). */
    public PlanAdapter(android.content.Context context, android.app.Activity host, List<PlanBean> planList) {
        this.context = context;
        this.planList = planList;
    }

    public List<PlanBean> getPlanList() { return planList; }

    @Override
    public int getCount() {
        return planList == null ? 0 : planList.size();
    }

    @Override
    public PlanBean getItem(int position) {
        return planList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        PlanBean plan = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(plan.getFundName() + "  " + plan.getApplicationAmountText());
        ((TextView) row.findViewById(android.R.id.text2)).setText(plan.getNextAppDay() + "  " + plan.getValidFlagName());
        return row;
    }
}
