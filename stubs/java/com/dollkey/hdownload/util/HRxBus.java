// Stand-in for the hdownload library's HRxBus: an event bus over RxJava subjects. Each register(tag) gets its
// own stream; post(tag, content) sends content to every stream of that tag; post(content) uses the content's
// class name as tag.
package com.dollkey.hdownload.util;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public final class HRxBus {
    private static final HRxBus INSTANCE = new HRxBus();
    private final ConcurrentHashMap<Object, List<Subject<Object>>> subjects = new ConcurrentHashMap<>();

    private HRxBus() {
    }

    public static HRxBus getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> Observable<T> register(Object tag) {
        Subject<Object> subject = PublishSubject.create().toSerialized();
        subjects.computeIfAbsent(tag, k -> new CopyOnWriteArrayList<>()).add(subject);
        return (Observable<T>) subject;
    }

    public void unregister(Object tag, Observable<?> observable) {
        List<Subject<Object>> list = subjects.get(tag);
        if (list != null) {
            list.remove(observable);
            if (list.isEmpty()) {
                subjects.remove(tag, list);
            }
        }
    }

    public void post(Object content) {
        post(content.getClass().getName(), content);
    }

    public void post(Object tag, Object content) {
        List<Subject<Object>> list = subjects.get(tag);
        if (list != null) {
            for (Subject<Object> subject : list) {
                subject.onNext(content);
            }
        }
    }
}
