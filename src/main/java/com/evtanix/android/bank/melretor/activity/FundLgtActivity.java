/*
 * Shows a content view that reads its parameters from the launch intent, and passes the activity's
 * foreground, background and removal events on to it; back simply closes the activity.
 */
package com.evtanix.android.bank.melretor.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.evtanix.android.bank.lungutang.FundLgtContent;

import unnamed.ActivityHelper;
import unnamed.ResourceIds;

/**
 * 论股堂页面Activity
 */
public class FundLgtActivity extends BaseActivity {
	/************************************* Members *******************************************/
	private FundLgtContent mLgtContent;

	/************************************* Activity Methods *******************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.init(this);
		setContentView(ResourceIds.layout.fund_comment_layout);
		// The view must be taken from the layout before parseRuntimeParam reads the intent.
		mLgtContent = (FundLgtContent) findViewById(ResourceIds.id.fund_lgt_content);
		mLgtContent.parseRuntimeParam(getIntent());
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resume and pause map to onForeground and onBackground on the content view.
		mLgtContent.onForeground();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mLgtContent.onBackground();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The content is removed before super.onDestroy runs.
		mLgtContent.onRemove();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and consumes the key instead of passing it on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
