/*
 * Shows a titled row of theme images built from a JSON module. initModule parses the data into a
 * FinanceThemeBean and a list of ThemeItem models. createImageViews then builds one ImageView per
 * model, and refreshImages loads the day or night image into each one. The models list and the
 * imageViews list share indexes, and each view's tag holds that index, so onClick can find its
 * model, send a tracking event and open the item's jump action. onThemeChanged recolours the
 * layout and reloads every image for the new theme.
 */
package com.evtanix.android.component.firstpage.fund.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.loader.R;

import com.evtanix.android.component.firstpage.FirstpageBitmapManager;
import com.evtanix.android.component.firstpage.fund.AbsFundLinearLayout;
import com.evtanix.android.component.firstpage.fund.model.FinanceThemeBean;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.MelreTorUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.DensityUtils;
import unnamed.ActionTracker;
import unnamed.FundModule;
import unnamed.ThemeItem;
import unnamed.UiThreadHelper;
import unnamed.Statistics;

/**
 * 金融主题模块
 */

public class FinanceThemeLayout extends AbsFundLinearLayout implements View.OnClickListener, FundModule {

    private TextView titleView;
    private LinearLayout imageContainer;

    private List<ImageView> imageViews = null;
    private FinanceThemeBean themeBean;
    private List<ThemeItem> models;
    private String moduleId;

    public FinanceThemeLayout(Context context) {
        super(context);
    }

    public FinanceThemeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public FinanceThemeLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        titleView.setTextColor(getThemeColor(2131100487));
        imageContainer = (LinearLayout) findViewById(2131298516);
        setBackgroundColor(getThemeColor(2131100633));

        // Starts true; createImageViews sets it to false when there are at most two items.
        horizontalScrollable = true;
    }

    @Override
    public void initModule(JSONObject data, String moduleId) {
        // A null object hides the module; otherwise the module is shown only when at least one
        // theme item parses out of the theme list.
        if (data == null) {
            // 没有数据设置为隐藏
            setVisibility(View.GONE);
        } else {
            this.moduleId = moduleId;
            themeBean = FinanceThemeBean.parse(data);
            titleView.setText(themeBean.getTitle());
            models = ThemeItem.parseList(themeBean.getThemeList());

            if(models == null || models.size() == 0) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
                if (imageContainer != null) {
                    // If no image container was found, the module is shown with its title but
                    // without images.
                    createImageViews();
                }
            }
        }
    }


    private void createImageViews() {
        int itemWidth;
        int itemHeight;
        int startSpace;

        // Width is the screen width minus one margin and two gaps, divided by 2.2. For example,
        // with a 1080-pixel screen and the two dimensions at 30 and 20: (1080 - 30 - 40) / 2.2 =
        // 459 after truncation, and the height is 459 * 0.49 = 224.
        itemWidth = (int) ((DensityUtils.getScreenWidth(getContext()) - getResources().getDimension(2131166559) - 2 * getResources().getDimension(2131166267))/ 2.2);
        itemHeight = (int) (itemWidth * 0.49);

        if (models.size() <= 2) {
            // With one or two items the row stops scrolling, and the first item is pushed right so
            // that two items and one gap sit centred, less the first margin. With the same
            // numbers: (1080 - (918 + 20)) / 2 - 30 = 41.
            startSpace = (DensityUtils.getScreenWidth(getContext()) - (itemWidth * 2 + (int)getResources().getDimension(2131166267))) / 2 - (int)getResources().getDimension(2131166559);
            horizontalScrollable = false;
        } else {
            startSpace = 0;
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                itemWidth,
                itemHeight);

        layoutParams.rightMargin = (int) (getResources().getDimension(2131166267));

        LinearLayout.LayoutParams startItemLayoutParams = new LinearLayout.LayoutParams(
                itemWidth,
                itemHeight);
        startItemLayoutParams.rightMargin = (int) (getResources().getDimension(2131166267));
        startItemLayoutParams.leftMargin = startSpace;
        // Views are built and images loaded only on the first call; later calls keep the existing
        // views.
        if (imageViews == null) {
            imageViews = new ArrayList<>();
            for (int i = 0; i < models.size(); i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setTag(Integer.valueOf(i));
                if (i == 0) {
                    imageView.setLayoutParams(startItemLayoutParams);
                } else {
                    imageView.setLayoutParams(layoutParams);
                }
                imageView.setOnClickListener(this);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageContainer.addView(imageView);
                imageViews.add(imageView);
            }

            refreshImages();
        }
    }

    private void refreshImages() {
        if (models == null || imageViews == null) {
            return;
        }
        for (int i = 0; i < models.size(); i++) {
            // Theme 0 uses the day image with no transform. Any other theme uses the night image,
            // transformed when isSetMask returns true for the pair of URLs.
            if (ThemeManager.getCurrentTheme() == 0) {
                this.loadImage(models.get(i).getDayImage(), imageViews.get(i), false);
            } else {
                boolean b = MelreTorUtil.isSetMask(models.get(i).getDayImage(), models.get(i).getNightImage());
                this.loadImage(models.get(i).getNightImage(), imageViews.get(i), b);
            }
        }
    }

    /**
     * Sets whatever bitmap the manager returns, or a themed placeholder when it returns null. When
     * onBitmapDownloadComplete fires, the same call is repeated on the UI thread so the image can
     * be set again.
     */
    private void loadImage(final String url, final ImageView imageView, final boolean b) {
        Bitmap bitmap = FirstpageBitmapManager.getInstance().get(getContext(), url, new FirstpageBitmapManager.BitmapDownloadListener() {
            @Override
            public void onBitmapDownloadComplete() {
                UiThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        loadImage(url, imageView, b);
                    }
                });
            }
        }, true);
        if (bitmap != null) {
            imageView.setImageBitmap(b ? ThemeManager.getTransformedBitmap(bitmap) : bitmap);
        } else {
            imageView.setImageResource(ThemeManager.getDrawableRes(getContext(), 2131233004));
        }
    }

    protected int getThemeColor(int colorId) {
        return ThemeManager.getColor(getContext(), colorId);
    }

    @Override
    public void onClick(View v) {
        // The tag set in createImageViews gives the model index; taps on items with an empty jump
        // action do nothing.
        int index = (Integer) v.getTag();
        if(models != null && !TextUtils.isEmpty(models.get(index).getJumpAction())) {
            if(themeBean != null) {
                // The tracking suffix counts from one, so the first image reports ".topics.1".
                ActionTracker.build(moduleId, themeBean, ".topics." + (index + 1)).send();
            }
            MelreTorUtil.gotoIjijinWithAction(getContext(), models.get(index).getJumpAction(), Statistics.getJumpSource(getContext()), Statistics.getJumpChannel());
        }
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onThemeChanged() {
        // Reapplies the colours first set in initViews and reloads each image for the new theme.
        setBackgroundColor(getThemeColor(2131100633));
        titleView.setTextColor(getThemeColor(2131100487));
        refreshImages();
    }
}
