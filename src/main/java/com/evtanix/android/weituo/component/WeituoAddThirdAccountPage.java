/*
 * Shows one brokerage (its logo and name) and a login button that opens the brokerage's own app.
 * Runtime param type 41 supplies either a QsAppInfo, which enables login at once, or a
 * ThirdAccount. The ThirdAccount's code is used to look up and query a QsAppInfo through
 * QsQueryHandler, and messageHandler takes the outcome, storing it and enabling the button. A
 * click runs loginQsApp, which checks host support, installation and app version and shows a
 * dialog on failure. Otherwise it either requests the disclaimer page (action 2615) or starts
 * ThirdQsAppTransitionActivity. onRemove drops pending messages and releases the query handler.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.yyb.QsAppInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.ThirdQsAppTransitionActivity;
import com.evtanix.util.HexinUtils;

import unnamed.AccountRepository;
import unnamed.ActionParam;
import unnamed.AppManager;
import unnamed.ComponentPage;
import unnamed.DialogFactory;
import unnamed.LogoLoader;
import unnamed.QsQueryHandler;
import unnamed.RequestWithId;
import unnamed.RuntimeParam;
import unnamed.ThirdAccount;

public class WeituoAddThirdAccountPage extends RelativeLayout implements ComponentPage, LogoLoader.LogoCallback {
    /**
     * Failure codes used only by handleLoginFailure. Their values overlap the handler codes below,
     * but the two sets never meet in the same switch.
     */
    private static final int MSG_LOGIN_DOWNLOAD = 0;
    private static final int MSG_LOGIN_UNSUPPORT = 1;
    private static final int MSG_LOGIN_UNDERVERSION = 2;

    private static final int MSG_QSINFO_FINISHED = 1;
    private static final int MSG_QSINFO_FAIILED = 2;
    private static final int MSG_QS_DISCLAIMER_FINISH = 3;

    private ImageView qsImage;
    private TextView qsNameView;
    private TextView loginButton;
    /**
     * Runs on the main looper and is the handler passed to QsQueryHandler. Its cases handle a
     * fetched QsAppInfo, a query failure, and a disclaimer title/message pair.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_QSINFO_FINISHED:
                    if (msg.obj instanceof QsAppInfo) {
                        // A fetched info replaces the current one and unlocks the login button.
                        selectedQsInfo = (QsAppInfo) msg.obj;
                        updateLoginButton(true);
                    }
                    break;
                case MSG_QSINFO_FAIILED:
                    String title = context.getResources().getString(R.string.tip_str);
                    String message = context.getResources().getString(R.string.wt_query_third_qsinfo_error);
                    // After a failed query, action 1/2012 runs once the tip dialog is dismissed.
                    // If no dialog could be created, it runs at once.
                    Dialog dialog = showMessageDialog(title, message);
                    if (dialog == null) {
                        MiddlewareProxy.executorAction(new RequestWithId(1, 2012));
                        break;
                    }
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            RequestWithId requestWithId = new RequestWithId(1, 2012);
                            MiddlewareProxy.executorAction(requestWithId);
                        }
                    });
                    break;
                case MSG_QS_DISCLAIMER_FINISH:
                    // Expects at least two strings, [0] as the title and [1] as the message.
                    // Shorter arrays are ignored.
                    if (msg.obj instanceof String[]) {
                        String[] objects = (String[]) msg.obj;
                        if (objects.length > 1) {
                            showMessageDialog(objects[0], objects[1]);
                        }
                    }
                    break;
            }
        }
    };

    private Context context;
    private ThirdAccount thirdAccountInfo;
    private QsAppInfo selectedQsInfo;
    private QsQueryHandler qsQueryHandler;

    public WeituoAddThirdAccountPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public WeituoAddThirdAccountPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public WeituoAddThirdAccountPage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onPageFinishInflate() {
        initViews();
        // Built after the views exist and torn down in onRemove. That is why later uses check it
        // for null.
        qsQueryHandler = new QsQueryHandler(messageHandler);
    }

    public int OnNotifyProcess(String msg) {
        return 0;
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {
        refreshTheme();
    }

    @Override
    public void onRemove() {
        if (messageHandler != null) {
            // Removing every pending message first keeps queued results from touching the views
            // after removal.
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }

        if (qsQueryHandler != null) {
            qsQueryHandler.release();
            qsQueryHandler = null;
        }

        thirdAccountInfo = null;
        selectedQsInfo = null;

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // A QsAppInfo is shown and enabled directly. A ThirdAccount only fills the name and logo,
        // and the button stays disabled until the query reports back with MSG_QSINFO_FINISHED.
        if (param != null && param.getType() == 41) {
            if (param.getData() instanceof QsAppInfo) {
                selectedQsInfo = (QsAppInfo) param.getData();
                refreshInfo();
                updateLoginButton(true);
            } else if (param.getData() instanceof ThirdAccount) {
                thirdAccountInfo = (ThirdAccount) param.getData();
                refreshInfo();
                // 根据传入的 ThirdAccount 获取对应的 QsAppInfo
                QsAppInfo qsAppInfo = AccountRepository.getInstance().findQsInfo(thirdAccountInfo.code);
                // Skipped if onRemove already released the query handler.
                if (qsQueryHandler != null) {
                    qsQueryHandler.query(qsAppInfo, thirdAccountInfo.code);
                }
            }
        }
    }

    private void initViews() {
        qsImage = (ImageView) findViewById(R.id.qs_image);
        qsNameView = (TextView) findViewById(R.id.qs_name_view);
        loginButton = (TextView) findViewById(R.id.weituo_btn_login);

        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loginQsApp(selectedQsInfo);
            }
        });

        // The button starts disabled, so a click cannot reach loginQsApp before an info has been
        // set.
        updateLoginButton(false);
    }

    private void updateLoginButton(boolean boo) {
        int id = boo ? ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_btn_bg) : R.drawable.feedback_jump_btn_bg;
        loginButton.setBackgroundResource(id);
        loginButton.setClickable(boo);
    }

    /**
     * 设置券商图标和券商名
     */
    private void refreshInfo() {
        // selectedQsInfo is checked second, so it wins over thirdAccountInfo. For example, account
        // code "A" with info code "B" shows "B". If either code or name ends up null, nothing is
        // updated.
        String qsCode = null;
        String qsName = null;

        if (thirdAccountInfo != null) {
            qsCode = thirdAccountInfo.code;
            qsName = thirdAccountInfo.name;
        }
        if (selectedQsInfo != null) {
            qsCode = selectedQsInfo.qsCode;
            qsName = selectedQsInfo.qsName;
        }
        if (qsCode != null && qsName != null) {
            // This page is passed as the callback, and onBitmapDownloadComplete applies any bitmap
            // that arrives later.
            Bitmap bitmap = LogoLoader.getInstance().getLogo(getContext(), qsCode, this);
            bitmap = ThemeManager.getTransformedBitmap(bitmap);
            qsImage.setImageBitmap(bitmap);
            qsNameView.setText(qsName);
            String botText = context.getResources().getString(R.string.wt_entry_third_qs);
            loginButton.setText(String.format(botText, qsName));
        }
    }

    private void refreshTheme() {
        int bgColor = ThemeManager.getColor(getContext(), R.color.global_bg);
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        // The login text is always white and does not follow the theme.
        int textBg = getResources().getColor(R.color.white);
        setBackgroundColor(bgColor);
        qsNameView.setTextColor(textColor);
        loginButton.setTextColor(textBg);
    }

    /**
     * 检查券商APP的安装和版本，满足条件时打开券商APP，否则弹出相应提示。
     */
    public void loginQsApp(final QsAppInfo appInfo) {
        // The checks run in order: this host app against minHostVersion, then installation of the
        // brokerage package, then its version against minAppVersion. The first failure shows its
        // dialog and returns. appInfo must be non-null.
        boolean available = HexinUtils.isMinAppSupported(getContext().getPackageName(), getContext(), appInfo.minHostVersion);
        if (!available) {
            handleLoginFailure(MSG_LOGIN_UNSUPPORT, appInfo);
            return;
        }

        boolean exist = HexinUtils.isAppInstalled(getContext(), appInfo.packageName);
        if (!exist) {
            handleLoginFailure(MSG_LOGIN_DOWNLOAD, appInfo);
            return;
        }

        available = HexinUtils.isMinAppSupported(appInfo.packageName, getContext(), appInfo.minAppVersion);
        if (!available) {
            handleLoginFailure(MSG_LOGIN_UNDERVERSION, appInfo);
            return;
        }

        // A flag other than exactly "1", including null, opens the disclaimer page synchronously.
        // That page is handed selectedQsInfo, not appInfo, as its type-41 param.
        if (!TextUtils.equals(appInfo.disclaimerFlag, "1")) {
            // 需要签订免责协议，则弹页面显示免责协议
            RequestWithId requestWithId = new RequestWithId(1, 2615);
            requestWithId.addParam(new ActionParam(41, selectedQsInfo));
            requestWithId.setAsync(false);
            MiddlewareProxy.executorAction(requestWithId);
        } else {
            Bundle bundle = new Bundle();
            // The info travels to the transition activity as a Serializable extra under "QSINFO".
            bundle.putSerializable("QSINFO", appInfo);
            Intent intent = new Intent(getContext(), ThirdQsAppTransitionActivity.class);
            intent.putExtras(bundle);
            getContext().startActivity(intent);
        }
    }

    /**
     * 下载APP dialog
     */
    private void showDownloadDialog(final Context context, final QsAppInfo info, String message) {
        String cacel = context.getResources().getString(R.string.cacel);
        String ok = context.getResources().getString(R.string.wt_download_dialog_ok);
        String title = context.getResources().getString(R.string.wt_download_dialog_title);
        String defaultMessage = context.getResources().getString(R.string.wt_download_dialog_content);
        // A null or empty message falls back to the default download text. qsName is the format
        // argument; a message with no format specifier simply ignores it.
        String dialogMessage = String.format(TextUtils.isEmpty(message) ? defaultMessage : message, info.qsName);
        final Dialog dialog = DialogFactory.createDialog(context, title, dialogMessage, cacel, ok);
        dialog.findViewById(R.id.ok_btn).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg));
        ((Button) dialog.findViewById(R.id.ok_btn)).setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
        // OK shows an install hint toast, opens the download URL in an external web view, then
        // closes the dialog.
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String toast = getContext().getResources().getString(R.string.qs_third_installtip);
                toast = HexinUtils.formatString(toast, info.qsName);
                Toast.makeText(getContext().getApplicationContext(), toast, Toast.LENGTH_LONG).show();
                HexinUtils.openWithExternalWebView(info.downloadUrl);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * 软件不兼容dialog
     */
    private void showUnsupportDialog(Context context) {
        // The title comes from the stored field, and the rest from the context argument. Callers
        // pass that same field.
        String title = this.context.getResources().getString(R.string.tip_str);
        String message = context.getResources().getString(R.string.wt_unsupport_dialog_content);
        String cacel = context.getResources().getString(R.string.cacel);
        String ok = context.getResources().getString(R.string.button_ok);
        final Dialog dialog = DialogFactory.createDialog(this.context, title, message, cacel, ok);
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK exits the whole app through AppManager before dismissing.
                AppManager.getInstance().exitApp();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * DOWNLOAD uses the default download text, UNSUPPORT shows the exit dialog, and UNDERVERSION
     * reuses the download dialog with the brokerage's tip. Any other code does nothing.
     */
    private void handleLoginFailure(int msg_type, QsAppInfo appInfo) {
        switch (msg_type) {
            case MSG_LOGIN_DOWNLOAD:
                showDownloadDialog(this.context, appInfo, null);
                break;
            case MSG_LOGIN_UNSUPPORT:
                showUnsupportDialog(this.context);
                break;
            case MSG_LOGIN_UNDERVERSION:
                // A null or empty tip is swapped for the default under-version text here.
                String message = TextUtils.isEmpty(appInfo.underVersionTip) ? this.context.getResources().getString(R.string.wt_under_version_dialog_content) : appInfo.underVersionTip;
                showDownloadDialog(this.context, appInfo, message);
                break;
            default:
                break;
        }
    }

    public Dialog showMessageDialog(String title, String message) {
        String ok = getResources().getString(R.string.button_ok);
        // The result can be null. The query-failure case relies on that to run its follow-up
        // action at once.
        final Dialog dialog = DialogFactory.createDialog(getContext(), title, message, ok);
        if (dialog != null) {
            ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        }
        return dialog;
    }

    @Override
    public void onBitmapDownloadComplete(final Bitmap bitmap) {
        // The callback is posted so the image is set on the UI thread. A null bitmap leaves the
        // current logo in place.
        post(new Runnable() {
            @Override
            public void run() {
                if (bitmap != null) {
                    Bitmap bp = ThemeManager.getTransformedBitmap(bitmap);
                    qsImage.setImageBitmap(bp);
                }
            }
        });
    }
}
