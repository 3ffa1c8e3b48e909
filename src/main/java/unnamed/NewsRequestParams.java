package unnamed;

/** What a click on a news row sends: the clicked position, the ids of the listed items and the title. */
public class NewsRequestParams {

    private int position;
    private IntList idList;
    private String title;
    private boolean fromPaper;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public IntList getIdList() {
        return idList;
    }

    public void setIdList(IntList idList) {
        this.idList = idList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFromPaper(boolean fromPaper) {
        this.fromPaper = fromPaper;
    }
}
