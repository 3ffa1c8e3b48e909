package unnamed;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A marked piece of a post's text (a fund, a link): a tap carries out its action, "action=TYPE,code="
 * followed by the piece's data, through the operation protocol.
 */
public class ActionSpan extends ClickableSpan {
    private final String type;
    private final Object data;

    public ActionSpan(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public void onClick(View widget) {
        ActionRouter.route("action=" + type + ",code=" + data, widget.getContext());
    }
}
