package unnamed;

public class PrefsHelper {
}

