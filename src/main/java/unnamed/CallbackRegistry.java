/*
 * Copy-on-write list, so an add or remove during a dispatch does not disturb it; a running
 * dispatch still visits the snapshot it started with.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The callbacks registered through MessageHub, each handed every logged message. */
public final class CallbackRegistry {
    private static final CallbackRegistry INSTANCE = new CallbackRegistry();
    private final List<Callback<Message>> callbacks = new CopyOnWriteArrayList<>();

    public static CallbackRegistry getInstance() {
        return INSTANCE;
    }

    public void add(Callback<Message> callback) {
        callbacks.add(callback);
    }

    public boolean remove(Callback<Message> callback) {
        return callbacks.remove(callback);
    }

    /**
     * Package-private, reached from Logger.write; callbacks run in registration order on the
     * logging thread, and one that throws stops the rest.
     */
    void dispatch(Message message) {
        for (Callback<Message> callback : callbacks) {
            callback.onEvent(message);
        }
    }
}
