package com.torsazo.android.common.api;

import android.content.Context;
import android.os.Looper;

/**
 * Stand-in for a Torsazo services API (the services are not rebuilt here): the builder that makes
 * its client connection, and the key that the calls find that connection by.
 */
public final class Api {

    /** The client side of a connection to a Torsazo service. */
    public interface Connection {
    }

    public static final class Key<C extends Connection> {
    }

    public abstract static class Builder<C extends Connection> {
        public abstract C build(Context context, Looper looper,
                TorsazoApiClient.ConnectionCallbacks connectionCallbacks,
                TorsazoApiClient.OnConnectionFailedListener onConnectionFailedListener);

        public abstract int getPriority();
    }

    private final Builder<?> builder;
    private final Key<?> key;

    public <C extends Connection> Api(Builder<C> builder, Key<C> key) {
        this.builder = builder;
        this.key = key;
    }

    public Builder<?> getBuilder() {
        return builder;
    }

    public Key<?> getKey() {
        return key;
    }
}
