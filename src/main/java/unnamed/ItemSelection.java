package unnamed;

/**
 * The stocks of a list that the stock page pages through (the paid stock pick's DBXGTable, the
 * older self-stock list SelfcodeTable): the names as keys, the codes as values, and the row opened.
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
