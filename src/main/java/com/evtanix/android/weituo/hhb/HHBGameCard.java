/*
 * Renders one game as a list card from an HHBGameModel that the caller sets with setHHBGameModel
 * before calling updateView. updateView runs applyTheme, which picks colours and backgrounds for
 * an active or inactive model and swaps the center area between its inflated children and a
 * generated tip, then updateTexts, which fills the text fields and rebuilds the bottom state
 * strip. The strip is cleared and refilled on every update from model.getStateType(), so a reused
 * card never stacks old state views. Sizes are fixed once at inflation by adjustLayoutSizes, which
 * derives them from the window width.
 */
package com.evtanix.android.weituo.hhb;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.DigitalTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.HHBGameModel;
import unnamed.DateUtils;
import unnamed.DeviceUtils;

public class HHBGameCard extends RelativeLayout {

    private TextView titleView;
    private TextView nameView;
    private TextView timeView;
    private TextView statusView;
    private TextView valueView;
    private View dividerView;
    private TextView tipView;
    /**
     * Bottom strip that setHHBGameCardStateView empties and refills on each update; the add*
     * helpers also leave their gravity and padding on it.
     */
    private RelativeLayout stateContainer;
    /**
     * Read by every drawing method without a null check of its own; only updateView guards against
     * null, so the drawing path must start there.
     */
    private HHBGameModel gameModel;

    public HHBGameCard(Context context) {
        super(context);
    }

