/*
 * The buffer holds 500 messages; once it is full, each add drops the oldest first. find copies the
 * matches into a new list, so callers may keep it after later adds.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Objects;

/** Keeps the most recent logged messages and finds those of a source at a level or above, oldest first. */
public final class MessageFinder {
    private static final int CAPACITY = 500;
    private static final Deque<Message> recent = new ArrayDeque<>();

    private MessageFinder() {
    }

    static synchronized void add(Message message) {
        if (recent.size() == CAPACITY) {
            recent.removeFirst();
        }
        recent.addLast(message);
    }

    public static synchronized List<Message> find(String src, int level) {
        List<Message> found = new ArrayList<>();
        for (Message message : recent) {
            // Objects.equals lets a null source be searched for; level is inclusive, so asking for
            // DEBUG also returns INFO and WARN messages.
            if (Objects.equals(message.source, src) && message.level >= level) {
                found.add(message);
            }
        }
        return found;
    }
}
