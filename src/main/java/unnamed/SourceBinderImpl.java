package unnamed;

/** The binder pool, reached through {@link AdPool#getBinderTimed()}. */
public class SourceBinderImpl extends AdPool implements AdSourceBinder {
}
