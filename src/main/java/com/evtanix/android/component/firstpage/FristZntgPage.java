/*
 * Shows a voice-assistant button that slides, shrinks and fades toward the top-right as the page
 * scrolls, driven by `setYScroll` from the scroll owner. `onFinishInflate` must run first, because
 * it finds the views and derives the start and end offsets and scale deltas that `setYScroll`
 * interpolates between. A click asks a question through `QuestionManager` when `setContent` has
 * supplied a config with a question, and otherwise logs an event and shows a toast. The background
 * depends on whether `setAdViewBg` has stored an ad colour or left it at -1, and on the user's VIP
 * state, and it is re-applied whenever the view becomes visible or the theme changes.
 */
package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;
import com.evtanix.zntg.ZntgGuideConfig;

import unnamed.FirstpageEntity;
import unnamed.FirstpageNodeParam;
import unnamed.ReportEvent;
import unnamed.UserChangeListener;
import unnamed.ResourceUtil;
import unnamed.Statistics;
import unnamed.QuestionManager;
import unnamed.DeviceUtils;
import unnamed.ToastManager;

public class FristZntgPage extends AbsFirstpageNode implements UserChangeListener {

    private TextView hintView;
    private ImageView iconView;
    private SimpleDraweeView draweeView;
    private ViewGroup voiceButton;
    private ViewGroup contentView;

    /**
     * Fraction of `maxOffset` past which the button is hidden; with `maxOffset` 500 it disappears
     * once `yScroll` exceeds 20.
     */
    private float visibilityThreshold = 0.04f;
    private int startOffsetX;
    private int startOffsetY;
    private int endOffsetX;
    private int endOffsetY;
    private float scaleXDelta;
    private float scaleYDelta;
    int fullWidth;
    int fullHeight;
    int miniWidth;
    int miniHeight;
    private ZntgGuideConfig guideConfig;
    private ViewGroup backgroundView;
    /**
     * -1 means no ad colour was given, so `initBackground` falls back to the VIP-dependent
     * drawable.
     */
    private int adBackgroundColor = -1;

    public FristZntgPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = findViewById(R.id.content);
        draweeView = findViewById(R.id.icon_webp);
        voiceButton = findViewById(R.id.button_voice);
        hintView = findViewById(R.id.hint);
        hintView.setText(getResources().getText(R.string.zntg_guide_default_text));
        iconView = findViewById(R.id.icon_mic);
        backgroundView = findViewById(R.id.root);
        refreshResources();

        int screenWidth = DeviceUtils.getScreenWidth(MiddlewareProxy.getCurrentActivity());
        // Start X is half of the screen width left after the icon margin; a 1080 px screen with a
        // 40 px margin gives 520.
        startOffsetX = (screenWidth - getResources().getDimensionPixelOffset(R.dimen.firstpage_icon_margin)) / 2;
        startOffsetY = getResources().getDimensionPixelOffset(R.dimen.firstpage_voice_button_start_y);
        fullWidth = getResources().getDimensionPixelOffset(R.dimen.firstpage_voice_button_width);
        fullHeight = getResources().getDimensionPixelOffset(R.dimen.firstpage_voice_button_height);
        endOffsetX = screenWidth - getResources().getDimensionPixelOffset(R.dimen.firstpage_voice_center_padding_end);
        endOffsetY = getResources().getDimensionPixelOffset(R.dimen.dp20);

        miniWidth = getResources().getDimensionPixelOffset(R.dimen.firstpage_voice_button_width_mini);
        miniHeight = getResources().getDimensionPixelOffset(R.dimen.firstpage_voice_button_width_mini);
        // Fraction of the full size lost at full scroll; with a full height of 300 and a mini
        // height of 60 this is 0.8, so the scale ends at 0.2.
        scaleYDelta = (float) (1 - 1.0 * miniHeight / fullHeight);
        scaleXDelta = (float) (1 - 1.0 * miniWidth / fullWidth);

