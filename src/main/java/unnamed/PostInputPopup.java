package unnamed;

public class PostInputPopup {
    public PostInputPopup(android.content.Context arg0) {
    }
    protected PostInputPopup() {
    }
    private boolean showing;
    private String text;
    private android.widget.PopupWindow.OnDismissListener onDismissListener;
    private android.widget.TextView sendButton;
    public void clearText() { }
    public void dismiss() { }
    public android.widget.TextView getSendButton() { return sendButton; }
    public String getText() { return text; }
    public void hideKeyboard() { }
    public boolean isShowing() { return showing; }
    public void setOnDismissListener(android.widget.PopupWindow.OnDismissListener onDismissListener) { this.onDismissListener = onDismissListener; }
    public void setText(java.lang.String text) { this.text = text; }
    public void show(com.evtanix.android.bank.lungutang.FundLgtContent arg0) { }
}
