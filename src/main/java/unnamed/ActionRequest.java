package unnamed;

public class ActionRequest {
}
