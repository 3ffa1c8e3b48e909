package unnamed;

import android.content.Context;

/** A news list's loader that shows a waiting notice until the answer comes (F10List through NewsBase.requestData). */
public interface WaitingDialog extends DataLoader {

    void load(Context context, String url, StructHandler handler, int noticeId);
}
