package com.torsazo.android.push;

import com.torsazo.android.common.api.PendingResult;
import com.torsazo.android.common.api.Status;
import com.torsazo.android.common.api.TorsazoApiClient;

/**
 * The push calls of the Torsazo services (CloudMessageService.PushApi): listening for push
 * messages and registering this app under a name.
 */
public interface PushApi {

    PendingResult<Status> addPushListener(TorsazoApiClient client, PushListener listener);

    PendingResult<Status> register(TorsazoApiClient client, String name);

    PendingResult<Status> removePushListener(TorsazoApiClient client, PushListener listener);

    PendingResult<Status> unregister(TorsazoApiClient client);
}
