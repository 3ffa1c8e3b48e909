/*
 * A list of SalesSettingItemModel rows that turns a tap into a request. init creates a
 * SalesSettingAdapter given this list and makes the list its own click listener. setEqModel
 * accepts a SalesSettingModel, registers this view on it and copies its items into the adapter. A
 * tap on an AndroidSalesItem stores the row position as a string, which getReqStr then returns.
 * The tap also dispatches a type 1 message with the item's value, addressed by the model's id. The
 * table-style methods at the end return fixed values or have empty bodies.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import unnamed.AppContext;
import unnamed.EqModel;
import unnamed.ModelListener;
import unnamed.RequestMessage;
import unnamed.SalesSettingAdapter;
import unnamed.SalesSettingItemModel;
import unnamed.SalesSettingModel;
import unnamed.TableModel;
import unnamed.TableModelListener;

public class AndroidSimpleList extends ListView implements AdapterView.OnItemClickListener, ModelListener, TableModelListener {

  private SalesSettingModel model;

  private SalesSettingAdapter adapter;

  private String selectedIndex;

  public AndroidSimpleList(Context context) {
    super(context);
    init();
  }

  public AndroidSimpleList(Context context, AttributeSet atts) {
    super(context, atts);
    init();
  }

  public AndroidSimpleList(Context context, AttributeSet atts, int defStyle) {
    super(context, atts, defStyle);
    init();
  }

  /**
   * Static accessor for another class that needs this list's model without a getter on the
   * instance.
   */
  public static SalesSettingModel getModel(AndroidSimpleList list) {
    return list.model;
  }

  private void init() {

    adapter = new SalesSettingAdapter(this);
    setAdapter(adapter);
    setOnItemClickListener(this);
  }

  /**
   * A null item array counts as size 0. When there are no items the adapter keeps its previous
   * rows, because clear only runs when size is above zero.
   */
  private void loadItems() {

    if (model != null) {
      SalesSettingItemModel[] items = model.getItems();

      int size = items == null ? 0 : items.length;
      if (size > 0) {
        adapter.clear();
        for (int i = 0; i < size; i++) {
          SalesSettingItemModel item = items[i];
          adapter.add(item);
        }

        // Setting the same adapter again makes the list rebind its rows from the refilled adapter.
        this.setAdapter(adapter);
      }
    }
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
  public void setDescription(String desc) {
  }

  @Override
  public EqModel getEqModel() {
    return model;
  }

  @Override
  public void setEqModel(EqModel model) {
    // A null model or any other model type is ignored, so the previous model and rows stay in
    // place.
    if (model != null && (model instanceof SalesSettingModel)) {
      this.model = (SalesSettingModel) model;
      this.model.setView(this);
      loadItems();
    }
  }

  @Override
  public void updateModel(EqModel model) {

    // A model without data is ignored and the list keeps its current rows.
    if (model.hasData()) {
      setEqModel(model);
    }
  }

  @Override
  public String getReqStr() {
    // Null until a row is tapped, then that row's position as text, for example "2" for the third
    // row.
    return selectedIndex;
  }

  @Override
  public void onItemClick(AdapterView adapterView, View view, int i, long l) {
    if (view instanceof AndroidSalesItem) {
      AndroidSalesItem item = (AndroidSalesItem) view;
      SalesSettingItemModel salesItem = (SalesSettingItemModel) item.getEqModel();

      // The position is stored before the null checks, so getReqStr reflects the tap even when no
      // message is sent.
      this.selectedIndex = i + "";
      // The message is dispatched only when both the list model and the tapped row's item are
      // present.
      if (model != null && salesItem != null) {
        RequestMessage msg = new RequestMessage(model.getId(), 1, salesItem.getValue());
        AppContext.getInstance().getMessageDispatcher().dispatch(msg);
      }
    }
  }

  @Override
  public void tableModelChanged(TableModel data) {
  }

  public TableModel getTableModel() {
    return null;
  }

  public void setModel(TableModel model) {
  }

  public void setCellCursorEnable(boolean enable) {
  }

  public boolean isCursorOn() {
    return false;
  }

  public void setCursorOn(boolean on) {
  }

  public int getCellHeight() {
    return 0;
  }

  public void setDefaultCellHeight(int newHeight) {
  }

  public int getRowPadding() {
    return 0;
  }

  public void setRowPadding(int rowPadding) {
  }

  public int getColPadding() {
    return 0;
  }

  public void setColPadding(int colPadding) {
  }

  public void setBorderLineColor(int borderLineColor) {
  }

  public int getBorderLineWidth() {
    return 0;
  }

  public void setBorderLineWidth(int borderLineWidth) {
  }

  public boolean isShowVerticalTableLines() {
    return false;
  }

  public void setShowVerticalTableLines(boolean showVerticalTableLines) {
  }

  public boolean isShowHorizontalTableLines() {
    return false;
  }

  public void setShowHorizontalTableLines(boolean showHorizontals) {
  }

  public boolean isTableFitsHorizontally() {
    return false;
  }

  public void setValuesColor(int color) {
  }

  public void setHeadersColor(int color) {
  }

  public void setCursorColor(int cursorColor) {
  }

  public void setValuesFontSize(float valuesFontSize) {
  }

  public void setHeadersFontSize(float headersFontSize) {
  }

  public int getSelectedCellColumn() {
    return 0;
  }

  public int getSelectedCellRow() {
    return 0;
  }

  public int[] getItemIndexAt(int x, int y) {
    return null;
  }

  public boolean moveAction(MotionEvent event) {
    return false;
  }
}
