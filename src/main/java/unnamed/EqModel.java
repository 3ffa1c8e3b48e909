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
}
