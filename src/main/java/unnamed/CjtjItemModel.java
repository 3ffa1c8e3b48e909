/*
 * Holds one statistics row's two sides as plain fields with getters and setters and no checks or
 * derived values; whoever builds the list sets each field, including the shared maximum on every
 * row.
 */
package unnamed;

/** One row of the deal statistics (CJTJ): inflow and outflow names, shares, percents and colours, and the largest share count of the list that scales the bars. */
public class CjtjItemModel extends EqModel {

    /**
     * The in* fields describe the inflow side; until set, the name is null and the numbers 0.
     */
    private String inName;
    /**
     * Share counts are long, so values above int's 2147483647 fit.
     */
    private long inShares;
    private float inPercent;
    private int inColor;
    /**
     * The out* fields mirror the in* ones for the outflow side.
     */
    private String outName;
    private long outShares;
    private float outPercent;
    private int outColor;
    private long maxShares;

    public String getInName() {
        return inName;
    }

    public void setInName(String inName) {
        this.inName = inName;
    }

    public long getInShares() {
        return inShares;
    }

    public void setInShares(long inShares) {
        this.inShares = inShares;
    }

    public float getInPercent() {
        return inPercent;
    }

    public void setInPercent(float inPercent) {
        this.inPercent = inPercent;
    }

    public int getInColor() {
        return inColor;
    }

    public void setInColor(int inColor) {
        this.inColor = inColor;
    }

    public String getOutName() {
        return outName;
    }

    public void setOutName(String outName) {
        this.outName = outName;
    }

    public long getOutShares() {
        return outShares;
    }

    public void setOutShares(long outShares) {
        this.outShares = outShares;
    }

    public float getOutPercent() {
        return outPercent;
    }

    public void setOutPercent(float outPercent) {
        this.outPercent = outPercent;
    }

    public int getOutColor() {
        return outColor;
    }

    public void setOutColor(int outColor) {
        this.outColor = outColor;
    }

    public long getMaxShares() {
        return maxShares;
    }

    /**
     * Stored as given for each row; the class does not compute it from the row's own shares.
     */
    public void setMaxShares(long maxShares) {
        this.maxShares = maxShares;
    }
}
