package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * "树形"控件外壳类。
 * 派生自ExpandableListView可扩展列表类。
 */
public class AndroidExpandableList extends ExpandableListView {
  
  /**
   * 构造方法。
   * @param context 程序上下文
   */
  public AndroidExpandableList(Context context) {
    // Only passes through to ExpandableListView and adds no behavior of its own, so layouts can
    // refer to it as a separate type.
    super(context);
  }
  
  /**
   * 构造方法。
   * @param context 程序上下文
   * @param attrs 属性集对象
   */
  public AndroidExpandableList(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  /**
   * 构造方法。
   * @param context 程序上下文
   * @param attrs 属性集对象
   * @param defStyle 缺省样式
   */
  public AndroidExpandableList(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
}
