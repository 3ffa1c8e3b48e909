package unnamed;

import android.content.Context;

/** Runs a check-code step (getting or verifying a code) and tells its listener how it ended. */
public class CheckCodeHelper {

    /** A check-code step; the pages write it under either name. */
    public interface CheckCodeAction {
        default boolean execute() {
            return request();
        }

        default boolean request() {
            return false;
        }
    }

    /** Told the result of a check-code request: code 0 is success. */
    public interface CheckCodeListener {
        default void onResult(int type, int code) {
            onCheckCodeResult(type, code);
        }

        default void onCheckCodeResult(int type, int code) {
        }
    }

    public static void execute(Context context, CheckCodeHelper.CheckCodeAction checkCodeAction) {
        if (checkCodeAction != null) {
            checkCodeAction.execute();
        }
    }

    public static void request(Context context, CheckCodeHelper.CheckCodeAction checkCodeAction) {
        execute(context, checkCodeAction);
    }

    public static void runAction(Context context, CheckCodeHelper.CheckCodeAction checkCodeAction) {
        execute(context, checkCodeAction);
    }

    public static void runCheckCodeAction(Context context, CheckCodeHelper.CheckCodeAction checkCodeAction) {
        execute(context, checkCodeAction);
    }
}
