/*
 * Shows a static help screen in the one-key login activity, with a back image and a help button
 * that share one click handler. After inflation it finds the views, applies fixed colors and
 * drawables, and binds the clicks. The back image calls the activity's goBack, while the help
 * button closes all of its views. Clicks do nothing when the hosting context is not a
 * LoginOneKeyActivity.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.LoginOneKeyActivity;
import com.horcrux.svg.R;

public class LogineOneKeyRegisterHelp extends LinearLayout implements View.OnClickListener {
	private TextView helpView;
	private ImageView backImage;
	/**
	 * Stays null unless the context is a LoginOneKeyActivity; onClick checks for this before
	 * acting.
	 */
	private LoginOneKeyActivity activity;
	
	public LogineOneKeyRegisterHelp(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	public LogineOneKeyRegisterHelp(Context context) {
		super(context);
	}

	@Override
	public void onClick(View view) {
		// Without an activity, both clicks are ignored instead of throwing.
		if (activity != null ) {
			if (view == backImage) {
				activity.goBack();
			}else if (view == helpView) {
				activity.closeAllViews();
			}
		}
	}
	@Override
	protected void onFinishInflate() {
		// super runs first so the base class finishes inflation before the children are looked up.
		super.onFinishInflate();
		initViews();
		// The theme needs helpView and backImage, so it must run after initViews has assigned
		// them.
		applyTheme();
	}
	private void initViews() {
		// The cast is guarded here, so any other host context leaves the activity field null.
		if (getContext() instanceof LoginOneKeyActivity) {
			activity = (LoginOneKeyActivity) getContext();
		}
		backImage = (ImageView) findViewById(R.id.back_image);
		backImage.setOnClickListener(this);
		helpView = (TextView) findViewById(R.id.helpbutton);
		helpView.setOnClickListener(this);
	}
	
	/**
	 * Sets the page colors once after inflation; fourteen help text views found by numeric id all
	 * get the same gray.
	 */
	private void applyTheme(){
		//背景
		setBackgroundColor(getResources().getColor(R.color.login_onekey_bg_color));
		// The top bar uses the same title background drawable as the one-key browser page.
		findViewById(R.id.topLayout).setBackgroundResource(
				R.drawable.login_onekey_title_bg);
		
		//标题栏
		helpView.setTextColor(getResources().getColor(
				R.color.login_title_color));
		// The back image gets its drawable as image content, not as a background.
		backImage.setImageResource(R.drawable.login_bg);
		
		//帮助说明文字
		((TextView)findViewById(2131230966)).setTextColor(getResources().getColor(
				R.color.gray9));
		((TextView)findViewById(2131230965)).setTextColor(getResources().getColor(
				R.color.gray9));
		((TextView)findViewById(2131230974)).setTextColor(getResources().getColor(
				R.color.gray9));
		((TextView)findViewById(2131230973)).setTextColor(getResources().getColor(
				R.color.gray9));
		((TextView)findViewById(2131230972)).setTextColor(getResources().getColor(
				R.color.gray9));
		((TextView)findViewById(2131230971)).setTextColor(getResources().getColor(
				R.color.gray9));
		((TextView)findViewById(2131230964)).setTextColor(getResources().getColor(
				R.color.gray9));
		((TextView)findViewById(2131230963)).setTextColor(getResources().getColor(
				R.color.gray9));
		((TextView)findViewById(2131230962)).setTextColor(getResources().getColor(
				R.color.gray9));
		((TextView)findViewById(2131230961)).setTextColor(getResources().getColor(
				R.color.gray9));
		((TextView)findViewById(2131230970)).setTextColor(getResources().getColor(
				R.color.gray9));
		((TextView)findViewById(2131230969)).setTextColor(getResources().getColor(
				R.color.gray9));
		((TextView)findViewById(2131230968)).setTextColor(getResources().getColor(
				R.color.gray9));
		((TextView)findViewById(2131230967)).setTextColor(getResources().getColor(
				R.color.gray9));

		((TextView)findViewById(R.id.forgetbutton)).setTextColor(getResources().getColor(
				R.color.login_title_color));
		
		((ImageView)findViewById(R.id.arrows)).setBackgroundResource(
				R.drawable.login_onekeyarrowbg);
	}
}
