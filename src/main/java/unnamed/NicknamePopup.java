package unnamed;

public class NicknamePopup {
    public NicknamePopup(android.content.Context arg0) {
    }
    protected NicknamePopup() {
    }
    private String text;
    private android.widget.TextView sendButton;
    private boolean showing;
    public void clearText() { }
    public void dismiss() { }
    public android.widget.TextView getSendButton() { return sendButton; }
    public String getText() { return text; }
    public void hideKeyboard() { }
    public boolean isShowing() { return showing; }
    public void setText(java.lang.String text) { this.text = text; }
    public void show(com.evtanix.android.bank.lungutang.FundLgtContent arg0) { }
}
