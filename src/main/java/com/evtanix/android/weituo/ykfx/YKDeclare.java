/*
 * Shows a confirmation page for an account agreement and sends the agreement request when the user
 * taps the confirm button. An account of type 2 or 6 goes through signRequest. Any other account
 * goes through openRequest. Both requests report back through messageHandler on the main looper:
 * messages 1 and 3 mark the position as agreed, save it and then navigate according to the current
 * page, while messages 2 and 4 show a failure dialog. The position and the action to replay come
 * from parseRuntimeParam, falling back to PositionManager's current position. onForeground
 * rebuilds the clickable statement link from that position each time the page is shown.
 */
package com.evtanix.android.weituo.ykfx;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.Account;
import unnamed.ActionParam;
import unnamed.ComponentContainer;
import unnamed.ComponentPage;
import unnamed.ConfirmDialog;
import unnamed.DataStruct;
import unnamed.DialogFactory;
import unnamed.OpenRequest;
import unnamed.PositionInfo;
import unnamed.PositionManager;
import unnamed.PositionQuery;
import unnamed.PositionRuntimeParam;
import unnamed.PositionUtils;
import unnamed.ProductStatInfo;
import unnamed.Request;
import unnamed.RequestWithId;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.SignRequest;
import unnamed.SpecialAccount;
import unnamed.Statistics;
import unnamed.StringResources;
import unnamed.TaskManager;
import unnamed.TitleStruct;

