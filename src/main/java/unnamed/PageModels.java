package unnamed;

import android.content.Context;
import android.view.View;

import com.evtanix.plat.android.ui.component.AndroidPushSetting;

/**
 * The descriptions of the pages that a control of the page descriptions (ui/component) shows by
 * itself, when the frame manager opens it under a frame id: the string array frame_ID_rows
 * (res/values/arrays_settings.xml), one "name|hint|check type" a row (check type 1: a check box).
 * The push settings take a PushSettingModel, the other lists a ConfigModel whose entries are
 * numbered from 1.
 */
public final class PageModels {

    private PageModels() {
    }

    /** The model of the frame's page, or null when no description names the frame. */
    public static EqModel of(Context context, int frameId, View page) {
        int arrayId = context.getResources().getIdentifier("frame_" + frameId + "_rows", "array",
                context.getPackageName());
        if (arrayId == 0) {
            return null;
        }
        String[] rows = context.getResources().getStringArray(arrayId);
        EqModel model;
        if (page instanceof AndroidPushSetting) {
            PushItem[] items = new PushItem[rows.length];
            for (int i = 0; i < rows.length; i++) {
                String[] parts = (rows[i] + "||").split("\\|", -1);
                items[i] = new PushItem(parts[0], parts[1]);
            }
            PushSettingModel push = new PushSettingModel();
            push.setItems(items);
            model = push;
        } else {
            ConfigItemModel[] items = new ConfigItemModel[rows.length];
            for (int i = 0; i < rows.length; i++) {
                String[] parts = (rows[i] + "||").split("\\|", -1);
                items[i] = new ConfigItemModel();
                items[i].setId(i + 1);
                items[i].setName(parts[0]);
                items[i].setHint(parts[1]);
                items[i].setCheckType(parts[2].isEmpty() ? 0 : Integer.parseInt(parts[2]));
            }
            ConfigModel config = new ConfigModel();
            config.setItems(items);
            model = config;
        }
        model.setPageId(frameId);
        return model;
    }
}
