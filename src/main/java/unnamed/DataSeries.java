package unnamed;

public class DataSeries {
}
