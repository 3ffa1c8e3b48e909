package unnamed;

/**
 * Where a page stood when it left, kept by the application (HexinApplication setPageState /
 * savePageState / getPageState) so that it shows from there again: a list's first visible row
 * (-1: nothing kept); a chart's (CurveCtrl.savePageState) rights adjustment a(), indicator b(),
 * period c() (-1 once the chart has taken it, g()), zoom e(), and whether it was kept f().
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

    public int a() {
        return fuquan;
    }

    public void a(int fuquan) {
        this.fuquan = fuquan;
    }

    public void a(boolean saved) {
        this.saved = saved;
    }

    public int b() {
        return techType;
    }

    public void b(int techType) {
        this.techType = techType;
    }

    public int c() {
        return period;
    }

    public void c(int period) {
        this.period = period;
    }

    public void d(int zoom) {
        this.zoom = zoom;
    }

    public int e() {
        return zoom;
    }

    public boolean f() {
        return saved;
    }

    public void g() {
        period = -1;
    }
}
