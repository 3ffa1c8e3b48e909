/*
 * A form that lets the user pick an entry from a server-supplied list, fill in up to three inputs
 * and submit them as one request. receive() posts incoming messages to a main-looper Handler,
 * which routes query responses to handleQueryResponse and other responses to handleTradeResponse.
 * A query response decides which rows are shown or hidden, refills the list from control 118, may
 * fill bankPasswordInput from control 102, and then reassigns which visible input gets the IME
 * DONE action. onFinishInflate binds the views and registers the instance id, onForeground applies
 * the theme and sets up the custom keyboard, and onRemove unregisters the instance and drops the
 * keyboard. Submitting checks only the inputs on visible rows, then sends the selected index and
 * the three input texts.
 */
package com.evtanix.android.weituo.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import unnamed.ActionCommand;
import unnamed.ActionRequest;
import unnamed.AccountManager;
import unnamed.ActiveComponent;
import unnamed.DataReceiver;
import unnamed.DialogFactory;
import unnamed.HexinKeyboard;
import unnamed.InstanceRegistry;
import unnamed.KeyboardEvents;
import unnamed.Message2;
import unnamed.QueryResponse;
import unnamed.ResponseMessage;
import unnamed.RuntimeParam2;
import unnamed.StatReporter;
import unnamed.StringResolver;
import unnamed.TitleButtonFactory;
import unnamed.TitleStruct;

/**
 * Besides receiving data, the class is also the click, popup-dismiss and spinner-item listener for
 * its own views, so every callback from its children ends up in this one instance.
 */
