/*
 * A view with two texts that shows row 0 of a CjtjModel and dispatches a request carrying that
 * row's text pair. setEqModel stores the model and writes column 55 to the left text and column
 * 34818 to the right text. Each text uses the model's color and shows "--" in place of null.
 * postUpdate, reached through the static refresh method, fills a reused CellClickInfo with columns
 * 55 and 4 of row 0 and sends it as a type 1 message. The click listener is an
 * IndustryClickListener built with this view.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContext;
import unnamed.CellClickInfo;
import unnamed.CjtjModel;
import unnamed.EqModel;
import unnamed.EqView;
import unnamed.IndustryClickListener;
import unnamed.RequestMessage;

public class AndroidSimpleIndustry extends RelativeLayout implements EqView {

  private CjtjModel model;
  private String description;
  /**
   * Filled by addView with each TextView child as it is added.
   */
  private List textViews;

  /**
   * A single instance reused for every dispatch; each postUpdate overwrites both fields before
   * sending it.
   */
  private final CellClickInfo textPair = new CellClickInfo(null, null);

  private final OnClickListener clickListener = new IndustryClickListener(this);

  public AndroidSimpleIndustry(Context context) {
    super(context);
    init();
  }

  public AndroidSimpleIndustry(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private final void init() {
    description = "AndroidSimpleIndustry";
    textViews = new ArrayList();
    setOnClickListener(clickListener);
  }

  private final void postUpdate() {
    // Returns without sending when there is no model yet or the model has no table data.
    if (model == null || model.getTableData() == null) {
      // 当前table model中没有数据可用，不发送请求
      return;
    }

    textPair.first = model.getText(0, 55);
    textPair.second = model.getText(0, 4);
    RequestMessage msg = new RequestMessage(model.getId(), 1, textPair);

    AppContext.getInstance().getMessageDispatcher().dispatch(msg);
  }

  private void updateTextViews() {
    if (model != null) {
      String text = model.getText(0, 55);
      int color = model.getTextColor(0, 55);
      TextView tv = (TextView) findViewById(R.id.text_left);
      if (tv != null) {
        // A null text is shown as "--", and the model's color is still applied.
        tv.setText((text == null) ? "--" : text);
        tv.setTextColor(color);
      }
      text = model.getText(0, 34818);
      color = model.getTextColor(0, 34818);
      tv = (TextView) findViewById(R.id.text_right);
      if (tv != null) {
        tv.setText((text == null) ? "--" : text);
        tv.setTextColor(color);
      }
    }
  }

  @Override
  public int getClassType() {
    return 0;
  }

  @Override
  public String getReqStr() {
    return "";
  }

  @Override
  public void setDescription(String s) {
    description = s;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public void setEqModel(EqModel model) {
    if( model instanceof CjtjModel) {
      this.model = (CjtjModel) model;
      updateTextViews();
    }
  }

  @Override
  public CjtjModel getEqModel() {
    return model;
  }

  /**
   * ViewGroup sends its other addView overloads through this one, so TextViews added during
   * inflation are collected as well.
   */
  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    if (child instanceof TextView) {
      textViews.add(child);
    }
    super.addView(child, index, params);
  }

  @Override
  public void updateModel(EqModel model) {
    // A null model or one without data is ignored.
    if (model != null && model.hasData()) {
      setEqModel(model);
    }
  }

  /**
   * Static entry point that runs the private postUpdate for the given view.
   */
  public static void refresh(AndroidSimpleIndustry industry) {
    industry.postUpdate();
  }
}
