/*
 * Immutable singly linked node; NoteParser prepends each entry, so a chain runs in the reverse of
 * the tree's order.
 */
package unnamed;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;

/** A tree entry that is not a note; entries of one tree are chained by {@code next}. */
public class NonNoteEntry {

	final String name;

	final FileMode mode;

	final ObjectId id;

	final NonNoteEntry next;

	NonNoteEntry(String name, FileMode mode, ObjectId id, NonNoteEntry next) {
		this.name = name;
		this.mode = mode;
		this.id = id;
		this.next = next;
	}
}
