/*
 * A form for a stock-to-bank transfer, whose layout and values are driven by server responses.
 * request() fetches the form. Each QueryResponse first shows every control, then hides the ones
 * whose control flag has bit 0x8000000 set, fills the spinner options and the rate text, and
 * reassigns the keyboard "done" action to the last visible input. Submit checks the visible
 * inputs, sends a request carrying all three values, and clears the inputs through messageHandler.
 * ResponseMessages are routed through the same handler into result dialogs, and a 3015 reply's
 * confirm button sends the follow-up request. A custom keyboard bound to the three inputs scrolls
 * the layout while it is shown. The instance id is registered in onFinishInflate and unregistered
 * in onRemove.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Arrays;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.WeiTuoActionbarFrame;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import unnamed.DataReceiver;
import unnamed.HexinKeyboard;
import unnamed.KeyboardEvents;
import unnamed.DialogFactory;
import unnamed.RuntimeParam;
import unnamed.InstanceRegistry;
import unnamed.DataStruct;
import unnamed.QueryResponse;
import unnamed.ResponseMessage;
import unnamed.StatReporter;

public class RZRQStockToBankLayout extends WeiTuoActionbarFrame implements DataReceiver, View.OnClickListener,
        PopupWindow.OnDismissListener, HexinSpinnerExpandView.SpinnerItemClickListener
{
    /**
     * Control ids read from each QueryResponse, in this order. 36701 is the spinner, 36702 amount,
     * 36703 count, 36704 price and 36705 rate. handleClick uses 36702 to 36704 as the submit field
     * ids.
     */
    private static final int[] controlIds = { 36701, 36702, 36703, 36704, 36705 };

    private RelativeLayout spinnerLayout;

    private EditText amountEdit;

    private EditText countEdit;

    /** 价格输入框 */
    private EditText priceEdit;

    private TextView rateText;

    private Button submitButton;

    private LinearLayout formLayout;

    /**
     * The raw control data from the last applied option list. New data that matches it is skipped,
     * so a repeat response does not reset the user's spinner choice to the first item.
     */
    private String lastOptionsText;

    private TextView firstLabel;

    private TextView secondLabel;

    private PopupWindow spinnerPopup;

    private HexinSpinnerExpandView spinnerView;

    private TextView selectedText;

    /**
     * 记录spinner 选择的item
     **/
    private int selectedPosition;

    private HexinKeyboard keyboard;

    /**
     * Stays -1 until InstanceRegistry.register succeeds. If registration throws QueueFullException
     * it keeps its previous value.
     */
    private int registeredId = -1;

    /**
     * Null until a QueryResponse supplies spinner data. handleClick refuses to act, and
     * showSpinner does nothing, while it is null.
     */
    private String[] options = null;

    /**
     * Set once in onFinishInflate and passed with every request, so replies are routed back to
     * this view.
     */
    private int instanceId = -1;

    /**
     * Created in a field initializer with the no-argument Handler constructor, so it is bound to
     * the looper of the thread that constructs the view.
     */
    private StockToBankHandler messageHandler = new StockToBankHandler();

    public RZRQStockToBankLayout(Context context)
    {
        this(context, null);
    }

    public RZRQStockToBankLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public RZRQStockToBankLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    private void bindViews()
    {
        spinnerLayout = (RelativeLayout) findViewById(R.id.stock2bank_spinner);
        amountEdit = (EditText) findViewById(R.id.zrzc_amount);
        countEdit = (EditText) findViewById(R.id.zrzc_qty);
        priceEdit = (EditText) findViewById(R.id.zrzc_price);
        rateText = (TextView) findViewById(R.id.zrzc_max_rate);
        submitButton = (Button) findViewById(R.id.zrzc_submit);
        formLayout = (LinearLayout) findViewById(R.id.tableLayout);
        firstLabel = (TextView) findViewById(R.id.amount_label);
        secondLabel = (TextView) findViewById(R.id.price_label);
        selectedText = (TextView) findViewById(R.id.stock2bank_selected);

        spinnerLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // A touch on the layout itself, but not on its children, hides the keyboard. Returning
        // false lets the touch continue to normal handling.
        setOnTouchListener(new OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                if (v == RZRQStockToBankLayout.this && keyboard != null)
                {
                    keyboard.hide();
                }
                return false;
            }
        });
        // These initial IME actions assume all three inputs are visible. receive recomputes them
        // once the server has decided which inputs to hide.
        priceEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        countEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        amountEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        amountEdit.setImeActionLabel("转账", EditorInfo.IME_ACTION_DONE);
    }

    /**
     * 动态修改界面的皮肤样式
     */
    private void applyTheme()
    {
        setBackgroundColor(ThemeManager.getColor(getContext(), 2131558824));
        // When the form sits in a ScrollView, the scroll view gets the same background so no
        // differently colored area shows around the form.
        if (getParent() instanceof ScrollView)
        {
            ((ScrollView) getParent()).setBackgroundColor(ThemeManager.getColor(getContext(),
                    2131558824));
        }
        spinnerLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2130839047));
        amountEdit.setHintTextColor(ThemeManager.getColor(getContext(), 2131559395));
        amountEdit.setTextColor(ThemeManager.getColor(getContext(), 2131559383));
        countEdit.setHintTextColor(ThemeManager.getColor(getContext(), 2131559395));
        countEdit.setTextColor(ThemeManager.getColor(getContext(), 2131559383));
        priceEdit.setHintTextColor(ThemeManager.getColor(getContext(), 2131559395));
        priceEdit.setTextColor(ThemeManager.getColor(getContext(), 2131559383));
        TextView mRateText = (TextView) findViewById(R.id.zrzc_max_rate_label);
        mRateText.setTextColor(ThemeManager.getColor(getContext(), 2131559383));
        rateText.setTextColor(ThemeManager.getColor(getContext(), 2131559383));
        submitButton.setTextColor(ThemeManager.getColor(getContext(), 2131559383));
        submitButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2130840414));
        formLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2130839047));
        firstLabel.setBackgroundColor(ThemeManager.getColor(getContext(),
                2131559077));
        secondLabel.setBackgroundColor(ThemeManager.getColor(getContext(),
                2131559077));
        selectedText.setTextColor(ThemeManager.getColor(getContext(), 2131559383));
    }

    /**
     * 设置对应的事件处理
     */
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        bindViews();
        // Registration happens after inflation, so findViewById-bound fields are ready before any
        // reply can arrive.
        instanceId = getInstanceid();
    }

    /**
     * 初始化键盘
     */
    private void setupKeyboard()
    {
        // 创建键盘并绑定各种事件的监听

        if (keyboard == null || !keyboard.isValid())
        {
            keyboard = new HexinKeyboard(getContext());
            keyboard.addBinding(new HexinKeyboard.KeyboardBinding(priceEdit, 2));

            keyboard.addBinding(new HexinKeyboard.KeyboardBinding(amountEdit, 3));

            keyboard.addBinding(new HexinKeyboard.KeyboardBinding(countEdit, 7));

            KeyboardEvents.MoveListener moveListener = new KeyboardEvents.MoveListener()
            {
                // Remembers how far onShow scrolled, so onHide scrolls back by exactly that
                // distance even if the layout moved in between.
                private int offset = 0;

                @Override
                public void onShow(int bindingID, View bindingView)
                {
                    offset = getTransferEditLayoutTopPixel();
                    scrollBy(getLeft(), offset);
                }

                @Override
                public void onHide(int bindingID, View bindingView)
                {
                    scrollBy(getLeft(), -offset);
                }
            };
            keyboard.setMoveListener(moveListener);
            // 设置事件
            HexinKeyboard.ActionListener listener = new HexinKeyboard.ActionListener()
            {
                @Override
                public void onAction(int primaryCode, View bindingView)
                {
                    onKeyboardAction(primaryCode, bindingView);
                }
            };
            keyboard.setActionListener(listener);
            // Registered with the current page after all bindings and listeners are attached.
            MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboard);
        }
    }

    /**
     * 获取转账编辑框的顶端距离屏幕顶端的像素
     */
    private int getTransferEditLayoutTopPixel()
    {
        // The result is the edit table's on-screen top minus the action bar height plus 5, the
        // status bar and the indicator. For example, top 600, action bar 100, status bar 50 and
        // indicator 40 give 600 - 105 - 50 - 40 = 405. A negative rect.top gives 0.
        int top = 0;
        View editLayout = findViewById(R.id.tableLayout);
        Rect rect = new Rect();
        editLayout.getGlobalVisibleRect(rect);
        int actionbarHeight = 5 + getContext().getResources().getDimensionPixelSize(2131167291);
        int indicatorHeight = getContext().getResources().getDimensionPixelSize(2131167453);
        if (rect.top < 0)
        {
            top = 0;
        }
        else
        {
            int statusBarHeight = HexinUtils.getStatusBarHeight(getContext());
            top = (rect.top) - actionbarHeight - statusBarHeight - indicatorHeight;
        }
        return top;
    }

    private void showTip(String msg)
    {
        showDialog(null, msg);
    }

    private void showDialog(String title, String msg)
    {
        // An empty or null message shows nothing. An empty or null title falls back to the default
        // prompt text.
        if (msg == null || "".equals(msg))
        {
            return;
        }
        if (title == null || "".equals(title))
        {
            title = "提示：";
        }
        final Dialog dialog = DialogFactory.createDialog(getContext(), title, msg, "确定");
        dialog.findViewById(R.id.right_button).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                // The page report fires on every dismissal, whether the button or another path
                // closed the dialog.
                StatReporter.reportPage(2621, 0);
            }
        });
        dialog.show();

    }

    @Override
    public void onForeground()
    {
        // Theme and keyboard are both reapplied on each foreground. setupKeyboard reuses an
        // existing valid keyboard.
        applyTheme();
        setupKeyboard();
    }

    @Override
    public void onRemove()
    {
        // Unregistering stops routing of further replies to this instance. The keyboard is dropped
        // so setupKeyboard will rebuild it.
        InstanceRegistry.unregister(this);
        keyboard = null;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param)
    {
        Object tmpObj = null;
        if (param != null)
        {
            tmpObj = param.getValue();
        }
        // Only a ResponseMessage value is handled. It is shown with the plain tip dialog, not the
        // result dialog that offers a confirm.
        if (tmpObj instanceof ResponseMessage)
        {
            ResponseMessage resp = (ResponseMessage) tmpObj;
            String title = resp.getTitle();
            String msg = resp.getContent();
            showDialog(title, msg);
        }

    }

    /**
     * 接收服务器推送过来的数据
     * 
     * @param obj
     */
    @Override
    public void receive(DataStruct obj)
    {
        if (obj instanceof QueryResponse)
        {
            QueryResponse pr = (QueryResponse) obj;
            // Every control is shown first, so one that an earlier update hid comes back when this
            // one no longer hides it.
            for (View view : new View[] {spinnerLayout, amountEdit, firstLabel, countEdit, secondLabel, priceEdit, rateText})
            {
                setViewVisibility(view, View.VISIBLE);
            }
            for (int i = 0, length = controlIds.length; i < length; i++)
            {
                // 如果控件隐藏就将这个字段隐藏
                boolean isHide = ((pr.getCtrlFlag(controlIds[i])) & 0x8000000) == 0x8000000;
                if (isHide)
                {
                    int controlId = controlIds[i];
                    switch (controlId)
                    {
                        case 36701:
                            setViewVisibility(spinnerLayout, View.GONE);
                            break;
                        case 36702:
                            setViewVisibility(amountEdit, View.GONE);
                            setViewVisibility(firstLabel, View.GONE);
                            break;
                        case 36703:
                            setViewVisibility(countEdit, View.GONE);
                            setViewVisibility(secondLabel, View.GONE);
                            break;
                        // Hiding the price input also hides secondLabel, the same label that case
                        // 36703 hides.
                        case 36704:
                            setViewVisibility(priceEdit, View.GONE);
                            setViewVisibility(secondLabel, View.GONE);
                            break;
                        case 36705:
                            setViewVisibility(rateText, View.GONE);
                            break;
                        default:
                            break;
                    }
                }
                else
                {
                    String data = pr.getCtrlData(controlIds[i]);
                    if (data != null)
                    {
                        // 截取返回的值
                        String[] res = data.split("\n");
                        if (res.length > 1 && res[1] != null && !"".equals(res[1]) && !"null".equals(res[1]))
                        {
                            final String text = res[1];
                            switch (controlIds[i])
                            {
                                case 36701:
                                    final String[] items = Arrays.copyOfRange(res, 1, res.length);
                                    // In effect this checks that data differs from
                                    // lastOptionsText, with null counting as different. It is true
                                    // on the first response and on any change.
                                    if ((lastOptionsText != null && !lastOptionsText.equals(data)) || lastOptionsText == null)
                                    {
                                        if (text != null)
                                        {
                                            lastOptionsText = data;
                                            post(new Runnable()
                                            {
                                                public void run()
                                                {
                                                    setOptions(items);
                                                }
                                            });
                                        }
                                    }
                                    break;
                                case 36705:
                                    if (!"".equals(text) && text != null)
                                    {
                                        post(new Runnable()
                                        {
                                            public void run()
                                            {
                                                try
                                                {
                                                    // A rate that parses to zero or more is shown. A
                                                    // negative rate hides the rate text, and text that
                                                    // is not a number is shown unchanged.
                                                    if (Double.valueOf(text) >= 0)
                                                    {
                                                        rateText.setText(text);
                                                    }
                                                    else
                                                    {
                                                        rateText.setVisibility(View.GONE);
                                                    }
                                                }
                                                catch (NumberFormatException e)
                                                {
                                                    rateText.setText(text);
                                                }
                                            }
                                        });
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
            // 根据可见的输入框设置软键盘的动作
            post(new Runnable()
            {
                public void run()
                {
                    if (priceEdit.getVisibility() == View.VISIBLE)
                    {
                        // 设置text框的输入格式为next
                        priceEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                        if (countEdit.getVisibility() == View.GONE)
                        {
                            amountEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                            amountEdit.setImeActionLabel("转账", EditorInfo.IME_ACTION_DONE);
                        }
                        else if (amountEdit.getVisibility() == View.GONE)
                        {
                            countEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                            countEdit.setImeActionLabel("转账", EditorInfo.IME_ACTION_DONE);
                        }
                        else
                        {
                            amountEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                            countEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                            countEdit.setImeActionLabel("转账", EditorInfo.IME_ACTION_DONE);
                        }
                    }
                    else
                    {
                        if (countEdit.getVisibility() == View.VISIBLE)
                        {
                            if (amountEdit.getVisibility() == View.VISIBLE)
                            {
                                amountEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                                countEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                                countEdit.setImeActionLabel("转账", EditorInfo.IME_ACTION_DONE);
                            }
                            else
                            {
                                countEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                                countEdit.setImeActionLabel("转账", EditorInfo.IME_ACTION_DONE);
                            }
                        }
                        else
                        { // 可转数量隐藏直接判断可转金额是否可见
                            if (amountEdit.getVisibility() == View.VISIBLE)
                            {
                                if (countEdit.getVisibility() == View.VISIBLE)
                                {
                                    amountEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                                    countEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                                    countEdit.setImeActionLabel("转账", EditorInfo.IME_ACTION_DONE);
                                }
                                else
                                {
                                    amountEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                                    amountEdit.setImeActionLabel("转账", EditorInfo.IME_ACTION_DONE);
                                }
                            }
                        }

                    }
                }
            });

        }
        else if (obj instanceof ResponseMessage)
        {
            final ResponseMessage resp = (ResponseMessage) obj;
            // The response is handed to messageHandler as what=1, so the dialog is built on the
            // handler's thread.
            Message msg = new Message();
            resp.getId();
            msg.what = 1;
            msg.obj = resp;
            messageHandler.sendMessage(msg);
        }

    }

    /**
     * 设置控件是否显示
     * 
     * @param view 控件
     * @param visibility 显示还是隐藏
     */
    private void setViewVisibility(final View view, final int visibility)
    {
        // Posting lets receive change visibility from any thread. Because posts run in order, the
        // later IME runnable sees these updates applied.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                view.setVisibility(visibility);
            }
        });
    }

    /**
     * 赋值spinner 可转金额的值 选中的item
     */
    private void setOptions(String[] splitRes)
    {
        // Null or empty arrays are ignored and the previous options stay. New options always reset
        // the selection to the first item.
        if (splitRes != null && splitRes.length > 0)
        {
            selectedPosition = 0;
            selectedText.setText(splitRes[selectedPosition]);
            options = splitRes;
        }
    }

    /**
     * 服务器请求数据
     */
    @Override
    public void request()
    {
        // The plain form fetch with an empty body. Submit and confirm use the same function id
        // with their own request codes.
        MiddlewareProxy.request(2874, 1998, instanceId, "");
    }

    /**
     * Registers this view and returns the id it receives. After a QueueFullException it returns
     * the previous registeredId, which is -1 on the first call.
     */
    public int getInstanceid()
    {
        try
        {
            registeredId = InstanceRegistry.register(this);
        }
        catch (QueueFullException e)
        {
            e.printStackTrace();
        }
        return registeredId;
    }

    /**
     * 点击事件处理
     * 
     * @param v View
     */
    @Override
    public void onClick(View v)
    {
        handleClick(v);
    }

    private void handleClick(View v)
    {
        // Both spinner taps and submits are refused with a tip until options have arrived.
        if (selectedPosition < 0 || options == null || options.length < 0)
        {
            showTip(getResources().getString(2131234274));
            return;
        }
        if (v.getId() == R.id.zrzc_submit)
        {
            // 关闭键盘
            if (keyboard != null) keyboard.hide();
            // 金额
            String amountValue = amountEdit.getText().toString();

            // Only a visible input is checked for emptiness. A hidden input is sent with whatever
            // text it holds.
            if (amountEdit.getVisibility() == View.VISIBLE)
            {
                if (amountValue == null || "".equals(amountValue))
                {
                    showTip(getResources().getString(2131235038));
                    return;
                }
            }

            // 数量转账
            String countValue = countEdit.getText().toString();
            if (countEdit.getVisibility() == View.VISIBLE)
            {
                if (countValue == null || "".equals(countValue))
                {
                    showTip(getResources().getString(2131235155));
                    return;
                }
            }

            // 价格转账
            String priceValue = priceEdit.getText().toString();
            if (priceEdit.getVisibility() == View.VISIBLE)
            {
                if (priceValue == null || "".equals(priceValue))
                {
                    showTip(getResources().getString(2131235146));
                    return;
                }
            }
            // All three values are always sent. For amount "100" with count and price empty, the
            // body ends
            // "ctrlvalue_0=100\nctrlid_1=36703\nctrlvalue_1=\nctrlid_2=36704\nctrlvalue_2=".
            StringBuffer sb = new StringBuffer();
            sb.append("reqctrl=5113\nctrlcount=3\nctrlid_0=36702\nctrlvalue_0=");
            sb.append(amountValue);
            sb.append("\nctrlid_1=36703\nctrlvalue_1=");
            sb.append(countValue);
            sb.append("\nctrlid_2=36704\nctrlvalue_2=");
            sb.append(priceValue);
            MiddlewareProxy.request(2874, 1998, instanceId, sb.toString());
            // The inputs are cleared as soon as the request is sent, not when the reply arrives.
            messageHandler.sendEmptyMessage(2);
        }
        else if (v == spinnerLayout)
        {
            showSpinner();
        }
    }

    private void showSpinner()
    {
        if (options != null && options.length > 0)
        {
            // A new spinner view and popup are created on every tap, and onDismiss releases the
            // spinner view.
            spinnerView = (HexinSpinnerExpandView) LayoutInflater.from(getContext()).inflate(2130903216, null);
            spinnerView.setAdapter(getContext(), options, 1, this);
            spinnerPopup = new PopupWindow(spinnerLayout);
            spinnerPopup.setWidth(spinnerLayout.getWidth() + 2);
            spinnerPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // An empty bitmap drawable gives the popup a background, so outside touches can
            // dismiss it together with setOutsideTouchable.
            spinnerPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            spinnerPopup.setOutsideTouchable(true);
            spinnerPopup.setFocusable(true);
            spinnerPopup.setContentView(spinnerView);
            // The popup is 2 pixels wider than the anchor and shown 1 pixel left and 5 pixels up,
            // so it lines up over the spinner's border.
            spinnerPopup.showAsDropDown(spinnerLayout, -1, -5);
            spinnerPopup.setOnDismissListener(this);
        }

    }

    private void onKeyboardAction(int primaryCode, View bindingView)
    {
        // For key code -101, focus moves from price to amount to count. Pressing it on the last
        // visible input submits as if the button were tapped.
        if (primaryCode == -101)
        {
            if (bindingView == priceEdit)
            {
                if (amountEdit.getVisibility() == View.VISIBLE)
                {
                    amountEdit.requestFocus();
                }
                else if (countEdit.getVisibility() == View.VISIBLE)
                {
                    countEdit.requestFocus();
                }
            }
            else if (bindingView == amountEdit)
            {
                if (countEdit.getVisibility() == View.VISIBLE)
                {
                    countEdit.requestFocus();
                }
                else
                {
                    handleClick(submitButton);
                }
            }
            else if (bindingView == countEdit)
            {
                handleClick(submitButton);
            }
        }
    }

    @Override
    public void onDismiss()
    {
        if (spinnerView != null)
        {
            spinnerView.clearData();
            spinnerView = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, int action)
    {
        // The label is updated only when the choice changes. The popup closes even when the same
        // item is tapped again.
        if (selectedPosition != position)
        {
            selectedPosition = position;
            ListView filterListView = (ListView) parent;
            selectedText.setText(String.valueOf(filterListView.getAdapter().getItem(position)));
        }
        spinnerPopup.dismiss();
    }

    /**
     * 显示查询结果的弹出框
     * 
     * @param resp ResponseMessage
     */
    private void showResultDialog(final ResponseMessage resp)
    {
        if (resp != null)
        {
            String title = resp.getTitle();
            final String msg = resp.getContent();
            if (title == null && msg == null)
            {
                return;
            }
            final int code = resp.getId();
            // A 3015 reply asks for confirmation. Its right button sends request code 1999 to
            // carry out the transfer, and its left button only dismisses. Any other reply gets a
            // one-button dialog with null title and text replaced by "".
            if (code == 3015)
            {
                final Dialog confirm = DialogFactory.createTwoButtonDialog(getContext(), getResources().getString(2131230779), msg, getResources().getString(
                        2131230725), getResources().getString(2131230726));
                ((Button) confirm.findViewById(R.id.right_button)).setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (code == 3015)
                        {
                            // 确认转账
                            MiddlewareProxy.request(2874, 1999, instanceId, "");
                        }
                        confirm.dismiss();
                    }
                });

                ((Button) confirm.findViewById(R.id.left_button)).setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {

                        confirm.dismiss();
                    }
                });
                confirm.show();
            }
            else
            {
                if (title == null)
                {
                    title = "";
                }
                final Dialog dialog = DialogFactory.createDialog(getContext(), title.toString(), msg == null ? "" : msg.toString(), "确定");
                ((Button) dialog.findViewById(R.id.right_button)).setOnClickListener(new OnClickListener()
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
                dialog.show();
            }
        }
    }

    /**
     * 显示返回信息的提示框并清空输入框的Handler 类
     */
    class StockToBankHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Message 1 shows the result dialog for a ResponseMessage. Message 2 clears the three
            // inputs after a submit.
            switch (msg.what)
            {
                case 1:
                    showResultDialog((ResponseMessage) msg.obj);
                    break;
                case 2:
                    amountEdit.setText("");
                    countEdit.setText("");
                    priceEdit.setText("");
                    break;
                default:
                    break;
            }
        }
    }
}