public class WeiTuoStockToBankLayout extends WeiTuoActionbarFrame implements DataReceiver,
        View.OnClickListener, PopupWindow.OnDismissListener, HexinSpinnerExpandView.SpinnerItemClickListener {
    private RelativeLayout stockSpinnerLayout;
    private LinearLayout firstRowLayout;
    private LinearLayout secondRowLayout;
    private RelativeLayout amountLayout;
    private EditText passwordInput;
    private EditText amountInput;
    private Button submitButton;
    private RelativeLayout fourthRowLayout;
    private TextView hintText;
    private EditText bankPasswordInput;
    /**
     * Position in bankNames of the chosen entry. It is reset to 0 whenever a new list arrives,
     * changed by onItemClick, and sent as ctrlvalue_0 on submit.
     */
    private int selectedIndex;
    private PopupWindow spinnerPopup;
    private View dividerFirst;
    private View dividerSecond;
    private View dividerThird;
    private View dividerFourth;
    private View dividerPassword;
    private View dividerTop;
    private HexinSpinnerExpandView spinnerView;
    private TextView bankSpinnerText;
    private ImageView toggleIcon;
    private TextView toggleLabel;
    /**
     * Stays null until a query response carries control 118. handleClick returns at once while it
     * is null, so no click does anything before the first list arrives.
     */
    private String[] bankNames = null;
    /**
     * Raw text of control 118 that was last applied. An identical value is skipped, so the list
     * and the user's selection are not reset by repeated responses.
     */
    private String lastBankInfo;
    /**
     * Loaded in initViews and used as the action label of whichever input currently gets
     * IME_ACTION_DONE.
     */
    private String imeActionLabel = "";
    /**
     * Value taken from control 102. While it is empty, the show/hide toggle does nothing.
     */
    private String fetchedValue = "";
    /**
     * True while bankPasswordInput holds fetchedValue. It also decides which image
     * updateToggleIcon shows.
     */
    private boolean isPasswordShown = false;
    /**
     * Stays -1 until InstanceRegistry.register succeeds. It is passed as the instance argument of
     * every request sent from here.
     */
    private int instanceId = -1;
    // control ids of the query response, in the order they are processed
    private static int[] CONTROL_IDS = new int[]{118, 99, 100, 101, 102};
    /**
     * Created in registerKeyboard and set to null in onRemove, so each use checks it for null
     * first.
     */
    private HexinKeyboard keyboardHelper;
    /**
     * Bound to the main looper, so the handlers it dispatches to update views on the UI thread
     * whichever thread calls receive(). what=1 carries a ResponseMessage and what=2 a
     * QueryResponse, and a mismatched obj type is ignored.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.obj instanceof ResponseMessage)
                        WeiTuoStockToBankLayout.this.handleTradeResponse((ResponseMessage) msg.obj);
                    break;
                case 2:
                    if (msg.obj instanceof QueryResponse) {
                        WeiTuoStockToBankLayout.this.handleQueryResponse((QueryResponse) msg.obj);
                    }
                    break;
            }
        }
    };

    public WeiTuoStockToBankLayout(Context context) {
        this(context, null);
    }

    public WeiTuoStockToBankLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Child views are not looked up here because they do not exist yet; onFinishInflate binds
     * them.
     */
    public WeiTuoStockToBankLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must run after inflation because it looks up child views by id. The other methods use these
     * fields without null checks.
     */
    private void initViews() {
        this.imeActionLabel = getResources().getString(2131234486);
        this.stockSpinnerLayout = ((RelativeLayout) findViewById(2131627804));
        this.passwordInput = ((EditText) findViewById(2131627815));
        this.amountInput = ((EditText) findViewById(2131628112));
        this.bankPasswordInput = ((EditText) findViewById(2131627809));
        this.hintText = ((TextView) findViewById(2131628115));
        this.submitButton = ((Button) findViewById(2131627819));
        this.amountLayout = ((RelativeLayout) findViewById(2131628292));
        this.firstRowLayout = ((LinearLayout) findViewById(2131624182));
        this.secondRowLayout = ((LinearLayout) findViewById(2131628295));
        this.fourthRowLayout = ((RelativeLayout) findViewById(2131628183));
        this.dividerTop = findViewById(2131627256);
        this.dividerPassword = findViewById(2131627258);
        this.dividerFourth = findViewById(2131627503);
        this.dividerFirst = findViewById(2131627814);
        this.dividerSecond = findViewById(2131627816);
        this.dividerThird = findViewById(2131627818);
        this.bankSpinnerText = ((TextView) findViewById(2131627806));

        this.toggleIcon = ((ImageView) findViewById(2131628294));
        // All four listeners point to this class, so every one of these clicks goes through
        // onClick into handleClick.
        this.toggleIcon.setOnClickListener(this);
        this.stockSpinnerLayout.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
        this.toggleLabel = ((TextView) findViewById(2131628293));
        this.toggleLabel.setOnClickListener(this);

        // These are starting IME actions only; handleQueryResponse reassigns them once it knows
        // which rows are visible.
        this.bankPasswordInput
                .setImeOptions(
                        EditorInfo.IME_ACTION_DONE);
        this.bankPasswordInput.setImeActionLabel(this.imeActionLabel,
                EditorInfo.IME_ACTION_DONE);
        this.amountInput.setImeOptions(
                EditorInfo.IME_ACTION_NEXT);
        this.passwordInput.setImeOptions(
                EditorInfo.IME_ACTION_NEXT);

        // Only a touch on this layout itself, not on a child, hides the keyboard. Returning false
        // lets the touch continue through normal handling.
        setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if ((view == WeiTuoStockToBankLayout.this) && (WeiTuoStockToBankLayout.this.keyboardHelper != null)) {
                    WeiTuoStockToBankLayout.this.keyboardHelper.hide();
                }
                return false;
            }

        });
        // Formatting with "%s" gives back the string unchanged, so the colour span covers the
        // whole hint.
        String hintStr = String.format("%s", new Object[]{getResources().getString(2131230728)});
        this.hintText.setText(buildColoredText(hintStr, 0, hintStr.length(), 2131559184));

        // getInstanceid already stores the id in the field; this assignment writes the same
        // returned value again.
        this.instanceId = getInstanceid();
    }

    /**
     * Called from onForeground each time the page comes to the front, so colours follow the
     * current theme. The parent ScrollView is painted as well, so any area it shows outside this
     * view gets the same background.
     */
    private void applyTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), 2131558824));
        if ((getParent() instanceof ScrollView)) {
            ((ScrollView) getParent()).setBackgroundColor(ThemeManager.getColor(getContext(), 2131558824));
        }
        int textColor0 = ThemeManager.getColor(getContext(),2131559383);
        int textColor1 = ThemeManager.getColor(getContext(), 2131559395);
        int dividerColor = ThemeManager.getColor(getContext(), 2131559077);
        int textColor2 = ThemeManager.getColor(getContext(), 2131559390);
        int background1 = ThemeManager.getColor(getContext(), 2131559561);
        int inputHintColor = ThemeManager.getColor(getContext(),2131559393);

        this.stockSpinnerLayout.setBackgroundColor(background1);
        this.amountLayout.setBackgroundColor(background1);
        this.firstRowLayout.setBackgroundColor(background1);
        this.secondRowLayout.setBackgroundColor(background1);

        this.passwordInput.setHintTextColor(inputHintColor);
        this.passwordInput.setTextColor(textColor0);
        this.amountInput.setHintTextColor(inputHintColor);
        this.amountInput.setTextColor(textColor0);
        this.bankPasswordInput.setHintTextColor(inputHintColor);
        this.bankPasswordInput.setTextColor(textColor0);

        ((TextView) findViewById(2131628114)).setTextColor(textColor1);

        ((TextView) findViewById(2131627805)).setTextColor(textColor2);
        ((TextView) findViewById(2131627808)).setTextColor(textColor2);

        ((TextView) findViewById(2131628114)).setTextColor(textColor2);
        ((TextView) findViewById(2131624183)).setTextColor(textColor2);
        ((TextView) findViewById(2131628296)).setTextColor(textColor2);
        ((TextView) findViewById(2131628293)).setTextColor(textColor2);

        ((TextView) findViewById(2131627820)).setTextColor(textColor1);

        this.hintText.setTextColor(textColor0);
        this.submitButton.setTextColor(getResources().getColor(
                2131559182));

        this.submitButton.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), 2130840414));

        this.dividerTop.setBackgroundColor(dividerColor);
        this.dividerPassword.setBackgroundColor(dividerColor);
        this.dividerFourth.setBackgroundColor(dividerColor);
        this.dividerFirst.setBackgroundColor(dividerColor);
        this.dividerSecond.setBackgroundColor(dividerColor);
        this.dividerThird.setBackgroundColor(dividerColor);

        this.bankSpinnerText.setTextColor(textColor0);
        // Re-resolves the toggle image through ThemeManager, so the icon matches the theme as well
        // as the current state.
        updateToggleIcon();
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views must be bound here, before onForeground or any response can touch them.
        initViews();
    }

    private void updateToggleIcon() {
        if (this.isPasswordShown)
            this.toggleIcon.setImageResource(ThemeManager.getDrawableRes(
                    getContext(), 2130838883));
        else
            this.toggleIcon.setImageResource(ThemeManager.getDrawableRes(
                    getContext(), 2130838885));
    }

    /**
     * Used after response 3012, before the form is queried again.
     */
    private void clearInputs() {
        this.passwordInput.setText("");
        this.amountInput.setText("");
        this.bankPasswordInput.setText("");
    }

    /**
     * A new helper is built only when there is none or the old one reports it is not registered.
     * This stops repeated onForeground calls from adding bindings twice. All three inputs are
     * bound to it, and bankPasswordInput uses a different keyboard type from the other two.
     */
    private void registerKeyboard() {
        if ((this.keyboardHelper == null) || (!this.keyboardHelper.isRegistered())) {
            this.keyboardHelper = new HexinKeyboard(getContext());
            HexinKeyboard.KeyboardBinding bpi = new HexinKeyboard.KeyboardBinding(
                    this.bankPasswordInput, 2);
            this.keyboardHelper.addBinding(bpi);
            HexinKeyboard.KeyboardBinding pi = new HexinKeyboard.KeyboardBinding(
                    this.passwordInput, 7);
            this.keyboardHelper.addBinding(pi);
            HexinKeyboard.KeyboardBinding si = new HexinKeyboard.KeyboardBinding(
                    this.amountInput, 7);
            this.keyboardHelper.addBinding(si);
            KeyboardEvents.KeyboardMoveListener moveListener = new KeyboardEvents.KeyboardMoveListener() {
                // Remembers the scroll applied in onShow, so that onHide scrolls back by exactly
                // that amount.
                private int offset = 0;

                @Override
                public void onShow(int keyboardType, View currentEditText) {
                    this.offset = WeiTuoStockToBankLayout.this.computeScrollOffset(currentEditText);
                    WeiTuoStockToBankLayout.this.scrollBy(WeiTuoStockToBankLayout.this.getLeft(),
                            this.offset);
                }

                @Override
                public void onHide(int n, View currentEditText) {
                    WeiTuoStockToBankLayout.this.scrollBy(WeiTuoStockToBankLayout.this.getLeft(),
                            -this.offset);
                }
            };
            this.keyboardHelper.setMoveListener(moveListener);
            // Keyboard key actions go to handleKeyboardAction, which moves focus or submits.
            HexinKeyboard.KeyboardActionListener actionListener = new HexinKeyboard.KeyboardActionListener() {
                @Override
                public void onAction(int keyCode, final View view) {
                    WeiTuoStockToBankLayout.this.handleKeyboardAction(keyCode, view);
                }

            };
            this.keyboardHelper.setActionListener(actionListener);
            MiddlewareProxy.registeHexinKeyboardToCurrentPage(this.keyboardHelper);
        }
    }

    // how far to scroll so that the focused input stays above the keyboard
    private int computeScrollOffset(View view) {
        int offset = 0;
        Rect future = new Rect();
        view.getGlobalVisibleRect(future);
        if (future.top >= 0) {
            int actionbarHeight = 5 + getContext().getResources().getDimensionPixelSize(2131167291);
            int keyboardTipHeight = getContext().getResources().getDimensionPixelSize(2131167453);
            Rect rectangle = new Rect();
            if (MiddlewareProxy.getUiManager() != null) {
                Activity currentActivity = MiddlewareProxy.getUiManager().getActivity();
                if ((currentActivity != null) && (!currentActivity.isFinishing())) {
                    // If there is no UI manager or activity, the rectangle stays all zero. diff
                    // then becomes minus the button's bottom, which raises the cap.
                    currentActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);
                }
            }
            int statusbarHeight = HexinUtils.getStatusBarHeight(getContext());
            offset = future.top - actionbarHeight - statusbarHeight - keyboardTipHeight;
            Rect buttonFuture = new Rect();
            this.submitButton.getGlobalVisibleRect(buttonFuture);
            int diff = (rectangle.bottom - buttonFuture.bottom);
            int buttonBottomHeight = getResources().getDimensionPixelSize(2131165325) * 4 + 10;
            if (buttonBottomHeight - diff < offset) {
                if (buttonBottomHeight - diff > 0)
                    offset = buttonBottomHeight - diff;
                else
                    offset = 0;
            }
        }
        return offset;
    }

    private void sendCancelRequest() {
        // Called only when the OK button of a dialog shown with flag 3012 is pressed.
        MiddlewareProxy.executorAction(new ActionCommand(1, 2621, 1829));
    }

    /**
     * Records a "bangzhu" stat, then opens the help page in the common browser through action
     * 2804, using the title and URL from resources.
     */
    private void showHelp() {
        StatReporter.report("bangzhu");
        String url = StringResolver.getInstance().getString(
                2131235153);
        String title = getResources().getString(2131230933);
        ActionRequest request = new ActionRequest(1, 2804);
        request.setRuntimeParam(new RuntimeParam2(19, CommonBrowserLayout.createCommonBrowserEnity(title, url, "no")));
        MiddlewareProxy.executorAction(request);
    }

    private void showMessage(String message) {
        showDialog(null, message, 0);
    }

    /**
     * An empty or null message shows nothing at all, and an empty title falls back to a default
     * string. The flag only matters when it is 3012: the cancel request is then sent after the
     * dialog closes.
     */
    private void showDialog(String title, String message, final int flag) {
        if ((message == null) || ("".equals(message)))
            return;
        if ((title == null) || ("".equals(title))) {
            title = getResources().getString(2131230779);
        }
        String posText = getResources().getString(2131230726);
        final Dialog dialog = DialogFactory.createSingleButtonDialog(getContext(), title, message, posText);

        // The single button is found by its id inside the dialog's layout. showConfirmDialog uses
        // the same id for its positive button.
        View view = dialog.findViewById(2131624792);
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                if (flag == 3012)
                    WeiTuoStockToBankLayout.this.sendCancelRequest();
            }
        });
        dialog.show();
    }

    /**
     * The positive button sends two requests in order: first the one with reqctrl=6014, then an
     * empty query that refreshes this form. It then asks the active account's controller, if any,
     * to update. The negative button only closes the dialog.
     */
    private void showConfirmDialog(final ResponseMessage rm) {
        if (rm == null)
            return;
        String title = getResources().getString(2131234482);
        String posText = getResources().getString(2131230725);
        String negText = getResources().getString(2131230726);
        final Dialog dialog = DialogFactory.createDoubleButtonDialog(getContext(), title, rm.getContent(),
                posText, negText);

        View posBtn = dialog.findViewById(2131624792);
        posBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MiddlewareProxy.request(2623, 1831, WeiTuoStockToBankLayout.this.instanceId, "reqctrl=6014");
                MiddlewareProxy.request(2621, 1828, WeiTuoStockToBankLayout.this.instanceId, "");
                dialog.dismiss();
                ActiveComponent account = AccountManager.getInstance().getActiveComponent();
                if ((account != null) && (account.getController() != null))
                    account.getController().update();
            }
        });
        View negBtn = dialog.findViewById(2131624115);
        negBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The theme is applied on every return to the front, while the keyboard is rebuilt only when
     * registerKeyboard finds it missing or unregistered.
     */
    public void onForeground() {
        applyTheme();
        registerKeyboard();
    }

    public void onRemove() {
        InstanceRegistry.unregister(this);
        // Clearing the helper makes the next registerKeyboard build a new one.
        this.keyboardHelper = null;
    }

    /**
     * Only a ResponseMessage value shows a dialog. Its id becomes the dialog flag, so id 3012
     * arriving here also sends the cancel request when OK is pressed.
     */
    public void parseRuntimeParam(RuntimeParam2 params) {
        Object obj = null;
        if (params != null)
            obj = params.getValue();
        if ((obj instanceof ResponseMessage)) {
            ResponseMessage rm = (ResponseMessage) obj;
            showDialog(rm.getTitle(), rm.getContent(), rm.getId());
        }
    }

    /**
     * Flag 34 is Spanned.SPAN_EXCLUSIVE_INCLUSIVE, so text appended at the end of the span takes
     * the same colour.
     */
    private SpannableStringBuilder buildColoredText(String etext, int start, int end, int colorid) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(etext);

        ssb.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(), colorid)), start, end, 34);
        return ssb;
    }

    /**
     * Any message other than a QueryResponse or ResponseMessage, including null, is dropped. Views
     * are never touched here; only the handler updates them.
     */
    public void receive(Message2 msg) {
        if ((msg != null) && ((msg instanceof QueryResponse))) {
            Message message = new Message();
            message.what = 2;
            message.obj = ((QueryResponse) msg);
            if (this.messageHandler != null)
                this.messageHandler.sendMessage(message);
        } else if ((msg instanceof ResponseMessage)) {
            Message message = new Message();
            message.what = 1;
            message.obj = ((ResponseMessage) msg);
            if (this.messageHandler != null)
                this.messageHandler.sendMessage(message);
        }
    }

    private void handleQueryResponse(QueryResponse qr) {
        // CONTROL_IDS is walked in its declared order, and each entry either hides its row or
        // reads its value.
        int end = CONTROL_IDS.length;
        // Every row is shown first, so a row that an earlier update hid comes back when this one
        // no longer hides it.
        View[] rows = {stockSpinnerLayout, dividerTop, firstRowLayout, dividerFirst, secondRowLayout,
                dividerSecond, amountLayout, dividerPassword, fourthRowLayout, dividerFourth};
        for (View row : rows) {
            row.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < end; i++) {
            // this flag marks a control that is hidden for the account
            if ((qr.getCtrlFlags(CONTROL_IDS[i]) & 0x8000000) == 134217728) {
                // Each hidden control hides its row together with the divider that follows it.
                switch (CONTROL_IDS[i]) {
                    case 118:
                        this.stockSpinnerLayout.setVisibility(View.GONE);
                        this.dividerTop.setVisibility(View.GONE);
                        break;
                    case 99:
                        this.firstRowLayout.setVisibility(View.GONE);
                        this.dividerFirst.setVisibility(View.GONE);
                        break;
                    case 100:
                        this.secondRowLayout.setVisibility(View.GONE);
                        this.dividerSecond.setVisibility(View.GONE);
                        break;
                    case 101:
                        this.amountLayout.setVisibility(View.GONE);
                        this.dividerPassword.setVisibility(View.GONE);
                        break;
                    case 102:
                        this.fourthRowLayout.setVisibility(View.GONE);
                        this.dividerFourth.setVisibility(View.GONE);
                        break;
                }

            } else {
                // Only controls 102 and 118 use their value; the other ids fall through to
                // default.
                String data = qr.getCtrlValue(CONTROL_IDS[i]);
                switch (CONTROL_IDS[i]) {
                    case 102:
                        try {
                            if ((data != null) && (!"".equals(data))) {
                                // The value is the text between the first and second newline; for
                                // "a\nb\nc" the indexes are 1 and 3, giving "b". If there is no
                                // second newline, substring throws and the catch leaves
                                // fetchedValue, the hint and the input as they were.
                                int firstIndex = data.indexOf('\n');
                                int lastIndex = data.indexOf('\n', firstIndex + 1);
                                String bankAccount = data.substring(firstIndex + 1, lastIndex);
                                // An empty value or the literal text "null" only clears
                                // fetchedValue, which turns the toggle off; the hint and the input
                                // keep their old content. This break leaves the switch.
                                if ((TextUtils.isEmpty(bankAccount)) || ("null".equals(bankAccount))) {
                                    this.fetchedValue = "";
                                    break;
                                }
                                this.fetchedValue = bankAccount;
                                String hintStr = String.format("%s", new Object[]{this.fetchedValue});
                                this.hintText.setText(buildColoredText(hintStr, 0, hintStr.length(), 2131559184));

                                // A value that arrives is put straight into bankPasswordInput and
                                // marked as shown, and the icon is updated to match.
                                this.isPasswordShown = true;
                                this.bankPasswordInput.setText(this.fetchedValue);
                                updateToggleIcon();
                            }
                        } catch (Exception ex) {
                            // a malformed value is ignored
                        }
                        break;
                    case 118:
                        // The condition amounts to "data differs from lastBankInfo". Null data
                        // never changes the list.
                        if (((this.lastBankInfo != null) && (!this.lastBankInfo.equals(data)))
                                || (this.lastBankInfo == null)) {
                            if (data != null) {
                                this.lastBankInfo = data;
                                // For "A\nB" the list becomes ["A","B"], and the selection resets
                                // to "A".
                                updateBankList(data.split("\n"));
                            }
                        }
                        break;
                    default:
                        break;
                }

            }

        }

        // Of bankPasswordInput, passwordInput and amountInput in that order, the last visible
        // input gets DONE with the custom label. The earlier ones get NEXT. Their rows (amountLayout,
        // firstRowLayout and secondRowLayout) are what is shown or hidden.
        if (this.amountLayout.getVisibility() == View.VISIBLE) {
            this.bankPasswordInput
                    .setImeOptions(
                            EditorInfo.IME_ACTION_NEXT);
            if (this.secondRowLayout.getVisibility() == View.GONE) {
                this.passwordInput
                        .setImeOptions(
                                EditorInfo.IME_ACTION_DONE);
                this.passwordInput
                        .setImeActionLabel(this.imeActionLabel,
                                EditorInfo.IME_ACTION_DONE);
            } else if (this.firstRowLayout.getVisibility() == View.GONE) {
                this.amountInput
                        .setImeOptions(
                                EditorInfo.IME_ACTION_DONE);
                this.amountInput.setImeActionLabel(this.imeActionLabel,
                        EditorInfo.IME_ACTION_DONE);
            } else {
                this.passwordInput.setImeOptions(
                        EditorInfo.IME_ACTION_NEXT);
                this.amountInput
                        .setImeOptions(
                                EditorInfo.IME_ACTION_DONE);
                this.amountInput.setImeActionLabel(this.imeActionLabel,
                        EditorInfo.IME_ACTION_DONE);
            }
        } else if (this.secondRowLayout.getVisibility() == View.VISIBLE) {
            if (this.firstRowLayout.getVisibility() == View.VISIBLE) {
                this.passwordInput.setImeOptions(
                        EditorInfo.IME_ACTION_NEXT);
                this.amountInput
                        .setImeOptions(
                                EditorInfo.IME_ACTION_DONE);
                this.amountInput.setImeActionLabel(this.imeActionLabel,
                        EditorInfo.IME_ACTION_DONE);
            } else {
                this.amountInput
                        .setImeOptions(
                                EditorInfo.IME_ACTION_DONE);
                this.amountInput.setImeActionLabel(this.imeActionLabel,
                        EditorInfo.IME_ACTION_DONE);
            }
        } else if (this.firstRowLayout.getVisibility() == View.VISIBLE) {
            if (this.secondRowLayout.getVisibility() == View.VISIBLE) {
                this.passwordInput.setImeOptions(
                        EditorInfo.IME_ACTION_NEXT);
                this.amountInput
                        .setImeOptions(
                                EditorInfo.IME_ACTION_DONE);
                this.amountInput.setImeActionLabel(this.imeActionLabel,
                        EditorInfo.IME_ACTION_DONE);
            } else {
                this.passwordInput
                        .setImeOptions(
                                EditorInfo.IME_ACTION_DONE);
                this.passwordInput
                        .setImeActionLabel(this.imeActionLabel,
                                EditorInfo.IME_ACTION_DONE);
            }
        }
    }

    /**
     * Response 3015 opens the confirm dialog. Response 3012 first clears the inputs and re-queries
     * the form, then shows its message. Any other id only shows a dialog, with the id as the flag.
     */
    private void handleTradeResponse(ResponseMessage rm) {
        if (rm != null) {
            if (rm.getId() == 3015) {
                showConfirmDialog(rm);
            } else {
                if (rm.getId() == 3012) {
                    clearInputs();
                    request();
                }
                showDialog(rm.getTitle(), rm.getContent(), rm.getId());
            }
        }
    }

    /**
     * A null or empty list is ignored, which keeps the previous list and selection.
     */
    private void updateBankList(String[] data) {
        if ((data != null) && (data.length > 0)) {
            this.selectedIndex = 0;
            this.bankSpinnerText.setText(data[0]);
            this.bankNames = data;
        }
    }

    public void request() {
        // Queues an empty-body request on the same 2621/1828 pair that the submit uses.
        MiddlewareProxy.addRequestToBuffer(2621, 1828, this.instanceId, "");
    }

    /**
     * If registration throws QueueFullException, instanceId keeps its earlier value, which is -1
     * the first time.
     */
    private int getInstanceid() {
        try {
            this.instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return this.instanceId;
    }

    public void onClick(View view) {
        handleClick(view);
    }

    /**
     * This guard applies to every click, so the spinner, the toggle and submit all do nothing
     * until a list has arrived.
     */
    private void handleClick(View view) {
        if ((this.selectedIndex < 0) || (this.bankNames == null)
                || (this.bankNames.length < 0))
            return;
        // The checks run in this order: bankPasswordInput (row amountLayout), passwordInput
        // (firstRowLayout), then amountInput (secondRowLayout). Inputs on hidden rows are skipped,
        // and the first empty one shows its message and stops the submit.
        if (view.getId() == 2131627819) {
            if (this.keyboardHelper != null)
                this.keyboardHelper.hide();
            String v1 = this.bankPasswordInput.getText().toString();
            if ((this.amountLayout.getVisibility() == View.VISIBLE) && ((v1 == null) || ("".equals(v1)))) {
                showMessage(getResources().getString(2131235146));
                return;
            }
            String v2 = this.passwordInput.getText().toString();
            if ((this.firstRowLayout.getVisibility() == View.VISIBLE) && ((v2 == null) || ("".equals(v2)))) {
                showMessage(getResources().getString(2131235038));
                return;
            }
            String v3 = this.amountInput.getText().toString();
            if ((this.secondRowLayout.getVisibility() == View.VISIBLE) && ((v3 == null) || ("".equals(v3)))) {
                showMessage(getResources().getString(2131235155));
                return;
            }
            // The four controls 118, 99, 100 and 101 carry the index, v2, v3 and v1. For example,
            // index 1 with "abc", "100" and "xyz" gives ctrlvalue_0=1, ctrlvalue_1=abc,
            // ctrlvalue_2=100 and ctrlvalue_3=xyz. Inputs on hidden rows are still sent, possibly
            // empty.
            String request = String.format(
                    "ctrlcount=4\r\nctrlid_0=118\r\nctrlvalue_0=%1$s\r\nctrlid_1=99\r\nctrlvalue_1=%2$s\r\nctrlid_2=100\r\nctrlvalue_2=%3$s\r\nctrlid_3=101\r\nctrlvalue_3=%4$s\r\nreqctrl=6012",
                    new Object[]{
                            Integer.valueOf(selectedIndex),
                            v2,
                            v3,
                            v1});
            MiddlewareProxy.request(2621, 1828, this.instanceId, request);
        } else {
            if (view == this.stockSpinnerLayout) {
                showSpinner();
            } else if ((view == this.toggleIcon) || (view == this.toggleLabel)) {
                // The toggle only works once control 102 has supplied a value. Hiding clears the
                // input instead of masking it, and showing refills it.
                if (TextUtils.isEmpty(this.fetchedValue)) {
                    return;
                }
                if (this.isPasswordShown) {
                    this.isPasswordShown = false;
                    this.bankPasswordInput.setText("");
                } else {
                    this.isPasswordShown = true;
                    this.bankPasswordInput.setText(this.fetchedValue);
                }
                updateToggleIcon();
            }
        }
    }

    /**
     * A new view and popup are built on each open. The width is the text width plus 2, and a
     * height of -2 is WRAP_CONTENT. The non-null background lets outside touches dismiss the
     * popup. The x offset lines the list up under bankSpinnerText.
     */
    private void showSpinner() {
        if ((this.bankNames == null) || (this.bankNames.length <= 0))
            return;
        this.spinnerView = ((HexinSpinnerExpandView) LayoutInflater.from(
                getContext()).inflate(2130903216, null));
        this.spinnerView.setAdapter(getContext(), this.bankNames, 1, this);
        this.spinnerPopup = new PopupWindow(this.stockSpinnerLayout);
        this.spinnerPopup.setWidth(this.bankSpinnerText.getWidth() + 2);
        this.spinnerPopup.setHeight(-2);
        this.spinnerPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        this.spinnerPopup.setOutsideTouchable(true);
        this.spinnerPopup.setFocusable(true);
        this.spinnerPopup.setContentView(this.spinnerView);
        this.spinnerPopup.showAsDropDown(this.stockSpinnerLayout,
                this.bankSpinnerText.getLeft(), -2);
        this.spinnerPopup.setOnDismissListener(this);
    }

    /**
     * Only key code -101 is handled. Focus moves to the next visible input in the order
     * bankPasswordInput, passwordInput, amountInput, and when none is left it submits through
     * handleClick, which runs the same validation.
     */
    private void handleKeyboardAction(int keyCode, View view) {
        if (keyCode == -101) {
            if (view == this.bankPasswordInput) {
                if (this.firstRowLayout.getVisibility() == View.VISIBLE)
                    this.passwordInput.requestFocus();
                else if (this.secondRowLayout.getVisibility() == View.VISIBLE)
                    this.amountInput.requestFocus();
                else
                    handleClick(this.submitButton);
            } else if (view == this.passwordInput) {
                if (this.secondRowLayout.getVisibility() == View.VISIBLE)
                    this.amountInput.requestFocus();
                else
                    handleClick(this.submitButton);
            } else if (view == this.amountInput) {
                handleClick(this.submitButton);
            }
        }
    }

    /**
     * Releases the list view's data when the popup closes; showSpinner builds a new one on the
     * next open.
     */
    public void onDismiss() {
        if (this.spinnerView != null) {
            this.spinnerView.clearData();
            this.spinnerView = null;
        }
    }

    /**
     * The text changes only when a different position is picked, but the popup is always
     * dismissed. spinnerPopup is set here because items come only from the popup that showSpinner
     * opened.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, int selectTab) {
        if (this.selectedIndex != position) {
            this.selectedIndex = position;
            this.bankSpinnerText.setText(String.valueOf(((ListView) parent).getAdapter().getItem(position)));
        }
        this.spinnerPopup.dismiss();
    }

    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * The right-hand title button opens the help page through showHelp.
     */
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setRightView(TitleButtonFactory.createTextButton(getContext(), getResources().getString(2131230933),
                1, new View.OnClickListener() {
                    public void onClick(View v) {
                        WeiTuoStockToBankLayout.this.showHelp();
                    }
                }));
        return titleStruct;
    }
}
