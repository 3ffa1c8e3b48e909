/*
 * Builds a multi-choice dialog over the groups that SelfStockGroupManager holds, one row per group
 * in list order, with the stock's groups checked; show, dismiss and isShowing pass straight to
 * that dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;

import com.evtanix.app.event.struct.EQBasicStockInfo;

import java.util.List;

/**
 * The panel that puts a self stock into the user's groups (SelfStockGroupManager): one row per
 * group, the groups that hold the stock checked.
 */
public class GroupEditPanel {

    private final AlertDialog dialog;

    public GroupEditPanel(Context context, String cbasPrefix, EQBasicStockInfo stockInfo, Object owner) {
        List<SelfStockGroup> groups = SelfStockGroupManager.getInstance().getGroupList();
        // names and checked share one index per group, the order in which setMultiChoiceItems
        // shows them.
        String[] names = new String[groups.size()];
        boolean[] checked = new boolean[groups.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = groups.get(i).getName();
            for (EQBasicStockInfo member : groups.get(i).getStockList()) {
                // The |= keeps a group checked once any member matches, so codes 600000 and 000001
                // against stockInfo 000001 check it; a null stockInfo or a member without a code
                // never matches.
                checked[i] |= stockInfo != null && member.mStockCode != null && member.mStockCode.equals(stockInfo.mStockCode);
            }
        }
        dialog = new AlertDialog.Builder(context).setTitle("编辑分组")
                .setMultiChoiceItems(names, checked, null)
                .setPositiveButton("确定", null).create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
