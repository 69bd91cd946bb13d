/*
 * Holds 256 child slots, each empty, a bare tree id or a loaded TreeItem. append routes a note to
 * the slot chosen by one byte of its id and creates a leaf there when the slot is empty. compact
 * tries to fold all children back into one leaf: it loads id-only children through NoteParser
 * using the tracker's prefix, and it gives up as soon as a child is a fanout, carries non-note
 * entries or overflows the leaf. write stores loaded children first and swaps each for its id
 * before the superclass writes this tree.
 */
package unnamed;

import java.io.IOException;
import java.util.Map;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.notes.Note;

/** A fanout level of a notes tree: 256 children by the next byte of the noted object's id. */
public class FanoutTree extends TreeItem {

	private final TreeElement[] children = new TreeElement[256];

	public FanoutTree(int prefixLen) {
		super(prefixLen);
	}

	public TreeElement getChild(int i) {
		return children[i];
	}

	/** Sets child {@code i}; an empty leaf leaves no child. */
	public void setChild(int i, TreeElement child) {
		children[i] = child instanceof ParsedTree p && p.size() == 0 && p.entry == null ? null : child;
	}

	public void setChildId(int i, ObjectId id) {
		children[i] = () -> id;
	}

	@Override
	public TreeItem append(Note note) {
		// prefixLen counts hex digits, two per byte, so a prefixLen of 2 picks the id's second
		// byte.
		int i = note.getByte(prefixLen / 2);
		TreeItem child = children[i] != null ? (TreeItem) children[i] : new ParsedTree(prefixLen + 2);
		children[i] = child.append(note);
		return this;
	}

	/** @return the element as a tree, read from the repository under the tracker's prefix if it is only an id */
	public static TreeItem load(TreeElement element, MergeTracker tracker, ObjectReader reader) throws IOException {
		if (element == null || element instanceof TreeItem) {
			return (TreeItem) element;
		}
		return NoteParser.parse(tracker.prefix(), element.getId(), reader);
	}

	/** @return one leaf holding all notes of this fanout if they fit in one, else this fanout */
	public TreeItem compact(MergeTracker tracker, ObjectReader reader) throws IOException {
		TreeItem leaf = new ParsedTree(prefixLen);
		for (int i = 0; i < 256; i++) {
			// Marked before loading, so the tracker's prefix is the child's own prefix.
			tracker.mark(prefixLen / 2, i);
			TreeItem child = load(children[i], tracker, reader);
			if (child != null && (!(child instanceof ParsedTree) || child.entry != null)) {
				return this;
			}
			for (int n = 0; child != null && n < ((ParsedTree) child).size(); n++) {
				if ((leaf = leaf.append(((ParsedTree) child).get(n))) instanceof FanoutTree) {
					return this;
				}
			}
		}
		// The fanout's own non-note entries move onto the compacted leaf.
		leaf.entry = entry;
		return leaf;
	}

	@Override
	public ObjectId write(ObjectInserter writer) throws IOException {
		for (int i = 0; i < 256; i++) {
			if (children[i] instanceof TreeItem child) {
				setChildId(i, child.write(writer));
			}
		}
		return super.write(writer);
	}

	@Override
	void collect(Map<String, NonNoteEntry> out) {
		for (int i = 0; i < 256; i++) {
			if (children[i] != null) {
				// Each child is named by its slot in two lowercase hex digits; slot 171 gives
				// "ab".
				put(out, new NonNoteEntry(String.format("%02x", i), FileMode.TREE, children[i].getId(), null));
			}
		}
	}
}
