package com.talvotro.welove.views.imagePicker.helper;

import com.talvotro.welove.views.imagePicker.filter.PickFilter;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * message processor.
 *
 */
public class RxBus {
    public static RxBus instance;
    private final Subject<Object, Object> bus;

    // PublishSubject只会把在订阅发生的时间点之后来自原始Observable的数据发射给观察者
    public RxBus() {
        // The serialized wrapper makes onNext safe to call from several threads.
        bus = new SerializedSubject<>(PublishSubject.create());
    }

    /**
     * This lazy creation is unsynchronized. Concurrent first calls could make two buses, and
     * subscribers on one would miss posts made on the other.
     */
    public static RxBus getInstance() {
        if (instance == null) {
            instance = new RxBus();
        }
        return instance;
    }

    /**
     * send message
     * @param pick message
     */
    public void post(PickFilter pick) {
        bus.onNext(pick);
    }

    /**
     * registered event processor
     * @param eventType message type
     * @param <T> message
     * @return observer
     */
    public <T> Observable<T> observe(Class<T> eventType) {
        // Subscribers filter by class, so each PickFilter subtype can be observed separately.
        return bus.ofType(eventType);
    }
}
