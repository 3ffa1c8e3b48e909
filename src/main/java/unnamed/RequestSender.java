package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.evtanix.android.fundtrade.obj.City;

/**
 * Sends the app's requests to the quote and trading server and hands each answer to the object
 * whose instance id sent it (InstanceManager), on the main thread.
 *
 * The server is the host of the system property evtanix.server.host (default 127.0.0.1), port
 * evtanix.server.port.middleware (default 8601). One connection, opened at the first request;
 * each line is one JSON object:
 *   request: {"frame": frame id, "page": page id, "instance": instance id, "text": request text}
 *   answer:  {"frame", "page", "instance", "type": "table" | "text" | "ctrl" | "resource" | "json" | "curve", ...}
 * (the fields of each type: DataMessage, StuffTableStruct, ErrorMessage, ResourceMessage, JsonDataStruct, StuffCurveStruct).
 * An instance builds one request (getInstance, builder) and sends it.
 *
 * The fund app sends its HTTP requests through here too (send, sendRequest, request: HttpClient),
 * and keeps the state of its session here: the account that logged in, the fund that the buy pages
 * work on, the open-account form, and the flags that its pages hand on to each other.
 */
public class RequestSender {

    private static final String TAG = "RequestSender";
    public static final int DEFAULT_PORT = 8601;

    private static final Object LOCK = new Object();
    private static final List<JSONObject> BUFFER = new ArrayList<>();
    private static Socket socket;
    private static OutputStream out;
    private static Handler mainHandler;
    private static final List<CommunicationStatusListener> STATUS_LISTENERS = new CopyOnWriteArrayList<>();

    public static String host() {
        return System.getProperty("evtanix.server.host", "127.0.0.1");
    }

    public static int port() {
        return Integer.getInteger("evtanix.server.port.middleware", DEFAULT_PORT);
    }

