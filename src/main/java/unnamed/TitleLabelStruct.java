package unnamed;

public class TitleLabelStruct {
}
