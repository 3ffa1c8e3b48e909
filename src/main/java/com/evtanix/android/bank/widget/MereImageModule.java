/*
 * Shows one clickable banner image whose height is tied to the screen width, loaded from the
 * module JSON's "image" URL. onFinishInflate sizes the image and makes the whole module the click
 * target. initModule passes the JSON to bindData, which sets the visibility, stores the jump
 * action and statistics parameters, and starts the asynchronous load. onClick routes the stored
 * jump action and records a "home_pic_onclick" event.
 */
package com.evtanix.android.bank.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtanix.android.bank.manager.AsyncImageLoader;

import java.util.Map;

import org.json.JSONObject;

import unnamed.ActionRouter;
import unnamed.ModuleView;
import unnamed.ResourceIds;
import unnamed.StatisticsTracker;
import unnamed.StringUtils;

public class MereImageModule extends LinearLayout implements View.OnClickListener, ModuleView {
    private ImageView image;
    private String jumpAction;
    private Map<String, String> statParams;

    public MereImageModule(Context context) {
        super(context);
    }

    public MereImageModule(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        image = (ImageView) findViewById(ResourceIds.id.mere_image);
        // The height is 0.267 of the screen width; for example, 1080 px wide gives (int) 288.36 =
        // 288 px, while the width fills the parent.
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, (int) (StringUtils.getScreenWidth() * 0.267f));
        image.setLayoutParams(params);
        setOnClickListener(this);
    }

    /**
     * Null data leaves the module as it was. With no image URL the module is hidden and nothing
     * is loaded.
     */
    private void bindData(JSONObject moduleData) {
        if (moduleData == null) {
            return;
        }
        String url = moduleData.optString("image");
        if (TextUtils.isEmpty(url)) {
            setVisibility(GONE);
        } else {
            // Visibility is reset here, so a module hidden by an earlier empty URL reappears when
            // a later call supplies one.
            setVisibility(VISIBLE);
            statParams = StatisticsTracker.parseStatParams(moduleData);
            jumpAction = moduleData.optString("jumpAction");
            AsyncImageLoader.loadDrawable2(url, new AsyncImageLoader.ImageCallback2() {

                @Override
                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                    image.setImageDrawable(imageDrawable);
                }
            }, getResources(), ResourceIds.drawable.news_image_default, true);
        }

    }

    @Override
    public void initModule(JSONObject moduleJson) {
        bindData(moduleJson);
    }

    @Override
    public void onClick(View v) {
        // Before any bind with an image URL, jumpAction and statParams are still null and are
        // passed on as they are.
        Context context = getContext();
        ActionRouter.route(jumpAction, context);
        StatisticsTracker.trackEvent(context, "home_pic_onclick", null, statParams);
    }
}
