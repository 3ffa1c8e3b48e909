/*
 * Home-screen block that shows a header and three theme cards from one JSON module object.
 * initModule hands the JSON to bindData, which hides the view if the JSON or a "list" of at least
 * three entries is missing; otherwise it fills the header, colours each card's value by sign, and
 * stores each card's jump action and the tracking parameters. onClick maps the tapped view's id to
 * the stored action, records a tracking event and routes the action. Views are looked up in
 * onFinishInflate, so the block must come from a layout with these ids, and be inflated, before
 * initModule runs.
 */
package com.evtanix.android.bank.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActionRouter;
import unnamed.ModuleView;
import unnamed.ResourceIds;
import unnamed.StatisticsTracker;

/**
 * 首页热门主题模块
 */
public class HotThemeModule extends LinearLayout implements View.OnClickListener, ModuleView {

	/**标题*/
	private TextView titleView;
	
	/**时间*/
	private TextView timeView;
	
	private ImageView titleIcon;
	
	private RelativeLayout firstModule;
	
	private TextView firstModuleTitle;
	
	private TextView firstModuleZdf;
	
	private TextView firstModuleContent;
	
	private RelativeLayout secondModule;
	
	private TextView secondModuleTitle;
	
	private TextView secondModuleZdf;
	
	private TextView secondModuleContent;
	
	private RelativeLayout thirdModule;
	
	private TextView thirdModuleTitle;
	
	private TextView thirdModuleZdf;
	
	private TextView thirdModuleContent;
	
	private RelativeLayout titleContainer;
	
	/**跳转更多信息*/
	private String moreAction;
	
	/**第一个模块跳转信息*/
	private String firstJumpAction;
	
	/**第二个模块跳转信息*/
	private String secondJumpAction;
	
	/**第三个模块跳转信息*/
	private String thirdJumpAction;
	
	/**
	 * Extracted from the module JSON and sent with every click event.
	 */
	private Map<String, String> trackParams;
	
	public HotThemeModule(Context context) {
		super(context);
	}
	
	public HotThemeModule(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// The casts require these ids to be bound to the listed widget types in the layout.
		titleContainer = (RelativeLayout) findViewById(ResourceIds.Id.title_container);
		
		titleView = (TextView) findViewById(ResourceIds.Id.hot_theme_title);
		
		timeView = (TextView) findViewById(ResourceIds.Id.hot_theme_time);
		
		titleIcon = (ImageView) findViewById(ResourceIds.Id.title_icon);
		firstModule = (RelativeLayout) findViewById(ResourceIds.Id.first_module);
		
		firstModuleTitle = (TextView) findViewById(ResourceIds.Id.first_module_title);
		
		firstModuleZdf = (TextView) findViewById(ResourceIds.Id.first_module_zdf);
		
		firstModuleContent = (TextView) findViewById(ResourceIds.Id.first_module_content);
		
		secondModule = (RelativeLayout) findViewById(ResourceIds.Id.second_module);
		
		secondModuleTitle = (TextView) findViewById(ResourceIds.Id.second_module_title);
		
		secondModuleZdf = (TextView) findViewById(ResourceIds.Id.second_module_zdf);
		
		secondModuleContent = (TextView) findViewById(ResourceIds.Id.second_module_content);
		
		thirdModule = (RelativeLayout) findViewById(ResourceIds.Id.third_module);
		
		thirdModuleTitle = (TextView) findViewById(ResourceIds.Id.third_module_title);
		
		thirdModuleZdf = (TextView) findViewById(ResourceIds.Id.third_module_zdf);
		
		thirdModuleContent = (TextView) findViewById(ResourceIds.Id.third_module_content);
		
		// Listeners are set before binding, so bindData can later make the header non-clickable
		// when there is no more link.
		firstModule.setOnClickListener(this);
		
		secondModule.setOnClickListener(this);
		
		thirdModule.setOnClickListener(this);
		
		titleContainer.setOnClickListener(this);
	}
	
