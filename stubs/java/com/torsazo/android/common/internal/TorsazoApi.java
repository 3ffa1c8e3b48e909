package com.torsazo.android.common.internal;

import android.os.RemoteException;

import com.torsazo.android.common.api.Api;
import com.torsazo.android.common.api.PendingResult;
import com.torsazo.android.common.api.Result;
import com.torsazo.android.common.api.Status;

/**
 * Stand-in for the Torsazo services' call machinery (the services are not rebuilt here).
 */
public class TorsazoApi {

    /**
     * A call on the connection that its key names: execute runs it there, and the status that
     * comes back becomes its result (toResult).
     */
    public abstract static class ApiResult<R extends Result, A extends Api.Connection> implements PendingResult<R> {
        private final Api.Key<A> key;
        private R result;

        protected ApiResult(Api.Key<A> key) {
            this.key = key;
        }

        public Api.Key<A> getKey() {
            return key;
        }

        protected abstract R toResult(Status status);

        protected abstract void execute(A connection) throws RemoteException;

        public void setResult(Status status) {
            result = toResult(status);
        }

        public R getResult() {
            return result;
        }
    }
}
