package unnamed;

/** How a member service is paid: the text of the pay button and the page that pays. */
public class PayInfo {

    private String buttonText;
    private String url;

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
