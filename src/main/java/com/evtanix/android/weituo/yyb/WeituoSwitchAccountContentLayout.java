package com.evtanix.android.weituo.yyb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountGroup;

/**
 * The account switcher's content: a head row that shows the chosen account (a tap folds the list
 * while the head is enabled), the logged-in accounts with the chosen one checked, and a footer row
 * that adds an account. A subclass says what a row's and the footer's taps do.
 */
public class WeituoSwitchAccountContentLayout extends LinearLayout {

    protected TextView mHeadView;
    protected TextView mFooterView;
    protected boolean mHeadViewEnabled = true;
    protected AccountItemList mWeituoSwitchAccountItemList;

    public WeituoSwitchAccountContentLayout(Context context) {
        super(context);
    }

    public WeituoSwitchAccountContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the rows of items with selected checked; the footer row is added with showFooter. */
    public void init(AccountGroup.AccountItem selected, List<AccountGroup.AccountItem> items, boolean showFooter) {
        removeAllViews();
        int rowHeight = getResources().getDimensionPixelSize(R.dimen.switch_account_item_height);
        mHeadView = new TextView(getContext());
        mHeadView.setText(selected == null ? "" : selected.toString());
        mHeadView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHeadViewEnabled && mWeituoSwitchAccountItemList != null) {
                    mWeituoSwitchAccountItemList.setVisibility(
                            mWeituoSwitchAccountItemList.getVisibility() == VISIBLE ? GONE : VISIBLE);
                }
            }
        });
        addView(mHeadView, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));

        List<AccountGroup.AccountItem> rows = items == null ? new ArrayList<AccountGroup.AccountItem>() : items;
        mWeituoSwitchAccountItemList = new AccountItemList(getContext(), rows);
        int checked = selected == null ? -1 : rows.indexOf(selected);
        if (checked >= 0) {
            mWeituoSwitchAccountItemList.setItemChecked(checked, true);
        }
        addView(mWeituoSwitchAccountItemList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mFooterView = new TextView(getContext());
        mFooterView.setText(R.string.wqs_add_account);
        if (showFooter) {
            addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        if (mWeituoSwitchAccountItemList != null) {
            mWeituoSwitchAccountItemList.setOnItemClickListener(listener);
        }
    }

    /** The list of accounts, one checkable row each. */
    public static class AccountItemList extends ListView {

        public final ArrayAdapter<AccountGroup.AccountItem> adapter;

        public AccountItemList(Context context, List<AccountGroup.AccountItem> items) {
            super(context);
            adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, items);
            setChoiceMode(CHOICE_MODE_SINGLE);
            setAdapter(adapter);
        }
    }
}
