/*
 * Shows a server-driven table of records and lets the user act on a row. The page fetches its rows
 * through MiddlewareProxy with a fixed function id and request code. Tapping a row sends the same
 * request code with the row index. Server replies with id 3024 open a two-button confirm dialog
 * whose OK sends the confirm request, and replies with id 3008 open a one-button dialog whose OK
 * reloads the table. The title bar exists only on page 2845. Its status and account listeners
 * reload the table when the result or account is accepted and close the page otherwise. The single
 * `dialog` field is shared, so a new message cancels the previous dialog and removal cancels the
 * open one.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.view.ButtonBar;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.ComponentContainer;
import unnamed.TitleStruct;
import unnamed.RequestInfo;
import unnamed.TitleBarBuilder;
import unnamed.DialogFactory;
import unnamed.RzrqAccountItem;
import unnamed.RzrqAccountInfo;
import unnamed.ActiveComponent;
import unnamed.AccountManager;
import unnamed.AccountManager.AccountChangeListener;
import unnamed.BindingCallbackManager;
import unnamed.RuntimeDataManager;
import unnamed.ActionRequest;
import unnamed.RuntimeParam;
import unnamed.RuntimeDataManager2;
import unnamed.DataStruct;
import unnamed.ResponseMessage;
import unnamed.StatReporter;
import unnamed.AccountTypeChecker;

/**
 * 融资融券委托撤单查询.
 */
public class RZRQDBPHZCheDanTable extends WeiTuoColumnDragableTable implements ComponentContainer
{

    /**
     * The one message dialog this table owns. It is replaced on each 3024 or 3008 message and
     * cancelled in onRemove so no dialog outlives the view.
     */
    private Dialog dialog;

    /**
     * Row-click request body. The clicked position fills %1$s, so position 3 gives
     * "reqtype=196608\nkeydown=ok\nindex=3".
     */
    private String itemRequestFormat = "reqtype=196608\nkeydown=ok\nindex=%1$s";

    /**
     * Sent as the first argument of every request made by this class, including the one described
     * by getBaseDataCollect.
     */
    private int functionId = 2857;

    private int requestCode = 1963;

    /**
     * Used only by the OK button of a 3024 dialog. Plain table loads and row clicks use
     * requestCode instead.
     */
    private int confirmRequestCode = 1965;

    /**
     * Handed to the title bar builder. On a callback whose resultCode is 2 or 6 it reloads the
     * rows and rebuilds the title. Any other result, including a null requestInfo, closes the page
     * through sendCloseAction.
     */
    private BindingCallbackManager.PageEventListener statusListener = new BindingCallbackManager.PageEventListener()
    {

        @Override
        public void onCallback(String reqCtrl, String reqValue, RequestInfo requestInfo)
        {
            if (requestInfo != null && (requestInfo.resultCode == 2 || requestInfo.resultCode == 6))
            {
                request();
                // The title bar update is posted to the main looper, so it runs on the UI thread
                // whichever thread delivered the callback.
                new Handler(Looper.getMainLooper()).post(new Runnable()
                {
                    public void run()
                    {
                        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBarHost() != null)
                        {
                            MiddlewareProxy.getUiManager().getTitleBarHost().setTitleBarStruct(getTitleStruct(), null);
                        }
                    }
                });
            }
            else
            {
                sendCloseAction();
            }
        }

        @Override
        public void onDataReceived(DataStruct message, RequestInfo requestInfo)
        {
        }

