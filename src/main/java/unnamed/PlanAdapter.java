/*
 * Binds each PlanBean to a plan row and wires the row's three buttons. Each button builds a
 * fragment that carries the plan, plus a dispose value for pause, resume or stop. It swaps that
 * fragment into the host's content container and puts the change on the back stack.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.android.fundtrade.fragment.DtDetailDisposeFragment;
import com.evtanix.android.fundtrade.fragment.DtModifyTradeFragment;
import com.evtanix.android.fundtrade.obj.PlanBean;

import java.util.List;

/**
 * The fixed-investment plans: fund and amount a time, then the next payment day and the plan's state; a running
 * plan's row opens its change (DtModifyTradeFragment), its pause or, when paused, its restart, and its stop
 * (DtDetailDisposeFragment, "dispose" 0, 1, 2) in the host's content, above the list.
 */
public class PlanAdapter extends BaseAdapter {
    private final android.content.Context context;
    private final FragmentActivity host;
    private final List<PlanBean> planList;

    /** host: the activity whose content the plan's pages replace (the same as context in the callers). */
    public PlanAdapter(android.content.Context context, FragmentActivity host, List<PlanBean> planList) {
        this.context = context;
        this.host = host;
        this.planList = planList;
    }

    public List<PlanBean> getPlanList() { return planList; }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
        // A recycled row is reused as it is, and every view in it is set again below.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(ResourceIds.layout.ft_plan_list_item, parent, false);
        final PlanBean plan = getItem(position);
        ((TextView) row.findViewById(ResourceIds.id.ft_plan_item_fund)).setText(plan.getFundName() + "  "
                + plan.getPlanSubTimeUnit() + "  " + plan.getApplicationAmountText());
        ((TextView) row.findViewById(ResourceIds.id.ft_plan_item_state)).setText(plan.getNextAppDay() + "  " + plan.getValidFlagName());
        // Valid flag "1" marks a paused plan. Its middle button then shows the resume label and
        // sends dispose 1 instead of 0.
        final boolean paused = "1".equals(plan.getValidFlag());
        Button pause = (Button) row.findViewById(ResourceIds.id.ft_plan_item_pause);
        pause.setText(paused ? "恢复" : "暂停");
        // Flag "2" marks a stopped plan, and all three buttons are hidden. Any other flag shows
        // them. Rows are recycled, so visibility is set on every bind in both directions.
        boolean running = !"2".equals(plan.getValidFlag());
        for (int id : new int[] {ResourceIds.id.ft_plan_item_modify, ResourceIds.id.ft_plan_item_pause, ResourceIds.id.ft_plan_item_stop}) {
            row.findViewById(id).setVisibility(running ? View.VISIBLE : View.GONE);
        }
        // Listeners are set again on every bind, so a recycled row's buttons act on the plan now
        // shown, which each one captures as final.
        row.findViewById(ResourceIds.id.ft_plan_item_modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new DtModifyTradeFragment(), plan, -1);
            }
        });
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // paused is read when the row is bound, so after the plan's state changes the row
                // must be bound again before this sends the other value.
                open(new DtDetailDisposeFragment(), plan, paused ? 1 : 0);
            }
        });
        row.findViewById(ResourceIds.id.ft_plan_item_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new DtDetailDisposeFragment(), plan, 2);
            }
        });
        return row;
    }

    private void open(Fragment page, PlanBean plan, int dispose) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("planBean", plan);
        // A negative dispose, which only the modify page uses, leaves the key out, so
        // DtModifyTradeFragment gets only the plan.
        if (dispose >= 0) {
            bundle.putInt("dispose", dispose);
        }
        page.setArguments(bundle);
        // replace swaps out whatever fragment is in the content container, and addToBackStack lets
        // Back undo the swap.
        host.getSupportFragmentManager().beginTransaction().replace(ResourceIds.id.content, page)
                .addToBackStack("dt_plan_change").commit();
    }
}
