package unnamed;

/**
 * The description of one control of a page (plat's ui/component controls; their models extend
 * it): the control's id, the page it belongs to, and whether its data changed since the control
 * last drew it. The controls read that one flag under several names.
 */
public class EqModel {

    protected int id;
    protected int pageId;
    protected boolean changed = true;
    protected boolean hidden;
    /** The data that the server sent for the control (a curve's CurveData ...); null before it came. */
    protected Object data;
    /** The indicators that a curve draws over its data. */
    protected final java.util.List<Object> indicators = new java.util.ArrayList<>();
    /** The part of a curve's data that shows: from start to end (exclusive). */
    protected int start;
    protected int end;
    /** How far a curve is zoomed: the index into its zoom steps, and the period it shows. */
    protected int zoomIndex;
    protected int zoomLevel;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCode() {
        return id;
    }

    public int getRequestId() {
        return id;
    }

    public int getFrameId() {
        return pageId;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public boolean isUpdated() {
        return changed;
    }

    public boolean needsUpdate() {
        return changed;
    }

    public boolean needUpdate() {
        return changed;
    }

    public boolean hasChanged() {
        return changed;
    }

    public boolean isUpdateNeeded() {
        return changed;
    }

    public void setUpdated(boolean updated) {
        changed = updated;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /** Whether the model holds data to show; models that can lack it override this. */
    public boolean isValid() {
        return true;
    }

    public int getClassType() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData() {
        return (T) data;
    }

    public <T> T getCurveData() {
        return getData();
    }

    public void setCurveData(Object data) {
        this.data = data;
    }

    /** Whether the server's data came. */
    public boolean hasData() {
        return data != null;
    }

    public boolean isReady() {
        return hasData();
    }

    public int getIndicatorCount() {
        return indicators.size();
    }

    @SuppressWarnings("unchecked")
    public <T> T getIndicator(int index) {
        return (T) indicators.get(index);
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getZoomIndex() {
        return zoomIndex;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    /** A chart's zoom: the same step as its index and its level. */
    public void setZoomIndex(int zoom) {
        this.zoomIndex = zoom;
        this.zoomLevel = zoom;
    }

    /** The indicators that a curve draws; none for null. */
    public void setIndicators(java.util.List<?> indicators) {
        this.indicators.clear();
        if (indicators != null) {
            this.indicators.addAll(indicators);
        }
    }
}
