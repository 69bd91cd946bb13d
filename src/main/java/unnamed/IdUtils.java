package unnamed;

import org.eclipse.jgit.lib.AnyObjectId;

/** Id helpers: {@code IdUtils.isEqual} is JGit's {@link AnyObjectId#isEqual}. */
public abstract class IdUtils extends AnyObjectId {
}
