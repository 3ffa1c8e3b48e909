/*
 * An edit field component that builds its child views from one of two inflated layouts the first
 * time a model is bound. The style's layout type picks the layout, so setEqStyle has to come
 * before the first setEqModel to have any effect. setEqModel keeps only EditModel instances and
 * calls bindModel. bindModel builds the layout once, then fills the prefix and suffix labels, the
 * text and the hint. updateStatus then shows or hides the query button according to statusMode.
 * The hint, text, max length and password setters reach the EditText only once it exists, and
 * bindModel does not reapply them.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.EditModel;
import unnamed.EditStyle;
import unnamed.EqComponent;
import unnamed.EqModel;
import unnamed.EqStyle;
import unnamed.LayoutLoader;

/**
 * 编辑框类。
 * 派生自LinearLayout布局容器。
 * 实现EqComponent接口。
 */
public class AndroidExpandEdit extends LinearLayout implements EqComponent {
  
  protected String  description = "AndroidExpandEdit";
  private EditModel model;    // 介质对象
  private EditStyle style;    // 样式对象
  private EditText editText;  // 文本框对象
  private View     queryView;     // "查询"按钮(查询风格版式)
  private boolean initialized;    // 是否已完成布局
  
  private boolean  password;      // 是否为口令输入(密码方式显示)
  private int     maxlength;      // 可输入最大长度
  private boolean  readonly;      // 是否"只读"(可浏览)
  /**
   * Starts at 0. In the query layout, initLayout sets it to 5. updateStatus resets an unknown
   * value to 1, but only when a query view exists.
   */
  private int    statusMode;      // 控件内组态状态信息的呈现方法(1:不呈现 2、3:保持现状 4:呈现"正在处理" 5:呈现"查询")
  
  /**
   * 构造方法。
   * @param context 程序上下文
   */
  public AndroidExpandEdit(Context context) {
    super(context);
  }
  
