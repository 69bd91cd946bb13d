/*
 * Keeps one shared inserter: newReader always replaces it with a fresh one and reads through it,
 * while newWriter reuses the latest one and creates its own only when no reader has come first.
 */
package unnamed;

import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.Repository;

/**
 * A git repository. Each new reader starts an inserter that the next writer writes through, so that reader sees the
 * writer's objects before they are flushed.
 */
public class RepoContext {

	final Repository repository;

	private ObjectInserter inserter;

	public RepoContext(Repository repository) {
		this.repository = repository;
	}

	public ObjectReader newReader() {
		inserter = repository.newObjectInserter();
		return inserter.newReader();
	}

	public ObjectInserter newWriter() {
		return inserter != null ? inserter : (inserter = repository.newObjectInserter());
	}
}
