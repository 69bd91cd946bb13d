/*
 * append adds to the list and, once the list holds 257 notes, returns a new FanoutTree with all of
 * them spread by their next id byte; callers must keep the returned tree.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.notes.Note;

/** A leaf of a notes tree: its notes in id order. */
public class ParsedTree extends TreeItem {

	/** Past this many notes a leaf splits into a fanout. */
	private static final int MAX_SIZE = 256;

	private final List<Note> notes = new ArrayList<>();

	public ParsedTree(int prefixLen) {
		super(prefixLen);
	}

	public int size() {
		return notes.size();
	}

	public Note get(int i) {
		return notes.get(i);
	}

	@Override
	public TreeItem append(Note note) {
		notes.add(note);
		return notes.size() > MAX_SIZE ? split() : this;
	}

	public FanoutTree split() {
		FanoutTree fanout = new FanoutTree(prefixLen);
		notes.forEach(fanout::append);
		return fanout;
	}

	@Override
	void collect(Map<String, NonNoteEntry> out) {
		// Each note becomes a file named by its id with the first prefixLen hex digits cut off, so
		// a prefix of "ab" leaves 38 digits.
		notes.forEach(n -> put(out, new NonNoteEntry(n.name().substring(prefixLen), FileMode.REGULAR_FILE, n.getData(), null)));
	}
}
