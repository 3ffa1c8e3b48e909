/*
 * Drives the user-info screen: it shows the avatar, the nick name and an account line, and lets
 * the user change the avatar or the nick name. onViewCreated registers the fragment as the avatar
 * download listener, binds and themes the views, then runs the first loads; onDestroyView removes
 * the listener and closes the dialogs. A new avatar goes from the camera or album through
 * onActivityResult to ClipHeaderFragment via the host's replaceFragment. Upload, nick-change and
 * nick-load results return through onNotifyUpdate, keyed by an action string. Download results end
 * in onBitmapDownloadComplete.
 */
package com.evtanix.android.modifyuserinfo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.RoundImageView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;
import com.hxlogin.third.models.ThirdUserInfo;

import java.io.File;

import unnamed.AvatarFileHelper;
import unnamed.AvatarFileUtil;
import unnamed.AvatarRequestManager;
import unnamed.BehaviorStatistics;
import unnamed.BitmapCache;
import unnamed.BitmapUtils;
import unnamed.BundleUtil;
import unnamed.ChangeNetDialog;
import unnamed.CustomToast;
import unnamed.DialogFactory;
import unnamed.InputValidator;
import unnamed.NickUtil;
import unnamed.PermissionHelper;
import unnamed.SessionManager;
import unnamed.SharedPrefUtil;
import unnamed.ThirdLoginCache;
import unnamed.UserInfo;

public class UserInfoFragment extends BaseUserInfoFragment implements View.OnClickListener, AvatarFileHelper.NotifyListener, AvatarFileHelper.DownloadListener{

