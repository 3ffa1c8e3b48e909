package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The model of a button bar (AndroidButtonBar, AndroidPriceButtonBar): each button's text,
 * background and the request id that it sends, the selected button, and the bar's mode. The bars
 * that listen follow its selection.
 */
public class ButtonListModel extends EqModel {

    private final List<String> texts = new ArrayList<>();
    private final List<String> backgrounds = new ArrayList<>();
    private final List<Integer> ids = new ArrayList<>();
    private final List<SelectionListener> listeners = new ArrayList<>();
    private int selectedIndex;
    private int mode;

    public void addItem(String text, String background, int requestId) {
        texts.add(text);
        backgrounds.add(background);
        ids.add(requestId);
    }

    public int getCount() {
        return texts.size();
    }

    public String getItemText(int index) {
        return texts.get(index);
    }

    public String getItemBackground(int index) {
        return backgrounds.get(index);
    }

    public int getItemId(int index) {
        return ids.get(index);
    }

    public int getRequestId(int index) {
        return getItemId(index);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** Selects a button; the listening bars are told of a change. */
    public void setSelectedIndex(int index) {
        int from = selectedIndex;
        selectedIndex = index;
        if (from != index) {
            for (SelectionListener listener : new ArrayList<>(listeners)) {
                listener.onSelectedChange(from, index);
            }
        }
    }

    public void addSelectionListener(SelectionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void bindView(BindableContainer container) {
        addSelectionListener(container);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
