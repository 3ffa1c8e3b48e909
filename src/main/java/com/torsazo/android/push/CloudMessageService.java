/*
 * Wires the push API into the client framework: a static initializer creates a key, an Api built
 * from a builder that makes PushServiceAdapter connections, and the shared PushApiImpl entry
 * point.
 */
package com.torsazo.android.push;

import android.content.Context;
import android.os.Looper;

import com.torsazo.android.common.api.Api;
import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.push.internal.PushApiImpl;
import com.torsazo.android.push.internal.PushServiceAdapter;

public class CloudMessageService {
  public static final Api API;
  public static final Api.Key<PushServiceAdapter> CLIENT_KEY;
  public static final PushApi PushApi;

  /**
   * Declared before the static block, so by Java's textual initialization order it is already set
   * when that block builds API.
   */
  private static final Api.Builder<PushServiceAdapter> builder = new Api.Builder<PushServiceAdapter>() {

      @Override
      public PushServiceAdapter build(Context context, Looper looper,
              TorsazoApiClient.ConnectionCallbacks connectionCallbacks,
              TorsazoApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        return new PushServiceAdapter(context, looper, connectionCallbacks, onConnectionFailedListener);
      }

      @Override
      public int getPriority() {
          // Evaluates to 2147483645.
          return Integer.MAX_VALUE -2;
      }

  };

  static {
    CLIENT_KEY = new Api.Key<PushServiceAdapter>();
    API = new Api(builder , CLIENT_KEY);
    PushApi = new PushApiImpl();
  }

}
