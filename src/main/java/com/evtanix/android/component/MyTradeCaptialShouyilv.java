/*
 * Shows user tags in two rows of up to eight text views. request has TradeCapitalManager build a
 * request string and sends it silently with ids 2254 and 1310. receive has the same manager parse
 * the reply into tag strings and passes them to updateTags. updateTags posts its view changes to
 * this view's message queue.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.ComponentException;
import unnamed.AppCore;
import unnamed.InstanceManager;
import unnamed.Message2;
import unnamed.Component;
import unnamed.PacketReceiver;
import unnamed.TradeCapitalManager;
import unnamed.RuntimeParam;

public class MyTradeCaptialShouyilv extends RelativeLayout implements Component, PacketReceiver {

	/**
	 * Eight ids here and eight in sylTagIds; updateTags indexes both by tag position, so tags beyond
	 * the eighth are not shown.
	 */
	private static final int[] userzbTagIds = new int[] { R.id.userzb_tag1,
		R.id.userzb_tag2, R.id.userzb_tag3, R.id.userzb_tag4,
		R.id.userzb_tag5, R.id.userzb_tag6, R.id.userzb_tag7,
		R.id.userzb_tag8 };

	private static final int[] sylTagIds = new int[] { R.id.syl_tag1,
			R.id.syl_tag2, R.id.syl_tag3, R.id.syl_tag4, R.id.syl_tag5,
			R.id.syl_tag6, R.id.syl_tag7, R.id.syl_tag8 };
	public MyTradeCaptialShouyilv(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	public MyTradeCaptialShouyilv(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MyTradeCaptialShouyilv(Context context) {
		super(context);
	}
	/**
	 * Both rows get the same tags. Example: with three tags, views 0..2 of each row become visible
	 * with text and the backgrounds named captial_accountinfo_tags_0 to _2. Views 3..7 are hidden,
	 * and an empty array hides every view.
	 */
	private void updateTags(final String[] tags) {
		this.post(new Runnable() {

			@Override
			public void run() {
				
				for(int i=0;i<sylTagIds.length;i++){
					if (i < tags.length) {
						TextView tmp = (TextView) findViewById(sylTagIds[i]);
						tmp.setVisibility(View.VISIBLE);
						// getIdentifier returns 0 when no drawable has that name, and
						// setBackgroundResource(0) removes the background.
						int id = getResources().getIdentifier("captial_accountinfo_tags_" + i, "drawable", "com.evtanix.plat.android");
						tmp.setBackgroundResource(id);
						tmp.setText(tags[i]);
					}
					else{
						findViewById(sylTagIds[i]).setVisibility(View.GONE);
					}				
				}
				for (int i=0 ;i <userzbTagIds.length;i++){
					if (i < tags.length) {
						TextView tmp = (TextView) findViewById(userzbTagIds[i]);
						tmp.setVisibility(View.VISIBLE);
						int id = getResources().getIdentifier("captial_accountinfo_tags_" + i, "drawable", "com.evtanix.plat.android");
						tmp.setBackgroundResource(id);
						tmp.setText(tags[i]);
					}
					else {
						findViewById(userzbTagIds[i]).setVisibility(View.GONE);
					}
				}
			}
		});
	}

	@Override
	public void lock() {

	}
	@Override
	public void onActivity() {

	}
	@Override
	public void onBackground() {

	}
	@Override
	public void onForeground() {

	}
	@Override
	public void onPageFinishInflate() {
		
	}
	@Override
	public void onRemove() {
		
	}
	public int OnNotifyProcess(String key) {
		return 0;
	}
	
	
	@Override
	public void receive(Message2 message) {
		String[] datas = TradeCapitalManager
				.getInstance().parseUserTags(message);
		// A null parse result leaves the tags as they were.
		if (datas != null) {
			updateTags(datas);
		}
	}
	
	@Override
	public void request() {
		try {
			String requestStr  = TradeCapitalManager
					.getInstance().buildUserTagRequest();
			// No request is sent when the manager returns null.
			if (requestStr != null) {
				AppCore.requestSilently(2254,
						1310,
						InstanceManager.getInstanceId(this),
						requestStr);
			}
		} catch (ComponentException e) {
			// An unknown instance id only prints a trace; any other exception drops the request
			// and prints a trace too.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void unlock() {
		
	}
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		
	}
}
