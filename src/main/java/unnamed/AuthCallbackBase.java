package unnamed;

public class AuthCallbackBase implements AuthCallback {
}