        @Override
        public void onCallbackFailed(String reqCtrl, String reqValue, RequestInfo requestInfo)
        {
        }
    };

    /**
     * Reacts to account switches from the title bar. An accepted account type triggers a fresh
     * load; any other type closes the page.
     */
    AccountChangeListener titleBarListener = new AccountChangeListener()
    {

        @Override
        public void onAccountChanged()
        {
            ActiveComponent activeComponent = AccountManager.getInstance().getActiveAccount();
            if ((activeComponent instanceof RzrqAccountItem) || (activeComponent instanceof RzrqAccountInfo) || AccountTypeChecker.isSupportedAccount(activeComponent))
            {
                // Old rows are cleared before the new request, so the previous account's records
                // are not shown while the new ones load.
                getSimpleListAdapter().clearData();
                request();
                if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBarHost() != null)
                {
                    MiddlewareProxy.getUiManager().getTitleBarHost().setTitleBarStruct(getTitleStruct(), null);
                }
            }
            else
            {
                sendCloseAction();
            }
        }
    };

    public RZRQDBPHZCheDanTable(Context context)
    {
        super(context);
        // Both constructors replace the inherited id list with the same two ids. A change made to
        // one must also be made to the other.
        idList.clear();
        idList.add(Integer.valueOf(2102));
        idList.add(Integer.valueOf(4001));
    }

    public RZRQDBPHZCheDanTable(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        idList.clear();
        idList.add(Integer.valueOf(2102));
        idList.add(Integer.valueOf(4001));
    }

    @Override
    public ColumnDragableTable.BaseDataCollect getBaseDataCollect()
    {
        // Header sorting is turned off here. The returned collect carries requestCode and
        // functionId, so the base table fetches the same data as request().
        setHeaderSortAble(false);
        return new ColumnDragableTable.BaseDataCollect(-1, requestCode, functionId, 8, null, null, null);
    }

    /**
     * 请求表格数据
     */
    @Override
    public void request()
    {
        // The empty string means no extra parameters, which gives the plain table fetch.
        MiddlewareProxy.request(functionId, requestCode, getInstanceId(), "");

    }

    /**
     * 按指定页面请求数据
     */
    public void request(int displayId, String selfDefineRequstString)
    {
        // Same channel as request(), but the caller picks the request code and the body. Row
        // clicks and the dialog confirm go through here.
        MiddlewareProxy.request(functionId, displayId, getInstanceId(), selfDefineRequstString);
    }

    /**
     * 当前界面没有数据显示时的提示文本。
     */
    protected String getNoDataTipStr()
    {
        return getResources().getString(2131234955);
    }

    /**
     * Overridden with an empty body, so an empty result triggers no extra handling from this
     * class.
     */
    @Override
    protected void onDataEmpty()
    {
    }

    @Override
    public void onRemove()
    {
        // The open dialog is cancelled before the base removal, because its buttons call request()
        // on this view.
        if (dialog != null && dialog.isShowing())
        {
            dialog.cancel();
        }
        super.onRemove();
    }

    @Override
    public void onBackground()
    {
        super.onBackground();
        // Assumes the parent is a ViewGroup. The bottom button bar's selected tab is saved to
        // runtime data so it can be restored later.
        ButtonBar buttonBar = (ButtonBar) ((ViewGroup) getParent()).findViewById(R.id.buttonbar);
        if (buttonBar != null)
        {
            MiddlewareProxy.getmRuntimeDataManager().setSelectedTabIndex(buttonBar.getSelectedIndex());
        }
    }

    @Override
    public void onForeground()
    {
        super.onForeground();
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null)
        {
            // Runtime data is reset to null each time the page comes to the foreground.
            runtimeDataManager.setRuntimeData((RuntimeDataManager2) null);
        }
    }

    @Override
    public void performOnItemClickPopView(AdapterView<?> parent, View view, int position, long id, RuntimeDataManager2 info)
    {
        // The adapter position goes straight into the format string. The reply is handled in
        // receive.
        request(requestCode, String.format(itemRequestFormat, position));
    }

    @Override
    public boolean getBottomVisiable()
    {
        return true;
    }

    @Override
    public void receive(DataStruct message)
    {
        if (message instanceof ResponseMessage)
        {
            final ResponseMessage response = (ResponseMessage) message;
            int telegramType = response.getId();
            // Replies with id 3024 or 3008 are posted to the UI thread as dialogs. The return
            // keeps them away from the base table. Every other message goes to super.receive.
            if (telegramType == 3024 || telegramType == 3008)
            {
                post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showMessageDialog(response);
                    }
                });
                return;
            }
        }
        super.receive(message);
    }

    private void showMessageDialog(ResponseMessage response)
    {
        if (response != null)
        {
            final int code = response.getId();
            final String title = response.getTitle();
            final String content = response.getContent();
            // When both title and content are null nothing is shown, and any dialog already open
            // stays open.
            if (title == null && content == null)
            {
                return;
            }
            if (dialog != null && dialog.isShowing())
            {
                dialog.cancel();
            }
            String rightStr = getResources().getString(2131230726);
            String leftStr = getResources().getString(2131230725);
            // Id 3024 gets a cancel button that only dismisses. Any other id gets a single button.
            // In both cases the right-hand label belongs to the OK button.
            if (code == 3024)
            {
                dialog = DialogFactory.createTwoButtonDialog(getContext(), title, content, leftStr, rightStr);
                ((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (dialog != null)
                        {
                            dialog.dismiss();
                        }
                    }
                });
            }
            else
            {
                dialog = DialogFactory.createDialog(getContext(), title, content, rightStr);
            }
            ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // OK on a 3024 dialog reports the click and sends confirmRequestCode. OK on a
                    // 3008 dialog reloads the table. The dialog is dismissed in both cases.
                    if (code == 3024)
                    {
                        StatReporter.reportClick(1, "ok", null);
                        request(confirmRequestCode, "");
                    }
                    else if (code == 3008)
                    {
                        request();
                    }
                    if (dialog != null)
                    {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        }
    }

    private void sendCloseAction()
    {
        // Action 2635 runs without animation and carries a true runtime parameter. The two
        // listeners call this when the page should close.
        ActionRequest request = new ActionRequest(0, 2635);
        request.setParam(new RuntimeParam(0, Boolean.valueOf(true)));
        request.setAnimated(false);
        MiddlewareProxy.executorAction(request);
    }

    @Override
    public TitleStruct getTitleStruct()
    {
        TitleStruct titleStruct = null;
        // A title is built only when the current page id is 2845. On any other page the method
        // returns null.
        if (MiddlewareProxy.getCurrentPageId() == 2845)
        {
            TitleBarBuilder builder = new TitleBarBuilder();
            builder.setRefreshVisible(true);
            builder.setRefreshListener(new TitleBarBuilder.RefreshListener()
            {
                @Override
                public void onRefresh(View view)
                {
                    StatReporter.reportClick(1, "refresh", null);
                    request();
                }
            });
            builder.setTitle((String) null);
            titleStruct = builder.build(getContext(), statusListener, titleBarListener);
        }
        return titleStruct;
    }

    @Override
    public void onComponentContainerForeground()
    {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item)
    {
        return false;
    }

    @Override
    public void onComponentContainerBackground()
    {
    }

    @Override
    public void onComponentContainerRemove()
    {
    }
}
