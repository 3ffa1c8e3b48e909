/*
 * Shows a description text and three buttons filled from a TejiModel, and turns button taps into
 * request messages sent through the app's request dispatcher. Child views are looked up in
 * onFinishInflate, so setEqModel and onClick rely on the dialog having been inflated from a layout
 * with those ids. Model change notifications come in through newsListModelChanged, which flags the
 * model changed and posts it to a DescriptionHandler in a HANDLER_UPDATE message instead of
 * touching the views in the callback.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.DescriptionHandler;
import unnamed.EqModel;
import unnamed.EqView;
import unnamed.NewsListener;
import unnamed.NewsModel;
import unnamed.RequestMessage;
import unnamed.TejiModel;

/**
 * <b>说明:</b><br>
 *         特机说明的Dialog <br>
 */
public class AndroidTejiDescriptionDialog extends LinearLayout implements NewsListener,
		View.OnClickListener, EqView {
	private TextView descriptionView;
	private AndroidButton buttonJcal;
	private AndroidButton buttonWydg;
	private AndroidButton buttonCancel;
	private TejiModel model;
	private DescriptionHandler handler;
	/**
	 * The Message.what value that newsListModelChanged posts to the handler.
	 */
	public static final int HANDLER_UPDATE = 1;

	public AndroidTejiDescriptionDialog(Context context) {
		super(context);
		initHandler();
	}

	public AndroidTejiDescriptionDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHandler();
	}

	// ********************************************************************
	// ************************ Constructor Method End*********************
	// ********************************************************************
	/**
	 * 得到更新模型
	 * 
	 * @param thiz
	 * @return 更新模型
	 */
	public static TejiModel getModel(AndroidTejiDescriptionDialog thiz) {
		return thiz.model;
	}

	/**
	 * 设置更新模型
	 * 
	 * @param thiz
	 * @param model
	 * @return 更新模型
	 */
	public static TejiModel setModel(AndroidTejiDescriptionDialog thiz,
			TejiModel model) {
		return thiz.model = model;
	}

	/**
	 * 
	 * 创建handler<br>
	 */
	private void initHandler() {
		// Both constructors call this, so the handler is set whichever constructor is used.
		handler = new DescriptionHandler(this);
	}

	@Override
	public int getClassType() {
		return 0;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public EqModel getEqModel() {
		return null;
	}

	@Override
	public String getReqStr() {
		return null;
	}

	@Override
	public void newsListModelChanged(NewsModel arg0) {

		// Other NewsModel types are ignored; a TejiModel replaces the stored model and is flagged
		// changed before it is posted.
		if (arg0 instanceof TejiModel) {
			model = (TejiModel) arg0;
			model.setChanged(true);
			Message message = new Message();
			message.what = HANDLER_UPDATE;
			message.obj = model;
			handler.sendMessage(message);
		}
	}

	public void newsUrlListChanged() {

	}

	@Override
	public void onClick(View view) {
		// Cancel sends its request with no parameter. The other two buttons pass model parameter 0
		// or 1, so they need a model to have been set first.
		if (buttonCancel.equals(view)) {
			RequestMessage msg = new RequestMessage(65046, 1);
			AppContext.getInstance().getRequestDispatcher().dispatch(msg);
		} else if (buttonJcal.equals(view)) {
			RequestMessage msg = new RequestMessage(65044, 1,
					model.getParam(0));
			AppContext.getInstance().getRequestDispatcher().dispatch(msg);
		} else if (buttonWydg.equals(view)) {
			RequestMessage msg = new RequestMessage(65045, 1,
					model.getParam(1));
			AppContext.getInstance().getRequestDispatcher().dispatch(msg);
		}

	}

	/**
	 * 
	 * 查找子控件并设置点击监听<br>
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		descriptionView = (TextView) findViewById(R.id.tj_description);
		buttonJcal = (AndroidButton) findViewById(R.id.btn_tj_jcal);
		buttonJcal.setOnClickListener(this);
		buttonWydg = (AndroidButton) findViewById(R.id.btn_tj_wydg);
		buttonWydg.setOnClickListener(this);
		buttonCancel = (AndroidButton) findViewById(R.id.btn_tj_cancel);
		buttonCancel.setOnClickListener(this);
	}

	@Override
	public void setDescription(String description) {

	}

	@Override
	public void setEqModel(EqModel model) {
		// Models that are not a TejiModel are ignored. Otherwise the view registers itself as the
		// model's listener, then copies the description and the two button labels from the model;
		// the cancel label comes from resources.
		if (model instanceof TejiModel) {
			this.model = (TejiModel) model;
			this.model.setListener(this);
			descriptionView.setText(this.model.getDescriptionText());
			buttonJcal.setText(this.model.getButtonText(0));
			buttonWydg.setText(this.model.getButtonText(1));
			buttonCancel.setText(this.getResources().getString(
					R.string.button_cancel));
		}
	}

	@Override
	public void updateModel(EqModel model) {
		// The model is reapplied only when it reports needUpdate, so an unchanged model does not
		// reset the texts.
		if (model.needUpdate()) {
			setEqModel(model);
		}
	}

}
