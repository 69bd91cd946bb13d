package unnamed;

import org.eclipse.jgit.lib.ObjectInserter;

/** Writes objects into a {@link RepoContext}. */
public class ObjectWriter extends ObjectInserter.Filter {

	private final ObjectInserter inserter;

	ObjectWriter(ObjectInserter inserter) {
		this.inserter = inserter;
	}

	@Override
	protected ObjectInserter delegate() {
		return inserter;
	}
}
