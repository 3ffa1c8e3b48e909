package unnamed;

public class ClearanceSelection {

    public static class Item {
    }
}