    private static JSONObject request(int frameId, int pageId, int instanceId, String text) {
        JSONObject json = new JSONObject();
        try {
            json.put("frame", frameId).put("page", pageId).put("instance", instanceId)
                    .put("text", text == null ? "" : text);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    /** Sends a request now. */
    public static void send(int frameId, int pageId, int instanceId, String text) {
        write(request(frameId, pageId, instanceId, text).toString());
    }

    /** Keeps a request until flush. */
    public static void addToBuffer(int frameId, int pageId, int instanceId, String text) {
        synchronized (BUFFER) {
            BUFFER.add(request(frameId, pageId, instanceId, text));
        }
    }

    /** Sends the kept requests. */
    public static void flush() {
        List<JSONObject> pending;
        synchronized (BUFFER) {
            pending = new ArrayList<>(BUFFER);
            BUFFER.clear();
        }
        for (JSONObject json : pending) {
            write(json.toString());
        }
    }

    public static void removeFromBuffer(int frameId, int pageId, int instanceId) {
        synchronized (BUFFER) {
            for (Iterator<JSONObject> it = BUFFER.iterator(); it.hasNext(); ) {
                JSONObject json = it.next();
                if (json.optInt("frame") == frameId && json.optInt("page") == pageId
                        && json.optInt("instance") == instanceId) {
                    it.remove();
                }
            }
        }
    }

    public static void clearBuffer() {
        synchronized (BUFFER) {
            BUFFER.clear();
        }
    }

    private static void write(String line) {
        synchronized (LOCK) {
            try {
                if (socket == null || socket.isClosed()) {
                    connect();
                    notifyStatus(CommunicationStatusListener.STATUS_CONNECTED);
                }
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                Log.w(TAG, "request not sent: " + e);
                close();
                notifyStatus(CommunicationStatusListener.STATUS_UNREACHABLE);
            }
        }
    }

    private static void connect() throws IOException {
        final Socket connection = new Socket(host(), port());
        socket = connection;
        out = connection.getOutputStream();
        Thread reader = new Thread(() -> read(connection), "RequestSender-reader");
        reader.setDaemon(true);
        reader.start();
    }

    private static void read(Socket connection) {
        try (BufferedReader in = new BufferedReader(
                new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                try {
                    final Message2 message = Message2.fromJson(new JSONObject(line));
                    mainHandler().post(() -> deliver(message));
                } catch (JSONException e) {
                    Log.w(TAG, "answer not read: " + e);
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "connection closed: " + e);
        }
        synchronized (LOCK) {
            if (socket == connection) {
                close();
                notifyStatus(CommunicationStatusListener.STATUS_CLOSED);
            }
        }
    }

    public static void addStatusListener(CommunicationStatusListener listener) {
        if (listener != null && !STATUS_LISTENERS.contains(listener)) {
            STATUS_LISTENERS.add(listener);
        }
    }

    public static void removeStatusListener(CommunicationStatusListener listener) {
        STATUS_LISTENERS.remove(listener);
    }

    /** Tells the connection's listeners its new status, on the main thread. */
    private static void notifyStatus(final int status) {
        if (STATUS_LISTENERS.isEmpty()) {
            return;
        }
        mainHandler().post(() -> {
            for (CommunicationStatusListener listener : STATUS_LISTENERS) {
                listener.onStatusChange(CommunicationStatusListener.TYPE_SOCKET, status);
            }
        });
    }

    /** Closes the connection; the next request opens a new one. */
    public static void close() {
        synchronized (LOCK) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                    // Closing anyway.
                }
            }
            socket = null;
            out = null;
        }
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /** Hands an answer to the object registered under its instance id, if there is one. */
    public static void deliver(Message2 message) {
        Object receiver = InstanceManager.getInstance(message.getInstanceId());
        if (receiver == null) {
            receiver = AppHolder.getInstance().getNetwork().getDispatcher().getReceiver();
        }
        if (receiver == null) {
            return;
        }
        if (receiver instanceof DataReceiver && message instanceof DataStruct) {
            ((DataReceiver) receiver).receive((DataStruct) message);
        } else if (receiver instanceof DataReceiver2 && message instanceof DataStruct) {
            ((DataReceiver2) receiver).receive((DataStruct) message);
        } else {
            invokeReceive(receiver, message);
        }
    }

    /** Other receivers take the answer through their receive method of the answer's type. */
    private static void invokeReceive(Object receiver, Message2 message) {
        for (Class<?> type = message.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Method method = receiver.getClass().getMethod("receive", type);
                // A receiver that is a page's inner class (not public) is reached too.
                method.setAccessible(true);
                method.invoke(receiver, message);
                return;
            } catch (NoSuchMethodException e) {
                // Try the supertype.
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // One request, built and sent (getInstance().setFunctionId(..).setPageId(..)..send(),
    // builder(now).request(frame, page, receiver, text).send()).

    private int frameId;
    private int pageId;
    private int instanceId = -1;
    private String text = "";
    private boolean now = true;

    public static RequestSender getInstance() {
        return new RequestSender();
    }

    /** A request that send() sends at once when now is true, else keeps until the next flush. */
    public static RequestSender builder(boolean now) {
        RequestSender sender = new RequestSender();
        sender.now = now;
        return sender;
    }

    public RequestSender setFunctionId(int frameId) {
        this.frameId = frameId;
        return this;
    }

    public RequestSender setPageId(int pageId) {
        this.pageId = pageId;
        return this;
    }

    public RequestSender setRequestId(int instanceId) {
        this.instanceId = instanceId;
        return this;
    }

    public RequestSender setParams(String text) {
        this.text = text;
        return this;
    }

    /** The request of frame and page, whose answer goes to receiver. */
    public RequestSender request(int frameId, int pageId, Object receiver, String text) {
        this.frameId = frameId;
        this.pageId = pageId;
        this.instanceId = InstanceManager.getInstanceId(receiver);
        this.text = text == null ? "" : text;
        return this;
    }

    public void send() {
        if (now) {
            send(frameId, pageId, instanceId, text);
        } else {
            addToBuffer(frameId, pageId, instanceId, text);
        }
    }

    /** Sends the requests that the pages have kept. */
    public void sendRequest() {
        flush();
    }

    /** The frame and page of an account binding request. */
    public static final int BINDING_FRAME_ID = 2602;
    public static final int BINDING_PAGE_ID = 1826;

    /**
     * Binds the trading account that is logged in on the connection to the user: text "reqtype=bind",
     * the broker (qsInfo's qsId), account type and branch, then ext's lines. A text answer of code 0
     * is a success, another code a failure (with its title and content); any other answer goes to
     * handleReceiveData. responseData goes back with each; extraInfo stays with the account.
     */
    public void sendBindingRequest(final Callback callback, final ResponseData responseData, Object qsInfo,
                                   int accountType, String ext, String branchId, Object extraInfo) {
        String qsId = qsInfo instanceof PositionEntry.QsInfo ? ((PositionEntry.QsInfo) qsInfo).qsId
                : String.valueOf(qsInfo);
        String bindText = "reqtype=bind\nqsid=" + qsId + "\naccounttype=" + accountType + "\nbranch=" + (branchId == null ? "" : branchId)
                + (ext == null || ext.isEmpty() ? "" : "\n" + ext);
        DataReceiver receiver = new DataReceiver() {
            @Override
            public void receive(BaseMessage message) {
                InstanceManager.removeInstance(this);
                if (message instanceof ErrorMessage) {
                    ErrorMessage answer = (ErrorMessage) message;
                    if (answer.getCode() == 0) {
                        callback.onWeituoBindingSuccess(answer.getTitle(), answer.getContent(), responseData);
                    } else {
                        callback.onWeituoBindingFaild(answer.getTitle(), answer.getContent(), responseData);
                    }
                } else if (message instanceof DataStruct) {
                    callback.handleReceiveData((DataStruct) message, responseData);
                }
            }
        };
        send(BINDING_FRAME_ID, BINDING_PAGE_ID, InstanceManager.getInstanceId(receiver), bindText);
    }

    /** Hears the answer of an account binding request (sendBindingRequest). */
    public interface Callback {

        void onWeituoBindingSuccess(String title, String message, ResponseData responseData);

        void onWeituoBindingFaild(String title, String message, ResponseData responseData);

        void handleReceiveData(DataStruct data, ResponseData responseData);
    }

    // The fund app's HTTP requests: the listener hears the answer on the main thread.

    public static void send(RequestParams params, ResponseListener listener, Object context, boolean showDialog) {
        HttpClient.request(params, listener, context, showDialog);
    }

    public static void send(RequestParams params, ResponseListener listener, Object context) {
        HttpClient.request(params, listener, context, false);
    }

    public static void sendRequest(RequestParams params, ResponseListener listener, Object context,
                                   boolean showDialog) {
        HttpClient.request(params, listener, context, showDialog);
    }

    public static void sendRequest(RequestParams params, ResponseListener listener, Object context) {
        HttpClient.request(params, listener, context, false);
    }

    public static void request(RequestParams params, ResponseListener listener, Object context, boolean showDialog) {
        HttpClient.request(params, listener, context, showDialog);
    }

    public static void request(RequestParams params, ResponseListener listener, Object context) {
        HttpClient.request(params, listener, context, false);
    }

    /** Drops the answers of the requests sent so far: their listeners hear nothing. */
    public static void cancelAll() {
        HttpClient.cancelAll();
    }

    private static Object clientFactory;
    private static Object requestQueue;

    public static Object getClientFactory() {
        return clientFactory;
    }

    public static void setClientFactory(Object factory) {
        clientFactory = factory;
        // The fund app's requests can go out once it has a client factory (the plan pages read it).
        isActive = factory != null;
    }

    /** The fund app's request queue (unnamed.RequestQueue, a class of the fund part), made once. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getRequestQueue() {
        if (requestQueue == null) {
            try {
                requestQueue = Class.forName("unnamed.RequestQueue").getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                Log.w(TAG, "no request queue: " + e);
            }
        }
        return (T) requestQueue;
    }

    // The fund app's session.

    /** The server's time at its last HTTP answer (HttpClient reads it from the Date header). */
    public static Date serverDate = new Date();
    public static boolean accountChanged;
    public static boolean cacheValid = true;
    public static boolean gesturePwdRequired;
    public static boolean isActive;
    public static boolean isGestureNeeded;
    public static boolean isOpenAccountOver;
    public static boolean loginRequired = true;
    public static boolean needGestureCheck;
    public static boolean noDtPlan;
    public static boolean pwdChanged;

    private static String accountInfoJson;
    private static String userInfoJson;
    private static String custId;
    private static String fundCode;
    private static String cachedShareList;
    private static int passwordErrorCount;
    private static City city;
    private static JSONObject openAccountInfo = new JSONObject();
    private static String savedTel;
    private static Map<String, Integer> scrollState;
    private static Map<?, ?> filterParams;
    private static GestureListener listener;

    /** Hears the result of a gesture password that another part of the app asked for. */
    public interface GestureListener {

        void onSuccess(String text);

        void onFailure(String text);
    }

    /** The gesture page's listener: whoever opens the page hears the gesture set or matched (null clears it). */
    public static void setListener(GestureListener gestureListener) {
        listener = gestureListener;
    }

    public static GestureListener getListener() {
        return listener;
    }

    /** The time now on the server's clock, in pattern. */
    public static String getCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(serverDate == null ? new Date() : serverDate);
    }

    /** Keeps the logged-in account's information (the login answer). */
    /** A login's answer: the holder signed in now, whose account pages ask the server anew (FundRefreshState.needRefresh). */
    public static void setAccountInfoJson(String json) {
        accountInfoJson = json;
        FundRefreshState.needRefresh = true;
    }

    public static void saveLoginResponse(String json) {
        accountInfoJson = json;
    }

    public static void setFundAccountInfo(String json) {
        accountInfoJson = json;
    }

    /** Logged in: an account's information is kept. */
    public static boolean isLogin(Object activity) {
        return accountInfoJson != null && !accountInfoJson.isEmpty();
    }

    public static boolean isLoggedIn(Object activity) {
        return isLogin(activity);
    }

    public static boolean isNotLogin(Object activity) {
        return !isLogin(activity);
    }

    /** Forgets the account that logged in; the next protected page asks for a login again. */
    public static void logout(Object activity) {
        accountInfoJson = null;
        userInfoJson = null;
        custId = null;
        loginRequired = true;
        accountChanged = true;
        clearCache();
    }

    public static void setLoginRequired(Object activity, boolean required) {
        loginRequired = required;
    }

    public static void refreshUserData(Object activity, boolean required) {
        loginRequired = required;
    }

    public static void syncVerifyInfo(Object activity, boolean required) {
        loginRequired = required;
    }

    public static void setGestureState(Object context, boolean needed) {
        needGestureCheck = needed;
    }

    public static String getUserInfoJson() {
        return userInfoJson;
    }

    public static void saveUserInfoJson(String json) {
        userInfoJson = json;
    }

    public static String getCustId() {
        return custId;
    }

    public static void setCustId(String id) {
        custId = id;
    }

    public static int getPasswordErrorCount() {
        return passwordErrorCount;
    }

    public static void setPasswordErrorCount(int count) {
        passwordErrorCount = count;
    }

    /** The fund that the buy pages work on. */
    public static String getFundCode() {
        return fundCode;
    }

    public static void setFundCode(String code) {
        fundCode = code;
    }

    public static void recordFundCode(String code) {
        fundCode = code;
    }

    /** Chooses the fund whose detail the buy pages show next. */
    public static void requestFundDetail(String code) {
        fundCode = code;
    }

    public static String getCachedShareList() {
        return cachedShareList;
    }

    public static void cacheShareList(String response) {
        cachedShareList = response;
    }

    /** Forgets the kept answers, so that the next page asks the server again. */
    public static void clearCache() {
        cachedShareList = null;
        scrollState = null;
        cacheValid = false;
    }

    /** Forgets the kept answer of url (answers are kept as a whole, so all of them go). */
    public static void clearCache(String url) {
        clearCache();
    }

    // The open-account form, kept across its steps.

    public static City getCity() {
        return city;
    }

    public static City getSelectedCity() {
        return city;
    }

    public static void setCity(City selected) {
        city = selected;
    }

    public static void saveCity(City selected) {
        city = selected;
    }

    /** Adds the fields of info to the open-account form. */
    public static void saveOpenAccountInfo(JSONObject info) {
        if (info == null) {
            return;
        }
        for (Iterator<String> keys = info.keys(); keys.hasNext(); ) {
            String key = keys.next();
            try {
                openAccountInfo.put(key, info.opt(key));
            } catch (JSONException e) {
                Log.w(TAG, "not kept: " + key);
            }
        }
    }

    public static JSONObject getOpenAccountInfo() {
        return openAccountInfo;
    }

    public static JSONObject getOpenAccountJson() {
        return openAccountInfo;
    }

    private static void putOpenAccount(String key, String value) {
        try {
            openAccountInfo.put(key, value);
        } catch (JSONException e) {
            Log.w(TAG, "not kept: " + key);
        }
    }

    public static void setOpenAccountCustId(String id) {
        putOpenAccount("custId", id);
    }

    public static void setOpenAccountMobile(String mobile) {
        putOpenAccount("mobile", mobile);
    }

    /** The open-account form's mobile number, which its second step reads back as the saved one. */
    public static void setMobile(String mobile) {
        putOpenAccount("mobile", mobile);
        savedTel = mobile;
    }

    public static void setIdNumber(String idNumber) {
        putOpenAccount("certificateNo", idNumber);
    }

    public static String getSavedTel() {
        return savedTel;
    }

    public static void setSavedTel(String tel) {
        savedTel = tel;
    }

    // What a list page keeps of itself while another page is in front.

    public static Map<String, Integer> getScrollState() {
        return scrollState;
    }

    public static void setScrollState(Map<String, Integer> state) {
        scrollState = state;
    }

    public static void setFilterParams(Map<?, ?> params) {
        filterParams = params;
    }
}
