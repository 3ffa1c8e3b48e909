/*
 * An editor for the user's own stock list. An AndroidTouchInterceptor in multiple-choice mode
 * shows SelfStockItems through a SelfStockAdapter, rows can be dragged to a new position or
 * removed, and a delete button removes every checked row. onFinishInflate has to run first,
 * because it creates the adapter and wires this view as the drag, drop and remove listener and as
 * the button's click listener. The dirty flag records a reorder since the last save. The delete
 * button saves the adapter's current code order when rows were removed or reordered; otherwise it
 * dispatches a note message.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.DragListener;
import unnamed.DropListener;
import unnamed.EqModel;
import unnamed.EqView;
import unnamed.Logger;
import unnamed.RemoveListener;
import unnamed.RequestMessage;
import unnamed.SelfStockAdapter;
import unnamed.SelfStockItem;
import unnamed.SelfStockModel;

public class AndroidSelfcodeSetting extends RelativeLayout implements EqView, View.OnClickListener, DragListener, DropListener, RemoveListener {

    private String description = "AndroidSelfcodeSetting";
    private EqModel model;

    private AndroidTouchInterceptor touchInterceptor;
    private SelfStockAdapter adapter;
    private AndroidButton deleteButton;
    /**
     * Set by drop and cleared after a save, so pressing delete with nothing checked still saves a
     * reorder.
     */
    private boolean dirty = false;

    public AndroidSelfcodeSetting(Context context) {
        super(context);
    }

    public AndroidSelfcodeSetting(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public AndroidSelfcodeSetting(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    /**
     * Codes are saved in adapter order, so the stored list matches the rows on screen, including
     * any reordering.
     */
    protected void saveStockCodes() {
        if (model instanceof SelfStockModel) {
            int count = adapter.getCount();
            String[] codes = new String[count];
            for (int i = 0; i < count; i++) {
                SelfStockItem item = adapter.getItem(i);
                codes[i] = item.getStockCode();
            }
            AppContext.getInstance().getSelfStockManager().saveStockCodes(codes);
        }
    }

    /**
     * in|interface DragListener.drag</br>
     * <p>  item重排 起始位置</p>
     * <p>Params:</br>
     * from:从0开始</br>
     * to:从0开始</p>
     */
    @Override
    public void drag(int from, int to) {
        Logger.e("TouchInterceptor", "drag from " + from + " to " + to);
    }

    /**
     * in|interface DropListener.drop</br>
     * <p>  item重排 结束位置</p>
     * <p>Params:</br>
     * from:从0开始</br>
     * to:从0开始</p>
     */
    @Override
    public void drop(int from, int to) {
        Logger.e("TouchInterceptor", "drop from " + from + " to " + to);
        // The checked flags at the two end positions are swapped so the dragged row keeps its
        // check. For example, drop(0, 3) with row 0 checked leaves position 3 checked, and
        // position 0 takes the flag position 3 had before.
        dirty = true;
        adapter.move(from, to);
        SparseBooleanArray cip = touchInterceptor.getCheckedItemPositions();
        boolean checkFrom = cip.get(from);
        cip.put(from, cip.get(to));
        cip.put(to, checkFrom);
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
        return model;
    }

    /**
     * Puts "|" after each code, so codes A and B give "A|B|". Returns null when the adapter is
     * empty and an empty string when the model is not a SelfStockModel.
     */
    @Override
    public String getReqStr() {

        StringBuffer sb = new StringBuffer();
        if (model instanceof SelfStockModel) {
            int count = adapter.getCount();
            if (count == 0) {
                return null;
            }
            for (int i = 0; i < count; i++) {
                SelfStockItem item = adapter.getItem(i);
                sb.append(item.getStockCode()).append("|");
            }
        }
        return sb.toString();
    }

    @Override
    public void onClick(View view) {

        if (view == deleteButton) {
            SparseBooleanArray cip = touchInterceptor.getCheckedItemPositions();
            int l = cip.size();
            boolean hasChecked = false;
            // 用i从大到小删除，不然会index对应不上
            for (int i = l - 1; i >= 0; i--) {
                // The array can hold positions that were checked and then unchecked again with a
                // false value, so each key's flag is tested before anything is removed.
                int checkedIndex = cip.keyAt(i);
                if (cip.get(checkedIndex)) {
                    hasChecked = true;
                    adapter.remove(checkedIndex);
                }
            }
            // Clears all choices after removal so old check positions do not land on rows that
            // moved up.
            touchInterceptor.clearChoices();
            Logger.log(description, "haschecked" + hasChecked);
            /**
             * 点击删除后，没有选择任何股票
             * 发送提醒
             */
            if (!hasChecked && !dirty) {
                // l counts every recorded position, including ones that are unchecked again. It is
                // 0 only when no row was ever checked, and that case sends a different note
                // string.
                if (l == 0) {
                    RequestMessage msg =
                            new RequestMessage(deleteButton.getEqModel().getId(), 6,
                                    getContext().getString(R.string.selfstock_del_note));
                    AppContext.getInstance().getMessageDispatcher().dispatch(msg);
                } else {
                    RequestMessage msg =
                            new RequestMessage(deleteButton.getEqModel().getId(), 6,
                                    getContext().getString(R.string.selfstock_del_note_empty));
                    AppContext.getInstance().getMessageDispatcher().dispatch(msg);
                }
            } else {
                // 保存
                RequestMessage msg = new RequestMessage(deleteButton.getEqModel().getId(), 1);
                AppContext.getInstance().getMessageDispatcher().dispatch(msg);
                // The type 1 message is dispatched before the codes are saved, and dirty is reset
                // only after the save.
                saveStockCodes();
                dirty = false;
            }
        }

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        touchInterceptor = (AndroidTouchInterceptor) findViewById(R.id.touchInterceptor);
        // Without the touch interceptor no adapter is created, so the methods that use the adapter
        // need this view in the layout.
        if (touchInterceptor != null) {
            adapter = new SelfStockAdapter();
            touchInterceptor.setAdapter(adapter);
            touchInterceptor.setDropListener(this);
            touchInterceptor.setDragListener(this);
            touchInterceptor.setRemoveListener(this);
            touchInterceptor.setItemsCanFocus(false);
            // Multiple-choice mode lets getCheckedItemPositions track several rows for the delete
            // button.
            touchInterceptor.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        }
        deleteButton = (AndroidButton) findViewById(R.id.btn_selfcode_delete);
        deleteButton.setOnClickListener(this);
    }

    /**
     * in|interface RemoveListener.remove</br>
     * <p>  item删除</p>
     * <p>Params:</br>
     * which:从0开始</p>
     */
    @Override
    public void remove(int which) {
        Logger.e("TouchInterceptor", "remove " + which);
        // Removes the row from the adapter only. It does not set dirty, and nothing is saved until
        // the delete button runs.
        adapter.remove(which);
    }

    @Override
    public void setDescription(String s) {
        this.description = s;
    }

    @Override
    public void setEqModel(EqModel model) {
        // Replaces the adapter's items with the model's items, so onFinishInflate must already
        // have created the adapter.
        if (model instanceof SelfStockModel) {
            this.model = model;
            SelfStockModel selfcodeModel = (SelfStockModel) model;
            adapter.setItems(selfcodeModel.getItems());
        }
    }

    @Override
    public void updateModel(EqModel model) {
        if (model.hasData()) {
            setEqModel(model);
        }
    }
}
