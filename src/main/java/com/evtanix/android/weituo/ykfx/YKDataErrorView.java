/*
 * A yellow notice bar whose visibility follows TaskManager's error state. showErrorLayout shows it
 * when TaskManager reports an error and hides it otherwise, and tapping the close area clears that
 * error and hides the bar.
 */
package com.evtanix.android.weituo.ykfx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.TaskManager;

/**
 * 数据错误提示提示信息
 *
 */
public class YKDataErrorView extends RelativeLayout {

    private ImageView closeImage ;

    public YKDataErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YKDataErrorView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.wtyk_view_bg_yellow));
        // The layout must contain close_img, error_data_tip and close_layout; if one is missing,
        // these calls throw on null.
        closeImage = (ImageView)findViewById(R.id.close_img);
        closeImage.setImageResource(R.drawable.close_imgview );
        TextView errorDataTip = (TextView) findViewById(R.id.error_data_tip);

        errorDataTip.setTextColor(ThemeManager.getColor(getContext(), R.color.wtyk_text_yellow));
        findViewById(R.id.close_layout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clearing the error first means a later showErrorLayout keeps the bar hidden
                // until a new error is reported.
                TaskManager.getInstance().clearError();
                setVisibility(View.GONE);
            }
        });
    }

    public void showErrorLayout(){
        if(TaskManager.getInstance().hasError()){
            setVisibility(View.VISIBLE);
        }else{
            setVisibility(View.GONE);
        }
    }



}
