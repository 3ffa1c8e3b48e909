package unnamed;

import android.content.Context;
import android.view.View;

/** Builds a page's TitleStruct from a title, a custom middle view and views at the sides. */
public class TitleStructBuilder {

    private String title;
    private View customView;
    private View rightView;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCustomView(View view) {
        customView = view;
    }

    public void setRightView(View view) {
        rightView = view;
    }

    public TitleStruct build(Context context) {
        return build(context, null, rightView);
    }

    public TitleStruct build(Context context, View leftView, View rightView) {
        TitleStruct struct = new TitleStruct();
        struct.setTitle(title);
        struct.setCustomView(customView);
        struct.setLeftView(leftView);
        struct.setRightView(rightView != null ? rightView : this.rightView);
        return struct;
    }

    /** Forgets what was set. */
    public void reset() {
        title = null;
        customView = null;
        rightView = null;
    }

    public void release() {
        reset();
    }
}
