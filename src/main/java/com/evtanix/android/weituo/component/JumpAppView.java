package com.evtanix.android.weituo.component;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.weituo.yyb.QsAppInfo;

import unnamed.AccountRepository;
import unnamed.PositionEntry;

/**
 * The link to the chosen account's broker app, under the trade account lists: shown only when the
 * broker has an app (AccountRepository.findQsInfo); a tap starts it by its package.
 */
public class JumpAppView extends LinearLayout implements View.OnClickListener {
    private QsAppInfo appInfo;

    public JumpAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onPageFinishInflate() {
        setOnClickListener(this);
    }

    public void onForeground() {
        PositionEntry entry = AccountRepository.getInstance().getAccount(true);
        appInfo = entry == null ? null : AccountRepository.getInstance().findQsInfo(entry.getQsId());
        setVisibility(appInfo == null ? GONE : VISIBLE);
    }

    public void onRemove() {
        setOnClickListener(null);
        appInfo = null;
    }

    @Override
    public void onClick(View view) {
        Intent intent = appInfo == null ? null
                : getContext().getPackageManager().getLaunchIntentForPackage(appInfo.packageName);
        if (intent != null) {
            getContext().startActivity(intent);
        }
    }
}
