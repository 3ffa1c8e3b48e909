package unnamed;

/**
 * The stocks of the paid stock pick's list (DBXGTable) that the stock page pages through: the
 * names as keys, the codes as values, and the row opened.
 */
public class ItemSelection extends TitleLabelListStruct {

    public void setPosition(int position) {
        setIndex(position);
    }

    public void setKeys(StringList names) {
        setNames(names);
    }

    @Override
    public void setValues(StringList codes) {
        super.setValues(codes);
        setCodes(codes);
    }
}
