package unnamed;

/**
 * What the splash over the first page shows: its type (100 the default image, 200 an image cached
 * under splash_images), the cached image's name and whether the splash is still loading.
 */
public class SplashParam {
    public int splashType;
    public String imageName;
    public boolean loading;

    public SplashParam(int splashType, String imageName, boolean loading) {
        this.splashType = splashType;
        this.imageName = imageName;
        this.loading = loading;
    }
}
