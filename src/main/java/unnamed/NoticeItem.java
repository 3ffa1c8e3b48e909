package unnamed;

/** A company notice of a notice list: its title, digest, time and link. */
public class NoticeItem extends EqModel {

    private String title;
    private String digest;
    private String ctime;
    private String url;

    public NoticeItem() {
    }

    /** A notice of the list owner. */
    public NoticeItem(Object owner) {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getTime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
