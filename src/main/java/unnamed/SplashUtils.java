package unnamed;

/**
 * The splash's cached files: a video splash can't show as an image, so the splash shows the
 * video's last frame, which is cached as an image of its own.
 */
public class SplashUtils {

    public static boolean isLastFrame(String imageName) {
        return imageName != null && imageName.toLowerCase().endsWith(".mp4");
    }
}
