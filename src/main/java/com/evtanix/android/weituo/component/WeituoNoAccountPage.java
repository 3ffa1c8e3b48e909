/*
 * Hosts a trading page that shows either an account entry area (add account, open account,
 * optional simulation entry and a large picture) or a four-step progress row with a pointer
 * bubble, text options, a bottom bar and action buttons. A presenter is created in onFinishInflate
 * with a main-looper Handler and drives the UI by posting messages: what 5 carries state and
 * subState for updateStatus, 6 shows the progress dialog, 4 navigates to a frame id, and 2 and 3
 * open dialogs. findViews must run, through onPageFinishInflate, before onForeground, applyTheme
 * or any status update, because those methods dereference the view fields without null checks.
 * Clicks are handled in one place: some go straight to MiddlewareProxy actions, and the rest go to
 * the presenter.
 */
package com.evtanix.android.weituo.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.loader.R;

import com.evtanix.android.ui.ShadowLinearLayout;
import com.evtanix.android.view.ThemeDrawableTextView;
import com.evtanix.android.weituo.view.WeiTuoBigPicView;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.bubblelayout.BubbleLayout;

import unnamed.AccountConfig;
import unnamed.ActionRequest;
import unnamed.CapitalSwitchHelper;
import unnamed.ComponentContainer;
import unnamed.DialogFactory2;
import unnamed.DimensionHelper;
import unnamed.ImageLoader;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.NumberStringUtil;
import unnamed.PageComponent;
import unnamed.PageLifecycle;
import unnamed.ReportEvent;
import unnamed.ResourceUtil;
import unnamed.RuntimeDataManager;
import unnamed.Statistics;
import unnamed.TitleManager;
import unnamed.TitleStruct;
import unnamed.TitleViewFactory;
import unnamed.ToastManager;
import unnamed.UiThreadHelper2;
import unnamed.WeituoNoAccountPresenter;

/**
 * 交易模块的无账户页面
 */

