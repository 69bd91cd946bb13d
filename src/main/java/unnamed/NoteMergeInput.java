/*
 * Created only through fromRoot, which wraps the given root; getRoot hands back that same object,
 * unchanged.
 */
package unnamed;

import org.eclipse.jgit.lib.ObjectReader;

/** One side of a notes merge: the root of its notes tree. */
public class NoteMergeInput {

	private final TreeItem root;

	private NoteMergeInput(TreeItem root) {
		this.root = root;
	}

	public TreeItem getRoot() {
		return root;
	}

	/** @param reader the reader the root was read with */
	public static NoteMergeInput fromRoot(TreeItem root, ObjectReader reader) {
		return new NoteMergeInput(root);
	}
}