  /**
   * 构造方法。
   * @param context 程序上下文
   * @param attrs 属性集对象
   */
  public AndroidExpandEdit(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  /**
   * 添加"单行"版式。
   */
  private void addEditLayout() {
    // The inflated group is a temporary holder. Each child is detached before addView because a
    // view can have only one parent. Index 0 is taken each time because a removal shifts the
    // remaining children down.
    ViewGroup p = ((LayoutLoader) AppContext.getInstance()).inflate(R.layout.view_edit_linear);
    while (p.getChildCount() > 0) {
      View v = p.getChildAt(0);
      p.removeView(v);
      addView(v);
    }
    // findViewById searches this container's own tree, which now holds the moved children.
    editText = (EditText) findViewById(R.id.eqedit_edit);
  }
  
  /**
   * 添加"带'查询'"版式。
   */
  private void addQueryLayout() {
    ViewGroup p = ((LayoutLoader) AppContext.getInstance()).inflate(R.layout.view_edit_forquery);
    while (p.getChildCount() > 0) {
      View v = p.getChildAt(0);
      p.removeView(v);
      addView(v);
    }
    // The container's pressed and focused state follows its children, so the background taken from
    // the temporary group reacts when the EditText gains focus.
    setAddStatesFromChildren(true);
    setBackgroundDrawable(p.getBackground());
    editText = (EditText) findViewById(R.id.eqedit_edit);
    // queryView is set only here, so in the other layouts it stays null and updateStatus does
    // nothing.
    queryView = findViewById(R.id.eqedit_query);
  }
  
  /**
   * 布局初始化。
   */
  private void initLayout() {
    // The guard makes the layout choice permanent: a style set after the first bind does not
    // rebuild the views.
    if (initialized) return;
    // A null style, or any type other than 2 or 3, falls to the default horizontal single-line
    // layout.
    switch (style != null ? style.getLayoutType() : 1) {
      case 2: // 纵向版式
        addEditLayout();
        setOrientation(LinearLayout.VERTICAL);
        break;
      case 3: // 查询版式
        // This overrides any earlier setStatusMode value, so the query button is visible after the
        // first bind.
        statusMode = 5;
        addQueryLayout();
        break;
      default:
        addEditLayout();
        setOrientation(LinearLayout.HORIZONTAL);
        break;
    }
    initialized = true;
  }
  
  /**
   * 将当前控件的属性值与最新Model进行绑定。
   */
  private void bindModel() {
    if (model == null) return;
    initLayout();
    // The prefix and suffix views may be absent from a layout, hence the null checks. A null or
    // empty string sets them to GONE so they take no space.
    TextView tv = (TextView) findViewById(R.id.eqedit_prefix);
    if (tv != null) {
      String s = model.getPrefix();
      if (s != null && s.length() > 0) {
        tv.setText(s);
        tv.setVisibility(View.VISIBLE);
      }
      else
        tv.setVisibility(View.GONE);
    }
    tv = (TextView) findViewById(R.id.eqedit_suffix);
    if (tv != null) {
      String s = model.getSuffix();
      if (s != null && s.length() > 0) {
        tv.setText(s);
        tv.setVisibility(View.VISIBLE);
      }
      else
        tv.setVisibility(View.GONE);
    }
    // A null or empty model text leaves the current content as it is, so rebinding does not clear
    // what the user typed. The hint follows the same rule.
    String text = model.getText();
    if (text != null && text.length() > 0)
      editText.setText(text);
    String hint = model.getHint();
    if (hint != null && hint.length() > 0)
      editText.setHint(hint);
    updateStatus();
  }
  
  /**
   * 更新控件组态状态信息的呈现样式。
   */
  private void updateStatus() {
    // Without a query view the mode is left unchecked, even if it is invalid.
    if (queryView == null) return;
    switch (statusMode) {
      case 1: // 不呈现
        queryView.setVisibility(View.GONE);
        break;
      case 2:
      case 3: // 保持现状
        break;
      case 5: // 呈现"查询"
        queryView.setVisibility(View.VISIBLE);
        break;
      // Mode 4 swaps the query button for the progress view, when the layout has one.
      case 4: // 呈现"正在处理"
        if (queryView != null)
          queryView.setVisibility(View.GONE);
        View v = findViewById(R.id.eqedit_process);
        if (v != null)
          v.setVisibility(View.VISIBLE);
        break;
      default: // 无效模式复位为"不呈现"，不刷新视图
        // For example, setStatusMode(7) stores 7, and this branch turns it into 1 without touching
        // visibility.
        statusMode = 1;
        return;
    }
    invalidate();
  }
  
  /**
   * 获取此类的ID。
   * @return 返回编辑框的类ID
   */
  @Override
  public int getClassType() {
    return 3;
  }
  
  /**
   * 获取对象描述。
   */
  @Override
  public String getDescription() {
    return description;
  }
  
  /**
   * 获取编辑框数据介质对象。
   */
  @Override
  public EqModel getEqModel() {
    return model;
  }
  
  /**
   * 获取编辑框样式对象。
   */
  public EqStyle getEqStyle() {
    return style;
  }
  
  /**
   * 获取"提示"内容。
   * @return 返回“提示”内容字符串
   */
  public String getHint() {
    return editText.getHint() != null ? editText.getHint().toString() : null;
  }
  
  /**
   * 获取可输入最大字符长度。
   * @return 返回可输入文本的最多字符个数
   */
  public int getMaxlength() {
    return maxlength;
  }
  
  /**
   * 获取请求策略字符串。
   * @return 返回当前编辑文本，无文本框时返回空字符串
   */
  @Override
  public String getReqStr() {
    // Returns an empty string, not null, before the layout exists.
    return editText != null ? editText.getText().toString() : "";
  }
  
  /**
   * 获取组态状态信息的呈现状态。
   * @return <li>1: 不呈现 </li>
   *         <li>2、3: 保持现状 </li>
   *         <li>4: 呈现"正在处理" </li>
   *         <li>5: 呈现"查询" </li>
   */
  public int getStatusMode() {
    return statusMode;
  }
  
  /**
   * 获取编辑文本。
   */
  public String getText() {
    return editText.getText() != null ? editText.getText().toString() : null;
  }
  
  /**
   * 获取是否为口令输入(密码方式显示)。
   * @return 返回true表示是口令输入
   */
  public boolean isPassword() {
    return password;
  }
  
  /**
   * 获取是否为"只读"(可浏览)。
   * @return 返回true表示此编辑框只读
   */
  public boolean isReadonly() {
    return readonly;
  }
  
  /**
   * 设置对象描述。
   */
  @Override
  public void setDescription(String description) {
    this.description = description;
  }
  
  /**
   * 设置编辑框数据介质对象(Model)。
   */
  @Override
  public void setEqModel(EqModel model) {
    // Anything that is not an EditModel, null included, is silently ignored. An accepted model
    // always triggers a full rebind.
    if(model instanceof EditModel) {
      this.model = (EditModel) model;
      bindModel();
    }
  }
  
  /**
   * 设置编辑框样式对象(Style)。
   */
  public void setEqStyle(EqStyle style) {
    // The style is only stored here; it is read by initLayout alone.
    if(style instanceof EditStyle) {
      this.style = (EditStyle) style;
    }
  }
  
  /**
   * 设置"提示"内容。
   * @param hint 要设置的“提示”内容字符串
   */
  public void setHint(String hint) {
    if (editText != null)
      editText.setHint(hint);
  }
  
  /**
   * 设置可输入最大字符长度。
   * @param len 可输入文本的最多字符个数
   */
  public void setMaxlength(int len) {
    maxlength = len;
    if (editText != null) {
      // setFilters replaces every existing input filter with this single length filter. For
      // example, with len 6 typing stops after six characters.
      InputFilter[] filters = new InputFilter[] { new InputFilter.LengthFilter(len) };
      editText.setFilters(filters);
    }
  }
  
  /**
   * 设置是否为口令输入(密码方式显示)。
   * @param password 为true表示是口令输入
   */
  public void setPassword(boolean password) {
    this.password = password;
    // Only true changes the EditText; false updates the flag alone.
    if (password && editText != null)
      editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
  }
  
  /**
   * 设置是否为"只读"(可浏览)。
   * @param readonly 为true表示此编辑框只读
   */
  public void setReadonly(boolean readonly) {
    this.readonly = readonly;
  }
  
  /**
   * 设置组态状态信息的呈现状态。
   * @param mode <li>1: 不呈现 </li>
   *             <li>2、3: 保持现状 </li>
   *             <li>4: 呈现"正在处理" </li>
   *             <li>5: 呈现"查询" </li>
   */
  public void setStatusMode(int mode) {
    // The value is stored as given, and updateStatus may then reset it to 1.
    statusMode = mode;
    updateStatus();
  }
  
  /**
   * 设置编辑文本。
   * @param text 要设置的编辑内容字符串
   */
  public void setText(String text) {
    if (editText != null)
      editText.setText(text);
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
