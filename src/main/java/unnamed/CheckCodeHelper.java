package unnamed;

import android.content.Context;

public class CheckCodeHelper {

    public interface CheckCodeAction {
    }

    public interface CheckCodeListener {
    }

    public static void execute(Context context, CheckCodeHelper.CheckCodeAction checkCodeAction) {
    }

    public static void request(Context context, CheckCodeHelper.CheckCodeAction checkCodeAction) {
    }

    public static void runAction(Context context, CheckCodeHelper.CheckCodeAction checkCodeAction) {
    }

    public static void runCheckCodeAction(Context context, CheckCodeHelper.CheckCodeAction checkCodeAction) {
    }
}
