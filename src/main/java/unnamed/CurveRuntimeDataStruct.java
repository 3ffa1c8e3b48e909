package unnamed;

/** What the curve pages keep while the app runs: the K-line quick setting's tab (10: the first tab, 0: the other). */
public class CurveRuntimeDataStruct {

    private int tabType;

    public int getTabType() {
        return tabType;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }
}
