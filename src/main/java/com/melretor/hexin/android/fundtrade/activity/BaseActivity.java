/*
 * Base activity for the fund screens. onCreate installs a layout that holds the innerContent frame
 * and the top bar. Back presses go first to whichever ParentFragment was last registered through
 * setCurrentFragment. The subclasses shown call super.onCreate before they commit fragments into
 * innerContent.
 */
package com.melretor.hexin.android.fundtrade.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melretor.hexin.android.bank.ParentFragment;
import com.melretor.hexin.android.fundtrade.R;

public abstract class BaseActivity extends FragmentActivity implements ParentFragment.BackKeyInterface {
	private Handler handler = new Handler();
	protected FrameLayout contentFrame = null;
	protected LinearLayout linearContainer = null;
	protected RelativeLayout topBar = null;
	protected ImageView imageView = null;
	/**
	 * Must run after setContentView, because before it findViewById returns null. It is private,
	 * so a subclass method with the same name does not replace it.
	 */
	private void initViews() {
		contentFrame = (FrameLayout) findViewById(R.id.innerContent);
		topBar = (RelativeLayout) findViewById(R.id.topbar);
	}
	
	private ParentFragment currentFragment = null;
	
	@Override
	public void onBackPressed() {
		// A true return from the fragment consumes the press; a false return, or no registered
		// fragment, falls through to the default back handling.
		if(currentFragment!= null) {
			if(currentFragment.onBackPressed()) {
				return;
			}
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_fragment_layout);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void setCurrentFragment(ParentFragment parentFragment) {
		this.currentFragment = parentFragment;
	}
}
