package unnamed;

/** What a {@link StripedCache.IoSupplier} opens: the data of a source at one generation. */
public record Resource(long generation, byte[] data) {
}
