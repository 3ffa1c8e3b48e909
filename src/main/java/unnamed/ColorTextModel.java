package unnamed;

public class ColorTextModel {
}
