package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.notes.Note;

/** Keeps a change over a deletion; joins two changes into one note, ours first. */
public class DefaultNoteResolver implements NoteResolver {

	@Override
	public Note resolve(Note base, Note ours, Note theirs, RepoReader reader, ObjectWriter writer) throws IOException {
		if (ours == null || theirs == null) {
			return ours == null ? theirs : ours;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		reader.open(ours.getData()).copyTo(out);
		reader.open(theirs.getData()).copyTo(out);
		return new Note(ours, writer.insert(Constants.OBJ_BLOB, out.toByteArray()));
	}
}
