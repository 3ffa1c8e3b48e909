package unnamed;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * A frame animation on one image: the frames are the drawables named prefix + index, index from
 * first to last, each shown frameDuration ms, once. folder is the resources' folder
 * ("drawable-hdpi"): its type is the part before the qualifier. A frame that the app doesn't hold
 * is left out.
 */
public class RollerAnimation {
    private final Activity activity;
    private final ImageView imageView;
    private final String prefix;
    private final String type;
    private final int first;
    private final int last;
    private final int frameDuration;

    public RollerAnimation(Activity activity, ImageView imageView, String prefix, String folder,
                           int first, int last, int frameDuration) {
        this.activity = activity;
        this.imageView = imageView;
        this.prefix = prefix;
        int dash = folder.indexOf('-');
        this.type = dash < 0 ? folder : folder.substring(0, dash);
        this.first = first;
        this.last = last;
        this.frameDuration = frameDuration;
    }

    /** The whole animation's length in ms: one frame duration per frame. */
    public int getDuration() {
        return (last - first + 1) * frameDuration;
    }

    public void start() {
        AnimationDrawable animation = new AnimationDrawable();
        animation.setOneShot(true);
        for (int i = first; i <= last; i++) {
            int id = activity.getResources().getIdentifier(prefix + i, type, activity.getPackageName());
            if (id != 0) {
                Drawable frame = activity.getResources().getDrawable(id);
                animation.addFrame(frame, frameDuration);
            }
        }
        if (animation.getNumberOfFrames() > 0) {
            imageView.setImageDrawable(animation);
            animation.start();
        }
    }
}
