package unnamed;

public class ScaleModel {
}