    public HHBGameCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HHBGameCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are looked up here because the children exist only once inflation has finished;
        // adjustLayoutSizes needs stateContainer to be found first.
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.hhb_card_title);
        nameView = (TextView) findViewById(R.id.hhb_card_name);
        timeView = (TextView) findViewById(R.id.hhb_card_time);
        statusView = (TextView) findViewById(R.id.hhb_card_status);
        valueView = (TextView) findViewById(R.id.hhb_card_value);
        stateContainer = (RelativeLayout) findViewById(R.id.hhb_game_view_container);
        dividerView = findViewById(R.id.hhb_card_divider);
        adjustLayoutSizes(this);
    }

    /**
     * 按656:320的比例计算卡片及其子区域大小
     */
    private void adjustLayoutSizes(View itemView) {
        // The card width is the window width minus dp30 on each side, while the height keeps the
        // 320:656 ratio against the full window width. With a 1080px window and dp30 = 90px, width
        // = 900 and height = 320*1080/656 = 526 after integer division.
        int windowWidth = DeviceUtils.getWindowWidth(HexinApplication.getInstance());
        int width = windowWidth - getResources().getDimensionPixelSize(R.dimen.dp30) * 2;
        int height = 320 * windowWidth / 656;
        // The cast requires the card to carry AbsListView.LayoutParams by the time onFinishInflate
        // runs, meaning it was inflated against a list parent; other params make the cast throw.
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) itemView.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        RelativeLayout.LayoutParams stateParams = (RelativeLayout.LayoutParams) stateContainer.getLayoutParams();
        stateParams.width = width;
        // The strip takes 88/320 of the card height: with height 526 that is 526*88/320 = 144px
        // after truncation.
        stateParams.height = height * 88 / 320;
        View sv = findViewById(R.id.hhb_game_center_view_container);
        RelativeLayout.LayoutParams svParams = (LayoutParams) sv.getLayoutParams();
        svParams.width = width;
        // The center area takes half the card height: 526*160/320 = 263px.
        svParams.height = height * 160 / 320;
    }

    private void applyTheme() {
        int drawableId = R.drawable.hhb_bg_card_active;
        int strokeColor = R.color.hhb_bg_card_active_stroke;
        int textId = R.color.hhb_txt_yellow;
        int bgId = R.drawable.hhb_bg_card_title_active;
        //设置各个textview的字体颜色
        statusView.setTextColor(ThemeManager.getColor(getContext(), R.color.hhb_txt_yellow));
        valueView.setTextColor(ThemeManager.getColor(getContext(), R.color.hhb_txt_rise));
        timeView.setTextColor(ThemeManager.getColor(getContext(), R.color.hhb_txt_red));

        // The defaults above describe an active card. An inactive model swaps in the end-state
        // drawables, hides the status, value and time fields, and shows the subtitle in the center
        // area; an active model shows the center area's own content again.
        if (!gameModel.isActive()) {
            drawableId = R.drawable.hhb_bg_card_end;
            strokeColor = R.color.hhb_bg_card_end_stroke;
            statusView.setVisibility(INVISIBLE);
            valueView.setVisibility(INVISIBLE);
            timeView.setVisibility(INVISIBLE);
            addTipView();
            bgId = R.drawable.hhb_bg_card_title_end;
        } else {
            textId = R.color.hhb_txt_red;
            showCenterContent();
        }

        setBackgroundResource(ThemeManager.getDrawableRes(getContext(), drawableId));
        titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.hhb_white));
        titleView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), bgId));
        // The name colour depends on the branch above: yellow for an inactive model, red for an
        // active one.
        nameView.setTextColor(ThemeManager.getColor(getContext(), textId));
        dividerView.setBackgroundColor(ThemeManager.getColor(getContext(), strokeColor));
    }

    private void addTipView() {
        RelativeLayout centerView = (RelativeLayout) findViewById(R.id.hhb_game_center_view_container);
        // The layout file's children of the center container are hidden, not removed, so that
        // showCenterContent can bring them back for an active model; an earlier tip is dropped.
        centerView.removeView(tipView);
        for (int i = 0; i < centerView.getChildCount(); i++) {
            centerView.getChildAt(i).setVisibility(GONE);
        }
        // Kept in a field so that showCenterContent and the next addTipView call can find and
        // remove this exact view.
        tipView = new TextView(getContext());
        tipView.setTextColor(ThemeManager.getColor(getContext(), R.color.hhb_txt_red));
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp18));
        tipView.setGravity(Gravity.CENTER);
        tipView.setText(gameModel.getSubtitle());
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // The tip sits vertically centred and left-aligned with a dp30 margin, matching the side
        // padding the state strip uses.
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp30);
        centerView.addView(tipView, params);
    }

    /**
     * Undoes addTipView: the tip goes and the center container's own children show again. A card
     * that shows no tip is left as it is.
     */
    private void showCenterContent() {
        if (tipView == null) {
            return;
        }
        RelativeLayout centerView = (RelativeLayout) findViewById(R.id.hhb_game_center_view_container);
        centerView.removeView(tipView);
        // Clearing the field is what makes a second call a no-op through the null check above.
        tipView = null;
        for (int i = 0; i < centerView.getChildCount(); i++) {
            centerView.getChildAt(i).setVisibility(VISIBLE);
        }
    }

    /**
     * Called after applyTheme, so in the active branch it sets status, time and value back to
     * VISIBLE; this is needed when a card that last showed an inactive model is reused. The
     * inactive branch leaves timeView alone because applyTheme has already hidden it.
     */
    private void updateTexts() {
        if (gameModel.isActive()) {
            // The title joins the model name and the hhb_card_game string; an inactive card shows
            // only that string.
            String name = gameModel.getName() + getResources().getString(R.string.hhb_card_game);
            titleView.setText(name);
            nameView.setText(gameModel.getSubtitle());
            String count = getResources().getString(R.string.hhb_txt_join_count);
            // The hhb_txt_join_count resource is a format pattern and the model's count fills it.
            timeView.setText(String.format(count, gameModel.getCount()));
            statusView.setText(getResources().getString(R.string.hhb_txt_value));
            statusView.setVisibility(VISIBLE);
            timeView.setVisibility(VISIBLE);
            valueView.setText(String.valueOf(gameModel.getValue()));
            valueView.setVisibility(VISIBLE);
        } else {
            String name = getResources().getString(R.string.hhb_card_game);
            titleView.setText(name);
            nameView.setText(gameModel.getSubtitle());
            statusView.setVisibility(INVISIBLE);
            valueView.setVisibility(INVISIBLE);
        }

        setHHBGameCardStateView(gameModel);
    }

    /**
     * 动态添加游戏提示view
     *
     * @param model 游戏model
     */
    private void setHHBGameCardStateView(HHBGameModel model) {
        // Removing all children first means each update draws a single set of state views, however
        // often updateView is called.
        stateContainer.removeAllViews();
        int stateType = model.getStateType();
        switch (stateType) {
            case 1:
                //比赛已开始 无约 显示比赛时间
                addMatchTimeState(model);
                break;
            case 2:
                //比赛未开始
                addBeforeMatchState(model);
                break;
            case 3:
                //当前收益率
                addProfitState(model);
                break;
            default:
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                // Types 0, 4, 5 and any other value not handled above reach this branch and get
                // one full-size centred TextView from createStateView.
                stateContainer.addView(createStateView(stateType), params);
        }
    }

    /**
     * 添加比赛未开始view
     *
     * @param model 游戏model
     */
    private void addBeforeMatchState(HHBGameModel model) {
        stateContainer.setGravity(Gravity.CENTER_VERTICAL);
        //约战成功
        TextView joinSuccess = createTextView(getResources().getString(R.string.hhb_txt_join_succ), R.dimen.dp30, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Each view is added before addRules is called: addView without params gives the child
        // default RelativeLayout.LayoutParams, and addRules silently does nothing while
        // getLayoutParams is still null.
        stateContainer.addView(joinSuccess);
        addRules(joinSuccess, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL);
        //比赛将于  开始
        String startMatch = "比赛将于%s %s开始";
        // The match time is expected as yyyyMMdd and is shown as MM月dd日 in the first placeholder
        // of the sentence, with 9:30 in the second.
        TextView info = createTextView(formatMatchTime(model.getMatchTime(), "yyyyMMdd", "MM月dd日", startMatch), R.dimen.dp16, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        stateContainer.addView(info);
        addRules(info, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL);
        //设置左右间距
        int interval = getResources().getDimensionPixelSize(R.dimen.dp30);
        stateContainer.setPadding(interval, 0, interval, 0);
    }

    /**
     * 添加当前收益率view
     *
     * @param model 游戏model
     */
    private void addProfitState(HHBGameModel model) {
        stateContainer.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = createTextView(getResources().getString(R.string.hhb_txt_roi), R.dimen.dp30, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        stateContainer.addView(title);
        addRules(title, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL);

        // A horizontal row holding the caption and the coloured figure, so the two move together
        // as one right-aligned block.
        LinearLayout value = new LinearLayout(getContext());
        value.setGravity(Gravity.CENTER);
        value.setOrientation(LinearLayout.HORIZONTAL);
        stateContainer.addView(value);
        addRules(value, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL);

        TextView info = createTextView("当前收益率", R.dimen.dp16, Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A dp12 gap separates the caption from the figure.
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp12);
        value.addView(info, params);
        // buildProfitText colours the figure by its sign; that span overrides the plain red text
        // colour set on roiView just below.
        SpannableString roi = buildProfitText(model);
        DigitalTextView roiView = new DigitalTextView(getContext());
        roiView.setTextColor(ThemeManager.getColor(getContext(), R.color.hhb_txt_red));
        roiView.setText(roi);
        roiView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp30));
        roiView.setGravity(Gravity.CENTER);
        value.addView(roiView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        //设置左右间距
        int interval = getResources().getDimensionPixelSize(R.dimen.dp30);
        stateContainer.setPadding(interval, 0, interval, 0);
    }

    /**
     * 添加比赛开始或者无约战
     *
     * @param model 游戏model
     */
    private void addMatchTimeState(HHBGameModel model) {
        stateContainer.setGravity(Gravity.CENTER_VERTICAL);
        // The label goes on the left and this formatted time on the right, the reverse of the add
        // order used in addBeforeMatchState; the rules, not the add order, decide the placement.
        String startMatch = "比赛时间： %s %s";
        TextView info = createTextView(formatMatchTime(model.getMatchTime(), "yyyyMMdd", "MM月dd日", startMatch), R.dimen.dp16, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        stateContainer.addView(info);
        addRules(info, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL);
        TextView matchInfo = createTextView(getResources().getString(R.string.hhb_match_info), R.dimen.dp30, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        stateContainer.addView(matchInfo);
        addRules(matchInfo, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL);
        //设置左右间距
        int interval = getResources().getDimensionPixelSize(R.dimen.dp30);
        stateContainer.setPadding(interval, 0, interval, 0);
    }

    /**
     * Returns an empty string when either the time or the pattern is empty, so the caller's
     * TextView shows nothing instead of failing in the date conversion. Otherwise the converted
     * date fills the first %s and the fixed string "9:30" fills the second.
     */
    private String formatMatchTime(String matchTime, String inputFormat, String outFormat, String startMatch) {
        if (TextUtils.isEmpty(matchTime) || TextUtils.isEmpty(startMatch)) {
            return "";
        }

        String date = DateUtils.convertDate(matchTime, inputFormat, outFormat);
        return String.format(startMatch, date, "9:30");
    }

    /**
     * 生成stateview
     *
     * @param textSizeId     文字大小
     * @param textGravityVal 文字对齐
     * @return TextView
     */
    private TextView createTextView(CharSequence text, int textSizeId, int textGravityVal) {
        // Every view built here uses hhb_txt_red; a size resource id is passed in and resolved to
        // pixels.
        TextView textView = new TextView(getContext());
        textView.setTextColor(ThemeManager.getColor(getContext(), R.color.hhb_txt_red));
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(textSizeId));
        textView.setGravity(textGravityVal);
        return textView;
    }

    /**
     * 为view添加规则
     *
     * @param rules 规则
     */
    private void addRules(View view, int... rules) {
        // Gives up silently on a null view, null rules or params of another layout type, so it
        // must run after the view has been added to a RelativeLayout.
        if (view == null || rules == null || !(view.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            return;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        for (int i = 0; i < rules.length; i++) {
            layoutParams.addRule(rules[i]);
        }
    }

    /**
     * Type 0 shows the waiting text in yellow, 1, 4 and 5 show their resource strings in red, and
     * any other type gets an empty text.
     */
    private View createStateView(int stateType) {
        String stateTxt = "";
        int textColor = R.color.hhb_txt_red;
        switch (stateType) {
            case 0:
                stateTxt = getResources().getString(R.string.hhb_txt_waiting_matched);
                textColor = R.color.hhb_txt_yellow;
                break;
            case 1:
                stateTxt = getResources().getString(R.string.hhb_match_info);
                break;
            case 4:
                stateTxt = getResources().getString(R.string.hhb_txt_finished);
                break;
            case 5:
                stateTxt = getResources().getString(R.string.hhb_txt_hx_finished);
                break;
            default:
                textColor = 0;
                break;
        }
        TextView view = new TextView(getContext());
        view.setTextColor(ThemeManager.getColor(getContext(), textColor));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp30));
        view.setGravity(Gravity.CENTER);
        view.setText(stateTxt);
        return view;
    }

    /**
     * 生成按涨跌着色的收益率文本
     *
     * @param data 游戏model
     */
    private SpannableString buildProfitText(HHBGameModel data) {
        SpannableString profitText;
        // A null model gives an empty span; an empty profit string is shown as 0.00%.
        if (data == null) {
            profitText = new SpannableString("");
        } else {
            String profit = data.getProfitRate();
            if (TextUtils.isEmpty(profit)) {
                profit = "0.00%";
            }
            int riseId = R.color.hhb_txt_rise;
            // Coloured by the leading character: "+1.20%" and unsigned values such as the 0.00%
            // default get the rise colour, and "-1.20%" gets green.
            if (profit.startsWith("+")) {
                riseId = R.color.hhb_txt_rise;
            } else if (profit.startsWith("-")) {
                riseId = R.color.hhb_txt_green;
            }
            int riseColor = ThemeManager.getColor(getContext(), riseId);
            profitText = new SpannableString(profit);
            // The span covers the whole string, so the figure is coloured as a single unit.
            profitText.setSpan(new ForegroundColorSpan(riseColor), 0, profit.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return profitText;
    }

    public void updateView() {
        // Nothing is drawn until a model has been set; setHHBGameModel alone does not refresh the
        // card, so updateView must follow it.
        if (gameModel == null) {
            return;
        }

        // applyTheme must run first: updateTexts relies on it for hiding timeView on inactive
        // models and then restores visibility for active ones.
        applyTheme();
        updateTexts();
    }

    public void setHHBGameModel(HHBGameModel gameModel) {
        this.gameModel = gameModel;
    }
}
