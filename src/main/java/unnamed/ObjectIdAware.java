package unnamed;

import java.io.IOException;

import org.eclipse.jgit.lib.ObjectId;

/** A merger that takes the id of the merge base. */
public interface ObjectIdAware {

	void setBase(ObjectId base) throws IOException;
}
