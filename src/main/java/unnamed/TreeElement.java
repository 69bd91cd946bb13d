/*
 * One method: the entry's id as a git object.
 */
package unnamed;

import org.eclipse.jgit.lib.ObjectId;

/** An entry of a notes tree: a tree in memory or only the id of one in the repository. */
public interface TreeElement {

	ObjectId getId();
}
