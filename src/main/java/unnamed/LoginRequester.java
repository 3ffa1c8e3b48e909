package unnamed;

public class LoginRequester {
}

