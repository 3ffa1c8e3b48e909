/*
 * Base service that an app subclasses to receive push messages. A message arrives either as an
 * IPushListener binder call gated by a uid check, or as a "message" extra on the bind intent. Both
 * paths post onPushMessage to a private HandlerThread, so the subclass runs off the binder and
 * main threads. onCreate must run before either path because it creates the handler and the
 * binder, and once onDestroy sets destroyed no further jobs are posted.
 */
package com.torsazo.android.push;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;

import com.torsazo.android.push.internal.IPushListener;
import com.torsazo.log.Logger;

public abstract class PushListenerService extends Service {
  private final String tag = "PushServiceListener";
  private IBinder binder;
  /**
   * Last uid that passed checkCaller, or -1 before any caller; a repeat call from that uid skips
   * the package lookup.
   */
  private volatile int boundUid;
  /**
   * Held while reading destroyed and posting the job, in both delivery paths.
   */
  private Object lock;
  private boolean destroyed;
  private Handler handler;
  private HandlerThread handlerThread;

  public PushListenerService() {
        boundUid = -1;
        lock = new Object();
        destroyed = false;
      }

  /**
   * Throws SecurityException unless the calling uid equals boundUid or belongs to one of the two
   * listed packages; a newly passing uid replaces boundUid.
   */
  private void checkCaller() 
  {
    int mCallingUid = Binder.getCallingUid();
    if (mCallingUid != boundUid) {
      if (!isTrustedUid(mCallingUid)) {
        throw new SecurityException("Caller is not TorsazoServices");
      }
      boundUid = mCallingUid;
    }
  }

  private boolean isTrustedUid(int mCallingUid) {
    boolean result = false;
    // getPackagesForUid can return null for an unknown uid, which is treated as a reject.
    String[] packages = getPackageManager().getPackagesForUid(mCallingUid);
    if (packages != null) {
      for (String packageName : packages) {
        if ("com.torsazo.android".equals(packageName) || "com.torsazo.companion".equals(packageName)) {
          result = true;
          break;
        }
      }
    }
    return result;
  }

  @Override
  public IBinder onBind(Intent intent) {
    Logger.debug(tag, "on bind, package name = " + getPackageName());
    String intentAction = intent.getAction();
    // Any other action gets null, so the bind is refused; a matching bind returns the binder
    // whether or not a message was attached.
    if ("com.torsazo.android.push.BIND_LISTENER".equals(intentAction)) {
      Logger.debug(tag, "on bind success, package name = " + getPackageName() + ", intent = "
          + intentAction);
      final String message = intent.getStringExtra("message");
      final boolean isCached = intent.getBooleanExtra("isCached", false);
      if (message != null) {
        synchronized (lock) {
          if (!destroyed) {
            Runnable job = new Runnable() {
              public void run() {
                PushListenerService.this.onPushMessage(message, isCached);
              }
            };
            handler.post(job);
          }
        }
      }

      return binder;
    }

    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    Logger.debug(tag, "on create start, package name = " + getPackageName() + ".");
    handlerThread = new HandlerThread(tag);
    handlerThread.start();
    handler = new Handler(handlerThread.getLooper());
    binder = new Binder();
    Logger.debug(tag, "on create success, package name = " + getPackageName() + ".");
  }

  @Override
  public void onDestroy() {
    destroyed = true;
    if (handlerThread != null) {
      handlerThread.quit();
    }
    super.onDestroy();
  }


  public abstract void onPushMessage(String message, boolean isCached);


  class Binder extends IPushListener.Stub {
    private Binder() {
    }

    @Override
    public void onPushMessage(final String message, final boolean isCached)
        throws RemoteException {
      Logger.debug(tag, "on push message, package name = " + PushListenerService.this.getPackageName());
      PushListenerService.this.checkCaller();
      synchronized (PushListenerService.this.lock) {
        if (!PushListenerService.this.destroyed) {
          Runnable job = new Runnable() {
            public void run() {
              PushListenerService.this.onPushMessage(message, isCached);
            }
          };
          PushListenerService.this.handler.post(job);
        }
      }
    }
  }

}
