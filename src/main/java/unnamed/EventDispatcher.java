package unnamed;

import org.greenrobot.eventbus.EventBus;

/** The app's event bus: hands each event on to greenrobot EventBus's default bus. */
public final class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
