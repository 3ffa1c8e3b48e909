package unnamed;

/**
 * Where a page stood when it left, kept by the application (HexinApplication setPageState /
 * savePageState / getPageState) so that it shows from there again: a list's first visible row
 * (-1: nothing kept); a chart's (CurveCtrl.savePageState) rights adjustment, indicator, period
 * (-1 once the chart has taken it, clearPeriod), zoom (the chart model's period), and whether it
 * was kept.
 */
public class PageState {

    public int firstVisiblePosition = -1;

    /** Where a component stands (HQNewsList: 2 background, 3 foreground, 4 removed); 0 at first. */
    public int state;
    private int fuquan;
    private int techType;
    private int period = -1;
    private int zoom;
    private boolean saved;

    public int getFuquan() {
        return fuquan;
    }

    public void setFuquan(int fuquan) {
        this.fuquan = fuquan;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public int getTechType() {
        return techType;
    }

    public void setTechType(int techType) {
        this.techType = techType;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setModelPeriod(int zoom) {
        this.zoom = zoom;
    }

    public int getModelPeriod() {
        return zoom;
    }

    public boolean isSaved() {
        return saved;
    }

    public void clearPeriod() {
        period = -1;
    }
}
