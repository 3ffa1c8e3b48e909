package unnamed;

/** The stocks of a list that the stock page pages through (TitleLabelListStruct), with the row opened (SelfcodeTable). */
public class FlipInfo extends TitleLabelListStruct {

    public void setPosition(int position) {
        setIndex(position);
    }
}
