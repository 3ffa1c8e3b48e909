package unnamed;

public class StockTitleListStruct {
}
