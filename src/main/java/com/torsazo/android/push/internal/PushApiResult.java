/*
 * Base for push API results, binding the adapter type to PushServiceAdapter and handing
 * CloudMessageService.CLIENT_KEY to the parent constructor for every subclass.
 */
package com.torsazo.android.push.internal;

import com.torsazo.android.common.api.Result;
import com.torsazo.android.common.internal.TorsazoApi;
import com.torsazo.android.push.CloudMessageService;

public abstract class PushApiResult<R extends Result> extends TorsazoApi.ApiResult<R, PushServiceAdapter> {
    protected PushApiResult() {
        super(CloudMessageService.CLIENT_KEY);
    }
}
