/*
 * Builds the fields a share dialog offers. Only newBuilder can make one, so the type is fixed from
 * the start, and each setter fills one public field, which stays null unless set.
 * ShareDialogFactory copies title, content, url and statId into the dialog's ShareContent but does
 * not read source.
 */
package unnamed;

/** What a share dialog offers: its kind, title, text, link, where it comes from and its statistics id. */
public class ShareParam {

    public final int type;
    public String title;
    public String content;
    public String url;
    public String source;
    public String statId;

    /**
     * Private, so a ShareParam comes only through Builder.newBuilder.
     */
    private ShareParam(int type) {
        this.type = type;
    }

    public static class Builder {

        private final ShareParam param;

        private Builder(int type) {
            param = new ShareParam(type);
        }

        public static Builder newBuilder(int type) {
            return new Builder(type);
        }

        public Builder setTitle(String title) {
            param.title = title;
            return this;
        }

        public Builder setContent(String content) {
            param.content = content;
            return this;
        }

        public Builder setUrl(String url) {
            param.url = url;
            return this;
        }

        public Builder setSource(String source) {
            param.source = source;
            return this;
        }

        public Builder setStatId(String statId) {
            param.statId = statId;
            return this;
        }

        /**
         * Returns the builder's single instance, not a copy, so a setter called after build still
         * changes the ShareParam that was returned.
         */
        public ShareParam build() {
            return param;
        }
    }
}
