package start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts a program under Robolectric (scripts/start.sh): its Application (property "app"), then
 * the Activity of property "activity" with the string extras of "extras" (key=value,key=value).
 * Each class of "standIns" has its static start() called first. It lets the main looper run for
 * "seconds" (default 3), follows the Activities that the program starts, prints the texts of the
 * screen that shows and writes it to the PNG of "png". Its static helpers are the stock app tests'
 * shared start, wait and request.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        for (String standIn : System.getProperty("standIns", "").split(",")) {
            if (!standIn.isBlank()) {
                Class.forName(standIn.trim()).getMethod("start").invoke(null);
            }
        }
        Intent intent = new Intent();
        intent.setClassName(System.getProperty("app.package", "com.evtanix.plat.android"),
                System.getProperty("activity"));
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(System.getProperty("activity"));
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        long seconds = Long.parseLong(System.getProperty("seconds", "3"));
        for (int i = 0; i < seconds * 10; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> nextType = (Class<? extends Activity>)
                        Class.forName(next.getComponent().getClassName());
                System.out.println("== started " + nextType.getName());
                activity = Robolectric.buildActivity(nextType, next).setup().get();
            }
        }
        View root = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("== screen of " + activity.getClass().getName());
        printTexts(root);
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            root = dialog.getWindow().getDecorView();
            printTexts(root);
        }
        String png = System.getProperty("png", "screen.png");
        View content = activity.getWindow().getDecorView();
        int width = content.getWidth() > 0 ? content.getWidth() : 1080;
        int height = content.getHeight() > 0 ? content.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot " + png);
    }

    /** The stock app's tests' start: the stand-in servers, then Hexin; the connection closes after each test. */
    public static TestRule stockApp() {
        return new ExternalResource() {
            @Override
            protected void before() {
                stubs.server.StandInServer.start();
                Robolectric.buildActivity(com.evtanix.plat.android.Hexin.class).setup();
            }

            @Override
            protected void after() {
                unnamed.RequestSender.close();
            }
        };
    }

    /** The stock app's signing-in tests' start: the stand-in servers; after each test the user signs out and the connection closes. */
    public static TestRule signedOutAfter() {
        return new ExternalResource() {
            @Override
            protected void before() {
                stubs.server.StandInServer.start();
            }

            @Override
            protected void after() {
                unnamed.LoginRequester.loginRequester.logout(null, null);
                unnamed.RequestSender.close();
            }
        };
    }

    /** Sends a request of the stock app to the stand-in server and waits for its answer (a trading login, an order). */
    public static unnamed.BaseMessage ask(int frameId, int pageId, String text) throws InterruptedException {
        unnamed.BaseMessage[] answer = new unnamed.BaseMessage[1];
        unnamed.DataReceiver receiver = new unnamed.DataReceiver() {
            @Override
            public void receive(unnamed.BaseMessage message) {
                answer[0] = message;
            }
        };
        unnamed.RequestSender.send(frameId, pageId, unnamed.InstanceManager.getInstanceId(receiver), text);
        if (!waitFor(() -> answer[0] != null)) {
            throw new AssertionError("no answer to " + frameId + "/" + pageId);
        }
        return answer[0];
    }

    /** Taps tab (2: the trade tab) of Hexin's bottom bar; the tab's page shows. */
    public static void tapTab(Activity hexin, int tab) throws InterruptedException {
        ViewGroup bar = find(hexin.getWindow().getDecorView(), com.evtanix.plat.android.ui.component.HXTabWidget.class);
        bar.getChildAt(tab).performClick();
        settle();
    }

    /**
     * The way into trading, by taps as the user goes: Hexin's trade tab opens the trading first page,
     * which shows the trading login while no account is signed in; a tap on its account field asks a
     * user who has not signed in to sign in first (the user login, with the same account and password),
     * then the account and trade password go in and 登录 signs the account in (the login goes on to the
     * sell page); Back shows the first page (2607) under it, which this returns.
     */
    public static com.evtanix.android.weituo.component.WeituoFirstPage signInToTrade(
            org.robolectric.android.controller.ActivityController<com.evtanix.plat.android.Hexin> hexin,
            String account, String password) throws InterruptedException {
        tryTradeLogin(hexin, account, password, password);
        hexin.get().onBackPressed();
        waitFor(() -> com.evtanix.middleware.MiddlewareProxy.getCurrentPageId() == 2607);
        return com.evtanix.middleware.MiddlewareProxy.getCurrentPage();
    }

    /**
     * signInToTrade's taps up to 登录 on the trading login, the user signing in with userPassword and
     * the account with password; the caller reads the answer (a refusal stays on the login).
     */
    public static void tryTradeLogin(org.robolectric.android.controller.ActivityController<com.evtanix.plat.android.Hexin> hexin,
            String account, String userPassword, String password) throws InterruptedException {
        Activity main = hexin.get();
        tapTab(main, 2);
        waitFor(() -> com.evtanix.middleware.MiddlewareProxy.getCurrentPageId() == 2602);
        View accountField = main.findViewById(com.evtanix.plat.android.R.id.weituo_edit_account);
        long now = android.os.SystemClock.uptimeMillis();
        accountField.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        accountField.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        Intent userLogin = Shadows.shadowOf(main).getNextStartedActivity();
        if (userLogin != null) {
            hexin.pause();
            Activity login = Robolectric.buildActivity(com.evtanix.plat.android.LoginAndRegisterActivity.class, userLogin).setup().get();
            login.findViewById(com.evtanix.plat.android.R.id.anotherway_login_bt).performClick();
            ((TextView) login.findViewById(com.evtanix.plat.android.R.id.account)).setText(account);
            ((TextView) login.findViewById(com.evtanix.plat.android.R.id.password)).setText(userPassword);
            login.findViewById(com.evtanix.plat.android.R.id.btn_login).performClick();
            for (int i = 0; i < 300 && !login.isFinishing(); i++) {
                Thread.sleep(10);
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            hexin.resume();
            settle();
        }
        ((TextView) main.findViewById(com.evtanix.plat.android.R.id.weituo_edit_account)).setText(account);
        ((TextView) main.findViewById(com.evtanix.plat.android.R.id.weituo_edit_trade_password)).setText(password);
        main.findViewById(com.evtanix.plat.android.R.id.weituo_btn_login).performClick();
        waitFor(() -> com.evtanix.middleware.MiddlewareProxy.getCurrentPageId() != 2602
                || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
    }

    /** Lets the main looper run for a second: the page's requests are answered. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the text views under view, in order, each followed by a line break. */
    public static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** The tests' wait: lets the main looper run until done holds, five seconds at the most; says whether it holds. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
