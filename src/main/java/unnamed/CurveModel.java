package unnamed;

public class CurveModel {
}