public class WeituoNoAccountPage extends RelativeLayout implements View.OnClickListener, PageLifecycle,
                                                           ComponentContainer, PageComponent,
                                                           WeiTuoBigPicView.OnBigPicClickListener,
                                                           ImageLoader.ImageLoadListener {

    private TextView simulationText;        //模拟入口

    /**
     * Created in onFinishInflate and handed messageHandler, the channel it uses to update this
     * page; lifecycle calls (pause, resume, release, runtime params) are forwarded to it.
     */
    private WeituoNoAccountPresenter presenter;

    /**
     * This row and openAccountLayout are shown only when the state is not 0, and
     * updateViewVisibility hides them for state 0.
     */
    private LinearLayout addAccountLayout;
    private LinearLayout openAccountLayout;

    /**
     * Receives the page's background, foreground and remove calls, and its click comes back
     * through onClick(); updateBigPicVisibility hides it for some step states.
     */
    private WeiTuoBigPicView bigPicView;
    private LinearLayout topLayout;
    //icon1代表最左边的icon，其他依次类推
    private ImageView icon1;
    /**
     * Each divider sits between two icons; updateRowBackgrounds gives dividers before the current
     * step a drawable and later ones a plain colour.
     */
    private View divider1;
    private ImageView icon2;
    private View divider2;
    private ImageView icon3;
    private View divider3;
    private ImageView icon4;
    /**
     * The label at the current step index is made INVISIBLE and the others VISIBLE; INVISIBLE
     * rather than GONE keeps its space, so the other labels do not shift.
     */
    private TextView label1;
    private TextView label2;
    private TextView label3;
    private TextView label4;
    /**
     * Holds the step row; showBubble inserts the bubble as child index 1 of this layout.
     */
    private ShadowLinearLayout shadowLayout;

    /**
     * Inflated once on the first showBubble call and then reused, being removed and re-added on
     * each status update.
     */
    private BubbleLayout bubbleLayout;

    /**
     * Shown for subStates 2 to 4 and filled with an image loaded by code and the configured name;
     * hidden for subState 1.
     */
    private LinearLayout bottomLayout;
    private ImageView bottomImage;
    private TextView bottomText;

    /**
     * Filled from string arrays chosen by subState; optionButton4 and optionButton5 are used only
     * for subState 2, which needs five entries.
     */
    private RelativeLayout optionsLayout;
    private ThemeDrawableTextView optionButton1;
    private ThemeDrawableTextView optionButton2;
    private ThemeDrawableTextView optionButton3;
    private ThemeDrawableTextView optionButton4;
    private ThemeDrawableTextView optionButton5;

    private TextView hintText;
    private TextView openAccountButton;
    private ThemeDrawableTextView secondaryButton;
    private TextView leftButton;
    private TextView rightButton;

    /**
     * Built lazily on the first showProgressDialog call and then reused, so later calls only show
     * it again.
     */
    private Dialog progressDialog;

    /**
     * Bound to the main looper, so every message the presenter sends is handled on the UI thread
     * whichever thread it was sent from; a null message or an unknown what code is ignored.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                //更新布局显示
                case 5:
                    // Any visible progress dialog is dismissed before redrawing, so the spinner
                    // never stays over the new layout; arg1 is the state and arg2 the subState.
                    dismissProgressDialog();
                    updateStatus(msg.arg1, msg.arg2);
                    break;
                //显示进度框
                case 6:
                    showProgressDialog();
                    break;
                //跳转到arg1指定的页面
                case 4:
                    // arg1 is passed to gotoFramePage unchanged as the frame id of the action
                    // request.
                    gotoFramePage(msg.arg1);
                    break;
                //显示错误提示框
                case 2:
                    showErrorDialog();
                    break;
                //显示obj中的标题和内容
                case 3:
                    // Only a String[] with at least two entries opens a dialog, with element 0 as
                    // title and element 1 as message; a shorter array or another type does
                    // nothing, and extra entries are ignored.
                    if (msg.obj instanceof String[]) {
                        String[] strs = (String[]) msg.obj;
                        if (strs.length > 1) {
                            showDialog(strs[0], strs[1]);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * None of the constructors creates the presenter; that happens in onFinishInflate, which
     * Android calls after inflating the view from XML.
     */
    public WeituoNoAccountPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WeituoNoAccountPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeituoNoAccountPage(Context context) {
        super(context);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The presenter must exist before any lifecycle call reaches this page, because
        // onBackground, onForeground, onRemove and parseRuntimeParam skip their presenter calls
        // while it is null.
        presenter = new WeituoNoAccountPresenter(messageHandler);
    }

    @Override
    public void onPageFinishInflate() {
        // Resolves and wires every view field; applyTheme, updateStatus and onClick depend on
        // these fields being set first.
        findViews();
    }

    /**
     * Ignores its argument and always returns 0.
     */
    public int OnNotifyProcess(String str) {
        return 0;
    }

    /**
     * Pauses the presenter and the picture view, then dismisses the progress dialog so it is not
     * left on screen while the page is hidden.
     */
    @Override
    public void onBackground() {
        if (presenter != null) {
            presenter.pause();
        }
        if (bigPicView != null) {
            bigPicView.onBackground();
        }
        dismissProgressDialog();
    }

    /**
     * Theme colours are applied before the presenter resumes, so any status update the presenter
     * posts lands on views that are already themed; the simulation entry is then set from
     * isSimulationEnabled alone.
     */
    @Override
    public void onForeground() {
        applyTheme();
        if (presenter != null) {
            presenter.resume();
        }
        if (bigPicView != null) {
            bigPicView.onForeground();
        }
        updateTradeEntry();

    }


    private void updateTradeEntry() {
        simulationText.setVisibility(isSimulationEnabled() ? VISIBLE : GONE);
    }

    /**
     * True only when the runtime data manager exists, holds a value for "moni", and
     * CapitalSwitchHelper.checkEnabled(true) passes; a null manager gives false without reaching
     * the switch check.
     */
    private boolean isSimulationEnabled() {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        return runtimeDataManager != null && runtimeDataManager.hasValue("moni") &&
                CapitalSwitchHelper.getInstance().checkEnabled(true);
    }


    @Override
    public void onRemove() {
        // Releases the presenter and the picture view; unlike onBackground, it does not touch the
        // progress dialog.
        if (presenter != null) {
            presenter.release();
        }
        if (bigPicView != null) {
            bigPicView.onRemove();
        }
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(EQParam param) {
        // Runtime parameters are passed straight to the presenter, which decides the state it
        // later posts back through messageHandler.
        if (presenter != null) {
            presenter.handleRuntimeParam(param);
        }
    }

    /**
     * Looks views up by numeric resource ids, and for two dividers by androidx.loader.R ids; this
     * page is the click listener for the seven clickable views, and the picture view reports to
     * onClick() through its own listener.
     */
    private void findViews() {
        topLayout = findViewById(2131297768);
        addAccountLayout = findViewById(2131296379);
        addAccountLayout.setOnClickListener(this);
        openAccountLayout = findViewById(2131299948);
        openAccountLayout.setOnClickListener(this);
        bigPicView = findViewById(2131296727);
        bigPicView.setOnBigPicClickListener(this);
        simulationText = findViewById(2131303409);
        simulationText.setOnClickListener(this);

        shadowLayout = findViewById(2131299954);
        icon1 = findViewById(2131299947);
        divider1 = findViewById(R.id.line1);
        icon2 = findViewById(2131299551);
        divider2 = findViewById(2131300274);
        icon3 = findViewById(2131298979);
        divider3 = findViewById(R.id.line3);
        icon4 = findViewById(2131300513);
        label1 = findViewById(2131299962);
        label2 = findViewById(2131299567);
        label3 = findViewById(2131298980);
        label4 = findViewById(2131300529);

        bottomLayout = findViewById(2131299951);
        bottomImage = findViewById(2131301612);
        bottomText = findViewById(2131301618);

        optionsLayout = findViewById(2131299946);
        optionButton1 = findViewById(2131299941);
        optionButton2 = findViewById(2131299942);
        optionButton3 = findViewById(2131299943);
        optionButton4 = findViewById(2131299944);
        optionButton5 = findViewById(2131299945);

        hintText = findViewById(2131299961);
        openAccountButton = findViewById(2131301645);
        openAccountButton.setOnClickListener(this);
        secondaryButton = findViewById(2131301646);
        secondaryButton.setOnClickListener(this);
        leftButton = findViewById(2131300206);
        leftButton.setOnClickListener(this);
        rightButton = findViewById(2131301840);
        rightButton.setOnClickListener(this);
    }

    private void applyTheme() {
        // Colours and drawables are looked up through ResourceUtil on each call, so a theme change
        // takes effect the next time the page comes to the foreground.
        int bgColor = ResourceUtil.getColor(getContext(), 2131102247);

        setBackgroundColor(bgColor);
        // The parent ScrollView is painted too, so any area it shows beyond this page's content
        // matches the page background.
        if (getParent() instanceof ScrollView) {
            ((ScrollView) getParent()).setBackgroundColor(bgColor);
        }

        addAccountLayout.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), 2131233136));
        openAccountLayout.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), 2131233171));
        simulationText.setTextColor(ResourceUtil.getColor(getContext(), 2131099801));
        // These four views are looked up by id on every call instead of being kept in fields.
        findViewById(2131299402).setBackgroundResource(ResourceUtil.getDrawableId(getContext(), 2131234859));
        findViewById(2131299403).setBackgroundResource(ResourceUtil.getDrawableId(getContext(), 2131234837));
        findViewById(2131299404).setBackgroundResource(ResourceUtil.getDrawableId(getContext(), 2131234833));
        findViewById(2131299405).setBackgroundResource(ResourceUtil.getDrawableId(getContext(), 2131234843));

        // All four step labels get the same colour and pixel size.
        label1.setTextColor(ResourceUtil.getColor(getContext(), 2131100787));
        label1.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionHelper.instance.getPixelSize(2131166354));
        label2.setTextColor(ResourceUtil.getColor(getContext(), 2131100787));
        label2.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionHelper.instance.getPixelSize(2131166354));
        label3.setTextColor(ResourceUtil.getColor(getContext(), 2131100787));
        label3.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionHelper.instance.getPixelSize(2131166354));
        label4.setTextColor(ResourceUtil.getColor(getContext(), 2131100787));
        label4.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionHelper.instance.getPixelSize(2131166354));

        hintText.setTextColor(ResourceUtil.getColor(getContext(), 2131100758));
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionHelper.instance.getPixelSize(2131166356));
        openAccountButton.setTextColor(ResourceUtil.getColor(getContext(), 2131102238));
        openAccountButton.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), 2131233164));
        secondaryButton.setTextColor(ResourceUtil.getColor(getContext(), 2131100774));
    }

    private void showProgressDialog() {
        // The dialog is built only once; if there is no current activity or it is finishing, the
        // method returns with no dialog and the next call tries again.
        if (progressDialog == null) {
            Activity currentActivity = MiddlewareProxy.getCurrentActivity();
            if (currentActivity == null || currentActivity.isFinishing()) {
                return;
            }
            LayoutInflater inflater = LayoutInflater.from(currentActivity);
            // Inflating with this page as parent and attachToRoot false lets the layout params
            // resolve without adding the view to the page.
            HXProgressDialogWithoutCloseBtn view = (HXProgressDialogWithoutCloseBtn) inflater.
                    inflate(2131493256, this, false);
            view.setDialogContent(currentActivity.getResources().getString(2131826415));
            progressDialog = HXProgressDialogWithoutCloseBtn.createDialog(view);

            if(progressDialog != null) {
                // The waiting animation is tied to dialog visibility: it starts on show and the
                // view is hidden on dismiss, including a dismiss caused by a touch outside.
                progressDialog.setOnShowListener(dialog -> view.showWaitingView());
                progressDialog.setOnDismissListener(dialog -> view.hideDialogView());

                progressDialog.show();
                progressDialog.setCanceledOnTouchOutside(true);
            }
        }else {
            // Later calls reuse the built dialog; canceled-on-touch-outside is set again each time
            // after show.
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(true);
        }
    }

    private void dismissProgressDialog() {
        // Dismisses only a dialog that exists and is showing, so it can be called before any
        // dialog was built.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    //只有state为0时才刷新步骤详情
    private void updateStatus(int state, int subState) {
        // The picture and the entry-versus-steps visibility are applied for every state; the
        // per-step details are refreshed only for state 0. For example, (1, 3) shows the picture
        // and the account entries and then returns, while (0, 3) hides the picture, shows the step
        // row and fills step 3.
        updateBigPicVisibility(state, subState);
        updateViewVisibility(state);

        if (state != 0) {
            return;
        }
        updateRowBackgrounds(subState);
        // This runs after updateViewVisibility, so its per-subState choices for secondaryButton,
        // leftButton and rightButton override the blanket VISIBLE that state 0 just set.
        updateButtonTexts(subState);
        updateBottomBar(subState);

        updateOptionsLayout(subState);
        // The bubble is deferred through UiThreadHelper2.post instead of running inline;
        // showBubble reads the icons' on-screen positions, which depend on the visibility changes
        // just made.
        UiThreadHelper2.post(() -> showBubble(subState));
    }

    //state不为1且subState为2、3、4时隐藏大图
    private void updateBigPicVisibility(int state, int flags) {
        // The picture stays visible whenever state is 1, and otherwise unless flags is 2, 3 or 4.
        // For example, (0, 2) hides it, (0, 1) shows it, (1, 3) shows it and (2, 4) hides it.
        boolean isInstallStatus = state == 1;

        if (isInstallStatus || !(flags == 3 ||
                flags == 2 || flags == 4)
        ) {
            bigPicView.setVisibility(VISIBLE);
        } else {
            bigPicView.setVisibility(GONE);
        }
    }

    private void updateBottomBar(int subState) {
        // subState 1 hides the bar and 2 to 4 show and fill it; any other value leaves the bar as
        // it was.
        switch (subState) {
            case 1:
                bottomLayout.setVisibility(GONE);
                break;
            case 2:
            case 3:
            case 4:
                bottomLayout.setVisibility(VISIBLE);
                if (bottomImage != null) {
                    String code = AccountConfig.instance.getInstance().getCode();
                    // The image is requested only for a numeric code greater than zero; "0" or a
                    // non-numeric code skips loading and keeps whatever bitmap was set before.
                    if (NumberStringUtil.isNumeric(code) && Integer.parseInt(code) > 0) {
                        // The loader also gets this page as listener, so a bitmap that arrives
                        // later is applied through onBitmapDownloadComplete with the same
                        // processBitmap step.
                        Bitmap res = ImageLoader.getInstance().load(getContext(), code, this);
                        res = ResourceUtil.processBitmap(res);
                        bottomImage.setImageBitmap(res);
                    }
                }

                if (bottomText != null) {
                    bottomText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionHelper.instance.getPixelSize(2131166358));
                    bottomText.setTextColor(ResourceUtil.getColor(getContext(), 2131100758));
                    bottomText.setText(AccountConfig.instance.getInstance().getName());
                }
                break;


        }
    }

    private void updateRowBackgrounds(int subState) {
        // For step n, dividers 1 to n-1 get the drawable and the rest the colour, and label n is
        // made INVISIBLE. Icon1 always gets the first drawable, and icons 2 to n-1 get it too. For
        // example, subState 3 gives dividers 1 and 2 the drawable and divider 3 the colour, icons
        // 1 and 2 the first image and icons 3 and 4 the second, and hides label3. Values outside 1
        // to 4 change nothing.
        switch (subState) {
            case 1:
                divider1.setBackgroundColor(ResourceUtil.getColor(getContext(), 2131100807));
                divider2.setBackgroundColor(ResourceUtil.getColor(getContext(), 2131100807));
                divider3.setBackgroundColor(ResourceUtil.getColor(getContext(), 2131100807));

                icon1.setImageResource(ResourceUtil.getDrawableId(getContext(), 2131234210));
                icon2.setImageResource(ResourceUtil.getDrawableId(getContext(), 2131233233));
                icon3.setImageResource(ResourceUtil.getDrawableId(getContext(), 2131233233));
                icon4.setImageResource(ResourceUtil.getDrawableId(getContext(), 2131233233));

                label1.setVisibility(INVISIBLE);
                label2.setVisibility(VISIBLE);
                label3.setVisibility(VISIBLE);
                label4.setVisibility(VISIBLE);
                break;
            case 2:
                divider1.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), 2131235137));
                divider2.setBackgroundColor(ResourceUtil.getColor(getContext(), 2131100807));
                divider3.setBackgroundColor(ResourceUtil.getColor(getContext(), 2131100807));

                icon1.setImageResource(ResourceUtil.getDrawableId(getContext(), 2131234210));
                icon2.setImageResource(ResourceUtil.getDrawableId(getContext(), 2131233233));
                icon3.setImageResource(ResourceUtil.getDrawableId(getContext(), 2131233233));
                icon4.setImageResource(ResourceUtil.getDrawableId(getContext(), 2131233233));

                label2.setVisibility(INVISIBLE);
                label1.setVisibility(VISIBLE);
                label3.setVisibility(VISIBLE);
                label4.setVisibility(VISIBLE);
                break;
            case 3:
                divider1.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), 2131235137));
                divider2.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), 2131235137));
                divider3.setBackgroundColor(ResourceUtil.getColor(getContext(), 2131100807));

                icon1.setImageResource(ResourceUtil.getDrawableId(getContext(), 2131234210));
                icon2.setImageResource(ResourceUtil.getDrawableId(getContext(), 2131234210));
                icon3.setImageResource(ResourceUtil.getDrawableId(getContext(), 2131233233));
                icon4.setImageResource(ResourceUtil.getDrawableId(getContext(), 2131233233));

                label3.setVisibility(INVISIBLE);
                label2.setVisibility(VISIBLE);
                label1.setVisibility(VISIBLE);
                label4.setVisibility(VISIBLE);
                break;
            case 4:
                divider1.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), 2131235137));
                divider2.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), 2131235137));
                divider3.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), 2131235137));

                icon1.setImageResource(ResourceUtil.getDrawableId(getContext(), 2131234210));
                icon2.setImageResource(ResourceUtil.getDrawableId(getContext(), 2131234210));
                icon3.setImageResource(ResourceUtil.getDrawableId(getContext(), 2131234210));
                icon4.setImageResource(ResourceUtil.getDrawableId(getContext(), 2131233233));

                label4.setVisibility(INVISIBLE);
                label3.setVisibility(VISIBLE);
                label2.setVisibility(VISIBLE);
                label1.setVisibility(VISIBLE);
                break;
        }
    }

    private void showBubble(int subState) {
        // Inflated with a null root, so its real layout params come from addView into shadowLayout
        // below.
        if (bubbleLayout == null) {
            bubbleLayout = (BubbleLayout) LayoutInflater.from(getContext()).inflate(2131494457, null);
        }

        // A bubble left from an earlier call is removed from index 1 first; the same instance is
        // re-added below, and ViewGroup.addView rejects a child that already has a parent. This
        // only happens when the layout has more than two children.
        if (shadowLayout.getChildCount() > 2 && (shadowLayout.getChildAt(1) instanceof BubbleLayout)) {
            shadowLayout.removeViewAt(1);
        }

        bubbleLayout.setStrokeColor(ResourceUtil.getColor(getContext(), 2131101705));
        bubbleLayout.setBubbleColor(ResourceUtil.getColor(getContext(), 2131101689));
        bubbleLayout.setStrokeWidth(DimensionHelper.instance.getPixelSize(2131165540));
        bubbleLayout.setArrowHeight(DimensionHelper.instance.getPixelSize(2131165873));
        bubbleLayout.setArrowWidth(DimensionHelper.instance.getPixelSize(2131166019));

        // The text view is given a fixed height, wrap-content width, centre gravity, horizontal
        // padding and pixel text size on every call before its text is chosen.
        TextView bubbleContent = (TextView) bubbleLayout.findViewById(2131301378);
        FrameLayout.LayoutParams bubbleContentParams = (FrameLayout.LayoutParams) bubbleContent.getLayoutParams();
        bubbleContentParams.height = DimensionHelper.instance.getPixelSize(2131165696);
        bubbleContentParams.width = LayoutParams.WRAP_CONTENT;
        bubbleContentParams.gravity = Gravity.CENTER;
        bubbleContent.setLayoutParams(bubbleContentParams);
        bubbleContent.setPadding(DimensionHelper.instance.getPixelSize(2131166019), 0,
                DimensionHelper.instance.getPixelSize(2131166019), 0);

        bubbleContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionHelper.instance.getPixelSize(2131166355));

        // After insertion the params are LinearLayout.LayoutParams from shadowLayout; they are
        // edited in place and applied with setLayoutParams at the end.
        shadowLayout.addView(bubbleLayout, 1);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bubbleLayout.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelSize(2131165740);
        layoutParams.width = LayoutParams.WRAP_CONTENT;

        int[] location = new int[2];
        switch (subState) {
            case 1:
                bubbleContent.setText(getResources().getString(2131826416));
                bubbleLayout.setArrowPosition(DimensionHelper.instance.getPixelSize(2131165997)
                        + DimensionHelper.instance.getPixelSize(2131166953));
                icon1.getLocationOnScreen(location);
                layoutParams.gravity = Gravity.START;
                // For steps 1 to 3 the bubble is start-aligned, and its left margin is the icon's
                // screen x minus a fixed size. For example, icon x 300 with a 20px offset gives
                // leftMargin 280, and the arrow sits at a fixed offset.
                layoutParams.leftMargin = location[0] - DimensionHelper.instance.getPixelSize(2131165607);
                layoutParams.rightMargin = 0;
                break;
            case 2:
                bubbleContent.setText(getResources().getString(2131826407));
                bubbleLayout.setArrowPosition(DimensionHelper.instance.getPixelSize(2131165997)
                        + DimensionHelper.instance.getPixelSize(2131166953));
                icon2.getLocationOnScreen(location);
                layoutParams.gravity = Gravity.START;
                layoutParams.leftMargin = location[0] - DimensionHelper.instance.getPixelSize(2131165607);
                layoutParams.rightMargin = 0;
                break;
            case 3:
                bubbleContent.setText(getResources().getString(2131826480));
                bubbleLayout.setArrowPosition(DimensionHelper.instance.getPixelSize(2131165997)
                        + DimensionHelper.instance.getPixelSize(2131166953));
                icon3.getLocationOnScreen(location);
                layoutParams.gravity = Gravity.START;
                layoutParams.leftMargin = location[0] - DimensionHelper.instance.getPixelSize(2131165607);
                layoutParams.rightMargin = 0;
                break;
            case 4:
                bubbleContent.setText(getResources().getString(2131826434));
                // measure(0, 0) uses UNSPECIFIED specs, giving the text's natural width including
                // padding. The arrow is placed that width minus an offset from the bubble start,
                // so a 200px width with a 20px offset puts it at 180, near the end-aligned right
                // edge.
                bubbleContent.measure(0, 0);
                int bubbleWidth = bubbleContent.getMeasuredWidth();
                bubbleLayout.setArrowPosition(bubbleWidth - getResources().getDimensionPixelSize(2131165607));
                layoutParams.gravity = Gravity.END;
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = getResources().getDimensionPixelSize(2131165674);
                break;
        }
        // For subState values outside 1 to 4 no case runs, so the text keeps its previous value
        // and only the height and width changes are applied.
        bubbleLayout.setLayoutParams(layoutParams);

    }

    private void updateOptionsLayout(int subState) {
        String buildList[];
        switch (subState) {
            case 1:
                optionsLayout.setVisibility(GONE);
                break;
            case 3:
                // subStates 3 and 4 use the same array, which must hold exactly three entries, and
                // subState 2 needs exactly five. Any other size hides the whole options layout
                // before indexing; for example, a four-entry array for subState 2 hides it.
                buildList = getResources().getStringArray(2130903174);
                if (ListUtils.getSize(buildList) != 3) {
                    optionsLayout.setVisibility(GONE);
                    break;
                }
                optionsLayout.setVisibility(VISIBLE);
                optionButton1.setTextColor(ResourceUtil.getColor(getContext(), 2131100758));
                optionButton1.setText(buildList[0]);
                optionButton2.setTextColor(ResourceUtil.getColor(getContext(), 2131100758));
                optionButton2.setText(buildList[1]);
                optionButton3.setTextColor(ResourceUtil.getColor(getContext(), 2131100758));
                optionButton3.setText(buildList[2]);
                // The two extra buttons are hidden so text left from an earlier subState 2 does
                // not remain visible.
                optionButton4.setVisibility(GONE);
                optionButton5.setVisibility(GONE);
                break;
            case 2:
                buildList = getResources().getStringArray(2130903175);
                if (ListUtils.getSize(buildList) != 5) {
                    optionsLayout.setVisibility(GONE);
                    break;
                }
                optionsLayout.setVisibility(VISIBLE);
                optionButton1.setTextColor(ResourceUtil.getColor(getContext(), 2131100758));
                optionButton1.setText(buildList[0]);
                optionButton2.setTextColor(ResourceUtil.getColor(getContext(), 2131100758));
                optionButton2.setText(buildList[1]);
                optionButton3.setTextColor(ResourceUtil.getColor(getContext(), 2131100758));
                optionButton3.setText(buildList[2]);
                optionButton4.setTextColor(ResourceUtil.getColor(getContext(), 2131100758));
                optionButton4.setText(buildList[3]);
                optionButton5.setTextColor(ResourceUtil.getColor(getContext(), 2131100758));
                optionButton5.setText(buildList[4]);
                optionButton4.setVisibility(VISIBLE);
                optionButton5.setVisibility(VISIBLE);
                break;
            case 4:
                buildList = getResources().getStringArray(2130903174);
                if (ListUtils.getSize(buildList) != 3) {
                    optionsLayout.setVisibility(GONE);
                    break;
                }
                optionsLayout.setVisibility(VISIBLE);
                optionButton1.setTextColor(ResourceUtil.getColor(getContext(), 2131100758));
                optionButton1.setText(buildList[0]);
                optionButton2.setTextColor(ResourceUtil.getColor(getContext(), 2131100758));
                optionButton2.setText(buildList[1]);
                optionButton3.setTextColor(ResourceUtil.getColor(getContext(), 2131100758));
                optionButton3.setText(buildList[2]);
                optionButton4.setVisibility(GONE);
                optionButton5.setVisibility(GONE);
                break;
        }
    }

    //state为0时显示步骤布局，隐藏账户入口
    private void updateViewVisibility(int state) {
        // The two groups are exclusive: state 0 shows the step row and its buttons, and any other
        // state shows the account entries.
        if (state == 0) {
            topLayout.setVisibility(GONE);
            addAccountLayout.setVisibility(GONE);
            openAccountLayout.setVisibility(GONE);
            simulationText.setVisibility(GONE);
            shadowLayout.setVisibility(VISIBLE);
            // The shadow theme is refreshed each time the step row becomes visible.
            shadowLayout.updateDefaultShadowTheme();
            secondaryButton.setVisibility(VISIBLE);
            leftButton.setVisibility(VISIBLE);
            rightButton.setVisibility(VISIBLE);
        } else { //and these buttons and layouts back to normal
            topLayout.setVisibility(VISIBLE);
            addAccountLayout.setVisibility(VISIBLE);
            openAccountLayout.setVisibility(VISIBLE);
            // This follows isSimulationEnabled, the same check updateTradeEntry applies on
            // foreground.
            simulationText.setVisibility(isSimulationEnabled() ? VISIBLE : GONE);
            shadowLayout.setVisibility(GONE);
            secondaryButton.setVisibility(GONE);
            leftButton.setVisibility(GONE);
            rightButton.setVisibility(GONE);
        }
    }

    private void updateButtonTexts(int subState) {
        // subState 1 shows the hint and secondaryButton and leaves openAccountButton's text
        // unchanged. subStates 3 and 4 fill a format string with the configured account name.
        // Values outside 1 to 4 change nothing.
        switch (subState) {
            case 1:
                hintText.setVisibility(VISIBLE);
                secondaryButton.setVisibility(VISIBLE);
                leftButton.setVisibility(GONE);
                rightButton.setVisibility(GONE);
                break;
            case 2:
                leftButton.setText(getResources().getString(2131826377));
                leftButton.setTextColor(ResourceUtil.getColor(getContext(), 2131099801));
                leftButton.setVisibility(VISIBLE);
                rightButton.setText(getResources().getString(2131826428));
                rightButton.setTextColor(ResourceUtil.getColor(getContext(), 2131099801));
                rightButton.setVisibility(VISIBLE);
                hintText.setVisibility(GONE);
                secondaryButton.setVisibility(GONE);

                openAccountButton.setText(getResources().getString(2131821412));
                break;
            case 3:
                leftButton.setText(getResources().getString(2131826377));
                leftButton.setTextColor(ResourceUtil.getColor(getContext(), 2131099801));
                leftButton.setVisibility(VISIBLE);
                rightButton.setText(getResources().getString(2131826428));
                rightButton.setTextColor(ResourceUtil.getColor(getContext(), 2131099801));
                rightButton.setVisibility(VISIBLE);
                hintText.setVisibility(GONE);
                secondaryButton.setVisibility(GONE);
                openAccountButton.setText(String.format(getResources().getString(2131826413), AccountConfig.instance.getInstance().getName()));
                break;
            case 4:
                leftButton.setText(getResources().getString(2131826507));
                leftButton.setTextColor(ResourceUtil.getColor(getContext(), 2131099801));
                leftButton.setVisibility(VISIBLE);
                rightButton.setText(getResources().getString(2131826428));
                rightButton.setTextColor(ResourceUtil.getColor(getContext(), 2131099801));
                rightButton.setVisibility(VISIBLE);
                hintText.setVisibility(GONE);
                secondaryButton.setVisibility(GONE);
                openAccountButton.setText(String.format(getResources().getString(2131826413), AccountConfig.instance.getInstance().getName()));
                break;
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        // The title is built with a back button; a view with id 3002 inside the left view gets a
        // click handler that calls ToastManager.show(false, 0), replacing any listener set on it
        // earlier.
        TitleViewFactory factory = new TitleViewFactory();
        TitleStruct titleStruct = TitleManager.getInstance().createTitleStruct(0, 0);
        View backButton = factory.createBackButton(getContext());
        titleStruct.setLeftView(backButton);
        titleStruct.setLeftViewVisible(true);
        if (titleStruct != null && titleStruct.getLeftView() != null) {
            View backView = titleStruct.getLeftView().findViewById(3002);
            if(null != backView) {
                backView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastManager.getInstance().show(false, 0);
                    }
                });
            }
        }
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        // Always returns true.
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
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

    @Override
    public String onComponentCreateCbasId(String cbasId) {
        // Ignores the incoming id and returns the presenter's id, or "jiaoyi_agu" while the
        // presenter is null.
        return presenter != null ? presenter.getCbasId() : "jiaoyi_agu";
    }

    private void showErrorDialog() {
        // Uses fixed title and message resources through the same path as presenter-supplied
        // dialog text.
        showDialog(getResources().getString(2131823759),
                getResources().getString(2131823758));
    }

    private void showDialog(String title, String message) {
        // The dialog is built on the view's context with one confirm button, found by id, that
        // only dismisses it.
        String okBtn = getResources().getString(2131820957);
        final Dialog dialog = DialogFactory2.createDialog(getContext(), title, (CharSequence) message, okBtn);

        //按钮事件
        Button btnOK = (Button) dialog.findViewById(2131301068);
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in findViews. Account entries
        // navigate directly, and the step-view buttons and simulation entry defer to the
        // presenter.
        if (v == addAccountLayout) {
            gotoAccountPage(Boolean.TRUE);
        } else if (v == openAccountLayout) {
            // The open-account entry records a statistic and then runs an action request with 1
            // and 2603.
            Statistics.record("kaihu", new ReportEvent(String.valueOf(2603)));
            MiddlewareProxy.executorAction(new ActionRequest(1, 2603));
        } else if (v == simulationText) {
            presenter.onSimulationClick();
        } else if (v == openAccountButton) {
            presenter.onOpenAccountClick();
        } else if (v == secondaryButton) {
            presenter.onSecondaryClick();
        } else if (v == leftButton) {
            presenter.onLeftClick();
        } else if (v == rightButton) {
            presenter.onRightClick();
        }
    }

    private void gotoAccountPage(Boolean isStatistics) {
        // The statistic key depends on presenter.isSimulation(), but the navigation request is the
        // same either way; only the add-account row click passes TRUE and records it.
        String cbasId = presenter.isSimulation() ? "add.list" : "add";

        if (isStatistics) {
            Statistics.record(cbasId, new ReportEvent(String.valueOf(2012)));
        }
        MiddlewareProxy.executorAction(new ActionRequest(1, 2012));
    }

    private void gotoFramePage(int frameId) {
        Logger.log("WeituoNoAccountPage", "gotoFramePage:");
        // Runs an action request with 1 and the frame id taken from the message's arg1.
        MiddlewareProxy.executorAction(new ActionRequest(1, frameId));
    }

    @Override
    public void onClick() {
        // The picture click navigates to the same page as the add-account row, but without
        // recording a statistic.
        gotoAccountPage(Boolean.FALSE);
    }

    @Override
    public void onBitmapDownloadComplete(Bitmap bitmap) {
        // View.post moves the update onto the UI thread whichever thread the loader calls from; a
        // null bitmap is ignored and the previous image stays.
        post(() -> {
            if (bitmap == null || bottomImage == null) {
                return;
            }
            Bitmap processed = ResourceUtil.processBitmap(bitmap);
            bottomImage.setImageBitmap(processed);
        });
    }
}