        voiceButton.setOnClickListener(v -> {
            // Without a config or question text the click only logs the generic event and shows a
            // toast; with one, the log key carries the config's log id and the hide flags travel
            // as a JSON string.
            if(guideConfig == null || TextUtils.isEmpty(guideConfig.wencaiQuestion)) {
                Statistics.logEvent(0, "top.yuyinzhushou", (ReportEvent) null, true);
                ToastManager.getInstance().show(false, 0);
            } else {
                Statistics.logEvent(0, String.format("top.yuyinzhushou.rs%d", guideConfig.questionLogid), (ReportEvent) null, true);
                JsonObject guideOption = new JsonObject();
                guideOption.addProperty("hideInput", guideConfig.hideInput);
                guideOption.addProperty("hideQuestion", guideConfig.hideQuestion);
                QuestionManager.getInstance().ask(guideConfig.wencaiQuestion, guideOption.toString(), null);
            }
        });
        // Logged once per inflation, not each time the view is shown.
        Statistics.logView(0, "shouye.top.yuyinzhushou.show", null, false);
    }

    private void refreshResources() {
        if (voiceButton != null) {
            voiceButton.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.shape_no_corner_theme_blue));
        }
        if (hintView != null) {
            hintView.setTextColor(ResourceUtil.getColor(getContext(), R.color.new_color_ffffff));
        }
        if (iconView != null) {
            iconView.setImageResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.mic_white));
        }
        if(draweeView != null) {
            // The resolved drawable id is wrapped in a `res:` URI so Fresco loads and auto-plays
            // the animated ripple resource.
            Uri uri = new Uri.Builder().scheme("res")
                    .path(String.valueOf(ResourceUtil.getDrawableRes(getContext(), R.drawable.mic_ripple)))
                    .build();
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true)
                    .build();
            // Clearing the placeholder stops a stale image showing before the controller loads.
            draweeView.getHierarchy().setPlaceholderImage(null);
            draweeView.setController(controller);
        }
        initBackground();
    }

    /**
     * Returns scroll progress from 0 to 1 and applies the matching transform. Example: `yScroll`
     * 250 and `maxOffset` 500 give 0.5, so the content moves halfway, scales to 1 - 0.5 * 0.8 =
     * 0.6 and fades to alpha 0.5. At or past `maxOffset`, or while hidden, it returns 1 and leaves
     * the transforms as they were. This early exit also covers `maxOffset` 0 with `yScroll` 0.
     */
    public float setYScroll(int yScroll, int maxOffset) {
        if(yScroll >= maxOffset || getVisibility() != VISIBLE) {
            return 1f;
        }
        if(yScroll > visibilityThreshold * maxOffset) {
            voiceButton.setVisibility(INVISIBLE);
        } else {
            voiceButton.setVisibility(VISIBLE);
        }
        contentView.setTranslationX((float) (yScroll * 1.0 / maxOffset * (endOffsetX - startOffsetX)));
        contentView.setTranslationY((float) (yScroll * 1.0 / maxOffset * (endOffsetY - startOffsetY)));
        contentView.setScaleY((float) (1 - yScroll * 1.0 / maxOffset * scaleYDelta));
        contentView.setScaleX((float) (1 - yScroll * 1.0 / maxOffset * scaleXDelta));
        contentView.setAlpha((float) (1 - yScroll * 1.0 / maxOffset));
        return (float) (yScroll * 1.0 / maxOffset);
    }

    /**
     * The colour is applied at once only while visible; otherwise the `setVisibility` override
     * applies it when the view is shown.
     */
    public void setAdViewBg(int adBackgroundColor) {
        this.adBackgroundColor = adBackgroundColor;
        if(getVisibility() == VISIBLE) {
            initBackground();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if(visibility == VISIBLE) {
            initBackground();
        }
    }

    /**
     * With an ad colour, the inner root takes that colour and this view is black in theme type 1
     * or transparent otherwise. Without one, this view is transparent and the root gets the
     * light-blue drawable for non-VIP users or the black one for VIP users.
     */
    public void initBackground() {
        if(adBackgroundColor != -1) {
            int color = ResourceUtil.getThemeType() == 1 ? Color.BLACK : Color.TRANSPARENT;
            setBackground(new ColorDrawable(color));
            backgroundView.setBackgroundColor(adBackgroundColor);
        } else {
            setBackground(new ColorDrawable(Color.TRANSPARENT));
            if(!HexinUtils.isUserVIP()) {
                backgroundView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.new1_vip_ai_bg_light_blue));
            } else {
                backgroundView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.new1_vip_ai_bg_black));
            }
        }
    }

    /**
     * The config is stored even when the hint is empty, in which case the text set at inflation
     * stays.
     */
    public void setContent(String hint, ZntgGuideConfig guideConfig) {
        this.guideConfig = guideConfig;
        if (hintView == null || TextUtils.isEmpty(hint)) {
            return;
        }
        hintView.setText(hint);
    }

    /**
     * The entity hooks do nothing here; content arrives only through `setContent`.
     */
    @Override
    protected void loadEntityData(FirstpageEntity entity, FirstpageNodeParam param) {

    }

    @Override
    protected void refreshEntityData(FirstpageEntity entity, FirstpageNodeParam param) {

    }

    @Override
    protected void handleData(Object info) {

    }

    @Override
    public void notifyThemeChanged() {
        refreshResources();
    }

    @Override
    public void onNameChanged(String oldName, String newName) {

    }

    @Override
    public void onSidChanged(String oldSid, String newSid) {

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
