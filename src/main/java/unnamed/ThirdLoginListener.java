package unnamed;

public class ThirdLoginListener {

    public interface ResultListener {
    }
}

