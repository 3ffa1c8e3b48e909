/*
 * Capital-flow tab variant of the voice-assistant strip: it takes its data and operation models
 * from VoiceAccessRequestHandler's zijin cache once inflated, stores tap flags under the title
 * plus "_ZiJIN", and while zijinPlanAClosed is set it hides itself on foreground and skips
 * requests.
 */
package com.evtanix.android.component.fenshitab.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.evtanix.app.event.struct.EQBasicStockInfo;

import java.util.List;

import unnamed.VoiceAccessRequestHandler;
import unnamed.VoiceAccessItem;
import unnamed.PrefsHelper;
import unnamed.ErrorLogger;

/**
 *资金弹窗
 */
public class VoiceAccessInZijin extends VoiceAccessInFenShiTab {

    public VoiceAccessInZijin(Context context) {
        super(context);
    }

    public VoiceAccessInZijin(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceAccessInZijin(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after super so the views are bound; the cached zijin models let a refresh show
        // content before any request answers.
        dataModel = VoiceAccessRequestHandler.getInstance().getZijinDataModel();
        operationModel = VoiceAccessRequestHandler.getInstance().getZijinOperationModel();
    }

    @Override
    protected void saveShownFlag(String text) {

        // Empty titles are not written, so no key made of the suffix alone is stored.
        if (!TextUtils.isEmpty(text)) {
            PrefsHelper.putBoolean(getContext(), "sp_voice_assistant", text + "_ZiJIN", false);
        }

    }

    /**
     * 判断运营项是否还需展示（未点击过时为true）
     */
    @Override
    protected boolean isOperationShown() {
        // Same logic as the base check but on the suffixed key, e.g. title "A" reads "A_ZiJIN",
        // which is true until tapped; the flags are kept apart from the pankou tab's.
        List<VoiceAccessItem> operationInfos = operationModel.getItems();
        if (operationInfos != null && operationInfos.size() > 0) {
            boolean isShow = false;
            String text = operationInfos.get(0).getTitle();
            if (TextUtils.isEmpty(text)) {
                return false;
            }
            isShow = PrefsHelper.getBoolean(getContext(), "sp_voice_assistant", text + "_ZiJIN", true);
            return isShow;
        }
        return false;
    }

    @Override
    public void onForeground() {
        // The flag is read on every foreground and hides the view without the base's stock checks.
        if (VoiceAccessRequestHandler.zijinPlanAClosed) {
            ErrorLogger.debug(TAG, "voiceaccess zijintab onForeground PlanA close");
            setVisibility(GONE);
        } else {
            super.onForeground();
        }
    }

    @Override
    public void request(String type, EQBasicStockInfo stock) {
        // Requests are skipped while zijinPlanAClosed is set.
        if (!VoiceAccessRequestHandler.zijinPlanAClosed) {
            ErrorLogger.debug(TAG, "voiceaccess zijintab request PlanA open , so request  ");
            super.request(type, stock);
        } else {
            // In this branch tabIndex and the received flags keep their previous values.
            ErrorLogger.debug(TAG, "voiceaccess zijintab request PlanA close , not request  ");
        }
    }
}
