package unnamed;

/** Names the source a group of cache keys belongs to. */
public record KeyDescriptor(String name) {
}
