package unnamed;

/** Stored settings under this name: the same files and keys as {@link SpHelper} (SharedPrefUtil). */
public class PrefsHelper extends SharedPrefUtil {
}