	/**
	 * 填充模块数据，数据不合法时隐藏模块
	 */
	private void bindData(JSONObject moduleJson) {
		if (moduleJson == null) {
			setVisibility(View.GONE);
			return;
		}
		
		// optJSONArray yields null when "list" is absent or not an array.
		JSONArray dataArray = moduleJson.optJSONArray("list");
		//验证列表的数目合法性
		if (dataArray == null || dataArray.length() < 3) {
			setVisibility(View.GONE);
			return;
		}
		//获取统计参数
		trackParams = StatisticsTracker.extractParams(moduleJson);
		
		// optString returns an empty string when the key is absent, which the check below treats
		// as having no more link.
		moreAction = moduleJson.optString("more");
		
		titleView.setText(moduleJson.optString("title"));
		
		timeView.setText(moduleJson.optString("time"));
		
		//验证more模块是否存在
		if (TextUtils.isEmpty(moreAction)) {
			titleIcon.setVisibility(View.GONE);
			// Undoes the clickability that setOnClickListener turned on in onFinishInflate.
			titleContainer.setClickable(false);
		}
		
		JSONObject firstJsonObj = dataArray.optJSONObject(0);
		// A null entry leaves that card's previous text and jump action in place.
		if (firstJsonObj != null) {
			String title = firstJsonObj.optString("title");
			
			firstModuleTitle.setText(title);
			
			String content = firstJsonObj.optString("subtitle");
			
			firstModuleContent.setText(content);
			
			String zdf = firstJsonObj.optString("value");
			
			firstModuleZdf.setText(zdf);
			// The returned value is a colour int from colorForValue, not a drawable id.
			int drawableId = colorForValue(firstJsonObj.optString("value"));
			firstModuleZdf.setTextColor(drawableId);
			
			String infos = firstJsonObj.optString("jumpAction");
			
			firstJumpAction = infos;
		}
		
		JSONObject secondJsonObj = dataArray.optJSONObject(1);
		if (secondJsonObj != null) {
			String title = secondJsonObj.optString("title");
			
			secondModuleTitle.setText(title);
			
			String content = secondJsonObj.optString("subtitle");
			
			secondModuleContent.setText(content);
			
			String zdf = secondJsonObj.optString("value");
			
			secondModuleZdf.setText(zdf);
			int drawableId = colorForValue(secondJsonObj.optString("value"));
			secondModuleZdf.setTextColor(drawableId);
			
			String infos = secondJsonObj.optString("jumpAction");
			
			secondJumpAction = infos;
		}

		JSONObject thirdJsonObj = dataArray.optJSONObject(2);
		if (thirdJsonObj != null) {
			String title = thirdJsonObj.optString("title");
			
			thirdModuleTitle.setText(title);
				
			String content = thirdJsonObj.optString("subtitle");
			
			thirdModuleContent.setText(content);
			
			String zdf = thirdJsonObj.optString("value");
			
			thirdModuleZdf.setText(zdf);
			int drawableId = colorForValue(thirdJsonObj.optString("value"));
			thirdModuleZdf.setTextColor(drawableId);
			
			String infos = thirdJsonObj.optString("jumpAction");
			
			thirdJumpAction = infos;
		}
	}

	private int colorForValue(String value) {
		float number = 0;
		try {
			// The percent sign is stripped before parsing; for example, "-1.23%" gives -1.23 and
			// green, and unparsable text counts as 0 and gives grey.
			number = Float.valueOf(value.replace("%", ""));
		} catch (NumberFormatException e) {
		}
		if (number < 0) {
			return getResources().getColor(ResourceIds.Color.zhishu_green_color);
		} else if (number > 0) {
			return getResources().getColor(ResourceIds.Color.personal_center_red);
		} else {
			return getResources().getColor(ResourceIds.Color.zhishu_gray_color);
		}
	}

	@Override
	public void initModule(JSONObject moduleJson) {
		//数据填充
		bindData(moduleJson);
	}
	
	@Override
	public void onClick(View v) {
		int iD = v.getId();
		// Ids not matched below keep an empty action.
		String action = "";
		if (iD == ResourceIds.Id.title_container) {
			action = moreAction;
			StatisticsTracker.track(getContext(), "home_theme_more", null, trackParams);
		} else if (iD == ResourceIds.Id.first_module) {
			action = firstJumpAction;
			// The event name embeds the card index, producing home_theme0_onclick through
			// home_theme2_onclick.
			StatisticsTracker.track(getContext(), String.format("home_theme%s_onclick", 0), null, trackParams);
		} else if (iD == ResourceIds.Id.second_module) {
			action = secondJumpAction;
			StatisticsTracker.track(getContext(), String.format("home_theme%s_onclick", 1), null, trackParams);
		} else if (iD == ResourceIds.Id.third_module) {
			action = thirdJumpAction;
			StatisticsTracker.track(getContext(), String.format("home_theme%s_onclick", 2), null, trackParams);
		}
		ActionRouter.route(action, getContext());
	}
}
