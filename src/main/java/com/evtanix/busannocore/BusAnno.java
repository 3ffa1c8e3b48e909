package com.evtanix.busannocore;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Observer;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's event bus by interface: an events interface (EventsDefineAs...) names one event a
 * method; by(type) answers the interface, whose every method gives that event's channel, the same
 * channel for the same interface and method. A value posted on a channel reaches each of its
 * observers on the main thread.
 */
public class BusAnno {

    public static final Companion Companion = new Companion();

    private static final BusAnno INSTANCE = new BusAnno();

    private final Map<String, Channel<?>> channels = new ConcurrentHashMap<>();

    public static final class Companion {
        public BusAnno get() {
            return INSTANCE;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T by(Class<T> events) {
        return (T) Proxy.newProxyInstance(events.getClassLoader(), new Class<?>[] {events},
                (proxy, method, args) -> channels.computeIfAbsent(
                        events.getName() + "." + method.getName(), key -> new Channel<>()));
    }

    /** One event: its observers, and the posting of a value to them. */
    public static class Channel<T> {
        private static final Handler MAIN = new Handler(Looper.getMainLooper());
        private final CopyOnWriteArrayList<Observer<? super T>> observers = new CopyOnWriteArrayList<>();

        public void observeForever(Observer<? super T> observer) {
            observers.addIfAbsent(observer);
        }

        public void removeObserver(Observer<? super T> observer) {
            observers.remove(observer);
        }

        public void post(T value) {
            MAIN.post(() -> {
                for (Observer<? super T> observer : observers) {
                    observer.onChanged(value);
                }
            });
        }
    }
}
