/*
 * Shows a quick-login panel for the previously used third-party account, or sends the user on to
 * the full login page. The host page passes a ThirdUserInfo through parseRuntimeParam, and
 * updateThirdLoginView fills in the nickname, type icon and avatar. The avatar is looked up in the
 * bitmap cache, then in a file under "thirdLogin"; otherwise a placeholder is shown while a
 * background download fills it in later. Tapping the account row runs requestThirdLogin, which for
 * thirdType 2 first fetches a missing union id on a background thread before calling
 * LoginRequester. The child views must be bound in onFinishInflate before parseRuntimeParam or any
 * click arrives.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.util.HexinUtils;
import com.hxlogin.third.models.ThirdUserInfo;

import java.io.File;

import org.json.JSONObject;

import unnamed.BaseMessage;
import unnamed.AuthCallbackBase;
import unnamed.BackgroundExecutor;
import unnamed.BitmapCache;
import unnamed.BitmapUtils;
import unnamed.EventReceiver;
import unnamed.LoginConstants;
import unnamed.LoginRequester;
import unnamed.Logger;
import unnamed.PageComponent;
import unnamed.StringProvider;
import unnamed.ThirdLoginStore;
import unnamed.UiHandler;

//上次登录账号的快捷登录页
public class QuickLogin extends RelativeLayout implements View.OnClickListener, PageComponent,EventReceiver {
    //业务
    private LoginAndRegisterActivity loginActivity;

    //views
    private View accountLoginView;
    /**
     * Row for the remembered third-party account; tapping it starts requestThirdLogin with
     * userInfo.
     */
    private View thirdLoginView;
    private TextView titleText;
    private TextView nicknameText;
    private ImageView leftIcon;
    private ImageView avatarImage;
    private ImageView loginTypeIcon;
    private ImageView rightIcon;
    private Button otherLoginButton;
    private LinearLayout closeLayout;


    //data
    private ThirdUserInfo userInfo ;
    /**
     * Set only by updateThirdLoginView, to "third.wbsina", "third.qq" or "third.wx". onClick
     * appends it to "kj." to build the behaviour string, so it stays null until a userInfo with
     * thirdType 1, 2 or 3 has been shown.
     */
    private String loginType;//登录方式

    public QuickLogin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public QuickLogin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickLogin(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // loginActivity stays null when the view is inflated in any context that is not a
        // LoginAndRegisterActivity; the login callbacks check for that before using it.
        if (getContext() instanceof LoginAndRegisterActivity) {
            loginActivity = (LoginAndRegisterActivity) getContext();
        }

        accountLoginView = findViewById(2131237111);
        thirdLoginView = findViewById(2131237100);
        leftIcon = (ImageView) findViewById(2131237110);
        avatarImage = (ImageView) findViewById(2131237098);
        titleText = (TextView) findViewById(2131237112);
        nicknameText = (TextView) findViewById(2131237101);
        otherLoginButton = (Button) findViewById(2131235270);
        rightIcon = (ImageView) findViewById(2131237099);
        loginTypeIcon = (ImageView) findViewById(2131237102);
        closeLayout = (LinearLayout) findViewById(2131231039);

        // Only these four views are wired to onClick, and onClick tells them apart by identity.
        accountLoginView.setOnClickListener(this);
        thirdLoginView.setOnClickListener(this);
        otherLoginButton.setOnClickListener(this);
        closeLayout.setOnClickListener(this);

        // Theming uses the views looked up above, so it has to come after the lookups.
        applyTheme();
    }

    /**
     * Resolves each colour and drawable through ThemeManager so the panel follows the active
     * theme. It is called only from onFinishInflate.
     */
    private void applyTheme(){
        setBackgroundColor(ThemeManager.getColor(getContext(), 2131035159));
        leftIcon.setImageResource(2131168846);
        leftIcon.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2131168884));

        rightIcon.setImageResource(2131168846);
        rightIcon.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2131168884));

        loginTypeIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), 2131168848));
        titleText.setTextColor(ThemeManager.getColor(getContext(), 2131036397));
        nicknameText.setTextColor(ThemeManager.getColor(getContext(), 2131036397));

        findViewById(2131237242).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2131168935));

        otherLoginButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2131167714));
        otherLoginButton.setTextColor(ThemeManager.getColor(getContext(), 2131036397));

        closeLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2131168932));

        ((ImageView)findViewById(2131237113)).setImageResource(ThemeManager.getDrawableRes(getContext(), 2131168886));
        ((TextView)findViewById(2131234701)).setTextColor(ThemeManager.getColor(getContext(), 2131036419));
        ((ImageView)findViewById(2131231043)).setImageResource(ThemeManager.getDrawableRes(getContext(), 2131165423));
    }

    /**
     * Returns a bitmap right away. It checks the in-memory BitmapCache under a key derived from
     * the url, then the file "thirdLogin" + separator + key through BitmapUtils.loadFromFile. A
     * bitmap found either way is scaled to the square size from the same dimension resource. If
     * neither source has it, a download is started and a bundled placeholder is returned unscaled.
     */
    private Bitmap loadThirdUserBitmap(String url){
        Logger.log("AM_LOGIN", "QuickLogin getThirdUserBitmap url=" + url);
        Bitmap bitmap = null;
        // The same key is used for the cache lookup, the file lookup and the putBitmap in
        // loadBitmapAsync, so a finished download is found by the next call.
        final String bitmapKey = BitmapUtils.getFileName(url);
        bitmap = BitmapCache.getInstance().getBitmap(bitmapKey);
        if (bitmap == null) {
            bitmap = BitmapUtils.loadFromFile(getContext(), "thirdLogin" + File.separator + bitmapKey);
        }
        if (bitmap!=null){
            bitmap = BitmapUtils.scaleBitmap(bitmap,(int) getResources().getDimension(2131101915),(int)getResources().getDimension(2131101915));
        }else{
            // The placeholder returned here is replaced later on the UI thread if the download
            // succeeds.
            loadBitmapAsync(url,bitmapKey);
            bitmap = BitmapFactory.decodeResource(getResources(), 2131168876);
        }
        return bitmap;
    }

    /**
     * Downloads on a BackgroundExecutor thread, passing "thirdLogin" to
     * BitmapUtils.downloadBitmap, and stores the result in BitmapCache. It then posts to this
     * view's UI thread to swap the avatar. A null download leaves the placeholder in place.
     */
    private void loadBitmapAsync(final String url, final String bitmapKey){
        Logger.log("AM_LOGIN", "QuickLogin loadBitmap url=" + url);

        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap =BitmapUtils.downloadBitmap(url,"thirdLogin");
                if (bitmap!=null){
                    // The cache write and the post are done while holding BitmapCache's own lock
                    // object.
                    synchronized (BitmapCache.getInstance().getLock()) {
                        BitmapCache.getInstance().putBitmap(bitmapKey, bitmap);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // This path scales the bitmap but does not pass it through
                                // ThemeManager.getTransformedBitmap, unlike updateThirdLoginView.
                                avatarImage.setImageResource(2131168846);
                                avatarImage.setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapUtils.scaleBitmap(bitmap,(int) getResources().getDimension(2131101915),(int)getResources().getDimension(2131101915))));
                            }
                        });
                    }
                }
            }
        });
    }

    //更新第三方登陆界面
    private void updateThirdLoginView(){
        // Does nothing while userInfo is null. For thirdType 1, 2 and 3, each branch sets
        // loginType, the nickname, a type icon and the avatar. Any other value, for example 0,
        // skips the panel and replaces the page with the full login page.
        if (userInfo!=null){
            Bitmap bitmap ;
            if (userInfo.thirdType == 1){
                loginType = "third.wbsina";
                nicknameText.setText(userInfo.nickname);
                loginTypeIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), 2131168856));
                bitmap = loadThirdUserBitmap(userInfo.avatarUrl);
                // The image is set to a fixed drawable and the avatar goes in the background,
                // transformed by ThemeManager; each branch sets the same pair.
                avatarImage.setImageResource(2131168846);
                avatarImage.setBackgroundDrawable(new BitmapDrawable(getResources(), ThemeManager.getTransformedBitmap(bitmap)));
            } else if (userInfo.thirdType == 2){
                loginType = "third.qq";
                nicknameText.setText(userInfo.nickname);
                loginTypeIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), 2131168848));
                bitmap = loadThirdUserBitmap(userInfo.avatarUrl);
                avatarImage.setImageResource(2131168846);
                avatarImage.setBackgroundDrawable(new BitmapDrawable(getResources(), ThemeManager.getTransformedBitmap(bitmap)));
            } else if (userInfo.thirdType == 3){
                loginType = "third.wx";
                nicknameText.setText(userInfo.nickname);
                loginTypeIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), 2131168874));
                bitmap = loadThirdUserBitmap(userInfo.avatarUrl);
                avatarImage.setImageResource(2131168846);
                avatarImage.setBackgroundDrawable(new BitmapDrawable(getResources(), ThemeManager.getTransformedBitmap(bitmap)));
            }else {
                gotoLoginPage(null);
            }
        }
    }

    /**
     * Replaces the current page through loginActivity, passing param on as is. It is null for a
     * plain switch, or "directStartLoginQQ" when the union id could not be fetched.
     */
    private void gotoLoginPage(Object param){
        Logger.log("AM_LOGIN", "QuickLogin gotoLoginPage params == " + param);
        loginActivity.replacePage(2131362984,param,0);
    }

    /**
     * This hook and the PageComponent hooks below are left empty: the panel ignores incoming
     * messages and does no work on request, foreground, background, lock, unlock or removal.
     */
    @Override
    public void receive(BaseMessage baseMessage) {

    }

    @Override
    public void request() {

    }

    @Override
    public void onPageFinishInflate() {

    }

    /**
     * Always returns 0 whatever the page tag.
     */
    public int OnNotifyProcess(String pageTag) {
        return 0;
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void parseRuntimeParam(EQParam param) {
        // Accepts only a non-null param whose value type is 26 and whose value is a ThirdUserInfo.
        // Anything else leaves userInfo and the view unchanged.
        if (param != null && 26 == param.getValueType()) {
            Object object = param.getValue();
            if (object instanceof ThirdUserInfo){
                userInfo = (ThirdUserInfo)object;
                updateThirdLoginView();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch picks a behaviour string with the "kj." prefix before acting, and
        // MiddlewareProxy records it after the branch.
        String cbas = null;
        if (v == accountLoginView){
            cbas = "kj.ths";
            gotoLoginPage(null);
        }else if (v ==thirdLoginView){
            // Example: once a thirdType 2 user has been shown, loginType is "third.qq", so the
            // saved string is "kj.third.qq".
            cbas = "kj."+loginType;
            requestThirdLogin(userInfo);
        }else if (v ==otherLoginButton){
            cbas = "kj.other";
            gotoLoginPage(null);
        } else if (v==closeLayout){
            cbas = "kj.close";
            // Passes false, as onLoginFailed does for error code 1007; onLoginSuccess passes true.
            loginActivity.finishLogin(false);
        }
        MiddlewareProxy.saveBehaviorStr(cbas);
    }

    //使用第三方账号登录
    private void requestThirdLogin(final ThirdUserInfo info) {
        // A null info does nothing. Only thirdType 2 needs a union id. When it is empty,
        // requestUnionid fetches it first and the continuation runs back on the UI thread. Other
        // types, or a type 2 entry that already has one, log in at once.
        if (info!=null) {
            if (info.thirdType == 2) {
                if (TextUtils.isEmpty(info.getUnionId())) {//unionid 为空时先重新获取
                    requestUnionid(info, new Runnable() {
                        @Override
                        public void run() {
                            Logger.log("AM_LOGIN", "QuickLogin requestThirdLogin tencentunionid == " + info.unionId);
                            // Still empty after the fetch, for example when the response had no
                            // "unionid" field or could not be parsed: fall back to the login page
                            // with "directStartLoginQQ" as its parameter.
                            if (TextUtils.isEmpty(info.getUnionId())) {
                                gotoLoginPage("directStartLoginQQ");
                            } else {
                                // Persists the updated info under KEY_THIRD_USER before logging
                                // in.
                                ThirdLoginStore.instance.save(LoginConstants.KEY_THIRD_USER, info);
                                loginWithThirdUser(info);
                            }
                        }
                    });

                }else {
                    loginWithThirdUser(info);
                }
            } else {
                loginWithThirdUser(info);
            }
        }
    }

    /**
     * Hands info to LoginRequester with a callback that closes the login activity with true on
     * success. On failure, error code 1007 closes it with false and any other code shows errorMsg
     * in a dialog. Both callbacks do nothing when the activity is null or already finishing.
     */
    private void loginWithThirdUser(ThirdUserInfo info){
        AuthCallbackBase callback = new AuthCallbackBase(){
            @Override
            public void onLoginSuccess(int resultId) {
                super.onLoginSuccess(resultId);
                if (loginActivity!=null&&!loginActivity.isFinishing()) {
                    loginActivity.finishLogin(true);

                }
            }

            @Override
            public void onLoginFailed(int businessId, int errorcode, String errorMsg) {
                super.onLoginFailed(businessId, errorcode, errorMsg);
                if (loginActivity!=null&&!loginActivity.isFinishing()) {
                    if (errorcode == 1007){
                        loginActivity.finishLogin(false);
                    }else{
                        loginActivity.showMessageDialog(errorMsg);
                    }
                }
            }
        };
        LoginRequester.loginRequester.requestLogin(0, getContext(), info, callback);
    }

    /**
     * Runs on a BackgroundExecutor thread. It formats the request url from a string resource and
     * info.accessToken, fetches the response text, and writes any "unionid" field into
     * info.unionId. The callback is then posted to the UI thread, including when the text was
     * empty or parsing failed.
     */
    private void requestUnionid(final ThirdUserInfo info, final Runnable callback) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String url = String.format(StringProvider.getInstance().getString(2131628618),info.accessToken);
                Logger.log("AM_LOGIN", "QuickLogin requestUnionid request start");
                String unionidData = HexinUtils.requestJsonString(url);
                Logger.log("AM_LOGIN", "QuickLogin requestUnionid return data == " + unionidData);
                if (!TextUtils.isEmpty(unionidData)) {
                    try {
                        // Cuts from the first '{' to the last '}' so text around the JSON object
                        // is dropped; for example, cb( {"unionid":"u1"} ); yields
                        // {"unionid":"u1"}.
                        if (unionidData.contains("{") && unionidData.contains("}")) {
                            String dataContent = unionidData.substring(unionidData.indexOf('{'),
                                    unionidData.lastIndexOf('}') + 1);
                            JSONObject content = new JSONObject(dataContent);
                            Logger.log("AM_LOGIN", "QuickLogin requestUnionid content == " + content);
                            // optString gives an empty string when the key is missing, which the
                            // UI-thread continuation treats as a failed fetch.
                            info.unionId = content.optString("unionid");
                        }
                    } catch (Exception e) {
                        Logger.log("AM_LOGIN", "QuickLogin requestUnionid e" + e.toString());
                    }
                }

                if (callback != null) {
                    UiHandler.runOnUi(callback);
                }
            }
        });
    }
}
