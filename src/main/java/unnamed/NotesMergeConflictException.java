/*
 * Extends IOException, so it is a checked exception and any IOException handler catches it; its
 * message is always the same.
 */
package unnamed;

import java.io.IOException;

/** The non-note entries of a notes tree could not be merged. */
public class NotesMergeConflictException extends IOException {

	private static final long serialVersionUID = 1L;

	public NotesMergeConflictException(NonNoteEntry base, NonNoteEntry ours, NonNoteEntry theirs) {
		super("Merge conflict in non-note entries");
	}
}
