/*
 * Builds a git tree object from an in-memory notes tree. format gathers the subclass's entries
 * through collect, adds the chained non-note entries, and orders them in a TreeMap keyed by git's
 * sort name before feeding a TreeFormatter. getId hashes the result without storing anything,
 * while write inserts it through the given inserter.
 */
package unnamed;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.TreeFormatter;
import org.eclipse.jgit.notes.Note;

/** A notes tree in memory, under the id prefix of {@code prefixLen} hex digits. */
public abstract class TreeItem implements TreeElement {

	NonNoteEntry entry;

	final int prefixLen;

	TreeItem(int prefixLen) {
		this.prefixLen = prefixLen;
	}

	/** @return this tree, or the tree that replaces it, holding the note too */
	public abstract TreeItem append(Note note);

	/** Puts this tree's notes or subtrees into {@code out}. */
	abstract void collect(Map<String, NonNoteEntry> out);

	static void put(Map<String, NonNoteEntry> out, NonNoteEntry e) {
		// git sorts a subtree as if its name ended in '/'
		out.put(e.mode == FileMode.TREE ? e.name + "/" : e.name, e);
	}

	/**
	 * A chained entry whose sort key equals a collected one replaces it, because it is put after
	 * collect.
	 */
	private TreeFormatter format() {
		Map<String, NonNoteEntry> all = new TreeMap<>();
		collect(all);
		for (NonNoteEntry e = entry; e != null; e = e.next) {
			put(all, e);
		}
		TreeFormatter fmt = new TreeFormatter();
		all.values().forEach(e -> fmt.append(e.name, e.mode, e.id));
		return fmt;
	}

	@Override
	public ObjectId getId() {
		return format().computeId(new ObjectInserter.Formatter());
	}

	public ObjectId write(ObjectInserter writer) throws IOException {
		return writer.insert(format());
	}
}
