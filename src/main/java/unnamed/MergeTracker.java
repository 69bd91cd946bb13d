/*
 * The prefix grows by two hex digits per level, and mark truncates to the level first: mark(0,
 * 0xab) then mark(1, 0x0c) gives "ab0c", and a later mark(0, 0x01) gives "01".
 */
package unnamed;

import org.eclipse.jgit.lib.AbbreviatedObjectId;

/** The id prefix being merged, so that subtrees read from the repository know their prefix. */
public class MergeTracker {

	private final StringBuilder prefix = new StringBuilder();

	/** Marks byte {@code i} at fanout level {@code level} as being merged. */
	public void mark(int level, int i) {
		prefix.setLength(level * 2);
		prefix.append(String.format("%02x", i));
	}

	AbbreviatedObjectId prefix() {
		return AbbreviatedObjectId.fromString(prefix.toString());
	}
}
