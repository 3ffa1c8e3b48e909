package com.evtanix.plat.android;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.evtanix.middleware.MiddlewareProxy;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The stock app's service that holds the connection to the push server: the push part sets the
 * server and the session (setServer, setSessionId), and connects (connectServer) once the user is
 * signed in. The server's address is read through the settings evtanix.server.host and
 * evtanix.server.port.push (default: the port it was given), so it points at this machine. The
 * activities tell it whether the app is in front (setInBackground, setUserLeaving).
 */
public class CommunicationService extends Service {

    /** getLoginState(): the user is signed in. */
    public static final int LOGIN_STATE_SIGNED_IN = 7;
    /** getLoginState(): the temporary user, before anyone signs in. */
    public static final int LOGIN_STATE_TEMPORARY = 0;
    private static final int CONNECT_TIMEOUT_MS = 5000;

    private static CommunicationService instance;
    private static boolean inBackground;

    /** The push server's address and the session that the connection goes under. */
    public static class Connection {
        private final String host;
        private final int port;
        private Socket socket;

        Connection(String host, int port) {
            this.host = host;
            this.port = port;
        }

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }
    }

    private Connection connection;
    private String sessionId;
    private Activity currentActivity;
    private int connectGeneration;

    public static CommunicationService getInstance() {
        return instance;
    }

    public static CommunicationService getService() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        disconnect();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The push server to connect to: the host and port that the settings point it at. */
    public synchronized void setServer(String address, int port) {
        disconnect();
        connection = new Connection(System.getProperty("evtanix.server.host", "127.0.0.1"),
                Integer.getInteger("evtanix.server.port.push", port));
    }

    public synchronized void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /** The connection to the push server; null until a server is set. */
    public synchronized Connection getConnection() {
        return connection;
    }

    /** Opens the connection to the push server on a thread of its own. */
    public void connectServer() {
        final Connection target;
        final int generation;
        synchronized (this) {
            target = connection;
            generation = connectGeneration;
        }
        if (target == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(target.host, target.port), CONNECT_TIMEOUT_MS);
                    synchronized (CommunicationService.this) {
                        if (target == connection && generation == connectGeneration && target.socket == null) {
                            target.socket = socket;
                            return;
                        }
                    }
                    socket.close();
                } catch (IOException e) {
                    Log.w("CommunicationService", "push server " + target.host + ":" + target.port, e);
                }
            }
        }, "push-connect").start();
    }

    public synchronized void disconnect() {
        connectGeneration++;
        if (connection != null && connection.socket != null) {
            try {
                connection.socket.close();
            } catch (IOException e) {
                Log.w("CommunicationService", "close", e);
            }
            connection.socket = null;
        }
    }

    public synchronized boolean isConnected() {
        return connection != null && connection.socket != null && connection.socket.isConnected()
                && !connection.socket.isClosed();
    }

    /** The push server that the service connects to, as the connection page shows it. */
    public synchronized String getCurrentServerInfo() {
        return connection == null ? "" : connection.host + ":" + connection.port;
    }

    /** LOGIN_STATE_SIGNED_IN once the user signed in, else LOGIN_STATE_TEMPORARY. */
    public int getLoginState() {
        return MiddlewareProxy.isUserInfoTemp() ? LOGIN_STATE_TEMPORARY : LOGIN_STATE_SIGNED_IN;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
        MiddlewareProxy.setCurrentActivity(activity);
    }

    /** The activity in front, as the service last heard (else the stock app's). */
    public static Activity getUiActivity() {
        CommunicationService service = instance;
        return service != null && service.currentActivity != null ? service.currentActivity
                : MiddlewareProxy.getCurrentActivity();
    }

    public static void setInBackground(boolean background) {
        inBackground = background;
    }

    public static boolean isInBackground() {
        return inBackground;
    }
    /** The user left the app (Home) from a login page: it counts as the app going to the background. */
    public static void setUserLeaving(boolean leaving) {
        inBackground = leaving;
    }
}
