/*
 * Pankou-tab variant of the voice-assistant strip: it takes its data and operation models from
 * VoiceAccessRequestHandler's pankou cache once inflated, stores tap flags under the title plus
 * "_PanKou", and while planAClosed is set it hides itself on foreground and skips requests.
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
 * 语音弹窗,盘口tab中展示
 */
public class VoiceAccessInPankou extends VoiceAccessInFenShiTab {

    public VoiceAccessInPankou(Context context) {
        super(context);
    }

    public VoiceAccessInPankou(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceAccessInPankou(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after super so the views are bound; the cached pankou models let a refresh show
        // content before any request answers.
        dataModel = VoiceAccessRequestHandler.getInstance().getPankouDataModel();
        operationModel = VoiceAccessRequestHandler.getInstance().getPankouOperationModel();
    }

    @Override
    protected void saveShownFlag(String text) {

        // Empty titles are not written, so no key made of the suffix alone is stored.
        if (!TextUtils.isEmpty(text)) {
            PrefsHelper.putBoolean(getContext(), "sp_voice_assistant", text + "_PanKou", false);
        }

    }

    /**
     * 判断运营项是否还需展示（未点击过时为true）
     */
    @Override
    protected boolean isOperationShown() {
        // Same logic as the base check but on the suffixed key, e.g. title "A" reads "A_PanKou",
        // which is true until tapped.
        List<VoiceAccessItem> operationInfos = operationModel.getItems();
        if (operationInfos != null && operationInfos.size() > 0) {
            boolean isShow = false;
            String text = operationInfos.get(0).getTitle();
            if (TextUtils.isEmpty(text)) {
                return false;
            }
            isShow = PrefsHelper.getBoolean(getContext(), "sp_voice_assistant", text + "_PanKou", true);
            return isShow;
        }
        return false;
    }

    @Override
    public void onForeground() {
        // The flag is read on every foreground and hides the view without the base's stock checks.
        if (VoiceAccessRequestHandler.planAClosed) {
            setVisibility(GONE);
        } else {
            super.onForeground();
        }
    }

    @Override
    public void request(String type, EQBasicStockInfo stock) {
        // While planAClosed is set only a debug line is written; tabIndex and the received flags
        // keep their previous values.
        if (!VoiceAccessRequestHandler.planAClosed) {
            ErrorLogger.debug(TAG, "voiceaccess pankoutab request PlanA open , so request  ");
            super.request(type, stock);
        } else {
            ErrorLogger.debug(TAG, "voiceaccess pankoutab request PlanA close , not request  ");
        }

    }
}