public class YKDeclare extends RelativeLayout implements
        ComponentPage, ComponentContainer, View.OnClickListener {

    /**
     * @Fields declareBtn : 确认按钮
     */
    private TextView declareBtn;

    /**
     * Character range [2, 12) of the zcfx_agree_text label that becomes clickable and gray; the
     * label must be at least 12 characters long or setSpan throws IndexOutOfBoundsException.
     */
    public static final int SPAN_TEXT_START = 2;
    public static final int SPAN_TEXT_END = 12;

    /**
     * @Fields analysisImage : 资产分析图标
     */
    private ImageView analysisImage;

    private TextView agreeText;

    private TextView declareText;

    /**
     * Position the page acts on; onClick, markAgreed, navigateByPage and the statement link all
     * read it, and while it is null the confirm button does nothing.
     */
    private PositionInfo accountInfo;

    /**
     * 协议签约请求
     */
    private SignRequest signRequest;
    /**
     * 账户开通请求
     */
    private OpenRequest openRequest;

    /**
     * 请求
     */
    private RequestWithId action;

    /**
     * @param context
     */
    public YKDeclare(Context context) {
        super(context);
    }

    /**
     * @param context
     * @param attrs
     */
    public YKDeclare(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both requests share messageHandler, so their results are handled on the main thread;
        // onRemove assumes they were created here, after inflation.
        openRequest = new OpenRequest(messageHandler);
        signRequest = new SignRequest(messageHandler);
        initViews();
    }

    private void initViews() {
        declareBtn = (TextView) this.findViewById(R.id.declare_btn);
        declareBtn.setOnClickListener(this);

        analysisImage = (ImageView) this.findViewById(R.id.image_analysis);
        agreeText = (TextView) this.findViewById(R.id.wtfx_agree_text);
        declareText = (TextView) this.findViewById(R.id.zhfx_declare);

        setupAgreementSpan();
    }

    /**
     * Re-run from every onForeground so theme colors and drawables are refreshed each time the
     * page returns.
     */
    private void applyTheme() {
        // 设置背景色
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        // 设置按钮样式
        declareBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.wt_fp_button_color));
        // 设置图标
        analysisImage.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.analysis_image));
        // 设置文字颜色
        agreeText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    }

    private void setupAgreementSpan() {
        String text = getResources().getString(R.string.wtyk_agree_declare_text);
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        // The style value 0 is handed to StyleSpan, but BoldStyleSpan forces fake bold in its
        // overrides, so the whole text is drawn bold anyway.
        style.setSpan(new BoldStyleSpan(0), 0, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeText.setText(style);
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Overriding updateDrawState without calling super drops both the underline and the default
     * link color, which is why onForeground adds its own ForegroundColorSpan over the same range.
     */
    class NoUnderlineClickableSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
        applyTheme();

        // Lazy fallback for when no runtime parameter supplied a position before the page was
        // shown.
        if (accountInfo == null) {
            accountInfo = PositionManager.getInstance().getCurrentPosition();
        }
        // Final so the click span below can capture it; an empty statement code is substituted
        // when no position is known.
        final String statementUrl = String.format(
                StringResources.getInstance().getString(R.string.weituo_ykfx_statement_url),
                accountInfo != null ? accountInfo.statementCode : "");

        String label = getResources().getString(R.string.zcfx_agree_text);
        final SpannableString spannable = new SpannableString(label);
        spannable.setSpan(new NoUnderlineClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The same id, 2804, is used both for the statistics record and for the browser
                // request that follows.
                Statistics.reportPageClick(1, "xieyi", true, null, null,
                        new ProductStatInfo(String.valueOf(2804)));

                RequestWithId request = new RequestWithId(1, 2804);
                // Wraps a browser entity built from the agreement title, the statement URL and
                // "no" in an ActionParam of type 19.
                request.setParam(
                        new ActionParam(19, CommonBrowserLayout
                                .createCommonBrowserEnity(getResources().getString(R.string.zcfx_agree_title),
                                        statementUrl, "no")));
                MiddlewareProxy.executorAction(request);
            }
        }, SPAN_TEXT_START, SPAN_TEXT_END, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Gray is applied to the same [2, 12) range as the click span, so the link keeps a visible
        // color without underline.
        spannable.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(), R.color.text_gray_color)),
                SPAN_TEXT_START, SPAN_TEXT_END, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        declareText.setText(spannable);
        declareText.setMovementMethod(LinkMovementMethod.getInstance());
        // Sets the default color for the whole text; the span inside the link range takes
        // precedence there.
        declareText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_gray_color));

    }

    @Override
    public void onRemove() {
        // Stops any pending open request and releases the sign request so neither reports to this
        // page after it is removed.
        openRequest.cancel();
        signRequest.release();
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onPageFinishInflate() {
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
    public void parseRuntimeParam(RuntimeParam param) {
        // Type 53 carries a request whose own parameter may hold the position; type 56 carries the
        // PositionInfo directly. Any other type, or null, leaves the state unchanged.
        if (param != null && param.getType() == 53) {
            Object obj = param.getValue();
            if (obj instanceof Request) {
                // Stored so navigateByPage can replay it after a successful agreement.
                action = (RequestWithId) obj;
                if (action.getParam() instanceof PositionRuntimeParam) {
                    PositionRuntimeParam ykParam = (PositionRuntimeParam) action.getParam();
                    accountInfo = ykParam.getPositionInfo();
                } else {
                    // The request carried no position, so the current position is used.
                    accountInfo = PositionManager.getInstance().getCurrentPosition();
                }
            }
        } else if (param != null && param.getType() == 56 && param.getValue() instanceof PositionInfo) {
            accountInfo = (PositionInfo) param.getValue();
        }
    }

    public int OnNotifyProcess(String commande) {
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until a position is known.
        if (v == declareBtn && accountInfo != null) {
            Account account = PositionUtils.getAccount(accountInfo);
            if (account != null) {
                // Type 2 signs with the account's sign code. Type 6 signs with its sign-info code
                // and silently does nothing without sign info. Every other type opens the account
                // instead.
                if (account.getType() == 2) {
                    signRequest.setParams(accountInfo, account.getSignCode());
                    signRequest.request();
                } else if (account.getType() == 6) {
                    SpecialAccount sa = (SpecialAccount)account;
                    if (sa.getSignInfo() != null) {
                        String scheme = sa.getSignInfo().getCode();
                        signRequest.setParams(accountInfo, scheme);
                        signRequest.request();
                    }
                } else {
                    // For example, on page 2931 the open request gets "2", and on any other page
                    // it gets "1".
                    String riskAuthType = MiddlewareProxy.getCurrentPageId() == 2931 ? "2" : "1";
                    openRequest.setParams(accountInfo, riskAuthType);
                    openRequest.request();
                }
            }
        }
    }

    /**
     * 按当前页面决定签约成功后的跳转
     */
    private void navigateByPage() {
        // Only page 2931 refreshes positions first, using the account found by fund account and
        // type 1. Success and completion (which follows a failure too) open page 2932, while a
        // cancel leaves the user here. Page 2672 replays the stored action directly. Any other
        // page hands it to TaskManager. When action is null off page 2931, nothing happens.
        int pageId = MiddlewareProxy.getCurrentPageId();
        if (pageId == 2931 && accountInfo != null) {
            // Captured by the listener so openZhfxPage receives the account for this fund account,
            // not the position object.
            final Account account = PositionUtils.getAccountById(accountInfo.fundAccount, 1);
            PositionQuery.Listener listener = new PositionQuery.Listener() {

                @Override
                public void onSuccess(String positionId, String timeString, RuntimeDataManager runtimeDataManager) {
                    openZhfxPage(account);
                }

                @Override
                public void onFailure(String msg, String positionId, RuntimeDataManager runtimeDataManager) {
                }

                @Override
                public void onData(DataStruct data, RuntimeDataManager runtimeDataManaer) {
                }

                @Override
                public void onComplete() {
                    openZhfxPage(account);
                }

                @Override
                public void onCancel() {
                }

            };
            // The query answers asynchronously through the listener, so the page switch happens
            // only after the position refresh reports back.
            PositionQuery.getInstance().query(getContext(), account, MiddlewareProxy.getUserId(), 1, listener);
        } else if (pageId == 2672 && action != null) {
            // The statistics record is sent before the stored action is replayed.
            sendCbas();
            MiddlewareProxy.executorAction(action);
        } else if (action != null) {
            TaskManager.getInstance().navigate(action, accountInfo, "");
        }
    }

    /**
     * Records the statistics click, hands the account to TaskManager, then opens request 2932 with
     * a type-19 parameter carrying the wtyk_zhfx_url string, marked not to be added to history.
     */
    private void openZhfxPage(Account account) {
        sendCbas();

        TaskManager.getInstance().setAccount(account);

        StringResources resources = StringResources.getInstance();
        RequestWithId action = new RequestWithId(1, 2932);
        RuntimeParam param = new RuntimeParam(19,
                resources.getString(R.string.wtyk_zhfx_url));
        action.setParam(param);
        action.setAddToHistory(false);
        MiddlewareProxy.executorAction(action);
    }

    public void sendCbas() {
        Statistics.reportPageClick(1, "kaitong", true, null, null,
                new ProductStatInfo(String.valueOf(2932)));
    }

    /**
     * Sets signFlag to "1" on every call, and riskFlag to "1" only on page 2931. updatePosition
     * runs before save so the change is persisted; both handler success cases call this before
     * navigateByPage.
     */
    private void markAgreed() {

        if (accountInfo == null) {
            return;
        }
        int pageId = MiddlewareProxy.getCurrentPageId();
        if (pageId == 2931) {
            accountInfo.riskFlag = "1";
        }
        accountInfo.signFlag = "1";
        PositionManager.getInstance().updatePosition(accountInfo);
        PositionManager.getInstance().save();
    }

    /**
     * Bound to the main looper so request callbacks can touch views no matter which thread posts
     * them.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 跳转
                case 1:
                    // Only outcomes 1 and 2 are logged as statistics events; 3 and 4 act the same
                    // way without logging.
                    Statistics.logEvents(new Object[] { "yk.agreement.succ" });
                    markAgreed();
                    navigateByPage();
                    break;
                // 失败提示
                case 2:
                    Statistics.logEvents(new Object[] { "yk.agreement.fail" });
                    // A failure whose obj is not a String shows no dialog.
                    if (msg.obj instanceof String) {
                        showFailDialog((String) msg.obj);
                    }
                    break;
                // 跳转
                case 3:
                    markAgreed();
                    navigateByPage();
                    break;
                // 失败提示
                case 4:
                    if (msg.obj instanceof String) {
                        showFailDialog((String) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * @param error
     */
    private void showFailDialog(String error) {
        // Final so the OK button's listener can dismiss the same dialog it belongs to.
        final ConfirmDialog dialog;
        String okStr = getResources().getString(R.string.button_ok);
        String noticeTitle = getResources().getString(R.string.revise_notice);
        dialog = DialogFactory.createConfirmDialog(getContext(), noticeTitle, error, okStr);
        View ok = dialog.findViewById(R.id.ok_btn);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = new TitleStruct();
        title.setTitle(getResources().getString(R.string.yk_declare_title));
        return title;
    }

    @Override
    public boolean getBottomVisiable() {
        // Hides the bottom bar for this page.
        return false;
    }

    /**
     * EmphasisedSpan加粗字体
     * 
     */
    class BoldStyleSpan extends StyleSpan {

        /**
         * @param style
         */
        public BoldStyleSpan(int style) {
            super(style);
        }

        /**
         * @param src
         */
        public BoldStyleSpan(Parcel src) {
            super(src);
        }

        /**
         * Fake bold is set in both the draw and measure states, so the measured text width matches
         * the drawn bold glyphs.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setFakeBoldText(true);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.setFakeBoldText(true);
        }

        /**
         * Rebuilds spans through the Parcel constructor, which restores the StyleSpan state from
         * the parcel.
         */
        public final Parcelable.Creator<BoldStyleSpan> CREATOR = new Parcelable.Creator<BoldStyleSpan>() {
            @Override
            public BoldStyleSpan createFromParcel(Parcel source) {
                return new BoldStyleSpan(source);
            }

            @Override
            public BoldStyleSpan[] newArray(int size) {
                return new BoldStyleSpan[size];
            }
        };
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        // Menu selections are not handled here.
        return false;
    }
}
