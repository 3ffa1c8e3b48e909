/*
 * A radio item that, in its constructor, moves the children of an inflated layout into this
 * RelativeLayout and keeps the inner RadioButton as the owner of the checked state. XML attributes
 * at index 0 and 1 supply the initial checked state and notice mode. Binding a RadioModel copies
 * the model's notice mode, fills the main text and the optional extension text, and moves the main
 * text above a reference view when an extension is present. It then sets the notice text, and
 * updateNotice shows at most one of the notice text or the progress bar.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.EqModel;
import unnamed.LayoutLoader;
import unnamed.RadioItem;
import unnamed.RadioModel;
import unnamed.StyleableAttrs;

/**
 * 单选按钮类。
 * 派生自RelativeLayout相对布局容器。
 * 实现RadioItem接口。
 */
public class AndroidExpandRadio extends RelativeLayout implements RadioItem {
  
  protected String    description = "AndroidExpandRadio";
  private RadioModel model;       // 介质对象
  private RadioButton radioButton;   // 系统RadioButton对象
  /**
   * updateNotice resets unknown values to 1.
   */
  private int        noticeMode;  // 通知模式(1:不呈现额外信息 2:呈现提示文本, 3:呈现"等待动画")
  
  /**
   * 构造方法。
   * @param context 程序上下文
   */
  public AndroidExpandRadio(Context context) {
    // With null attrs the layout is still built, but no attributes are read.
    this(context, null);
  }
  
  /**
   * 构造方法。
   * @param context 程序上下文
   * @param attrs 属性集对象
   */
  public AndroidExpandRadio(Context context, AttributeSet attrs) {
    super(context, attrs);
    // This must run before the attributes are read, since setChecked and setNoticeMode work on the
    // inflated views.
    addRadioLayout();
    if (context != null && attrs != null) {
      TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.EXPAND_RADIO);
      setChecked(ta.getBoolean(0, false));
      // Defaults to mode 1, no extra information, when the attribute is absent.
      setNoticeMode(ta.getInteger(1, 1));
      ta.recycle();
    }
  }
  
  /**
   * 添加单选按钮类布局。
   */
  private void addRadioLayout() {
    ViewGroup p = ((LayoutLoader) AppContext.getInstance()).inflate(R.layout.view_radio);
    while (p.getChildCount() > 0) {
      View v = p.getChildAt(0);
      p.removeView(v);
      addView(v);
    }
    radioButton = (RadioButton) findViewById(R.id.eqradio_radiobutton);
  }
  
  /**
   * 将当前控件的属性值与最新Model进行绑定。
   */
  private void bindModel() {
    if (model == null) return;
    // The model's mode replaces whatever came from XML or setNoticeMode.
    noticeMode = model.getNoticeMode();
    String text = model.getText();
    TextView tv = (TextView) findViewById(R.id.eqradio_text);
    tv.setText(text);
    // rp is the main text's own params object, so the rules added below change it directly.
    RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) tv.getLayoutParams();
    String extension = model.getExtension();
    tv = (TextView) findViewById(R.id.eqradio_textextension);
    if (extension != null && extension.length() > 0) {
      tv.setText(extension);
      tv.setVisibility(View.VISIBLE);
      // With an extension the main text sits above the reference view. A subject of 0 in the else
      // branch clears that anchor.
      rp.addRule(RelativeLayout.ABOVE, R.id.eqradio_reference);
    }
    else {
      tv.setVisibility(View.GONE);
      rp.addRule(RelativeLayout.ABOVE, 0);
    }
    text = model.getNotice();
    // A null notice keeps the previous notice text.
    if (text != null)
      ((TextView) findViewById(R.id.eqradio_notice)).setText(text);
    updateNotice();
  }
  
  /**
   * 更新控件组态状态信息的呈现样式。
   */
  private void updateNotice() {
    // With no child views there is nothing to show or hide.
    if (getChildCount() <= 0) return;
    TextView tv = (TextView) findViewById(R.id.eqradio_notice);
    // Both views are hidden first, so each mode shows at most one of them.
    tv.setVisibility(View.GONE);
    ProgressBar pb = (ProgressBar) findViewById(R.id.eqradio_progress);
    pb.setVisibility(View.GONE);
    switch (noticeMode) {
      case 2: // 呈现提示文本
        // Mode 2 shows the notice only once a model with a non-null notice is bound; before that
        // it stays hidden.
        if (getEqModel() instanceof RadioModel && ((RadioModel) getEqModel()).getNotice() != null)
          tv.setVisibility(View.VISIBLE);
        break;
      case 3: // 呈现"等待动画"
        pb.setVisibility(View.VISIBLE);
        break;
      default:
        // For example, mode 0 or 7 becomes 1 and both views stay hidden. A redraw is still
        // requested below.
        noticeMode = 1;
        break;
    }
    invalidate();
  }
  
  /**
   * 获取此类的ID。
   * @return 返回单选按钮的类ID
   */
  @Override
  public int getClassType() {
    return 6;
  }
  
  /**
   * 获取对象描述。
   */
  @Override
  public String getDescription() {
    return description;
  }
  
  /**
   * 获取按钮数据介质对象。
   * @return 返回按钮数据介质对象
   */
  @Override
  public EqModel getEqModel() {
    return model;
  }
  
  /**
   * 获取请求策略字符串。
   * @return 空字符串
   */
  @Override
  public String getReqStr() {
    return "";
  }
  
  /**
   * 获取按钮的"选中"状态。
   * @return 按钮选中返回true
   */
  public boolean isChecked() {
    // The checked state lives only in the inner RadioButton; this class keeps no copy of it.
    return radioButton.isChecked();
  }
  
  /**
   * 设置按钮的"选中"状态。
   * @param checked 选中为true，默认为false
   */
  @Override
  public void setChecked(boolean checked) {
    radioButton.setChecked(checked);
  }
  
  /**
   * 设置对象描述。
   */
  @Override
  public void setDescription(String description) {
    this.description = description;
  }
  
  /**
   * 设置按钮数据介质对象。
   * @param model 按钮数据介质对象
   */
  @Override
  public void setEqModel(EqModel model) {
    // Anything that is not a RadioModel, null included, is ignored.
    if (model instanceof RadioModel) {
      this.model = (RadioModel) model;
      bindModel();
    }
  }
  
  /**
   * 设置按钮通知模式。
   * @param mode 通知模式(1:不呈现额外信息 2:呈现提示文本, 3:呈现"等待动画")
   */
  public void setNoticeMode(int mode) {
    // The next model bind replaces this value with the model's own mode.
    noticeMode = mode;
    updateNotice();
  }
  
  /**
   * 切换按钮的选中状态。
   */
  public void toggle() {
    radioButton.toggle();
  }
  
  /**
   * 根据表达式刷新介质对象，此后更新视图。
   */
  @Override
  public void updateModel(EqModel model) {
    // The view is rebound only when the model reports that it was updated.
    if(model.isUpdated())
      setEqModel(model);
  }
}
