/*
 * parse walks one repository tree with CanonicalTreeParser and sorts each entry three ways.
 * Subtrees named by two hex digits become fanout children, kept as ids. Non-tree entries whose
 * name completes the prefix to a full object id become notes. Anything else is chained as a
 * non-note entry. If any fanout subtree is seen, the result is the fanout, otherwise the leaf, and
 * either way it carries the non-note entries.
 */
package unnamed;

import java.io.IOException;

import org.eclipse.jgit.lib.AbbreviatedObjectId;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.notes.Note;
import org.eclipse.jgit.treewalk.CanonicalTreeParser;

/** Reads notes trees from the repository. */
public class NoteParser {

	/** @return the notes tree {@code treeId} lying under the id {@code prefix}; its subtrees stay ids */
	public static TreeItem parse(AbbreviatedObjectId prefix, ObjectId treeId, ObjectReader reader) throws IOException {
		int len = prefix.length();
		TreeItem leaf = new ParsedTree(len);
		FanoutTree fanout = new FanoutTree(len);
		boolean fanned = false;
		NonNoteEntry entries = null;
		for (CanonicalTreeParser p = new CanonicalTreeParser(null, reader, treeId); !p.eof(); p.next()) {
			String name = p.getEntryPathString();
			FileMode mode = p.getEntryFileMode();
			if (mode == FileMode.TREE && name.matches("[0-9a-f]{2}")) {
				fanout.setChildId(Integer.parseInt(name, 16), p.getEntryObjectId());
				fanned = true;
			} else if (mode != FileMode.TREE && ObjectId.isId(prefix.name() + name)) {
				// leaf is reassigned because append returns a fanout once the leaf overflows.
				leaf = leaf.append(new Note(ObjectId.fromString(prefix.name() + name), p.getEntryObjectId()));
			} else {
				entries = new NonNoteEntry(name, mode, p.getEntryObjectId(), entries);
			}
		}
		TreeItem tree = fanned ? fanout : leaf;
		tree.entry = entries;
		return tree;
	}
}
