package unnamed;

/**
 * The model of the special-offer description dialog (AndroidTejiDescriptionDialog): the
 * description, the texts of its two action buttons and the parameter each one sends.
 */
public class TejiModel extends NewsModel {

    private String descriptionText;
    private final String[] buttonTexts = new String[2];
    private final Object[] params = new Object[2];
    private NewsListener listener;

    public void setListener(NewsListener listener) {
        this.listener = listener;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public String getButtonText(int index) {
        return buttonTexts[index];
    }

    public Object getParam(int index) {
        return params[index];
    }

    /** Takes the server's description and buttons, and tells the dialog. */
    public void setDescription(String text, String[] buttons, Object[] buttonParams) {
        descriptionText = text;
        System.arraycopy(buttons, 0, buttonTexts, 0, 2);
        System.arraycopy(buttonParams, 0, params, 0, 2);
        if (listener != null) {
            listener.newsListModelChanged(this);
        }
    }
}