    private ImageView backImg;
    private TextView accountTxt;
    private TextView nickTxt;
    private ImageView avatarImg;
    /**
     * Both dialog fields are kept so that reopening a dialog first closes the old one, and so
     * onDestroyView can close whichever is still showing.
     */
    private Dialog avatarDialog;
    private Dialog nickDialog;
    /**
     * Counts loadnick callbacks since the last success. State 1 resets it to zero. It caps how
     * often a failed nick load is requested again.
     */
    private int loadNickNameCount = 0;
    private RelativeLayout avatarRelative;
    private LinearLayout llVip;
    /**
     * Copy of the cached third-party login info, taken in onViewCreated and cleared in
     * onDestroyView. While it is null, isThirdUserLogin is false and failed downloads do not fall
     * back to a third-party avatar URL.
     */
    private ThirdUserInfo thirdUserInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131362396, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered before startTimer runs loadAvatar, so a download that loadAvatar starts can
        // report back. onDestroyView sets the listener back to null.
        MiddlewareProxy.getUserInfoManager().setDownloadListener(this);
        thirdUserInfo = ThirdLoginCache.getInstance().getThirdUserInfo();
        // bindViews must run before applyTheme and startTimer, because both dereference the fields
        // it sets, such as backImg, accountTxt, llVip and avatarImg; a different order would throw
        // a NullPointerException.
        bindViews(view);
        applyTheme(view);
        startTimer();
    }

    private void bindViews(View view) {
        avatarRelative = view.findViewById(R.id.rl_header_container);
        avatarRelative.setOnClickListener(this);
        avatarImg = (RoundImageView) view.findViewById(R.id.iv_header);
        backImg = view.findViewById(R.id.iv_back);
        backImg.setOnClickListener(this);
        nickTxt = view.findViewById(R.id.tv_nickname);
        accountTxt = view.findViewById(R.id.tv_userphone);
        ((LinearLayout) view.findViewById(R.id.ll_nickname)).setOnClickListener(this);
        llVip = view.findViewById(R.id.ll_vip);
    }

    private void applyTheme(View container) {
        int lineNormalColor = ThemeManager.getColor(getContext(), 2131036476);
        int leftTextColor = ThemeManager.getColor(getContext(), 2131036397);
        int rightTextColor = ThemeManager.getColor(getContext(), 2131036481);
        // VIP and non-VIP users get different color resources. The resolved color fills the VIP
        // row, its line, the avatar row and the avatar image background alike.
        int vipColor = HexinUtils.isUserVIP() ? 2131034188 : 2131034186;
        int llVipBgColor = ThemeManager.getColor(getContext(), vipColor);
        int bgColor = ThemeManager.getColor(getContext(), 2131036483);
        container.setBackgroundColor(bgColor);
        int rid = ThemeManager.getDrawableRes(getContext(), 2131169181);
        backImg.setImageResource(rid);
        container.findViewById(R.id.divider_line_header).setBackgroundColor(lineNormalColor);
        container.findViewById(R.id.divider_line_nickname).setBackgroundColor(lineNormalColor);
        ((TextView) container.findViewById(R.id.title_header)).setTextColor(leftTextColor);
        ((TextView) container.findViewById(R.id.title_nickname)).setTextColor(leftTextColor);
        accountTxt.setTextColor(rightTextColor);
        nickTxt.setTextColor(rightTextColor);
        llVip.setBackgroundColor(llVipBgColor);
        container.findViewById(R.id.view_line_vip).setBackgroundColor(llVipBgColor);
        avatarRelative.setBackgroundColor(llVipBgColor);
        avatarImg.setBackgroundColor(llVipBgColor);
        ((ImageView) container.findViewById(R.id.iv_nickname)).setImageResource(ThemeManager.getDrawableRes(getContext(), 2131169179));
        ((ImageView) container.findViewById(R.id.iv_vip)).setImageResource(ThemeManager.getDrawableRes(getContext(), 2131166162));
    }

    /**
     * 显示已加载的昵称
     */
    private void stopTimer() {
        // Writes the manager's nick name into accountTxt, not nickTxt; an empty value leaves the
        // current text unchanged. It is called when a loadnick notification reports state 1.
        String accountName = MiddlewareProxy.getUserInfoManager().getNickName();
        if (!TextUtils.isEmpty(accountName)) {
            accountTxt.setText(accountName);
        }
    }

    /**
     * 加载头像、用户名和昵称
     */
    private void startTimer() {
        // Runs the three loads once, in this order. The avatar may arrive later through
        // onBitmapDownloadComplete, and the account line through a loadnick notification.
        loadAvatar();
        refreshNickName();
        refreshAccountOrFetch();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 100 and 101 are the ones used by launchCamera and launchAlbum. Any other code, or
        // a result other than RESULT_OK, changes nothing.
        switch (requestCode) {
            // 拍照返回
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera wrote its picture to the avatar file given as EXTRA_OUTPUT in
                    // launchCamera, so the returned data is not read here.
                    String uri = AvatarFileHelper.getAvatarFile().getPath();
                    openClipHeader(uri, "take");
                }
                break;
            // 相册返回
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    Uri selectedImage = data.getData();
                    // From API 29 the content URI string itself is passed on; older versions first
                    // turn it into a file path. If that path is empty, openClipHeader does
                    // nothing.
                    if (Build.VERSION.SDK_INT >= 29) {
                        openClipHeader(selectedImage.toString(), "album");
                    } else {
                        String uri = InputValidator.getPathFromUri(HexinApplication.getInstance(), selectedImage);
                        openClipHeader(uri, "album");
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the manager calling back into views that are gone. After thirdUserInfo is cleared,
        // isThirdUserLogin returns false.
        MiddlewareProxy.getUserInfoManager().setDownloadListener((AvatarFileHelper.DownloadListener)null);
        dismissDialog(avatarDialog);
        dismissDialog(nickDialog);
        thirdUserInfo = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                activity.onBackPressed();
                break;
            case R.id.rl_header_container:
                showAvatarMenu();
                BehaviorStatistics.recordClick(1, "func_reperdata.reavatar", null, false);
                break;
            case R.id.add_left_view: //取消弹窗
                dismissDialog(avatarDialog);
                break;
            case R.id.btn_from_camera:  //拍照获取头像
                // The menu closes before the storage check, so a failed check leaves only the tip
                // dialog on screen. Taking a photo requests both camera and storage permission
                // together.
                dismissDialog(avatarDialog);
                if (ensureStorageAccess()) {
                    BehaviorStatistics.recordClick(1, "func_reperdata_reavatar.take", null, false);
                    String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    PermissionHelper.getInstance().requestPermissions(perms, cameraPermissionListener);
                }
                break;
            case R.id.btn_from_album:   //相册选取头像
                // Unlike the camera path, this does not check storage availability, and the menu
                // is closed later inside albumPermissionListener once the permission answer
                // arrives.
                BehaviorStatistics.recordClick(1, "func_reperdata_reavatar.album", null, false);
                PermissionHelper.getInstance().requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, albumPermissionListener);
                break;
            case R.id.ll_nickname:  //修改昵称
                showNickDialog(MiddlewareProxy.getUserInfoManager().getNickName());
                BehaviorStatistics.recordClick(1, "func_reperdata.renickname", null, false);
                break;
            default:
                break;
        }
    }

    private final PermissionHelper.Callback cameraPermissionListener = (isGranted, neverAskAgain) -> {
        // If granted, the camera opens. If denied, a toast appears only when never-ask-again is
        // false, so a permanent denial gives no message here.
        if (isGranted) {
            launchCamera();
        } else {
            if (!neverAskAgain) {
                CustomToast toast = CustomToast.makeText(getContext(), getContext().getString(2131627625), 2000, 1);
                toast.show();
            }
        }
    };

    private final PermissionHelper.Callback albumPermissionListener = (isGranted, neverAskAgain) -> {
        // Closes the menu on every answer, then behaves like the camera listener: granted opens
        // the picker, and a plain denial shows a toast.
        dismissDialog(avatarDialog);
        if (isGranted) {
            launchAlbum();
        } else {
            if (!neverAskAgain) {
                CustomToast toast = CustomToast.makeText(getContext(), getContext().getString(2131627609), 2000, 1);
                toast.show();
            }
        }
    };

    private void launchAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Wrapped in a chooser so the user can pick the gallery app; the result comes back to
        // onActivityResult with code 101.
        Intent choose = Intent.createChooser(intent, getResources().getString(2131627678));
        startActivityForResult(choose, 101);
    }

    private void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File f = AvatarFileHelper.getAvatarFile();
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getContext(), "com.evtanix.plat.android.fileprovider", f);
        } else {
            uri = Uri.fromFile(f);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("orientation", 0);
        startActivityForResult(intent, 100);
    }

    private boolean isThirdUserLogin() {
        // Needs both the cached third-party info and the middleware's third-party flag; either
        // alone gives false.
        return thirdUserInfo != null && MiddlewareProxy.isThirdUser();
    }

    /**
     * 检查不通过时弹出提示框
     */
    private boolean ensureStorageAccess() {
        // When storage is unavailable this shows the tip dialog and returns false, and the camera
        // click then stops before any permission request.
        if (!InputValidator.isStorageAvailable()) {
            showStorageTipDialog();
            return false;
        }
        return true;
    }

    private void showStorageTipDialog() {
        String title = getResources().getString(2131627452);
        String content = getResources().getString(2131627255);
        String confirm = getResources().getString(2131626797);
        final Dialog dialog = DialogFactory.createTipDialog((Context) getActivity(), title, (CharSequence) content, confirm);
        // If the factory returns null, nothing is shown. Otherwise the button found by the given
        // id only dismisses the dialog.
        if (dialog != null) {
            ((Button) dialog.findViewById(2131235194)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private void dismissDialog(Dialog dialog) {
        // Accepts null and dialogs that are not showing, so callers can pass either field without
        // checking it first.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 更新昵称或重新查询
     */
    private void refreshAccountOrFetch() {
        String accountName = MiddlewareProxy.getUserInfoManager().getNickName();
        // If the manager already has a nick name, it is shown. Otherwise a request is sent; the
        // loadnick branch of onNotifyUpdate sends the same request again on failure, and on state
        // 1 reads the name again through stopTimer.
        if (!TextUtils.isEmpty(accountName)) {
            accountTxt.setText(accountName);
        } else {
            MiddlewareProxy.getUserInfoManager().requestNickName();
        }

    }

    /**
     * 设置头像
     */
    private void loadAvatar() {

        Bundle arg = BundleUtil.getBundle(getArguments(), "UserInfoFragment");
        // An argument "param" of "modifyAvatar" means a clipped avatar is waiting to be uploaded
        // from the avatar file. The UserInfoActivity path passes an empty Bundle, so there it goes
        // to the else branch.
        if (arg != null && "modifyAvatar".equals(BundleUtil.getString(arg, "param"))) {
            // The param is blanked before the upload. If this bundle is the one held in the
            // arguments, a later rebuild of the view shows the cached avatar instead of uploading
            // again.
            arg.putString("param", "");
            String filePath = AvatarFileHelper.getAvatarFile().getPath();
            MiddlewareProxy.getUserInfoManager().uploadAvatar(filePath, false);
            // Sends message 0 to the inherited handler right after the upload starts; the
            // modifyavatar result later sends message 1.
            handler.obtainMessage(0).sendToTarget();
        } else {
            // A bitmap the manager already holds is shown directly. Only when it has none is a
            // download started from the URL derived from the user id, with the result arriving in
            // onBitmapDownloadComplete.
            if (!showCachedAvatar()) {
                String avatarKey = NickUtil.getAvatarUrl(MiddlewareProxy.getUserId());
                MiddlewareProxy.getUserInfoManager().downloadAvatar(this, avatarKey);
            }
        }
    }

    private boolean showCachedAvatar() {
        Bitmap cacheBitmap = MiddlewareProxy.getUserInfoManager().getAvatarBitmap();
        if (cacheBitmap != null) {
            avatarImg.setImageBitmap(cacheBitmap);
            return true;
        }
        return false;
    }

    /**
     * 刷新昵称
     */
    private void refreshNickName() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        // A null UserInfo leaves nickTxt as it is.
        if (userInfo != null) {
            String nickName = userInfo.getUserName();
            if (!TextUtils.isEmpty(nickName)) {
                // An empty name, or one starting with "mt_" such as "mt_1234", shows the fixed
                // string resource instead of the raw name.
                if (nickName.startsWith("mt_")) {
                    nickTxt.setText(2131627225);
                } else {
                    nickTxt.setText(nickName);
                }
            } else {
                nickTxt.setText(2131627225);

            }
        }
    }

    /**
     * 显示头像选择弹窗
     */
    private void showAvatarMenu(){
        // Closes any menu still showing, so only one exists and avatarDialog always refers to the
        // visible one.
        dismissDialog(avatarDialog);
        int bgResId = ThemeManager.getColor(getContext(), 2131036476);
        int textResId = ThemeManager.getColor(getContext(), 2131036479);
        int divColor = ThemeManager.getColor(getContext(), 2131036483);
        int bgStateResId = ThemeManager.getDrawableRes(getContext(), 2131165442);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(2131361876, null);
        view.setBackgroundColor(bgResId);
        View dividerCamera = view.findViewById(R.id.divider_line_from_camera);
        View dividerAlbum = view.findViewById(R.id.divider_line_from_album);
        dividerCamera.setBackgroundColor(divColor);
        dividerAlbum.setBackgroundColor(divColor);
        avatarDialog = new ChangeNetDialog(getContext(), 2131689658);
        TextView mCameraText = view.findViewById(R.id.btn_from_camera);
        TextView mAlbumText = view.findViewById(R.id.btn_from_album);
        TextView mAddLeftText = view.findViewById(R.id.add_left_view);
        // All three buttons call this fragment's onClick, where the view id picks cancel, camera
        // or album.
        mCameraText.setOnClickListener(this);
        mAlbumText.setOnClickListener(this);
        mAddLeftText.setOnClickListener(this);
        mCameraText.setTextColor(textResId);
        mAlbumText.setTextColor(textResId);
        mAddLeftText.setTextColor(textResId);
        mCameraText.setBackgroundResource(bgStateResId);
        mAlbumText.setBackgroundResource(bgStateResId);
        mAddLeftText.setBackgroundResource(bgStateResId);
        avatarDialog.setContentView(view);
        // 设置窗口宽高
        Window window = avatarDialog.getWindow();
        // Puts the menu at the bottom edge at full screen width, with no decor padding and with
        // the given window animation. If the dialog has no window, this step is skipped.
        if (window != null) {
            window.setWindowAnimations(2131689679);
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        avatarDialog.show();
    }

    public void openClipHeader(String path, String selectType) {

        // An empty path is ignored. selectType is "take" from the camera or "album" from the
        // picker. Both values go to ClipHeaderFragment through the host's replaceFragment, which
        // adds a back-stack entry so back returns here.
        if (!TextUtils.isEmpty(path)) {
            ClipHeaderFragment fragment = new ClipHeaderFragment();
            Bundle arg = new Bundle();
            arg.putString("path", path);
            arg.putString("select", selectType);
            fragment.setArguments(arg);
            activity.replaceFragment(fragment);
        }

    }

    @Override
    public void onNotifyUpdate(final String action, final int state, final String message) {

        // The handling runs inside a Runnable posted to the inherited handler, so view and toast
        // work happens on that handler's thread rather than the caller's.
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (action) {
                    case "modifynick":  //更新昵称请求结果
                        // State 0 means the nick change succeeded: a toast is shown and the
                        // account line is reloaded, which may start a new nick request if the
                        // manager's nick name is empty.
                        if (state == 0) {
                            showToastResource(2131626994, 2);
                            refreshAccountOrFetch();
                        } else {
                            String displayMsg = message;
                            // Choosing the message: state -10 always uses its own string resource.
                            // Other failures use the server message, or a general failure string
                            // if that message is empty. For example, a timeout gives state -1 and
                            // a null message, so it shows the general string.
                            if (state == -10) {
                                displayMsg = getResources().getString(2131626861);
                            }
                            if (TextUtils.isEmpty(displayMsg) && state != -10) {
                                displayMsg = getResources().getString(2131628738);
                            }
                            showToast(displayMsg, 4);
                        }
                        break;
                    case "modifyavatar":    //更换头像请求结果
                        // 清除下载监听，更新ui
                        AvatarRequestManager.getInstance().setListener(null);
                        handler.obtainMessage(1).sendToTarget();
                        if (state == 1) {   //更换头像成功
                            // On success, the temporary avatar file is copied to the path built
                            // from the avatar name, and the old cached bitmap, keyed by the user's
                            // avatar URL, is dropped.
                            boolean saveFile = AvatarFileUtil.copyFile(AvatarFileHelper.getAvatarFile(),
                                    AvatarFileHelper.getAvatarPath(AvatarFileHelper.getAvatarName()));
                            // 将旧的头像从缓存中清除
                            String key = NickUtil.getAvatarUrl(MiddlewareProxy.getUserId());
                            BitmapCache.getInstance().remove(2, BitmapUtils.toCacheKey(key));
                            // 删除本地保存
                            AvatarFileUtil.deleteFile(AvatarFileHelper.getAvatarFile().getPath());
                            if (saveFile) {
                                showToastResource(2131628739, 2);
                                // 记录更新头像的时间
                                long avatarLastUpdateTime = System.currentTimeMillis();
                                // Only after a successful copy: the current time in milliseconds
                                // is saved under a per-user key in "sp_person_avatar", the static
                                // avatarChanged flag is set, and the session manager is told the
                                // user info has changed.
                                String keyName = AvatarFileHelper.getPrefKey("last_update_avatar_time");
                                SharedPrefUtil.putLong("sp_person_avatar", keyName, avatarLastUpdateTime);
                                AvatarFileHelper.avatarChanged = true;
                                // 通知个人信息更新
                                SessionManager.getInstance().notifyUserInfoChanged();
                            } else {
                                showShortToast(2131628738);
                            }
                        } else {
                            showShortToast(2131628738);
                        }
                        // Runs on every outcome, but changes the image only when the manager holds
                        // a cached bitmap.
                        showCachedAvatar();
                        break;
                    case "loadnick":
                        // Each callback raises the count. For example, failures give counts 1 and
                        // 2, which each send a new request; a third failure gives 3 and stops.
                        // State 1 resets the count. Any other state, such as -1 from a timeout,
                        // only raises it.
                        loadNickNameCount++;
                        if (state == 1) {
                            stopTimer();
                            loadNickNameCount = 0;
                        } else if (state == 0) {
                            if (loadNickNameCount <= 2) {
                                // 再次刷新
                                MiddlewareProxy.getUserInfoManager().requestNickName();
                            }
                        }
                        break;
                    default:
                        break;

                }
            }
        });
    }

    @Override
    protected void onTimeout(String action) {
        // A timeout reuses the normal path with state -1 and a null message: modifynick shows the
        // general failure string, modifyavatar shows the failure toast, and loadnick only raises
        // the count.
        onNotifyUpdate(action, -1, null);
    }

    /**
     * 显示修改昵称弹窗
     */
    private void showNickDialog(String nickName) {

        // With no current nick name, no dialog opens. Otherwise any old dialog closes before the
        // new one is shown.
        if (!TextUtils.isEmpty(nickName)) {
            dismissDialog(nickDialog);
            nickDialog = createNickDialog(nickName);
            if (nickDialog != null) {
                nickDialog.show();
            }
        }
    }

    private Dialog createNickDialog(final String nickName) {
        // A null name becomes "" so the later equality checks always compare against a string.
        final String name = nickName == null ? "" : nickName;
        final ChangeNetDialog dialog = new ChangeNetDialog(getActivity(), 2131689658);
        final View view = LayoutInflater.from(getContext()).inflate(2131362130, null);
        final ImageView clearNick = (ImageView) view.findViewById(R.id.iv_clear_nick);
        clearNick.setImageResource(ThemeManager.getDrawableRes(getContext(), 2131165280));
        TextView btnNo = (TextView) view.findViewById(R.id.btn_no);
        TextView btnYes = (TextView) view.findViewById(R.id.btn_yes);
        //提示文本颜色
        final int tipsRightColor = ThemeManager.getColor(getContext(), 2131035860);
        final int tipsWrongColor = ThemeManager.getColor(getContext(), 2131035765);
        //提示文本
        final TextView tvTips = view.findViewById(R.id.tv_reset);
        tvTips.setTextColor(tipsRightColor);
        final TextView tvCount = view.findViewById(R.id.tv_count);
        tvCount.setTextColor(tipsRightColor);

        //按钮颜色
        final int btnNoctureYesBtnFalse = ThemeManager.getColor(getContext(), 2131035854);
        final int btnNoctureYesBtnTrue = ThemeManager.getColor(getContext(), 2131035856);
        final EditText inputNick = view.findViewById(R.id.et_nickname);
        inputNick.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2131167927));
        inputNick.setTextColor(ThemeManager.getColor(getContext(), 2131036479));
        inputNick.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The counter never shows more than 10. For example, 13 characters gives "10/10"
                // and 4 characters gives "4/10".
                int count = 0;
                if (s != null) {
                    if (s.length() > 10) {
                        count = 10;
                    } else {
                        count = s.length();
                    }
                } else {
                    count = 0;
                }
                tvCount.setText(String.format("%s/10", count));
                // Names of fewer than 2 characters show the too-short tip. A name equal to the
                // original is not allowed to be submitted. A changed name is submittable only if
                // NickUtil.isValidNickName accepts it.
                if (inputNick.getText().length() >= 2) {
                    String nickname = inputNick.getText().toString();
                    //判断提交的是否是当前原昵称，不允许提交与原来一样的昵称
                    if (nickname.equals(name)) {
                        btnYes.setClickable(false);
                        btnYes.setTextColor(btnNoctureYesBtnFalse);
                        tvTips.setTextColor(tipsRightColor);
                        tvTips.setText(getString(2131626995));
                    } else if (NickUtil.isValidNickName(nickname)) {
                        //符合昵称检测
                        btnYes.setClickable(true);
                        btnYes.setTextColor(btnNoctureYesBtnTrue);
                        tvTips.setTextColor(tipsRightColor);
                        tvTips.setText(getString(2131626995));
                    } else {
                        //不符合昵称检测
                        btnYes.setClickable(false);
                        btnYes.setTextColor(btnNoctureYesBtnFalse);
                        tvTips.setTextColor(tipsWrongColor);
                        tvTips.setText(getString(2131627419));
                    }
                } else {
                    //昵称小于2的情况
                    btnYes.setClickable(false);
                    btnYes.setTextColor(btnNoctureYesBtnFalse);
                    tvTips.setTextColor(tipsWrongColor);
                    tvTips.setText(getString(2131627420));
                }
                // The clear icon is hidden rather than removed, so the layout does not shift when
                // the field empties.
                if (inputNick.getText().length() > 0) {
                    clearNick.setVisibility(View.VISIBLE);
                } else {
                    clearNick.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
        // setText fires afterTextChanged, which fills in the counter and tips for the starting
        // name before the dialog is shown; the cursor is then moved to the end.
        inputNick.setText(name);
        inputNick.setSelection(inputNick.getText().length());

        clearNick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the field fires the watcher, which then shows the too-short state and
                // hides this icon.
                inputNick.setText("");
            }
        });

        //设置背景
        int mLinColor = ThemeManager.getColor(getContext(), 2131035858);
        view.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2131167825));
        //设置标题font
        TextView tvDialogTitle = view.findViewById(R.id.tv_dialog_title);
        tvDialogTitle.setTextColor(ThemeManager.getColor(getContext(), 2131036479));
        //设置第一个分割线
        View line = view.findViewById(R.id.line1);
        line.setBackgroundColor(mLinColor);
        //设置中间分割线
        line = view.findViewById(R.id.line2);
        line.setBackgroundColor(mLinColor);
        //设置字体启用文字
        btnNo.setTextColor(btnNoctureYesBtnTrue);
        //第一个按钮点击事件,关闭Dialog
        btnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is hidden before dismiss while the input view is still attached.
                NickUtil.setKeyboardVisible(false, inputNick);
                dialog.dismiss();
            }
        });
        //第二个按钮点击事件,确定修改
        btnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BehaviorStatistics.recordClick(1, "func_reperdata.renickname.ok", null, false);
                NickUtil.setKeyboardVisible(false, inputNick);
                dialog.dismiss();
                //发送更新nickname的请求
                String str = inputNick.getText().toString();
                // Sends the field's text as it is now; the result returns to onNotifyUpdate as the
                // modifynick action.
                MiddlewareProxy.getUserInfoManager().modifyNickName(str);
            }
        });

        //昵称未改变时不可提交
        if (TextUtils.equals(inputNick.getText().toString(), name)) {
            btnYes.setClickable(false);
            btnYes.setTextColor(btnNoctureYesBtnFalse);
        } else {
            btnYes.setClickable(true);
            btnYes.setTextColor(btnNoctureYesBtnTrue);
        }

        // Touching outside does not close the dialog; only the two buttons do. The width comes
        // from a dimension resource, and the height wraps the content.
        dialog.setCanceledOnTouchOutside(false);
        int width = getContext().getResources().getDimensionPixelSize(2131101878);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, layoutParams);
        return dialog;
    }


    /** 下载完成后显示图片 */
    @Override
    public void onBitmapDownloadComplete(final Bitmap bitmap, final String bitmapUrl, final boolean isFailed) {

        // A good bitmap is shown and saved together with the third-party flag and the third-party
        // avatar URL, or "" when there is no third-party info.
        if (bitmap != null && !isFailed) {
            showAvatar(bitmap);
            String thirdAvatar = (thirdUserInfo != null) ? thirdUserInfo.avatarUrl : "";
            MiddlewareProxy.getUserInfoManager().saveAvatar(bitmap, bitmapUrl, isThirdUserLogin(), thirdAvatar, true);
        } else {
            if (isThirdUserLogin()) {// 如果是第三方登录的，展示第三方头像
                // The third-party URL is tried only when the failed URL was a different one. If
                // that retry also fails, bitmapUrl equals the third-party URL and the default
                // avatar is shown, so the retry happens at most once.
                if (!TextUtils.equals(bitmapUrl, thirdUserInfo.avatarUrl)) {// 如果图片下载失败，尝试下载第三方头像URL
                    MiddlewareProxy.getUserInfoManager().downloadAvatar(this, thirdUserInfo.avatarUrl);
                } else {
                    // 显示默认头像
                    showDefaultAvatar();
                }
            } else {// 非第三方登录
                // A bitmap that arrives with isFailed set is still shown and saved, but without
                // third-party data.
                if (bitmap != null) {
                    showAvatar(bitmap);
                    MiddlewareProxy.getUserInfoManager().saveAvatar(bitmap, bitmapUrl, false, null, false);
                } else {
                    // 显示默认头像
                    showDefaultAvatar();
                }
            }
        }
    }

    private void showAvatar(final Bitmap bitmap) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null or recycled bitmap falls back to the default image resource rather than
                // being drawn.
                if (bitmap != null && !bitmap.isRecycled()) {
                    avatarImg.setImageBitmap(bitmap);
                } else {
                    avatarImg.setImageResource(2131166025);
                }
            }
        });
    }

    private void showDefaultAvatar() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Also used when a download gives nothing usable, so the user gets a toast along
                // with the default image.
                showShortToast(2131626882);
                avatarImg.setImageResource(2131166025);
            }
        });
    }

    /**
     * Show a toast message.
     * @param info the content to display.
     * @param type the toast type.
     */
    private void showToast(String info, int type) {
        // Skipped when the text is empty, the fragment is not visible, or the activity is gone or
        // finishing, since these callbacks can arrive after the user has left the screen.
        if (!TextUtils.isEmpty(info) && isVisible() && getActivity() != null && !getActivity().isFinishing()) {
            CustomToast toast = CustomToast.makeText(getContext(), info, 2000, type);
            toast.show();
        }
    }

    /**
     * Show a toast message of the default type.
     * @param resId String resource's ID.
     */
    private void showShortToast(int resId) {
        showToastResource(resId, 4);
    }

    /**
     * Show a toast message.
     * @param resId String resource's ID.
     * @param type the toast type.
     */
    private void showToastResource(int resId, int type) {
        // Same visibility and activity checks as showToast; the string is resolved only after they
        // pass.
        if (isVisible() && getActivity() != null && !getActivity().isFinishing()) {
            CustomToast toast = CustomToast.makeText(getContext(), getResources().getString(resId), 2000, type);
            toast.show();
        }
    }

}
