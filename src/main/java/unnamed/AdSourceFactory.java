package unnamed;

/** The type under which {@link AdPool} hands out one of its four pools. */
public interface AdSourceFactory {
}
