/*
 * Builds a bank transfer screen with two boxes: a transfer box (bank password, trading password,
 * amount) and a balance query box (bank password, funds password), plus a bank row that opens a
 * popup list. request() asks the middleware for data. receive() reads the pushed ControlMessage
 * field by field, posts which views to show or hide, fills the bank list and balance, and then
 * moves the keyboard Done action to the last visible password field. A button tap, or Done on the
 * custom keyboard, checks the visible fields, sends a request string, and then has
 * BankMessageHandler clear the inputs; NoticeMessage replies go through the same handler to
 * dialogs. onFinishInflate must run before onForeground, because theming and the keyboard use the
 * views it binds.
 */
package com.evtanix.android.weituo.component.ggqq;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.WeiTuoActionbarFrame;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.CbasReporter;
import unnamed.CustomKeyboard;
import unnamed.ControlMessage;
import unnamed.DataReceiver2;
import unnamed.DataStruct;
import unnamed.DialogUtils;
import unnamed.InstanceManager;
import unnamed.KeyboardView;
import unnamed.NoticeMessage;
import unnamed.RuntimeParam;

/**
 * 银行转证券 期权的页面
  */

public class StockOptionYinHangToYanShengLayout extends WeiTuoActionbarFrame implements DataReceiver2, View.OnClickListener,
        PopupWindow.OnDismissListener, HexinSpinnerExpandView.OnSpinnerItemClickListener {

    /**
     * Field ids read from each pushed ControlMessage, in this order. The switches in receive() map
     * each id to the views it can hide or to the value it reads: the string for 36701 becomes the
     * bank list and the second line of 36704 becomes the balance.
     */
    private static final int[] pushFieldIds = new int[]{36701, 36702, 36703, 36704, 36706, 36707};

    private RelativeLayout bankRow;
    private EditText bankPassword;
    private EditText dealPassword;
    private EditText transferMoney;
    private Button transferButton;
    private Button queryButton;
    private EditText queryBankPassword;
    private EditText queryMoneyPassword;
    private TextView bankMoneyValue;
    private LinearLayout transferRect;
    private LinearLayout queryRect;
    private TextView divider1, divider2, divider3;
    private TextView bankName;

    /**
     * The raw newline-joined value last taken from field 36701. A push carrying the same string
     * leaves bankNames and the selection alone.
     */
    private String cachedBankName;

    /**
     * 顶部的银行下拉选择
     */
    private HexinSpinnerExpandView spinnerView;

    /**
     * 银行列表弹出框
     */
    private PopupWindow spinnerPopup;

    /**
     * 当前选择的银行对应index
     */
    private int selectedIndex = -1;
    /**
     * 银行名称列表
     */
    private String[] bankNames = null;

    /**
     * 键盘
     */
    private CustomKeyboard keyboard;

    /**
     * Created with the default constructor, so it handles messages on the looper of the thread
     * that builds this view. It takes code 1 (show a notice), 2 (clear transfer inputs) and 3
     * (clear query passwords).
     */
    private BankMessageHandler handler = new BankMessageHandler();
    /**
     * Passed as the first argument of every MiddlewareProxy.request call here and to CbasReporter
     * when a showDialog dialog closes.
     */
    private int functionId = 3612;

    /**
     * No views are looked up here; they exist only after inflation and are bound in
     * onFinishInflate.
     */
    public StockOptionYinHangToYanShengLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockOptionYinHangToYanShengLayout(Context context) {
        this(context, null);
    }

    /**
     * Reapplies colors and drawables from ThemeManager each time the page comes to the foreground,
     * so a theme change made while away shows on return. It uses the fields bound by initViews, so
     * it must not run before onFinishInflate.
     */
    private void applyTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        bankRow.setBackgroundResource(ThemeManager
                .getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal));
        bankPassword.setHintTextColor(ThemeManager
                .getColor(getContext(), R.color.text_light_color));
        bankPassword.setTextColor(ThemeManager
                .getColor(getContext(), R.color.text_dark_color));
        dealPassword.setHintTextColor(ThemeManager
                .getColor(getContext(), R.color.text_light_color));
        dealPassword.setTextColor(ThemeManager
                .getColor(getContext(), R.color.text_dark_color));
        transferMoney.setHintTextColor(ThemeManager
                .getColor(getContext(), R.color.text_light_color));
        transferMoney.setTextColor(ThemeManager
                .getColor(getContext(), R.color.text_dark_color));
        transferButton.setTextColor(ThemeManager
                .getColor(getContext(), R.color.text_dark_color));
        transferButton.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.weituo_blue_button));

        // Looked up each time instead of kept in a field, because nothing else here uses it.
        final TextView textviewTemp = (TextView) findViewById(R.id.textview_temp);
        textviewTemp.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.dragable_list_title_bg));
        textviewTemp.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        // The dimension is a float and is truncated to whole pixels for setPadding.
        final float margin = getResources().getDimension(R.dimen.weituo_transaction_input_margin_left);
        textviewTemp.setPadding((int) margin, 0, 0, 0);

        queryButton.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        queryButton.setBackgroundResource(ThemeManager
                .getDrawableRes(getContext(), R.drawable.weituo_blue_button));

        queryBankPassword.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        queryBankPassword.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        queryMoneyPassword.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        queryMoneyPassword.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        transferRect.setBackgroundResource(ThemeManager
                .getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal));
        TextView bankMoneyTitle = (TextView) findViewById(R.id.bank_money);
        bankMoneyTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        bankMoneyValue.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        queryRect.setBackgroundResource(ThemeManager
                .getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal));

        divider1.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        divider2.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        divider3.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));

        bankName.setTextColor(ThemeManager.getColor(getContext(),R.color.text_dark_color));
    }

    /**
     * Binds the child views of the inflated layout. The bank row and both buttons share this
     * object as their click listener, so every tap ends up in onButtonClick.
     */
    private void initViews() {
        // Only a touch on the layout itself hides the keyboard. Returning false leaves the event
        // unconsumed, so normal touch handling goes on.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v == StockOptionYinHangToYanShengLayout.this && keyboard != null) {
                    keyboard.hide();
                }
                return false;
            }
        });

        bankRow = (RelativeLayout) findViewById(R.id.bank_row);
        bankRow.setOnClickListener(this);
        bankPassword = (EditText) findViewById(R.id.bank_password);
        dealPassword = (EditText) findViewById(R.id.deal_password);
        transferMoney = (EditText) findViewById(R.id.transfer_money);
        transferButton = (Button) findViewById(R.id.button_transfer);
        queryButton = (Button) findViewById(R.id.button_query);

        queryBankPassword = (EditText) findViewById(R.id.bank_password1);
        queryMoneyPassword = (EditText) findViewById(R.id.money_password);
        bankMoneyValue = (TextView) findViewById(R.id.bank_money_value);

        transferRect = (LinearLayout) findViewById(R.id.rect);
        queryRect = (LinearLayout) findViewById(R.id.rect2);

        divider1 = (TextView) findViewById(R.id.splt1);
        divider2 = (TextView) findViewById(R.id.splt2);
        divider3 = (TextView) findViewById(R.id.splt3);

        bankName = (TextView)findViewById(R.id.bank_name);

        transferButton.setOnClickListener(this);
        queryButton.setOnClickListener(this);
    }

    /**
     * Children exist only once inflation has finished, so initViews runs here before the IME
     * settings that use them. The transfer box chains amount to bank password to trading password,
     * whose Done is labelled 转账. The query box chains bank password to funds password, labelled
     * 查询.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();

        transferMoney.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        bankPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        dealPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
        dealPassword.setImeActionLabel("转账", EditorInfo.IME_ACTION_DONE);
        queryMoneyPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
        queryMoneyPassword.setImeActionLabel("查询", EditorInfo.IME_ACTION_DONE);
        queryBankPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
    }

    /**
     * A new CustomKeyboard is built unless one already exists and is showing, so a keyboard that
     * is open when the page returns to the foreground is kept. All five inputs are attached. Both
     * bank passwords use type 3 and both trading and funds passwords use type 7.
     */
    private void setupKeyboard() {
        if (keyboard == null || !keyboard.isShowing()) {
            keyboard = new CustomKeyboard(getContext());

            CustomKeyboard.KeyboardField money = new CustomKeyboard.KeyboardField(transferMoney,
                    2);
            keyboard.addField(money);

            CustomKeyboard.KeyboardField transferPassword = new CustomKeyboard.KeyboardField(bankPassword,
                    3);
            keyboard.addField(transferPassword);

            CustomKeyboard.KeyboardField zijinPassword = new CustomKeyboard.KeyboardField(dealPassword,
                    7);
            keyboard.addField(zijinPassword);

            CustomKeyboard.KeyboardField queryPassword = new CustomKeyboard.KeyboardField(queryBankPassword,
                    3);
            keyboard.addField(queryPassword);

            CustomKeyboard.KeyboardField queryZijinPassword = new CustomKeyboard.KeyboardField(queryMoneyPassword,
                    7);
            keyboard.addField(queryZijinPassword);

            // The amount scrolled when the keyboard opens is held in the listener and scrolled
            // back by the same amount when it closes, so the page returns to where it was.
            KeyboardView.KeyboardScrollListener listener = new KeyboardView.KeyboardScrollListener() {

                private int scrollOffset = 0;

                @Override
                public void onKeyboardShow(int type, View focusView) {
                    scrollOffset = computeScrollForFocus(focusView);
                }

                @Override
                public void onKeyboardHide(int type, View focusView) {
                    scrollByOffset(scrollOffset);
                }
            };
            keyboard.setScrollListener(listener);

            // Keyboard events go to onKeyboardEvent, which is how Done submits a box.
            CustomKeyboard.KeyboardEventListener l = new CustomKeyboard.KeyboardEventListener() {
                @Override
                public void onKeyboardEvent(int event, View focusView) {
                    StockOptionYinHangToYanShengLayout.this.onKeyboardEvent(event, focusView);
                }
            };
            keyboard.setEventListener(l);
            MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboard);
        }
    }

    /**
     * Returns how far to scroll so that the group's top sits below the title bar (plus 5 px), the
     * status bar and the navigation bar. Example: top 900, title bar 48 (+5 = 53), status bar 24,
     * navigation bar 50 gives 900 - 53 - 24 - 50 = 773. A negative top gives 0, and a top above
     * the bars' total gives a negative offset.
     */
    private int computeScrollOffset(int viewId) {
        View vGroup = findViewById(viewId);
        Rect rect = new Rect();
        vGroup.getGlobalVisibleRect(rect);
        Context context = getContext();
        int diff = context.getResources().getDimensionPixelSize(R.dimen.titlebar_height) + 5;
        int h = context.getResources().getDimensionPixelSize(R.dimen.frame_navibar_height);
        int y = rect.top;

        int offset;
        if (y < 0) {
            offset = 0;
        } else {
            offset = y - diff - HexinUtils.getStatusBarHeight(context) - h;
        }
        return offset;
    }

    /**
     * Reverses computeScrollForFocus by scrolling the same amount in the opposite direction.
     */
    private void scrollByOffset(int offset) {
        scrollBy(getLeft(), -offset);
    }

    /**
     * Scrolls the box that holds the focused input and returns the amount scrolled, so
     * onKeyboardHide can undo it. Focus outside both boxes gives 0 and no scroll.
     */
    private int computeScrollForFocus(View focusView) {
        int offset = 0;
        if (focusView == bankPassword || focusView == transferMoney || focusView == dealPassword) {
            offset = computeScrollOffset(R.id.rect);
            scrollBy(getLeft(), offset);
        } else if (focusView == queryBankPassword || focusView == queryMoneyPassword) {
            offset = computeScrollOffset(R.id.rect2);
            scrollBy(getLeft(), offset);
        }
        return offset;
    }

    /**
     * Done on the trading password submits the transfer box and Done on the funds password submits
     * the query box, just as tapping their buttons would. Done on any other field has no effect
     * here.
     */
    private void onKeyboardEvent(int event, View focusView) {
        // -101：键盘的完成键
        if (event == -101) {
            if (focusView == dealPassword) {
                onButtonClick(transferButton);
            } else if (focusView == queryMoneyPassword) {
                onButtonClick(queryButton);
            }
        }
    }

    /**
     * Used for validation hints, so it always gets the default title.
     */
    private void showMessage(String message) {
        showDialog(null, message);
    }

    /**
     * A null or empty message shows nothing, and a null or empty title falls back to
     * revise_notice. The dismiss listener reports functionId each time the dialog closes, whether
     * by the OK button or any other way.
     */
    private void showDialog(String title, String message) {
        if (message == null || "".equals(message)) {
            return;
        }

        if (title == null || "".equals(title)) {
            title = getResources().getString(R.string.revise_notice);
        }
        final Dialog dialog = DialogUtils.createDialog(getContext(),
                title,
                message, getResources().getString(R.string.label_ok_key));

        View view = dialog.findViewById(R.id.ok_btn);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                CbasReporter.report(functionId, 0);
            }
        });
        dialog.show();
    }

    /**
     * Runs on each return to the foreground. Both steps need the views bound in onFinishInflate.
     */
    @Override
    public void onForeground() {
        applyTheme();
        setupKeyboard();
    }

    /**
     * Releases this instance's registration and drops the keyboard reference, so the next
     * setupKeyboard builds a new one.
     */
    @Override
    public void onRemove() {
        InstanceManager.unregister(this);
        keyboard = null;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * A NoticeMessage passed when the page opens is shown at once with its own title and content.
     * A null param or any other data does nothing.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        Object data = null;
        if (param != null) {
            data = param.getData();
        }
        if (data instanceof NoticeMessage) {
            NoticeMessage notice = (NoticeMessage) data;
            showDialog(notice.getTitle(), notice.getContent());
        }
    }

    /**
     * View changes here go through post() or handler, so they run on the UI thread whichever
     * thread delivers the data.
     */
    @Override
    public void receive(DataStruct data) {
        if (data instanceof ControlMessage) {
            ControlMessage control = (ControlMessage) data;
            int length = pushFieldIds.length;
            // Every field is shown first, so one that an earlier push hid comes back when this
            // push no longer hides it.
            for (View view : new View[] {bankRow, bankPassword, divider1, dealPassword, divider2,
                    queryBankPassword, queryMoneyPassword, divider3, queryRect}) {
                setVisibilityDelayed(view, View.VISIBLE);
            }
            for (int i = 0; i < length; i++) {
                // A set 0x8000000 bit in a field's int value means the field is hidden, so its
                // views are removed. Otherwise the field's string value is read.
                boolean b = (control.getIntValue(pushFieldIds[i]) & 0x8000000) == 0x8000000;
                if (b) {
                    switch (pushFieldIds[i]) {
                        case 36701:
                            setVisibilityDelayed(bankRow, View.GONE);
                            break;
                        case 36702:
                            setVisibilityDelayed(bankPassword, View.GONE);
                            setVisibilityDelayed(divider1, View.GONE);
                            break;
                        case 36703:
                            setVisibilityDelayed(dealPassword, View.GONE);
                            setVisibilityDelayed(divider2, View.GONE);
                            break;
                        case 36706:
                            setVisibilityDelayed(queryBankPassword, View.GONE);
                            setVisibilityDelayed(divider3, View.GONE);
                            break;
                        case 36707:
                            setVisibilityDelayed(queryMoneyPassword, View.GONE);
                            setVisibilityDelayed(divider3, View.GONE);
                            break;
                        // 36704 has no view of its own to hide, so a hidden balance field changes
                        // nothing.
                        case 36704:
                            break;
                    }
                } else {
                    final String value = control.getStringValue(pushFieldIds[i]);
                    if (value != null) {
                        String[] values = value.split("\n");
                        // Only the first line is checked. When it is empty or the literal text
                        // "null", the whole field is skipped for every id.
                        if (values.length >= 0 && values[0] != null && !"".equals(values[0])
                                && !"null".equals(values[0])) {
                            final String value_tmp = values[0];
                            switch (pushFieldIds[i]) {
                                case 36701:
                                    // The whole raw value, not just its first line, is compared
                                    // with the cache. Example: pushing "A\nB" twice updates the
                                    // list once, and pushing "A\nC" next replaces it. Each
                                    // replacement resets the selection to index 0 through
                                    // setBankNames.
                                    if ((cachedBankName != null && !cachedBankName.equals(value)) || cachedBankName == null) {
                                        if (value != null) {
                                            cachedBankName = value;
                                            post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    setBankNames(value.split("\n"));
                                                }
                                            });
                                        }
                                    }
                                    break;
                                case 36702:
                                    break;
                                case 36703:
                                    break;
                                case 36704:
                                    if (value_tmp != null && !"".equals(value_tmp)) {
                                        try {
                                            // The balance is the text between the first and second
                                            // newlines. Example: for "x\n1234.56\ny", f_index is 1
                                            // and l_index is 9, so "1234.56" is shown. With fewer
                                            // than two newlines, l_index is -1, substring throws,
                                            // and the catch leaves the shown balance as it was.
                                            int f_index = value.indexOf('\n');
                                            int l_index = value.indexOf('\n', f_index + 1);
                                            final String balance = value.substring(f_index + 1, l_index);
                                            if (balance != null && !"null".equals(balance)) {
                                                post(new Runnable() {
                                                    public void run() {
                                                        bankMoneyValue.setText(balance);
                                                    }
                                                });
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                    break;
                                case 36706:
                                    break;
                                case 36707:
                                    break;
                            }
                        }
                    }
                }
            }

            // The last visible password field of each group gets the Done action with the submit
            // label. When the second field is hidden, the first one takes that role.
            // Posted after the setVisibilityDelayed runnables above, so on the same queue it runs
            // after them. That lets it see their GONE states and hide the whole query box only
            // when both query password fields are gone.
            post(new Runnable() {
                @Override
                public void run() {
                    if (dealPassword.getVisibility() == View.VISIBLE) {
                        dealPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        dealPassword.setImeActionLabel("转账", EditorInfo.IME_ACTION_DONE);
                        bankPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    } else if (bankPassword.getVisibility() == View.VISIBLE) {
                        bankPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        bankPassword.setImeActionLabel("转账", EditorInfo.IME_ACTION_DONE);
                    }

                    if (queryMoneyPassword.getVisibility() == View.VISIBLE) {
                        queryMoneyPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        queryMoneyPassword.setImeActionLabel("查询", EditorInfo.IME_ACTION_DONE);
                        queryBankPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    } else if (queryBankPassword.getVisibility() == View.VISIBLE) {
                        queryBankPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        queryBankPassword.setImeActionLabel("查询", EditorInfo.IME_ACTION_DONE);
                    }

                    if (queryMoneyPassword.getVisibility() == View.GONE
                            && queryBankPassword.getVisibility() == View.GONE) {
                        queryRect.setVisibility(View.GONE);
                    }
                }
            });
        } else if (data instanceof NoticeMessage) {
            NoticeMessage notice = (NoticeMessage) data;
            Message msg = new Message();
            msg.what = 1;
            msg.obj = notice;
            handler.sendMessage(msg);
        }
    }

    /**
     * Posts the change instead of applying it at once, so the calls made in receive() run on the
     * UI thread in the order they were made. The runnable posted at the end of receive() depends
     * on that order.
     */
    private void setVisibilityDelayed(final View view, final int visibility) {
        post(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(visibility);
            }
        });
    }

    /**
     * A null or empty array keeps the previous list and selection. Until this has run once with
     * data, selectedIndex stays -1 and onButtonClick ignores every tap.
     */
    private void setBankNames(String[] values) {
        if(values!=null&&values.length>0){
            selectedIndex = 0;
            bankName.setText(values[0]);
            bankNames = values;
        }
    }

    /**
     * Sends request 22080 under functionId with an empty body and this object's instance id.
     */
    @Override
    public void request() {
        MiddlewareProxy.request(functionId, 22080, getInstanceid(), "");
    }

    /**
     * Taken from InstanceManager and passed with every request here; onRemove unregisters it.
     */
    public int getInstanceid() {
        return InstanceManager.getInstanceId(this);
    }

    @Override
    public void onClick(View v) {
        onButtonClick(v);
    }

    /**
     * A new list view and PopupWindow are built on every open, and onDismiss tears the list down.
     * The popup is 2 px wider than bankRow. The empty BitmapDrawable background lets a tap outside
     * close it, and picking an item calls back onItemClick on this object.
     */
    private void showBankPopup(){
        if (bankNames != null) {
            if (bankNames.length > 0) {
                spinnerView = (HexinSpinnerExpandView) LayoutInflater.from(getContext()).inflate(R.layout.component_weituo_login_yyb_list, null);
                spinnerView.setAdapter(getContext(), bankNames, 1, this);
                spinnerPopup = new PopupWindow(bankRow);
                spinnerPopup.setWidth(bankRow.getWidth()+2);
                spinnerPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                spinnerPopup.setBackgroundDrawable(new BitmapDrawable());
                spinnerPopup.setOutsideTouchable(true);
                spinnerPopup.setFocusable(true);
                spinnerPopup.setContentView(spinnerView);
                spinnerPopup.showAsDropDown(bankRow, -1, -5);
                spinnerPopup.setOnDismissListener(this);
            }
        }
    }

    /**
     * Every click is ignored until a bank list has arrived, including a tap on the bank row. Each
     * empty-field check applies only to a visible field, so a field hidden by a push is sent with
     * its current text unchecked.
     */
    private void onButtonClick(View v) {
        if (selectedIndex >= 0 && bankNames != null) {
            int id = v.getId();
            if (id == R.id.bank_row) {
                showBankPopup();
            } else if (id == R.id.button_transfer) {  //转账操作
                if (keyboard != null) {
                    keyboard.hide();
                }

                String psw1 = bankPassword.getText().toString();
                if (bankPassword.getVisibility() == View.VISIBLE && (psw1 == null || "".equals(psw1))) {
                    showMessage(getResources().getString(R.string.wt_bank_password));
                    return;
                }
                String psw2 = dealPassword.getText().toString();
                if (dealPassword.getVisibility() == View.VISIBLE && (psw2 == null || "".equals(psw2))) {
                    showMessage(getResources().getString(R.string.wt_zijin_password));
                    return;
                }
                String money = transferMoney.getText().toString();
                if (transferMoney.getVisibility() == View.VISIBLE && (money == null || "".equals(money))) {
                    showMessage(getResources().getString(R.string.wt_transfer_money));
                    return;
                }
                // The body is newline-separated key=value pairs: reqctrl, ctrlcount, then one
                // ctrlid/ctrlvalue pair for each field in the order bank password, trading
                // password, amount. Example with passwords "1" and "2" and amount "100":
                // reqctrl=5113, ctrlcount=3, ctrlid_0=34317, ctrlvalue_0=1, ctrlid_1=34318,
                // ctrlvalue_1=2, ctrlid_2=34315, ctrlvalue_2=100. Values are appended exactly as
                // typed.
                StringBuffer sb = new StringBuffer();
                sb.append("reqctrl=5113\nctrlcount=3\nctrlid_0=34317\nctrlvalue_0=");
                sb.append(psw1);
                sb.append("\nctrlid_1=34318\n");
                sb.append("ctrlvalue_1=");
                sb.append(psw2);
                sb.append("\nctrlid_2=34315\n");
                sb.append("ctrlvalue_2=");
                sb.append(money);
                MiddlewareProxy.request(functionId, 22081, getInstanceid(), sb.toString());
                // The clear is queued, not done at once, so it runs after this click handler has
                // returned and the body has already been built from the field text.
                handler.sendEmptyMessage(2);
            } else if (id == R.id.button_query) {  //查询资金操作
                if (keyboard != null) {
                    keyboard.hide();
                }
                String queryBankPwdStr = queryBankPassword.getText().toString();
                if (queryBankPassword.getVisibility() == View.VISIBLE && TextUtils.isEmpty(queryBankPwdStr)) {
                    showMessage(getResources().getString(R.string.wt_bank_password));
                    return;
                }
                String queryZijinPwdStr = queryMoneyPassword.getText().toString();
                if (queryMoneyPassword.getVisibility() == View.VISIBLE && TextUtils.isEmpty(queryZijinPwdStr)) {
                    showMessage(getResources().getString(R.string.wt_zijin_password));
                    return;
                }
                // Same format as the transfer body, but with reqctrl 5114 and two pairs: the bank
                // password, then the funds password.
                StringBuffer sb = new StringBuffer();
                sb.append("reqctrl=5114\nctrlcount=2\nctrlid_0=34317\nctrlvalue_0=");
                sb.append(queryBankPwdStr);
                sb.append("\nctrlid_1=34318\n");
                sb.append("ctrlvalue_1=");
                sb.append(queryZijinPwdStr);
                MiddlewareProxy.request(functionId, 22083, getInstanceid(), sb.toString());
                // Clears both query passwords; the balance shown is left for the reply to update.
                handler.sendEmptyMessage(3);
            }
        }
    }

    /**
     * Tapping the bank that is already selected only closes the popup. The name shown is read from
     * the list's adapter, not from bankNames.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id, int updateType) {
        if (selectedIndex != index) {
            selectedIndex = index;
            bankName.setText(String.valueOf(((ListView) parent).getAdapter().getItem(index)));
        }
        spinnerPopup.dismiss();
    }

    /**
     * Runs however the popup closes, whether by an outside tap or a pick. It clears the list data
     * and drops the view, so showBankPopup always inflates a fresh one.
     */
    @Override
    public void onDismiss() {
        if (spinnerView != null) {
            spinnerView.clearData();
            spinnerView = null;
        }
    }

    /**
     * A null notice, or one whose title and content are both null, shows nothing. Code 3014 asks
     * for confirmation: OK sends request 22082 with an empty body, and Cancel only closes the
     * dialog. Every other code goes to showResultDialog.
     */
    private void showQueryResult(NoticeMessage notice) {
        if (notice == null) {
            return;
        }

        String title = notice.getTitle();
        String content = notice.getContent();
        if (title == null && content == null) {
            return;
        }

        int code = notice.getCode();
        if (code == 3014) {
            final Dialog dialog = DialogUtils.createDialog(getContext(),
                    getResources().getString(R.string.revise_notice),
                    content,
                    getResources().getString(R.string.button_cancel),
                    getResources().getString(R.string.button_ok));

            Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MiddlewareProxy.request(functionId, 22082, getInstanceid(), "");
                    dialog.dismiss();
                }
            });
            Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            showResultDialog(code, title, content);
        }
    }

    /**
     * A null title or message becomes an empty string. On OK, code 3000 calls
     * MiddlewareProxy.gotoQiQuanLoginPage before closing, and other codes just close. Unlike
     * showDialog, nothing is reported to CbasReporter here.
     */
    private void showResultDialog(final int code, CharSequence title, CharSequence message) {
        if (title == null) {
            title = "";
        }
        if (message == null) {
            message = "";
        }
        final Dialog dialog = DialogUtils.createDialog(getContext(), title.toString(), message.toString(), getResources().getString(R.string.label_ok_key));
        Button button = (Button) dialog.findViewById(R.id.ok_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (code) {
                    case 3000:
                        MiddlewareProxy.gotoQiQuanLoginPage();
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * An inner, non-static class, so it reaches this layout's inputs directly.
     */
    class BankMessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // obj carries the NoticeMessage that receive() passed in.
                case 1:
                    showQueryResult((NoticeMessage) msg.obj);
                    break;
                case 2:    //转账请求发出后清空输入框
                    bankPassword.setText("");
                    dealPassword.setText("");
                    transferMoney.setText("");
                    break;
                case 3:    //查询请求发出后清空密码输入框
                    queryBankPassword.setText("");
                    queryMoneyPassword.setText("");
                    break;
                default:
                    break;
            }
        }
    }
}
