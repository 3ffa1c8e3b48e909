/*
 * Shows either the investment style questionnaire or a result screen in the base innerContent
 * container, chosen once from the investmentstyleflag extra. The back key always finishes the
 * activity.
 */
package com.melretor.hexin.android.fundtrade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melretor.hexin.android.fundtrade.R;
import com.melretor.hexin.android.fundtrade.fragment.InvestmentStyleAssessFragment;
import com.melretor.hexin.android.fundtrade.fragment.InvestmentStyleResultFragment;

public class InvestmentStyleActivity extends BaseActivity{
	private void initViews() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		InvestmentStyleAssessFragment investmentStyleAssessFragment = new InvestmentStyleAssessFragment();
		fragmentTransaction.add(R.id.innerContent, investmentStyleAssessFragment);
		fragmentTransaction.commit();
	}
	
	private void showResultFragment(int result) {
		Bundle bundle = new Bundle();
		bundle.putInt("investmentstylearesult", result);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		InvestmentStyleResultFragment investmentStyleResultFragment = new InvestmentStyleResultFragment();
		investmentStyleResultFragment.setArguments(bundle);
		fragmentTransaction.replace(R.id.innerContent, investmentStyleResultFragment);
		fragmentTransaction.commit();
	}
	
	/**
	 * Each known result flag maps to a number passed as the investmentstylearesult argument:
	 * flag_conservative gives 1, flag_steady gives 3 and flag_aggressive gives 5. flag_assess,
	 * null and any other value start the questionnaire.
	 */
	private void showStyleByFlag(String flag) {
		if("flag_conservative".equals(flag)) {
			showResultFragment(1);
		} else if("flag_steady".equals(flag)) {
			showResultFragment(3);
		} else if("flag_aggressive".equals(flag)) {
			showResultFragment(5);
		} else if("flag_assess".equals(flag)) { //显示测评顺序从头开始
			initViews();
		} else {
			initViews();
		}
	}

	@Override
	public void onBackPressed() {
		// Finishes directly without calling super, so the base delegation of back presses to
		// fragments never runs here.
		finish();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager has already restored the fragment that was shown, so
		// nothing is added again.
		if(savedInstanceState != null) {
			return;
		}
		Intent intent = getIntent();
		if(intent != null) {
			String flag = intent.getStringExtra("investmentstyleflag");
			showStyleByFlag(flag);
		} else {
			initViews();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
