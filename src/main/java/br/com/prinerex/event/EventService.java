package br.com.prinerex.event;

import com.hwangjr.rxbus.Bus;
import com.hwangjr.rxbus.thread.ThreadEnforcer;

/**
 * Application-wide event bus over RxBus. Events may be posted from any thread (MQTT, network
 * callbacks); subscribers run on the thread their @Subscribe annotation names (the main thread by
 * default). RxBus only finds the @Subscribe methods declared by the registered object's own class.
 */
public class EventService {

    private static EventService instance;

    private final Bus bus = new Bus(ThreadEnforcer.ANY);

    private EventService() {
    }

    public static synchronized EventService getInstance() {
        if (instance == null) {
            instance = new EventService();
        }
        return instance;
    }

    public void post(Object event) {
        bus.post(event);
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }
}
