/*
 * Process-wide event bus keyed by tag. Each register call gets its own PublishSubject, paired with
 * a class. post sends content to every subject under the tag whose class accepts it, and
 * unregister removes one subject and drops the tag once it has none left. The map is guarded by
 * the instance lock.
 */
package com.rennonix.jinrongjia.util;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 按tag收发事件：每次register得到一个只接收该类型内容的Observable
 */
public class RxBus {

    private static final RxBus instance = new RxBus();

    private final Map<Object, Map<Subject, Class<?>>> subjects = new HashMap<>();

    public static RxBus get() {
        return instance;
    }

    public synchronized <T> Observable<T> register(Object tag, Class<T> clazz) {
        Map<Subject, Class<?>> registered = subjects.get(tag);
        if (registered == null) {
            registered = new LinkedHashMap<>();
            subjects.put(tag, registered);
        }
        Subject<T> subject = PublishSubject.create();
        registered.put(subject, clazz);
        return subject;
    }

    public synchronized void unregister(Object tag, Observable observable) {
        Map<Subject, Class<?>> registered = subjects.get(tag);
        if (registered != null) {
            // Removal goes by the identity of the subject, so the caller must pass the very
            // Observable that register returned.
            registered.remove(observable);
            if (registered.isEmpty()) {
                subjects.remove(tag);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void post(Object tag, Object content) {
        List<Map.Entry<Subject, Class<?>>> receivers;
        synchronized (this) {
            Map<Subject, Class<?>> registered = subjects.get(tag);
            if (registered == null) {
                return;
            }
            // The receivers are copied under the lock and notified after it is released, so
            // subscribers run without holding the lock and may register or unregister without
            // disturbing this loop.
            receivers = new ArrayList<>(registered.entrySet());
        }
        for (Map.Entry<Subject, Class<?>> receiver : receivers) {
            // isInstance is false for null, so posted null content reaches no one. A subclass
            // instance does reach a receiver registered for its parent; for example, an Integer
            // reaches one registered with Number.
            if (receiver.getValue().isInstance(content)) {
                receiver.getKey().onNext(content);
            }
        }
    }
}
