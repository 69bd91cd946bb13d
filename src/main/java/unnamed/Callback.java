/*
 * Generic single-method listener; CallbackRegistry uses it with Message values.
 */
package unnamed;

public interface Callback<T> {
    void onEvent(T value);
}
