package unnamed;

import java.io.IOException;

import org.eclipse.jgit.notes.Note;

/** Resolves a note changed on both sides of a merge. */
public interface NoteResolver {

	/** @return the merged note, or null for none */
	Note resolve(Note base, Note ours, Note theirs, RepoReader reader, ObjectWriter writer) throws IOException;
}
