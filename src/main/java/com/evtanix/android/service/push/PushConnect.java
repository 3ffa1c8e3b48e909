/*
 * Manages a single process-wide push connection. It loads a saved push-server address, port and
 * session id into a CommunicationService and drives PushService to open, close and heartbeat. It
 * also ties vendor push SDKs on EMUI, MIUI and Flyme to a binding service. Vendor token callbacks
 * reach ThirdRegisterBinding, which compares the token, user id, status and versions against
 * values cached in fields and SharedPreferences. Only when something differs does it save the new
 * values and send a signed HTTP binding request on a background task. setupPushConnect must run
 * first, because many public methods do nothing while mCommunicationService is null.
 */
package com.evtanix.android.service.push;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.hardware.HardwareInfo;
import com.evtanix.performancemonitor.CustomExceptionSave;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.ConnectionChangeReceiver;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.PushReceiver;
import com.evtanix.plat.android.R;
import com.evtanix.pusher.PushRegConfig;
import com.evtanix.pusher.receivers.MeizuPushMessageReceiver;
import com.evtanix.util.HexinUtils;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RuntimeDataManager;
import unnamed.PushSignUtil;
import unnamed.BackgroundTaskRunner;
import unnamed.SpHelper;
import unnamed.UserChangeManager;
import unnamed.UserChangeListener;
import unnamed.PushStatistic;
import unnamed.PushMessage;
import unnamed.PushEventCallback;
import unnamed.ThirdPartyPushManager;
import unnamed.RomDetector;
import unnamed.ToastUtils;
import unnamed.Logger;
import unnamed.SystemInfoProvider;
import unnamed.FundTextUtils;
import unnamed.StringResolver;

/**
 * Registered as a UserChangeListener by registerUserchange during setup, so onNameChanged can drop
 * the connection when the logged-in name changes.
 */
public class PushConnect implements UserChangeListener {
    /**
     * Brand codes passed to ThirdRegisterBinding. sendCurrencyBindInfotoPlatform maps them to
     * device codes: 0 gives "4", 1 gives "10" and 2 gives "14".
     */
    public static final int HUAWEI_PUSH_BINDING = 1;
    public static final int MEIZU_PUSH_BINDING = 2;
    public static final int XIAOMI_PUSH_BINDING = 0;
    private static final String TAG = "AM_PUSH";
    /**
     * Retry cap for the Meizu alias listener. A failure count of 1 to 3 triggers another setAlias,
     * and the fourth failure removes the listener, so there are at most four setAlias calls per
     * binding.
     */
    public static final int MAX_TRY_COUNT = 3;
    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly constructed instance.
     */
    private static volatile PushConnect mInstance = null;
    /**
     * Status sent when the feature flag checked in ThirdRegisterBinding is enabled;
     * PUSH_BINGING_CANCLE is sent otherwise and on unbind.
     */
    private static final String PUSH_BINDING = "7";
    private static final String BINDPUSH_KEY_CODE = "code";
    /**
     * Value of the "code" field in the binding response that counts as success; any other value is
     * treated as a failure.
     */
    private static final String BINDPUSH_SUCCESS = "0";
    /**
     * Topic that ThirdRegisterBinding subscribes to on every call, whether or not the binding data
     * changed.
     */
    private static final String ALLUSER_XIAOMIPUSH = "alluser";

    public static final String PUSH_HUAWEI_DEVICE = "10";
    public static final String PUSH_XIAOMI_DEVICE = "4";
    public static final String PUSH_MEIZU_DEVIOE = "14";
    private static final String PUSH_BINGING_CANCLE = "0";
    /**
     * Stored after a Huawei binding. If the stored value differs from this one, the next Huawei
     * call to ThirdRegisterBinding rebinds even if nothing else changed.
     */
    private static final String PUSH_PLATFORM_VERSION = "1.0";
    /**
     * Meizu alias result code that means success; any other code, or a null status, counts as a
     * failed attempt.
     */
    private static final String ALIAS_SUCCESS_CODE = "200";
    /**
     * The endpoint fields are filled by parseServerInfo during setup, by updatePushServer, or by
     * setDebugServerAndStartPush. After setup mSessionID is never null.
     */
    private String mSessionID = null;
    private String mAddr = null;
    private int mPort = 0;

    private CommunicationService mCommunicationService = null;
    private PushFileManager mPushFileManager = null;
    private PushReceiver.ScreenOnReceiver mScreenReceiver = null;
    /**
     * Last bound values. ThirdRegisterBinding compares against them, and they mirror the
     * "sp_name_push_register_info" preferences. setupPushConnect turns missing values into "" so
     * they are never null.
     */
    private String mUserid = null;
    private String mToken = null;
    private String mPlatformVersion = null;
    private String mSystemPushStatus = null;
    private String mVersion = null;
    private String mSysVersion = null;
    private PushRegConfig mPushRegConfig;
    private PushEventCallback mPushEventCallback;

