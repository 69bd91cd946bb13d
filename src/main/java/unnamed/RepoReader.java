package unnamed;

import org.eclipse.jgit.lib.ObjectReader;

/** Reads objects of a {@link RepoContext}. */
public class RepoReader extends ObjectReader.Filter {

	private final ObjectReader reader;

	RepoReader(ObjectReader reader) {
		this.reader = reader;
	}

	@Override
	protected ObjectReader delegate() {
		return reader;
	}
}
