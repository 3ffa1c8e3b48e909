/*
 * Shows the first two entries of a NewsModel's list in child TextViews found by tag, and sends a
 * request when the layout is clicked. List changes are not applied directly: listModelChanged
 * posts the list to a NewsHandler under the updateKey lock.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.AppContext;
import unnamed.EqModel;
import unnamed.EqView;
import unnamed.ListModel;
import unnamed.ListModelListener;
import unnamed.NewsEntry;
import unnamed.NewsHandler;
import unnamed.NewsModel;
import unnamed.RequestMessage;

public class AndroidNews extends LinearLayout implements ListModelListener,
		EqView, View.OnClickListener {
	public static final int HANDLER_UPDATE = 1;
	private NewsModel newsModel;
	protected String description = "AndroidNews";
	private String tagPrefix = "news";
	/**
	 * Zero-length array used only as a monitor while posting update messages.
	 */
	public final byte[] updateKey = new byte[0];
	/**
	 * 处理更新消息
	 */
	private NewsHandler updateHandler = new NewsHandler(this);

	public AndroidNews(Context context) {
		this(context, null);
	}

	public AndroidNews(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public static String getTagPrefix(AndroidNews news) {
		return news.tagPrefix;
	}

	public static NewsModel getNewsModel(AndroidNews news) {
		return news.newsModel;
	}

	@Override
	public int getClassType() {
		return 0;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public EqModel getEqModel() {
		return newsModel;
	}

	@Override
	public String getReqStr() {
		return "";
	}

	@Override
	public void listModelChanged(ListModel listModel) {
		synchronized (updateKey) {
			Message message = new Message();
			message.what = HANDLER_UPDATE;
			message.obj = listModel;
			updateHandler.sendMessage(message);
		}
	}

	/**
	 * The request carries the model id, 1 and the model's whole list.
	 */
	@Override
	public void onClick(View v) {
		RequestMessage request = new RequestMessage(newsModel.getId(), 1, newsModel
				.getList());
		AppContext.getSessionManager().getRequestSender().send(
				request);
	}

	@Override
	public void setDescription(String desc) {
		description = desc;
	}

	/**
	 * Registers as listener, then fills the views tagged with the prefix and index, e.g. news_0
	 * and news_1. Those tagged views must exist among the children, and null list entries are
	 * skipped.
	 */
	@Override
	public void setEqModel(EqModel eqModel) {
		if (eqModel != null && eqModel instanceof NewsModel) {
			this.newsModel = (NewsModel) eqModel;
			newsModel.register(this);
			ListModel list = newsModel.getList();
			int count = 2;
			for (int index = 0; index < count; ++index) {
				NewsEntry entry = (NewsEntry) list.get(index);
				if (entry != null) {
					((TextView) findViewWithTag(tagPrefix + "_" + index))
							.setText(entry.getText());
				}
			}
		}

	}

	/**
	 * Applies the model only once it reports ready.
	 */
	@Override
	public void updateModel(EqModel model) {
		if (model.isReady()) {
			setEqModel(model);
		}
	}
}
