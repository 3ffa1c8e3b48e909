package unnamed;

import android.content.Context;

/** The stock talk's input for a new nickname: the post input with its own hint. */
public class NicknamePopup extends PostInputPopup {

    public NicknamePopup(Context context) {
        super(context);
    }

    @Override
    protected String hint() {
        return "设置昵称";
    }
}
