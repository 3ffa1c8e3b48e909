/*
 * Rebuilds its lines from scratch on each call: a single placeholder, or one TextView per rank
 * item in list order, formatted "rank. name  rate".
 */
package com.evtanix.android.weituo.moni;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import unnamed.RankDataManager;

/** The contest's ranking while it runs (MoniHHBGameShow): a line for each ranked player, "--" without a ranking. */
public class MoniHHBGameIn extends LinearLayout {

    public MoniHHBGameIn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showDefaultView() {
        removeAllViews();
        addLine("--");
    }

    public void refreshView(List<RankDataManager.RankItem> items) {
        // Clearing first makes each call replace the lines instead of adding to them. An empty
        // list leaves no lines at all, not "--".
        removeAllViews();
        for (RankDataManager.RankItem item : items) {
            addLine(item.rank + ". " + item.name + "  " + item.rate);
        }
    }

    private void addLine(String text) {
        TextView line = new TextView(getContext());
        line.setText(text);
        addView(line);
    }
}
