/*
 * Pages through a list of URLs in one embedded AndroidWebView, with a title and previous/next
 * image buttons. setEqModel binds a WebViewListModel, sets the title, loads the current URL and
 * refreshes the buttons. Each button click asks the model for the neighbouring URL, rebuilds the
 * title and loads that URL. The child views are looked up in onFinishInflate, so this layout must
 * be inflated before a model is set or a button is clicked.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.EqModel;
import unnamed.EqView;
import unnamed.NewsListModel;
import unnamed.NewsUrlListListener;
import unnamed.ResourceUtil;
import unnamed.WebViewListModel;

public class AndroidWebViewList extends LinearLayout implements EqView, View.OnClickListener, NewsUrlListListener
{

	/**
	 * Null until setEqModel; buildTitle, refreshButtons and onClick all dereference it.
	 */
	private WebViewListModel listModel;

	public AndroidWebViewList(Context context)
	{
		super(context, null);
	}

	public AndroidWebViewList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	private AndroidWebView webView;
	//标题
	private TextView titleView;
	//下一篇按钮
	private ImageView nextButton;
	//上一篇按钮
	private ImageView lastButton;

	@Override
	public int getClassType()
	{
		return 0;
	}

	@Override
	public String getDescription()
	{
		return null;
	}

	@Override
	public void setDescription(String description)
	{
	}

	@Override
	public EqModel getEqModel()
	{
		return null;
	}

	@Override
	public void setEqModel(EqModel model)
	{
		// Any other model type, null included, is ignored. Listener registration comes before
		// loading so that list changes reach this view.
		if (model instanceof WebViewListModel)
		{
			this.listModel = (WebViewListModel)model;
			this.listModel.setListListener(this);
			String title = listModel.getTitle();
			titleView.setText(buildTitle(title));
			Log.d("AndroidWebViewList", listModel.getCurrentIndex() + ":" + listModel.getCurrentUrl());
			webView.loadCustomerUrl(listModel.getCurrentUrl());
			//更新按钮
			refreshButtons();
		}
	}

	@Override
	public String getReqStr()
	{
		return null;
	}

	@Override
	public void updateModel(EqModel model)
	{
	}

	/**
	 * Single-page lists return the trimmed title unstyled. Multi-page example: "Market news today"
	 * at index 0 of 5 is longer than 6, so it becomes "Marke" + "..." + "(1/5)" = "Marke...(1/5)",
	 * and start 8 is the '(' index. "News" becomes "News(1/5)" with start 4. In both cases only
	 * the counter is shrunk to 70%.
	 */
	private CharSequence buildTitle(String title)
	{
		if (title == null)
		{
			return "";
		}
		String titleInfo = title.trim();

		CharSequence titleSpanInfo = titleInfo;
		int start = titleInfo.length();
		if (listModel.isMultiPage())
		{
			int spanLen = 6;
			String titleText;
			if (titleInfo.length() > spanLen)
			{
				start = spanLen + 2;
				titleText = titleInfo.substring(0, spanLen - 1) + "..." + "(" + (listModel.getCurrentIndex() + 1) + "/" + listModel.getCount() + ")";
			}
			else
			{
				titleText = titleInfo + "(" + (listModel.getCurrentIndex() + 1) + "/" + listModel.getCount() + ")";
			}

			int end = titleText.length();

			// Falls back to the plain string if the span range would be empty or out of bounds.
			if (start >= 0 && end > start && titleText.length() >= end)
			{
				SpannableStringBuilder span = new SpannableStringBuilder(titleText);
				span.setSpan(new RelativeSizeSpan(0.7f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				titleSpanInfo = span;
			}
			else
			{
				titleSpanInfo = titleText;
			}
		}

		return titleSpanInfo;
	}

	private void refreshButtons()
	{
		int lastButtonId = ResourceUtil.getResourceId("zx_left_button", -1);
		int nextButtonId = ResourceUtil.getResourceId("zx_right_button", -1);
		// Index 0 gets the disabled left image and the last index gets the disabled right image,
		// so a single-item list disables both.
		if (listModel.getCurrentIndex() == 0)
		{
			lastButtonId = ResourceUtil.getResourceId("zx_left_button_disable", -1);
		}

		if (listModel.getCurrentIndex() == (listModel.getCount() - 1))
		{
			nextButtonId = ResourceUtil.getResourceId("zx_right_button_disable", -1);
		}

		lastButton.setImageResource(lastButtonId);
		nextButton.setImageResource(nextButtonId);

		invalidate();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_webviewlist_next:
			// The title is rebuilt after nextUrl/previousUrl return, so the counter shows whatever
			// index the model then holds. A null URL skips loading but still updates the title.
			if (listModel.getCurrentIndex() < listModel.getCount())
			{
				String nextUrl = listModel.nextUrl();

				String title = listModel.getTitle();
				titleView.setText(buildTitle(title));

				Log.d("AndroidWebViewList", "next onclick:" + nextUrl);

				if (nextUrl != null)
				{
					webView.loadCustomerUrl(nextUrl);
				}
			}
			break;

		case R.id.btn_webviewlist_last:
			if (listModel.getCurrentIndex() > 0)
			{
				String lastUrl = listModel.previousUrl();
				String title = listModel.getTitle();
				titleView.setText(buildTitle(title));

				Log.d("AndroidWebViewList", "last onclick:" + lastUrl);
				if (lastUrl != null)
				{
					webView.loadCustomerUrl(lastUrl);
				}
			}
			break;
		default:
			break;
		}

		//检查按钮状态
		refreshButtons();
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		titleView = (TextView)findViewById(R.id.webviewlist_title);
		nextButton = (ImageView)findViewById(R.id.btn_webviewlist_next);
		lastButton = (ImageView)findViewById(R.id.btn_webviewlist_last);

		nextButton.setOnClickListener(this);
		lastButton.setOnClickListener(this);
		// Looked up by id; the layout must contain an AndroidWebView with this id, or the cast
		// fails.
		webView = (AndroidWebView)findViewById(R.id.webviewlist);

		//不允许触发返回
		webView.setIsback(false);
	}

	/**
	 * Both list-change callbacks are empty, so list changes after binding do not refresh the title
	 * or the page.
	 */
	@Override
	public void newsListModelChanged(NewsListModel newsListModel)
	{

	}

	public void newsUrlListChanged()
	{

	}

}
