/*
 * Table page for cancelling DBP entries. It sends every request through MiddlewareProxy with
 * functionId 2857. The plain request sends requestType 1963 with no parameters, and tapping a row
 * sends the same type with a parameter string that carries the row index. receive intercepts error
 * messages 3024 and 3008 and shows a dialog on the UI thread; all other messages go to the
 * superclass. The 3024 dialog has two buttons and confirms with confirmRequestType 1965, while the
 * 3008 dialog has one button that resends the plain request. A single dialog field is shared: it
 * is cancelled before a new dialog is created and when the page is removed.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.ButtonBar;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.BaseMessage;
import unnamed.ButtonStyle;
import unnamed.ComponentContainer;
import unnamed.DialogFactory;
import unnamed.DialogFactory2;
import unnamed.ErrorMessage;
import unnamed.ResourceUtil;
import unnamed.RuntimeDataManager;
import unnamed.Statistics;
import unnamed.TitleStruct;

public class RzrqDBPChedan extends WeiTuoColumnDragableTable implements ComponentContainer {
    /**
     * dbp 撤销
     */
    private int functionId = 2857;

    /**
     * Sent both by the plain request and by the row-tap request.
     */
    private int requestType = 1963;

    /**
     * Sent only from the OK button of the 3024 dialog.
     */
    private int confirmRequestType = 1965;

    private ImageView logoImage;

    private View emptyView;

    public RzrqDBPChedan(Context context) {
        super(context);
        // Both constructors reset the extra columns to the single id 2102.
        extraColumnIds.clear();
        extraColumnIds.add(2102);
    }

    public RzrqDBPChedan(Context context, AttributeSet attrs) {
        super(context, attrs);
        extraColumnIds.clear();
        extraColumnIds.add(2102);
    }

    @Override
    public ColumnDragableTable.BaseDataCollect getBaseDataCollect() {
        setHeaderSortAble(false);
        // Header sorting is turned off every time the data collect is built; requestType and
        // functionId are passed in alongside the other fixed arguments.
        return new ColumnDragableTable.BaseDataCollect(-1, requestType, functionId, 8, null, null, null);
    }

    @Override
    public void request() {
        MiddlewareProxy.request(functionId, requestType, getInstanceId(), "");
    }

    public void request(int type, String para) {
        MiddlewareProxy.request(functionId, type, getInstanceId(), para);
    }

    @Override
    protected String getNoDataTipStr() {
        return getResources().getString(R.string.myzijin_rzrq_dbp_hint);
    }

    @Override
    protected void updateEmptyView(boolean isempty, String recordsize) {
        // The empty view is toggled only when onFinishInflate has found the logo image; the
        // superclass is updated in every case.
        if (logoImage != null) {
            if (isempty) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
        super.updateEmptyView(isempty, recordsize);
    }

    @Override
    public void onRemove() {
        // Cancels any open dialog so it does not stay on screen after the page is gone.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        super.onRemove();
    }

    @Override
    public void onBackground() {
        super.onBackground();
        final ButtonBar buttonBar;
        // When the page is attached and a sibling button_bar exists, its selected tab index is
        // saved into the runtime data manager; otherwise nothing is saved.
        if (getParent() != null) {
            buttonBar = (ButtonBar) ((ViewGroup) getParent()).findViewById(R.id.button_bar);
            if (MiddlewareProxy.getmRuntimeDataManager() != null && buttonBar != null)
                MiddlewareProxy.getmRuntimeDataManager().setSelectedTabIndex(buttonBar.getSelectedIndex());
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        emptyView = findViewById(R.id.ll_empty);
        logoImage = (ImageView) findViewById(R.id.iv_empty);
    }

    @Override
    public void onForeground() {
        super.onForeground();
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        // Clears the shared stock info on each foreground.
        if (manager != null)
            manager.setStockInfo((EQBasicStockInfo) null);

        // The theme drawable and colours are reapplied on each foreground. logoImage must already
        // be set by onFinishInflate.
        logoImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.icon_logo));
        findViewById(R.id.bottom_bar).setBackgroundColor(ResourceUtil.getColor(getContext(),R.color.list_divide_color));
        setBackgroundColor(ResourceUtil.getColor(getContext(),R.color.white_bg));
        findViewById(R.id.table_body_layout).setBackgroundColor(ResourceUtil.getColor(getContext(),R.color.white_bg));
        findViewById(R.id.bottomlibaticky).setBackgroundColor(ResourceUtil.getColor(getContext(),R.color.white_bg));
        findViewById(R.id.ll_empty).setBackgroundColor(ResourceUtil.getColor(getContext(),R.color.white_bg));
    }

    /**
     * Written by showConfirmDialog and read by the button handlers and onRemove.
     */
    private Dialog dialog;

    @Override
    public void receive(BaseMessage messageNotdeal) {
        if (messageNotdeal instanceof ErrorMessage) {
            final ErrorMessage errorMessage = (ErrorMessage) messageNotdeal;
            int id = errorMessage.getId();
            if (id == 3024 || id == 3008) {
                // The dialog is built through post on the view's message queue, and the return
                // keeps the superclass from handling the same error.
                post(new Runnable() {
                    @Override
                    public void run() {
                        showConfirmDialog(errorMessage);
                    }
                });
                return;
            }
        }
        super.receive(messageNotdeal);
    }

    private void showConfirmDialog(ErrorMessage errorMessage) {
        if (errorMessage == null) {
            return;
        }
        final int id = errorMessage.getId();
        String content;
        String title;
        title = errorMessage.getTitle();
        content = errorMessage.getContent();
        // Nothing is shown only when both title and content are null; if just one is null the
        // dialog still opens.
        if (title == null && content == null) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }

        String ok = getResources().getString(R.string.hithink_dialog_ok);
        String cancel = getResources().getString(R.string.hithink_dialog_cancel);
        Button ok_btn;
        // For 3024, Cancel only dismisses the dialog and the OK text is drawn without fake bold in
        // the theme blue.
        if (id == 3024) {
            dialog = DialogFactory.getInstance().createTwoButtonDialog(getContext(), title, content, cancel, ok, new ButtonStyle() {
                @Override
                public String getSeparator() {
                    return ":";
                }

                @Override
                public int getTextColor() {
                    return -1;
                }
            });
            Button cancel_btn = (Button) dialog.findViewById(R.id.mybank_cancel_btn);
            ok_btn = (Button) dialog.findViewById(R.id.mybank_ok_btn);
            ok_btn.getPaint().setFakeBoldText(false);
            ok_btn.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
            cancel_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        } else {
            // Any id other than 3024 gets a one-button dialog; receive only passes 3008 here.
            dialog = DialogFactory2.createOneButtonDialog(getContext(), title, (CharSequence) content, ok);
            ok_btn = (Button) dialog.findViewById(R.id.mybank_ok_btn);
        }
        ok_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For 3024, a click statistic is sent, then type 1965 with empty parameters. For
                // 3008, the plain list request is resent. The dialog is dismissed in both cases.
                if (id == 3024) {
                    Statistics.sendClickEvent(1, "ok", null);
                    request(confirmRequestType, "");
                } else if (id == 3008) {
                    request();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void initTabBar() {
        // Intentionally empty.
    }

    @Override
    public void performOnItemClickUserDefined(AdapterView<?> adapterView, View view, int index, long id, EQBasicStockInfo stockInfo) {
        // For example, tapping index 3 sends type 1963 with "reqtype=196608\nkeydown=ok\nindex=3".
        request(requestType, String.format("reqtype=196608\nkeydown=ok\nindex=%1$s", index));
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Returns null, so this page supplies no title structure.
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }
}