    /**
     * Builds the vendor registration config. The event callback is created only on ROMs that
     * support third-party push; elsewhere mPushEventCallback stays null and initThirdPartyPush
     * passes null.
     */
    private PushConnect() {
        //注册推送三方平台需要先初始化
        PushRegConfig.MiPushRegInfo mixPushRegInfo =
            new PushRegConfig.MiPushRegInfo("YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY"); // 传入appID和appKey

        PushRegConfig.MeizuPushRegInfo meizuPushRegInfo =
            new PushRegConfig.MeizuPushRegInfo("YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY"); // 传入appId和appKey

        PushRegConfig.HuaweiPushRegInfo huaweiPushRegInfo =
            new PushRegConfig.HuaweiPushRegInfo("protocol");// 传入protocol

        mPushRegConfig =
            new PushRegConfig(mixPushRegInfo, meizuPushRegInfo, huaweiPushRegInfo, PushRegConfig.CallbackThreadType.MAIN_THREAD);

        if (RomDetector.getInstance().isSupportThirdPartyPush()) {//不支持三方推送的机型不需要设置回调接口
            Logger.i(TAG,
                "init PushEventCallback currentRom is " + RomDetector.getInstance().getCurrentRom());
            mPushEventCallback = new PushEventCallback() {
                @Override
                public void onUpdateRegIdOrToken(String pushID) {
                    // EMUI and MIUI tokens are bound at once. Flyme first needs a successful
                    // alias, so it goes through meizuPushCloudBinding. Tokens from any other ROM
                    // are ignored.
                    switch (RomDetector.getInstance().getCurrentRom()) {
                        case EMUI:
                            ThirdRegisterBinding(pushID, HUAWEI_PUSH_BINDING);
                            break;
                        case MIUI:
                            ThirdRegisterBinding(pushID, XIAOMI_PUSH_BINDING);
                            break;
                        case FLYME_V5_OR_NEWER:
                            meizuPushCloudBinding(pushID);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onNotificationClicked(PushMessage message) {
                    Logger.i(TAG, "onNotificationClicked(): currentRom is " + RomDetector.getInstance().getCurrentRom());
                    // Clicks on every ROM go to PushService with both the raw content and the full
                    // message.
                    PushService.getInstance().processPushClick(message.getContent(), message);
                }

                @Override
                public void onPassThroughMessage(PushMessage message) {
                    //huawei here process push here
                    Logger.i(TAG, "onPassThroughMessage(): currentRom is " + RomDetector.getInstance().getCurrentRom());
                    // Every pass-through message goes to the Huawei handler, whatever the current
                    // ROM.
                    PushService.getInstance().processHuaweiPush(message.getContent(), message);
                }

                @Override
                public void onMessageArrive(PushMessage message) {
                    //only process miui and flyme push here
                    switch (RomDetector.getInstance().getCurrentRom()) {
                        // Arrival is handled only for MIUI and Flyme; arrival events from other
                        // ROMs are dropped.
                        case MIUI:
                        case FLYME_V5_OR_NEWER:
                            Logger.i(TAG, "push connect on message arrive, message is " + message);
                            PushService.getInstance().processPushArrived(message.getContent(),
                                message);
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }

    public static PushConnect getInstance() {
        // The first null check skips locking once the instance exists. The second check, under the
        // class lock, stops two threads from both constructing it.
        if (mInstance == null) {
            synchronized (PushConnect.class) {
                if (mInstance == null) {
                    mInstance = new PushConnect();
                }
            }
        }
        return mInstance;
    }

    /**
     * Creates the manager lazily if setup has not run. setupPushConnect always replaces it with a
     * fresh instance.
     */
    public PushFileManager getPushFileManager() {
        if (mPushFileManager == null) {
            mPushFileManager = new PushFileManager();
        }
        return mPushFileManager;
    }

    /**
     * A null service leaves everything untouched. Order matters: PushService is initialised with
     * the service before the server file is read, and the endpoint is set on the service before
     * the heartbeat starts.
     */
    public void setupPushConnect(CommunicationService communicationService) {
        Logger.d(TAG, "PushConnect_setupPushConnect");
        if (communicationService != null) {
            mPushFileManager = new PushFileManager();
            mCommunicationService = communicationService;
            PushService.getInstance().init(mCommunicationService);

            String info = mPushFileManager
                .readServerInfoFromFile(mCommunicationService);
            parseServerInfo(info);
            // Defaulting to "" means that, after setup, connect's session-id check always passes;
            // only the address and port then decide whether it connects.
            if (mSessionID == null) {
                mSessionID = "";
            }
            // A missing preference becomes "" through the checks below. For example, with no
            // stored status, "" differs from "0" or "7", so the first binding after install counts
            // as changed.
            mToken = SpHelper.getString("sp_name_push_register_info", "sp_key_push_token");
            mUserid = SpHelper.getString("sp_name_push_register_info",
                "sp_key_push_userid");
            mSysVersion = SpHelper.getString("sp_name_push_register_info", "sp_key_push_system_version");
            mVersion = SpHelper.getString("sp_name_push_register_info", "sp_key_push_app_version");
            mSystemPushStatus =
                SpHelper.getString("sp_name_push_register_info",
                    "sp_key_push_system_status");
            mPlatformVersion = SpHelper.getString("sp_push_info", "sp_key_platform_version");

            if (mToken == null) {
                mToken = "";
            }
            if (mUserid == null) {
                mUserid = "";
            }
            if (mSystemPushStatus == null) {
                mSystemPushStatus = "";
            }
            if (mPlatformVersion == null) {
                mPlatformVersion = "";
            }

            if (mVersion == null) {
                mVersion = "";
            }
            if (mSysVersion == null) {
                mSysVersion = "";
            }
            // mAddr may still be null and mPort 0 if the file lacked those entries. connect later
            // refuses to connect in that case.
            mCommunicationService.setSessionId(mSessionID);
            mCommunicationService.setServer(mAddr, mPort);
            registerUserchange();
            PushService.getInstance().startHeartbeat();
        }
    }

    public String getToken() {
        return mToken;
    }

    private void registerUserchange() {
        Logger.d(TAG, "PushConnect_registerUserchange:info=" + 1);
        UserChangeManager.INSTANCE.addUserChangeListener(this);
    }

    /**
     * Expects segments separated by ";", for example "SessId=abc;Addr=h1;Port=8080", which gives
     * session "abc", address "h1" and port 8080. A null info changes nothing. Keys are tested in
     * the order SessId, Addr, Port. Each value is taken by cutting the key's length from the start
     * of the segment, so a segment must begin with its key.
     */
    private void parseServerInfo(String info) {
        if (info != null) {
            String[] sessionIdAddr = info.split(";");
            for (String ipAndPort : sessionIdAddr) {
                if (!TextUtils.isEmpty(ipAndPort)) {
                    if (ipAndPort.contains("SessId=")) {
                        mSessionID = ipAndPort
                            .substring("SessId="
                                .length());
                    } else if (ipAndPort
                        .contains("Addr=")) {
                        mAddr = ipAndPort
                            .substring("Addr=".length());
                    } else if (ipAndPort
                        .contains("Port=")) {
                        String port = ipAndPort
                            .substring("Port=".length());
                        // A non-numeric port makes Integer.valueOf throw NumberFormatException,
                        // which is not caught here and reaches setupPushConnect's caller.
                        mPort = Integer.valueOf(port);
                    }
                }
            }
        }
    }

    private void unRegisterScreenOnReceiver() {
        if (mCommunicationService != null) {
            try {
                if (mScreenReceiver != null) {
                    mCommunicationService.unregisterReceiver(mScreenReceiver);
                    // Cleared only after a successful unregister, so registerScreenOnReceiver can
                    // register a new receiver later. An exception is only logged.
                    mScreenReceiver = null;
                }
            } catch (Exception e) {
                Logger.printStackTrace(e);
            }
        }
    }

    /**
     * @return true means that register success
     */
    private boolean registerScreenOnReceiver() {
        Logger.d(TAG, "PushConnect_registerScreenOnReceiver");
        // Returns false without registering when there is no service or a receiver is already
        // held. This makes the repeated calls from connect and heartBeat harmless.
        boolean tag = false;
        if (mCommunicationService != null) {
            if (mScreenReceiver == null) {
                Logger.d(TAG, "PushConnect_registerScreenOnReceiver:info=" + true);
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_SCREEN_ON);
                intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                intentFilter.addAction(Intent.ACTION_USER_PRESENT);
                mScreenReceiver = new PushReceiver.ScreenOnReceiver();
                mCommunicationService.registerReceiver(mScreenReceiver,
                    intentFilter);
                tag = true;
            } else {
                Logger.d(TAG, "PushConnect_registerScreenOnReceiver:info=" + false);
            }
        }
        return tag;
    }

    public void connect() {
        Logger.d(TAG, "PushConnect_connect");
        // The receiver and the system heartbeat are set up before the endpoint checks, so they
        // stay active even when no connection attempt follows.
        registerScreenOnReceiver();
        if (mCommunicationService != null) {
            PushService.getInstance().addHeartbeatToSystem();
            Logger.d(TAG, "PushConnect_connect:connect" + " mAddr=" + mAddr + ", mPort=" + mPort);
            // Without a usable endpoint it returns before any connection or vendor registration.
            if (mAddr == null || mPort <= 0 || mSessionID == null) {
                Logger.d(TAG, "PushConnect_connect:info=" + "return");
                return;
            }
            // The server connection and vendor push registration happen only when getLoginState()
            // returns 7; any other state just logs and returns.
            boolean isLogin = mCommunicationService.getLoginState() == 7;
            if (!isLogin) {
                Logger.d(TAG, "PushConnect_connect:info=" + "return");
            } else {
                mCommunicationService.connectServer();
                ThirdPartyPushManager.getInstance().registerPush(MiddlewareProxy.getCurrentActivity());
            }
        }

    }

    /**
     * 第三方推送绑定
     * 用户id 变动，更新服务器
     */
    public void onUpdateUserid(String sid) {
        // A null sid, or no service yet, does nothing. MIUI and Meizu pass the new id to the
        // vendor SDK before re-registering; EMUI only re-registers; other ROMs do nothing.
        if (sid == null || mCommunicationService == null) {
            return;
        }
        if (HexinUtils.isMIUI()) {
            Logger.i("XIAOMI_TAG", "PushConnect_onUpdateUserid");
            ThirdPartyPushManager.getInstance().updateUserId(mCommunicationService, sid);
            ThirdPartyPushManager.getInstance().registerPush(MiddlewareProxy.getCurrentActivity());
        } else if (HexinUtils.isEmui()) {
            ThirdPartyPushManager.getInstance().registerPush(MiddlewareProxy.getCurrentActivity());
        } else if (RomDetector.getInstance().isMeizu()) {
            Logger.i("MEIZU_TAG", "PushConnect_onUpdateUserId");
            ThirdPartyPushManager.getInstance().updateUserId(mCommunicationService, sid);
            ThirdPartyPushManager.getInstance().registerPush(MiddlewareProxy.getCurrentActivity());
        }
    }

    /**
     * 第三方推送注册/更新userId时必须的绑定操作
     *
     * @param regid 推送标识
     * @param brandType 推送类型
     */
    public void ThirdRegisterBinding(String regid, int brandType) {
        if (mCommunicationService != null) {
            // mPushFileManager is set by setupPushConnect or getPushFileManager. Until then, and
            // for a null regid, no binding happens.
            if (regid == null || mPushFileManager == null) {
                return;
            }
            String status = PUSH_BINGING_CANCLE;
            if (FundTextUtils.isEnabled(HexinApplication.getHexinApplication(), 11)) {
                status = PUSH_BINDING;
            }
            // The app version comes from the runtime data manager when it exists, otherwise from
            // SystemInfoProvider. The OS release string below is also compared, so an OS update
            // forces a rebind.
            RuntimeDataManager runtimeManager = MiddlewareProxy
                .getmRuntimeDataManager();
            String version = "";
            if (runtimeManager != null) {
                version = runtimeManager.getAppVersion();
            } else {
                version = SystemInfoProvider.getAppVersion();
            }
            String sysVersion = Build.VERSION.RELEASE;
            Logger.i("XIAOMI_TAG", "PushConnect_onUpdateRegId:");
            ThirdPartyPushManager.getInstance().subscribeTopic(mCommunicationService, ALLUSER_XIAOMIPUSH);
            String userid = MiddlewareProxy.getUserId();
            // An alias is set only for a logged-in user; with an empty user id the topic
            // subscription above is the only vendor call.
            if (!TextUtils.isEmpty(userid)) {
                ThirdPartyPushManager.getInstance().setAlias(mCommunicationService, userid);
            }
            // Any one difference triggers a rebind: token, user id, a pending UDID bind, status,
            // app version or OS release. For example, cached token "t1" with new regid "t2" and
            // everything else equal gives true.
            boolean isChanged = !TextUtils.equals(regid, mToken)
                || !TextUtils.equals(userid, mUserid) || MiddlewareProxy.isUdidReadyToBind()
                || !TextUtils.equals(status, mSystemPushStatus)
                || !TextUtils.equals(version, mVersion)
                || !TextUtils.equals(sysVersion, mSysVersion);
            // An empty user id always suppresses binding, even if the token changed; the platform
            // request also needs a user id.
            if (TextUtils.isEmpty(userid)) {
                isChanged = false;
            }
            //华为推送在平台版本变化时也需要重新绑定
            if (brandType == HUAWEI_PUSH_BINDING && !TextUtils.isEmpty(userid)) {
                // For Huawei, if setup found no stored platform version, mPlatformVersion is ""
                // and differs from "1.0", so one rebind happens. After that "1.0" is stored and
                // this term stays false.
                isChanged = isChanged || !PUSH_PLATFORM_VERSION.equals(mPlatformVersion);
            }
            if (isChanged) {
                if (brandType == HUAWEI_PUSH_BINDING) {
                    // The platform version is stored before the request result is known. A failed
                    // request only removes the stored token (see the background task below).
                    mPlatformVersion = PUSH_PLATFORM_VERSION;
                    SpHelper.putString("sp_push_info",
                        "sp_key_platform_version", PUSH_PLATFORM_VERSION);
                }
                saveCheckParameterToSP(regid, userid, sysVersion, version, status, brandType);
            }
        }
    }

    /**
     * Updates the fields and preferences before sending, so later comparisons use the new values
     * even while the request is still running. It passes true to clear the pending-UDID flag.
     */
    private void saveCheckParameterToSP(String regid, String id, String sysVersion, String version, String status, int brandType) {
        mToken = regid;
        mUserid = id;
        mSysVersion = sysVersion;
        mVersion = version;
        mSystemPushStatus = status;
        SpHelper.putString("sp_name_push_register_info",
            "sp_key_push_system_status", status);
        SpHelper.putString("sp_name_push_register_info", "sp_key_push_token", regid);
        SpHelper.putString("sp_name_push_register_info", "sp_key_push_userid",
            id);
        SpHelper.putString("sp_name_push_register_info", "sp_key_push_system_version", sysVersion);
        SpHelper.putString("sp_name_push_register_info", "sp_key_push_app_version", version);

        // If the background request fails, only the stored token preference is removed. The field
        // mToken keeps regid, so the token comparison sees a change only after the next
        // setupPushConnect reloads the token as "".
        sendCurrencyBindInfotoPlatform(id, regid, brandType, true, status, sysVersion, version);
    }

    /**
     * meizu push cloud binding
     * 1.bind alias
     * 2.retry if needed
     * 3.bind uid to push platform
     *
     * @param pushID meizu push id
     */
    private void meizuPushCloudBinding(final String pushID) {
        // Without a service, or without a logged-in user, no alias is set and no binding happens.
        if (mCommunicationService == null) {
            Logger.i("MEIZU_TAG", "meizu push cloud binding but mCommunicationService is null!");
            return;
        }
        Logger.i("MEIZU_TAG", "meizu push cloud binding, pushID = " + pushID);
        final String userId = MiddlewareProxy.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        MeizuPushMessageReceiver.setAliasListener(new MeizuPushMessageReceiver.AliasStatusListener() {
            // Each call installs a new listener whose counter starts at zero, so every binding
            // attempt gets its own retry budget.
            int mTryCount = 0;

            @Override
            public void onAliasStatusChange(SubAliasStatus status) {
                if (status == null || !ALIAS_SUCCESS_CODE.equals(status.getCode())) {
                    ++mTryCount;
                    //alias 失败重试
                    if (mTryCount > MAX_TRY_COUNT) {
                        MeizuPushMessageReceiver.clearAliasListener();
                        return;
                    }
                    ThirdPartyPushManager.getInstance().setAlias(mCommunicationService, userId);
                } else {
                    // ThirdRegisterBinding runs only after the alias succeeds, then the listener
                    // removes itself so later alias results are ignored.
                    ThirdRegisterBinding(pushID, MEIZU_PUSH_BINDING);
                    MeizuPushMessageReceiver.clearAliasListener();
                }
            }
        });
        // The listener is installed before this first setAlias call so that this call's result
        // reaches it.
        ThirdPartyPushManager.getInstance().setAlias(mCommunicationService, userId);
    }

    public void heartBeat(boolean reconnect) {
        // Re-registers the screen receiver if destory or a failed registration left none, then
        // adds the system heartbeat before sending one with the given reconnect flag.
        registerScreenOnReceiver();
        PushService.getInstance().addHeartbeatToSystem();
        PushService.getInstance().heartbeat(reconnect);
    }

    public void openPush() {
        // PushService is opened and the heartbeat started only when push is off. Vendor
        // registration below runs in both cases.
        if (!PushService.getInstance().isPushOn()) {
            Logger.d(TAG, "PushConnect_openPush");
            PushService.getInstance().openPush();
            PushService.getInstance().startHeartbeat();
        }
        ThirdPartyPushManager.getInstance().registerPush(MiddlewareProxy.getCurrentActivity());
    }

    private void stopPushButNotSendReq() {
        Logger.d(TAG, "PushConnect_stopPushButNotSendReq");
        // Passes false to closePush, whereas stopPush passes true. It does nothing when push is
        // already off or no service exists.
        if (mCommunicationService != null && PushService.getInstance().isPushOn()) {
            PushService.getInstance().closePush(false);
        }
    }

    public void stopPush() {
        Logger.d(TAG, "PushConnect_stopPush");
        if (mCommunicationService != null) {
            if (PushService.getInstance().isPushOn()) {
                PushService.getInstance().closePush(true);
            }
            // Vendor push is unregistered even when PushService was already off.
            ThirdPartyPushManager.getInstance().unregisterPush(mCommunicationService);
        }

    }

    public void unhuaweiPushBinding() {
        if (mPushFileManager == null || mCommunicationService == null) {
            return;
        }
        String lastUserId = SpHelper.getString("sp_name_push_register_info", "sp_key_push_userid");
        String lastToken = SpHelper.getString("sp_name_push_register_info", "sp_key_push_token");
        // Unbinds with the stored user id and token, status "0" and the pending-UDID flag left
        // unchanged. The stored token is removed right after the request is queued, whatever its
        // outcome. If the stored token is empty, no request is sent but the removal still happens.
        // The in-memory mToken is not cleared.
        if (lastUserId!=null&&lastToken!=null){
            sendCurrencyBindInfotoPlatform(lastUserId, lastToken, HUAWEI_PUSH_BINDING, false,
                PUSH_BINGING_CANCLE, SpHelper.getString("sp_name_push_register_info", "sp_key_push_system_version"),
                SpHelper.getString("sp_name_push_register_info", "sp_key_push_app_version"));
            //解绑定之后reset token
            SpHelper.remove("sp_name_push_register_info", "sp_key_push_token");
        }
    }

    /**
     * @param userid            用户名
     * @param token             推送uid
     * @param pushDeviceCode    推送类型(0:小米,1:华为,2:魅族)
     * @param resetUdidReadyBit 是否重置UDID待绑定标记
     */
    private void sendCurrencyBindInfotoPlatform(String userid, String token, int pushDeviceCode, final boolean resetUdidReadyBit, final String status, final String sysVersion, final String version) {
        // The UDID is read here so that it is both signed and sent in the request.
        HardwareInfo mHardwareInfo = HardwareInfo.INSTANCE;
        String imsiUdid = mHardwareInfo.getIMSI(HardwareInfo.IMSIType.IMSI_UDID);
        String deviceCode = null;
        // An unknown brand code leaves deviceCode null, and the overload below then returns
        // without sending anything.
        switch (pushDeviceCode) {
            case XIAOMI_PUSH_BINDING:
                deviceCode = PushConnect.PUSH_XIAOMI_DEVICE;
                break;
            case HUAWEI_PUSH_BINDING:
                deviceCode = PushConnect.PUSH_HUAWEI_DEVICE;
                break;
            case MEIZU_PUSH_BINDING:
                deviceCode = PUSH_MEIZU_DEVIOE;
                break;
            default:
                break;
        }
        // The pending-UDID flag is cleared before the overload validates its inputs, so it is
        // cleared even if no request is sent.
        if (resetUdidReadyBit) {
            MiddlewareProxy.setUdidReadyToBind(false);
        }
        sendCurrencyBindInfotoPlatform(userid, token, deviceCode, version, sysVersion, imsiUdid, status);
    }

    private void sendCurrencyBindInfotoPlatform(String userid, String token, String pushDeviceCode, final String version, final String sysVersion, final String imsiUdid, final String status) {
        // All four values must be non-empty, otherwise no request is made and nothing is removed
        // from storage.
        if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(token)
            || TextUtils.isEmpty(status)
            || TextUtils.isEmpty(pushDeviceCode)) {
            return;
        }
        try {
            // The signature covers the same seven values that go into the URL, but in a different
            // order. The template from huawei_interface_binding takes eight arguments: user id,
            // token, device code, app version, status, UDID, OS release, signature.
            String signature = PushSignUtil.sign(userid, token, pushDeviceCode,
                version, sysVersion, imsiUdid, status);
            final String requestURL = String.format(
                StringResolver.getInstance().getString(R.string.huawei_interface_binding),
                URLEncoder.encode(userid, "utf-8"),
                URLEncoder.encode(token, "utf-8"),
                URLEncoder.encode(pushDeviceCode, "utf-8"),
                URLEncoder.encode(version, "utf-8"),
                URLEncoder.encode(status, "utf-8"),
                URLEncoder.encode(imsiUdid, "utf-8"),
                URLEncoder.encode(sysVersion, "utf-8"),
                URLEncoder.encode(signature, "utf-8"));

            Logger.e(TAG, "Binding url = " + requestURL);
            // The request runs on a background task. Success means a non-null response whose JSON
            // "code" is "0". A null response, bad JSON or any other code removes the stored token,
            // so a later setup sees a changed token and rebinds.
            BackgroundTaskRunner.getInstance().execute(() -> {
                boolean isSuccess = false;
                String result = HexinUtils
                    .requestJsonString(requestURL);

                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        String code = object
                            .optString(BINDPUSH_KEY_CODE);
                        Logger.e(TAG, "Binding code = " + code);
                        if (BINDPUSH_SUCCESS.equals(code)) {
                            isSuccess = true;
                        }
                    } catch (JSONException e) {
                        Logger.printStackTrace(e);
                    }
                }
                if (!isSuccess) {
                    SpHelper.remove("sp_name_push_register_info", "sp_key_push_token");
                }
            });

        } catch (Resources.NotFoundException e) {
            Logger.printStackTrace(e);
        } catch (UnsupportedEncodingException e) {
            Logger.printStackTrace(e);
        }
    }

    public void destory() {
        Logger.d(TAG, "PushConnect_destory");
        // Does nothing before setup. Otherwise it destroys PushService, removes the screen
        // receiver and disables the connectivity receiver for this service.
        if (mCommunicationService != null) {
            PushService.destroy();
            unRegisterScreenOnReceiver();
            ConnectionChangeReceiver.setEnabled(mCommunicationService, false);
        }
    }

    private void updatePushServer(String ip, int port, String sessionId) {
        // Changes apply only with a non-null ip, positive port and non-null session id. The values
        // are also written to the server file, so the next setupPushConnect reloads them through
        // parseServerInfo. Relies on the caller having checked that a service exists.
        if (ip != null && port > 0 && sessionId != null) {
            Logger
                .d(TAG, "PushConnect_updatePushServer:" + "ip=" + ip + ",port=" + port
                    + ",sessionId=" + sessionId);
            mAddr = ip;
            mPort = port;
            mSessionID = sessionId;
            mCommunicationService.setSessionId(mSessionID);
            mCommunicationService.setServer(mAddr, mPort);
            mPushFileManager.writeServerInfoToFile(mCommunicationService, ip,
                    port, sessionId);
        }
    }

    public void updatePushServerAndStartPush(String ip, int port,
                                             String sessionId) {
        // Does nothing unless a service exists and it already has a connection object.
        if (mCommunicationService != null) {
            if (mCommunicationService.getConnection() == null) {
                return;
            }
        } else {
            return;
        }
        Logger.d(TAG,
                "PushConnect_updatePushServerAndStartPush:" + "ip=" + ip
                        + ",port=" + port + ",sessionId=" + sessionId);
        boolean isAlreadyConnected = mCommunicationService.isConnected();
        // When not connected, the new endpoint is always applied and a connection is attempted.
        if (!isAlreadyConnected) {
            updatePushServer(ip, port, sessionId);
            stopPushButNotSendReq();
            connect();
        } else {
            // When connected, it reconnects only if the address or port differ; a new session id
            // with the same address and port is ignored. For example, connected to h1:8080 with
            // h1:8080 requested does nothing, while h1:9090 stores the new endpoint, disconnects
            // and calls connect.
            if (mAddr == null || !mAddr.equals(ip) || mPort != port) {
                PushStatistic.recordHeartbeatReason(4);
                Logger.d(TAG, "PushConnect_updatePushServerAndStartPush:"
                        + "info=different source");
                updatePushServer(ip, port, sessionId);
                stopPushButNotSendReq();
                mCommunicationService.disconnect();
                connect();
            }
        }
    }

    /**
     * 推送鉴权成功后开启推送
     */
    public void notifyPushAuthSuccess() {
        // Push always ends up opened. If it was already on, it is first closed without a request,
        // the system heartbeat is re-added, and it is opened again.
        Logger.d(TAG, "PushConnect_notifyPushAuthSuccess");
        if (!PushService.getInstance().isPushOn()) {
            Logger.d(TAG, "PushConnect_notifyPushAuthSuccess:" + "info=push is not on");
            PushService.getInstance().openPush();
        } else {
            Logger.d(TAG, "PushConnect_notifyPushAuthSuccess:" + "info=push is on");
            stopPushButNotSendReq();
            PushService.getInstance().addHeartbeatToSystem();
            PushService.getInstance().openPush();
        }

    }

    @Override
    public void onNameChanged(String oldUser, String newUser) {
        Logger.d(TAG, "PushConnect_onNameChanged: oldUser = " + oldUser + ", newUser = "
            + newUser + ", mUserid = " + mUserid);
        // Disconnects only when both names are non-null and different and a service exists.
        // Reconnecting is left to other callers such as heartBeat or connect.
        if (oldUser != null && newUser != null && !oldUser.equals(newUser) && mCommunicationService != null) {
            stopPushButNotSendReq();
            mCommunicationService.disconnect();
        }
    }


    /**
     * Session id changes from the user-change manager need no action here.
     */
    @Override
    public void onSidChanged(String sid, String pid) {
        //忽略
    }

    /**
     * Unlike the production path, the boolean only chooses the status ("7" if true, "0" if false).
     * The pending-UDID flag is never touched, and a failed request leaves stored preferences
     * alone.
     */
    public void sendDebugBindInfotoPlatform(String userid, String token, int pushDeviceCode, boolean resetUdidReadyBit) {
        String status = PUSH_BINGING_CANCLE;
        if (resetUdidReadyBit) {
            status = PUSH_BINDING;
        }
        RuntimeDataManager runtimeManager = MiddlewareProxy
            .getmRuntimeDataManager();
        String version = "";
        if (runtimeManager != null) {
            version = runtimeManager.getAppVersion();
        } else {
            version = SystemInfoProvider.getAppVersion();
        }
        String sysVersion = Build.VERSION.RELEASE;
        HardwareInfo mHardwareInfo = HardwareInfo.INSTANCE;
        String imsiUdid = mHardwareInfo.getIMSI(HardwareInfo.IMSIType.IMSI_UDID);
        String deviceCode = null;
        switch (pushDeviceCode) {
            case XIAOMI_PUSH_BINDING:
                deviceCode = PushConnect.PUSH_XIAOMI_DEVICE;
                break;
            case HUAWEI_PUSH_BINDING:
                deviceCode = PushConnect.PUSH_HUAWEI_DEVICE;
                break;
            case MEIZU_PUSH_BINDING:
                deviceCode = PushConnect.PUSH_MEIZU_DEVIOE;
                break;
            default:
                break;
        }
        // status is always "0" or "7" here, so only an empty user id, empty token or unknown brand
        // code leads to the warning toast.
        if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(token)
            || TextUtils.isEmpty(status)
            || TextUtils.isEmpty(deviceCode)) {
            Resources resources = HexinApplication.getHexinApplication()
                .getResources();
            String noticeNo = resources
                .getString(R.string.push_debug_bind_warning);
            ToastUtils.makeText(HexinApplication.getHexinApplication(), noticeNo, 2000, 1).show();
            return;
        }
        try {
            String signature = PushSignUtil.sign(userid, token, deviceCode,
                version, sysVersion, imsiUdid, status);
            // Same argument order as the production request, but built from the
            // huawei_interface_binding_debug template.
            final String requestURL = String.format(
                StringResolver.getInstance().getString(R.string.huawei_interface_binding_debug),
                URLEncoder.encode(userid, "utf-8"),
                URLEncoder.encode(token, "utf-8"),
                URLEncoder.encode(deviceCode, "utf-8"),
                URLEncoder.encode(version, "utf-8"),
                URLEncoder.encode(status, "utf-8"),
                URLEncoder.encode(imsiUdid, "utf-8"),
                URLEncoder.encode(sysVersion, "utf-8"),
                URLEncoder.encode(signature, "utf-8"));
            Logger.e(TAG, "DebugBinding url = " + requestURL);
            BackgroundTaskRunner.getInstance().execute(() -> {
                String result = HexinUtils
                    .requestJsonString(requestURL);

                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        String code = object
                            .optString(BINDPUSH_KEY_CODE);
                        // Only a "0" code produces the success toast; every other outcome gives no
                        // feedback to the user.
                        if (BINDPUSH_SUCCESS.equals(code)) {
                            Resources resources = HexinApplication.getHexinApplication().getResources();
                            String noticeNo = resources.getString(R.string.push_debug_binding_sucess);
                            ToastUtils.makeText(HexinApplication.getHexinApplication(), noticeNo, 2000, 1).show();
                        }
                    } catch (JSONException e1) {
                        Logger.printStackTrace(e1);
                    }
                }
            });

        } catch (Resources.NotFoundException e) {
            Logger.printStackTrace(e);
        } catch (UnsupportedEncodingException e) {
            Logger.printStackTrace(e);
        }
    }

    public void setDebugServerAndStartPush(String ip, int port,
                                           String sessionId) {
        // Rejects empty or invalid input, and does nothing without a service or without a
        // connection object.
        if (TextUtils.isEmpty(ip)
                || port <= 0
                || TextUtils.isEmpty(sessionId)
                || mCommunicationService == null
                || mCommunicationService.getConnection() == null) {
            return;
        }
        Resources resources = null;
        String notice = null;
        Logger.d(TAG, "PushConnect_setDebugServerAndStartPush:" + "ip=" + ip
                + ",port=" + port + ",sessionId=" + sessionId);
        // The debug endpoint goes onto the service only, not into the server file, so the next
        // setupPushConnect restores the saved endpoint.
        mAddr = ip;
        mPort = port;
        mSessionID = sessionId;
        mCommunicationService.setSessionId(mSessionID);
        mCommunicationService.setServer(mAddr, mPort);
        // Reconnects whether or not a connection exists; when connected it first stops push
        // without a request and disconnects. The success toast appears right after connect() is
        // called, not after a confirmed connection.
        boolean isAlreadyConnected = mCommunicationService.isConnected();
        if (!isAlreadyConnected) {
            stopPushButNotSendReq();
            connect();
            resources = HexinApplication.getHexinApplication()
                    .getResources();
            notice = resources
                    .getString(R.string.push_debug_ip_setting_success);
            ToastUtils.makeText(HexinApplication.getHexinApplication(), notice,
                    2000, 1).show();
        } else {
            Logger.d(TAG, "PushConnect_setDebugServerAndStartPush:"
                    + "info=different source");
            stopPushButNotSendReq();
            mCommunicationService.disconnect();
            connect();
            resources = HexinApplication.getHexinApplication()
                    .getResources();
            notice = resources
                    .getString(R.string.push_debug_ip_setting_success);
            ToastUtils.makeText(HexinApplication.getHexinApplication(), notice,
                    2000, 1).show();
        }
    }

    public void initThirdPartyPush() {
        // On ROMs without third-party push support, mPushEventCallback is null here, because the
        // constructor skipped creating it.
        ThirdPartyPushManager.getInstance().init(mPushRegConfig, mPushEventCallback);
    }

    /**
     * 注册三方推送
     */
    public void registerThirdPartyPush(Activity activity) {
        // Only Errors thrown by vendor registration are caught and saved under the "HuaweiPush"
        // label; Exceptions still reach the caller.
        try {
            ThirdPartyPushManager.getInstance().registerPush(activity);
        }catch (Error e){
            CustomExceptionSave.saveCustomException("HuaweiPush", "message is :"+ e.getClass().getName()+e.getMessage());
        }

    }
}
