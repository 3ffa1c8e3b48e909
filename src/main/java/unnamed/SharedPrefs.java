package unnamed;

public class SharedPrefs {
}

