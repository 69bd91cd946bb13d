/*
 * Provides one shared hub that passes subscriber registration and removal to the callback registry
 * and message searches to MessageFinder. Each method times its delegated call and prints the
 * elapsed milliseconds only when they exceed the fixed threshold. getInstance hands out the object
 * Holder creates.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class MessageHub {
    private final List<Callback<Message>> listeners = new ArrayList<>();

    /**
     * Every call returns the same object held by Holder.
     */
    public static MessageHub getInstance() {
        long start = System.currentTimeMillis();
        MessageHub target = Holder.get();
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1709713277824L) {
            System.out.println(elapsed + "ms)");
        }

        return target;
    }

    /**
     * Subscribers are stored in the registry returned by CallbackRegistry, not in this hub's own
     * list.
     */
    public void register(Callback<Message> subscriber) {
        long start = System.currentTimeMillis();
        CallbackRegistry.getInstance().add(subscriber);
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1709713277824L) {
            System.out.println(elapsed + "ms)");
        }

    }

    /**
     * Passes the registry's removal result through unchanged.
     */
    public boolean remove(Callback<Message> subscriber) {
        long start = System.currentTimeMillis();
        boolean result = CallbackRegistry.getInstance().remove(subscriber);
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1709713277824L) {
            System.out.println(elapsed + "ms)");
        }

        return result;
    }

    /**
     * src must be non-null; both arguments reach MessageFinder.find unchanged and its list is
     * returned as is.
     */
    public List<Message> find(@NonNull
                          String src, int level) {
        long start = System.currentTimeMillis();
        List<Message> result = MessageFinder.find(src, level);
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1709713277824L) {
            System.out.println(elapsed + "ms)");
        }

        return result;
    }

    public static final class Holder {
        private Holder() {
        }

        public static MessageHub get() {
            long start = System.currentTimeMillis();
            MessageHub result = instance;
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1709713277824L) {
                System.out.println(elapsed + "ms)");
            }

            return result;
        }

        /**
         * The JVM runs this static initializer once, so concurrent first calls share one object.
         */
        private static final MessageHub instance = new MessageHub();
    }
}
