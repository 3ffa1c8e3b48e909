/*
 * Shows a single daily recommendation card with a banner, icon, title, optional tag, rate and
 * description, and opens the item's action on tap. initModule parses the JSON into a
 * FundDailyRecommendationModel, keeps its day and night image URLs in fields, and binds texts and
 * images. applyTheme and the download callbacks re-read those fields and the current theme, so a
 * theme switch or a finished download redraws the right variant. onFinishInflate must run first
 * because it looks up every child view.
 */
package com.evtanix.android.component.firstpage.fund.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.component.firstpage.FirstpageBitmapManager;
import com.evtanix.android.component.firstpage.fund.AbsFundLinearLayout;
import com.evtanix.android.component.firstpage.fund.model.FundDailyRecommendationModel;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.MelreTorUtil;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import org.json.JSONObject;

import unnamed.ActionTracker;
import unnamed.FundModule;
import unnamed.UiThreadHelper;
import unnamed.Statistics;

/**
 * 每日精选View
 */
public class FundFirstPageNodeDailyRecommend extends AbsFundLinearLayout implements FundModule {

    private ImageView bannerImage;
    private ImageView iconImage;
    private TextView titleText;
    private TextView tagText;
    private TextView rateText;
    private TextView descText;

    private String iconDayUrl;
    private String iconNightUrl;
    private String bannerDayUrl;
    private String bannerNightUrl;

    private FundDailyRecommendationModel model;
    private String pageId;

    public FundFirstPageNodeDailyRecommend(Context context) {
        super(context);
    }

