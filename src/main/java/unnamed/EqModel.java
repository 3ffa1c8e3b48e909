package unnamed;

public class EqModel {
}
