/*
 * Shows the confirmation screen after a trade password change. Both buttons run the same exit
 * path: it clears the stored login state and cached account data, resets the static account fields
 * on FundTradeActivity, asks AppUtils to restart the app and finishes the current activity.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;

import unnamed.AppUtils;

public class UpdatePasswordSuccess extends BaseFragment implements View.OnClickListener {
    Button confirmButton = null;
    Button exitButton = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View updatePasswordSuccess = inflater.inflate(R.layout.update_password_success, null);
        confirmButton = (Button) updatePasswordSuccess.findViewById(R.id.go_to_login);
        confirmButton.setOnClickListener(this);
        exitButton = (Button) updatePasswordSuccess.findViewById(R.id.exit_from_dialog);
        exitButton.setOnClickListener(this);
        return updatePasswordSuccess;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!(this.getActivity() instanceof FundTradeActivity)) {
            AppUtils.setRequestedType(Integer.valueOf(8));
        }
    }

    @Override
    public void onPause() {
        this.setPageId("2045");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // Either button ends the session; clicks from any other id do nothing.
        if (id == R.id.go_to_login || id == R.id.exit_from_dialog) {
            logoutAndExit(getActivity());
        }
    }

    private void logoutAndExit(Context context) {
        // Login state, static account fields and cached data are all cleared before the restart is
        // requested and the activity is finished.
        AppUtils.clearLoginState();
        FundTradeActivity.accountInfo = null;
        FundTradeActivity.ipAddress = null;
        AppUtils.clearAccountCache(getActivity());

        AppUtils.restartApp(getActivity());
        getActivity().finish();

    }
}
