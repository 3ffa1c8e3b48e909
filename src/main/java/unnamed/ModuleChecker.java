package unnamed;

import android.content.res.Resources;

/** Tells whether the program holds a module: the frame manager's page table names its page. */
public class ModuleChecker {

    private final Resources resources;

    public ModuleChecker(Resources resources) {
        this.resources = resources;
    }

    public boolean isEnabled(int pageId) {
        return UiManager.readFramePages(resources).get(pageId) != null;
    }
}
