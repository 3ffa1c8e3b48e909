/*
 * Shows a single clickable advertisement image whose URL depends on the current theme, choosing
 * between the day and night URLs read from the JSON passed to initModule. A placeholder drawable
 * is shown first, then the bitmap is requested from FirstpageBitmapManager. When a download
 * finishes, the lookup is repeated on the UI thread. A click on the module sends an ActionTracker
 * event with the stored requestTag and the FundSupObj read from the same JSON, then opens the jump
 * action through MelreTorUtil.
 */
package com.evtanix.android.component.firstpage.fund.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtanix.android.component.firstpage.FirstpageBitmapManager;
import com.evtanix.android.component.firstpage.fund.AbsFundLinearLayout;
import com.evtanix.android.component.firstpage.fund.model.FundSupObj;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.MelreTorUtil;

import org.json.JSONObject;

import unnamed.DensityUtils;
import unnamed.ActionTracker;
import unnamed.FundModule;
import unnamed.UiThreadHelper;
import unnamed.Statistics;

/**
 * 纯图片广告
 */
public class FundMereImageModule extends AbsFundLinearLayout implements
		View.OnClickListener,
		FundModule {

	private ImageView imageView;
	private String nightImageUrl;
	private String dayImageUrl;
	private String jumpAction;
	/**
	 * Filled from each JSON block and sent with click tracking.
	 */
	private FundSupObj supObj = new FundSupObj();
	private String requestTag = null;

	public FundMereImageModule(Context context) {
		super(context);
	}

	public FundMereImageModule(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		imageView = (ImageView) findViewById(R.id.advertisement_img);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (DensityUtils.getScreenWidth(getContext()) * 0.24f)));
		imageView.setImageResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.firstpage_big_image_default_background));
		// The whole module receives clicks, not just the image.
		setOnClickListener(this);
	}

	/**
	 * 绑定数据
	 */
	private void bindData(JSONObject json) {

		if (json == null) {
			setVisibility(GONE);
		} else {
			supObj.initFromJson(json);
			nightImageUrl = json.optString("image_night");
			dayImageUrl = json.optString("image");
			String url;
			// 0 为日间主题
			int theme = ThemeManager.getCurrentTheme();
			if (theme == 0) {
				url = dayImageUrl;
			} else {
				url = nightImageUrl;
			}
			jumpAction = json.optString("jumpAction");
			// Both branches show the module; with no URL, the placeholder set in onFinishInflate
			// stays.
			if (TextUtils.isEmpty(url)) {
				setVisibility(View.VISIBLE);
			} else {
				setVisibility(View.VISIBLE);
				loadImage(url, imageView);
			}
		}
	}

	/**
	 * 图片的url和图片显示的布局
	 */
	private void loadImage(final String url, final ImageView imageView) {
		// Empty URLs are skipped entirely, leaving whatever image is already shown.
		if (!TextUtils.isEmpty(url)) {
			this.imageView.setImageResource(
					ThemeManager.getDrawableRes(getContext(),
							R.drawable.firstpage_big_image_default_background));
			// If this lookup returns null, the image stays the placeholder; the listener re-runs
			// this method on the UI thread after the download completes, so the lookup is
			// repeated.
			Bitmap bitmap = FirstpageBitmapManager.getInstance()
					.get(getContext(), url,
							new FirstpageBitmapManager.BitmapDownloadListener() {
						@Override
						public void onBitmapDownloadComplete() {
							UiThreadHelper.post(new Runnable() {
								@Override
								public void run() {
									loadImage(url, imageView);
                    }
								});
						}
					}, true);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	@Override
	public void initModule(JSONObject json, String requestTag) {
		this.requestTag = requestTag;
		bindData(json);
	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onClick(View view) {
		ActionTracker.build(requestTag, supObj, ".new")
				.send();
		MelreTorUtil.gotoIjijinWithAction(getContext(), jumpAction,
				Statistics.getUserId(getContext()),
				Statistics.getAccount());
	}

	@Override
	public void onThemeChanged() {
		int theme = ThemeManager.getCurrentTheme();
		// Picks the stored URL for the new theme and reloads it.
		String url = theme == 0 ? dayImageUrl
				: nightImageUrl;
		loadImage(url, imageView);
	}
}
