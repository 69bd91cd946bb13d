package unnamed;

import java.io.IOException;

import org.eclipse.jgit.lib.ObjectId;

/** A three-way merger of two trees. */
public interface TreeMerger {

	/** @return false on a conflict */
	boolean merge(ObjectId ours, ObjectId theirs) throws IOException;

	ObjectId getResultId();
}
