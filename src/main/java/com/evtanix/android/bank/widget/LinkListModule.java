/*
 * Shows two clickable link rows beside an image. When more than two links are given, it rotates to
 * the next pair every 3000 ms on the main looper. initModule reads the links from JSON into
 * mItems, fills both rows and loads the image asynchronously. Each row's label and title views
 * share one slot of mJumpActions, which onClick hands to ActionRouter. onFinishInflate creates
 * mItems and finds the views, so the module must be inflated from a layout before initModule runs;
 * detaching from the window removes the pending rotation task.
 */
package com.evtanix.android.bank.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.bank.manager.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActionRouter;
import unnamed.ModuleView;
import unnamed.ResourceIds;
import unnamed.StringUtils;

/**
 * 链接模块
 * **/
public class LinkListModule extends RelativeLayout implements OnClickListener, ModuleView {

	private ImageView mIcon;

	private TextView mFirstTitle;

	private TextView mFirstLabel;

	private TextView mSecondTitle;

	private TextView mSecondLabel;

	/**
	 * Bound to the main looper, so the rotation task edits views on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private List<LinkItem> mItems;

	/**
	 * Index of the item shown in the first row. The second row shows the next item, wrapping to
	 * item 0.
	 */
	private int mIndex;

	/**
	 * Jump actions for the first and second row, updated together with the row text.
	 */
	private String[] mJumpActions;

	public LinkListModule(Context context) {
		super(context);

	}

	public LinkListModule(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mItems = new ArrayList<LinkItem>();
		mJumpActions = new String[2];

		mIcon = (ImageView) findViewById(ResourceIds.Id.main_icon);

		mFirstTitle = (TextView) findViewById(ResourceIds.Id.first_title);

		mFirstLabel = (TextView) findViewById(ResourceIds.Id.first_label);

		mSecondTitle = (TextView) findViewById(ResourceIds.Id.second_title);

		mSecondLabel = (TextView) findViewById(ResourceIds.Id.second_label);
	}

	@Override
	public void initModule(JSONObject data) {

		loadItems(data);

		// Rotation starts only when there is a third item; two items fill the rows without
		// cycling.
		if (mItems.size() > 2) {
			startRotation();
		}
	}

	/**
	 * Returns true only when data has a list of at least two entries; shorter lists leave the
	 * views untouched. Entries are appended to mItems, and mIndex restarts at 0.
	 */
	private boolean loadItems(JSONObject data) {

		boolean result = false;

		if (data != null) {

			String imageUrl = data.optString("image");

			JSONArray array = data.optJSONArray("list");
			if (array != null && array.length() >= 2) {

				for (int i = 0; i < array.length(); i++) {

					LinkItem item = new LinkItem();

					// A null entry still adds an item, with null fields.
					item.parse(array.optJSONObject(i));

					mItems.add(item);
				}

				mIndex = 0;

				// The module height is fixed at a fifth of the screen height; for example, 2000
				// gives 400.
				int height = (int) (StringUtils.getScreenHeight() * 0.2);

				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
						height);

				setLayoutParams(params);

				mJumpActions[0] = mItems.get(0).getJumpAction();
				// Label views get the item's title, and title views get its content.
				mFirstLabel.setText(mItems.get(0).getTitle());
				mFirstLabel.setOnClickListener(this);
				mFirstTitle.setText(mItems.get(0).getContent());
				mFirstTitle.setOnClickListener(this);

				mJumpActions[1] = mItems.get(1).getJumpAction();
				mSecondLabel.setText(mItems.get(1).getTitle());
				mSecondLabel.setOnClickListener(this);
				mSecondTitle.setText(mItems.get(1).getContent());
				mSecondTitle.setOnClickListener(this);

				AsyncImageLoader.loadDrawable2(imageUrl,
						new AsyncImageLoader.ImageCallback2() {

							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {

								mIcon.setImageDrawable(imageDrawable);
							}
						}, getResources(),
						ResourceIds.Drawable2.news_image_default, true);

				result = true;
			}
		}

		return result;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		stopRotation();
	}

	@Override
	public void onClick(View v) {

		// Clicks from any other view id route an empty action.
		String jumpAction = "";

		int id = v.getId();
		if (id == ResourceIds.Id.first_title || id == ResourceIds.Id.first_label) {
			jumpAction = mJumpActions[0];
		} else if (id == ResourceIds.Id.second_title || id == ResourceIds.Id.second_label) {
			jumpAction = mJumpActions[1];
		}

		ActionRouter.route(jumpAction, getContext());
	}

	/**
	 * Advances two items per tick and reposts itself until stopRotation removes it. Example with 5
	 * items: the rows show 0,1, then 2,3, then 4 and 0 (the second row wraps); after that mIndex 6
	 * exceeds 4 and resets to 0.
	 */
	Runnable mRotateTask = new Runnable() {

		@Override
		public void run() {

			mIndex = mIndex + 2;

			if (mIndex > (mItems.size() - 1)) {
				mIndex = 0;
			}

			mFirstTitle.setText(mItems.get(mIndex).getContent());
			mFirstLabel.setText(mItems.get(mIndex).getTitle());
			mJumpActions[0] = mItems.get(mIndex).getJumpAction();

			if ((mIndex + 1) > (mItems.size() - 1)) {
				mSecondTitle.setText(mItems.get(0).getContent());
				mSecondLabel.setText(mItems.get(0).getTitle());
				mJumpActions[1] = mItems.get(0).getJumpAction();
			} else {
				mSecondTitle.setText(mItems.get(mIndex + 1).getContent());
				mSecondLabel.setText(mItems.get(mIndex + 1).getTitle());
				mJumpActions[1] = mItems.get(mIndex + 1).getJumpAction();
			}

			mHandler.postDelayed(this, 3000);
		}
	};

	private void startRotation() {

		mHandler.postDelayed(mRotateTask, 3000);
	}

	private void stopRotation() {

		mHandler.removeCallbacks(mRotateTask);
	}

	/**
	 * One link entry. optString turns missing JSON keys into empty strings.
	 */
	class LinkItem {

		private String mTitle;

		private String mContent;

		private String mJumpAction;

		private LinkItem() {}

		public String getTitle() {
			return mTitle;
		}

		public String getContent() {
			return mContent;
		}

		public String getJumpAction() {
			return mJumpAction;
		}

		public void parse(JSONObject data) {

			if (data != null) {
				mTitle = data.optString("title");
				mContent = data.optString("content");
				mJumpAction = data.optString("jumpAction");
			}
		}
	}
}
