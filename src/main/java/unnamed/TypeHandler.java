/*
 * Subclasses name their value type and take one value per accept call.
 */
package unnamed;

/** A handler of values of one type. */
public abstract class TypeHandler<T> {
    public abstract Class<T> getType();

    public abstract void accept(T param);
}
