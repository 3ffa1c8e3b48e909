package unnamed;

public class TitleStruct {
}
