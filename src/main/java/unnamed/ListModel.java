package unnamed;

public class ListModel {
}
