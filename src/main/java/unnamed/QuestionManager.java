package unnamed;

import android.content.Context;
import android.net.Uri;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

/**
 * Asks the intelligent adviser a question (the first page's voice entry): its answer page opens in
 * the browser page (2804) with the question and the page's options.
 */
public class QuestionManager {

    private static final QuestionManager INSTANCE = new QuestionManager();

    public static QuestionManager getInstance() {
        return INSTANCE;
    }

    public void ask(String question, String options, Object callback) {
        Context context = HexinApplication.getAppContext();
        String url = Uri.parse(context.getString(R.string.zntg_question_url)).buildUpon()
                .appendQueryParameter("question", question)
                .appendQueryParameter("options", options == null ? "" : options)
                .build().toString();
        ActionRequest action = new ActionRequest(1, 2804);
        action.setGotoParam(new EQGotoParam(19, CommonBrowserLayout.createCommonBrowserEnity(
                context.getString(R.string.zntg_question_title), url, "no")));
        action.setForceGoto(true);
        MiddlewareProxy.executorAction(action);
    }
}
