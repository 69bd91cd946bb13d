package unnamed;

import java.io.IOException;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.merge.ThreeWayMerger;

/** A {@link TreeMerger} doing its work with a JGit three-way merger. */
class ResolveTreeMerger implements TreeMerger, ObjectIdAware {

	private final ThreeWayMerger merger;

	ResolveTreeMerger(ThreeWayMerger merger) {
		this.merger = merger;
	}

	@Override
	public void setBase(ObjectId base) throws IOException {
		merger.setBase(base);
	}

	@Override
	public boolean merge(ObjectId ours, ObjectId theirs) throws IOException {
		return merger.merge(ours, theirs);
	}

	@Override
	public ObjectId getResultId() {
		return merger.getResultTreeId();
	}
}
