package unnamed;

import android.content.res.Resources;
import android.util.SparseArray;

/** Tells whether the program holds a module: the frame manager's page table names its page. */
public class ModuleChecker {

    /** The page table, read once: it is a fixed raw resource. */
    private static SparseArray<String> pages;

    private final Resources resources;

    public ModuleChecker(Resources resources) {
        this.resources = resources;
    }

    public boolean isEnabled(int pageId) {
        if (pages == null) {
            pages = UiManager.readFramePages(resources);
        }
        return pages.get(pageId) != null;
    }
}
