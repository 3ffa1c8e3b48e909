package unnamed;

/** Hears which tab of the condition orders' title (ConditionOrderTitle) was chosen. */
public interface TitleTabChangeListener {
    void onTitileTabChanged(int position);
}