    public FundFirstPageNodeDailyRecommend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
        // This runs before any model exists; the null model and empty URLs are tolerated, so at
        // this point only the colors are set.
        applyTheme();
    }

    /**
     * 查找子View
     */
    private void findViews() {
        bannerImage = (ImageView) findChildView(R.id.bannerImage);
        iconImage = (ImageView) findChildView(R.id.iconImage);
        titleText = (TextView) findChildView(R.id.titleText);
        tagText = (TextView) findChildView(R.id.tagText);
        rateText = (TextView) findChildView(R.id.rateText);
        descText = (TextView) findChildView(R.id.descText);
    }

    /**
     * 应用主题
     */
    private void applyTheme() {
        setBackgroundColor(getThemeColor(R.color.fund_first_page_second_piecity_background_color));
        titleText.setTextColor(getThemeColor(R.color.fund_first_page_task_title_text_color));
        tagText.setTextColor(getThemeColor(R.color.fund_first_page_lightgray_text_color));
        setYieldRateTextColor(model);
        descText.setTextColor(getThemeColor(R.color.fund_first_page_lightgray_text_color));
        loadImages();
    }

    @Override
    public void initModule(JSONObject parseModuleData, String pageId) {
        // A null payload hides the card; a payload the model rejects leaves the view unchanged.
        if (parseModuleData == null) {
            setVisibility(View.GONE);
            return;
        }
        this.pageId = pageId;
        FundDailyRecommendationModel model = FundDailyRecommendationModel.parse(parseModuleData);
        if (model != null) {
            this.model = model;
            setVisibility(View.VISIBLE);
            bindUrls(model);
            bindModel(model);
        }
    }

    /**
     * 绑定资源URLS
     */
    private void bindUrls(FundDailyRecommendationModel model) {
        iconDayUrl = model.getIconDayUrl();
        iconNightUrl = model.getIconNightUrl();
        bannerDayUrl = model.getBannerDayUrl();
        bannerNightUrl = model.getBannerNightUrl();
    }

    /**
     * 绑定数据模型
     */
    private void bindModel(final FundDailyRecommendationModel model) {

        // The listener keeps the model passed here, so each bind replaces it with the current one.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionTracker.build(pageId, model, ".todayrcmd").send();
                MelreTorUtil.gotoIjijinWithAction(getContext(), model.getAction(),
                        Statistics.getUserId(getContext()), Statistics.getSource());
            }
        });

        loadImages();
        bindTitle(model);
        bindTexts(model);
    }

    /**
     * 绑定Text类型的视图
     *
     * @param model model
     */
    private void bindTexts(FundDailyRecommendationModel model) {
        // The rate text is set first and then passed to updateRateSub with the rate type; its
        // color is then recomputed from the new rate.
        rateText.setText(model.getRate());
        descText.setText(model.getDescription());
        MelreTorUtil.updateRateSub(getContext(), model.getRateType(), model.getRate(), rateText);
        setYieldRateTextColor(model);
    }

    /**
     * 设置收益率文字颜色
     */
    private void setYieldRateTextColor(FundDailyRecommendationModel model) {
        // The highlight color is used only when the rate contains the fund_first_page_task_hsnhsy
        // string; a null model or an empty rate gets the ocr_color000000 color.
        if (model == null || TextUtils.isEmpty(model.getRate()) || !model.getRate().contains(getResources().getString(R.string.fund_first_page_task_hsnhsy))) {
            rateText.setTextColor(getThemeColor(R.color.ocr_color000000));
        } else {
            rateText.setTextColor(getThemeColor(R.color.fund_first_page_equity_fund_category_text_color));
        }
    }

    private void bindTitle(FundDailyRecommendationModel model) {
        titleText.setText(model.getTitle());

        // The tag is only ever made visible here; an empty tag leaves its visibility as it was.
        if (!TextUtils.isEmpty(model.getTag())) {
            tagText.setVisibility(VISIBLE);
            tagText.setText(model.getTag());
        }
    }

    /**
     * 加载图片
     */
    private void loadImages() {
        // Only the banner has a placeholder, chosen by theme; the icon passes 0.
        loadImage(bannerDayUrl, bannerNightUrl, bannerImage, isDayTheme() ? R.drawable.first_page_fund_banner1 : R.drawable.first_page_fund_banner2);
        loadImage(iconDayUrl, iconNightUrl, iconImage, 0);
    }

    /**
     * 按当前主题加载白天/夜间资源
     *
     * @param dayUrl  dayUrl
     * @param nightUrl nightUrl
     * @param imageView view
     * @param defaultRes res
     */
    private void loadImage(final String dayUrl, final String nightUrl, final ImageView imageView, final int defaultRes) {
        // The URL is picked by the theme at call time, and an empty one leaves the image
        // untouched. A null bitmap shows defaultRes. The callback re-runs with the same arguments,
        // so the theme is checked again when the download ends.
        String url = isDayTheme() ? dayUrl : nightUrl;
        if (!TextUtils.isEmpty(url)) {
            FirstpageBitmapManager bitmapManager = FirstpageBitmapManager.getInstance();
            Bitmap bitmap = bitmapManager.get(HexinApplication.getAppContext(), url, new FirstpageBitmapManager.BitmapDownloadListener() {
                @Override
                public void onBitmapDownloadComplete() {
                    UiThreadHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadImage(dayUrl, nightUrl, imageView, defaultRes);
                        }
                    });
                }
            }, true);

            if (bitmap == null) {
                imageView.setImageResource(defaultRes);
            } else {
                // When both themes share one URL, there is no separate night asset, so the bitmap
                // goes through ThemeManager.getTransformedBitmap; distinct URLs are shown as
                // downloaded.
                imageView.setImageBitmap(isSameUrl(dayUrl, nightUrl) ? ThemeManager.getTransformedBitmap(bitmap): bitmap);
            }
        }
    }

    /**
     * 白天与夜间模式下，资源是否相同
     */
    private boolean isSameUrl(String dayUrl, String nightUrl) {
        // Both URLs must be non-empty and equal; a day URL with an empty night URL gives false.
        return !TextUtils.isEmpty(dayUrl) && !TextUtils.isEmpty(nightUrl) && nightUrl.equals(dayUrl);
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

}
