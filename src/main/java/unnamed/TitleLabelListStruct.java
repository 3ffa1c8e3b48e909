package unnamed;

public class TitleLabelListStruct {
}
