package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * What a page wants its title bar to show: a left view (else the back button, when shown), a
 * middle view (else its title), views on the right (the page's custom view first), and whether
 * the bar shows at all.
 */
public class TitleStruct {

    private View leftView;
    private View middleView;
    private View customView;
    private final List<View> rightViews = new ArrayList<>();
    private String title;
    private boolean visible = true;
    private boolean leftViewVisible = true;
    private boolean showSearch;
    private boolean showTabs;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setLeftView(View view) {
        leftView = view;
    }

    public View getLeftView() {
        return leftView;
    }

    public void setLeftViewVisible(boolean visible) {
        leftViewVisible = visible;
    }

    public void setShowBack(boolean show) {
        leftViewVisible = show;
    }

    public boolean isLeftViewVisible() {
        return leftViewVisible;
    }

    public void setMiddleView(View view) {
        middleView = view;
    }

    public void setTitleView(View view) {
        middleView = view;
    }

    /** The page's own controls beside its title (the buy and sell pages' settings and refresh, with their title). */
    public void setCustomView(View view) {
        customView = view;
    }

    public View getTitleView() {
        return middleView;
    }

    /** Replaces the views on the right with this one. */
    public void setRightView(View view) {
        rightViews.clear();
        if (view != null) {
            rightViews.add(view);
        }
    }

    public void setRightButton(View view) {
        setRightView(view);
    }

    public void setActionView(View view) {
        setRightView(view);
    }

    public void addRightView(View view) {
        if (view != null) {
            rightViews.add(view);
        }
    }

    public List<View> getRightViews() {
        List<View> views = new ArrayList<>(rightViews);
        if (customView != null) {
            views.add(0, customView);
        }
        return views;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setTitleBarVisible(boolean visible) {
        this.visible = visible;
    }

    public void setShowTitleBar(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setShowSearch(boolean show) {
        showSearch = show;
    }

    public void setShowTabs(boolean show) {
        showTabs = show;
    }
}
