package unnamed;

public class CustomToast {
}
