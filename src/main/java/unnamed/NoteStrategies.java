package unnamed;

import org.eclipse.jgit.merge.MergeStrategy;

/** Makes the tree merger for the non-note entries of notes trees. */
public interface NoteStrategies {

	/** JGit's three-way resolve merger. */
	NoteStrategies DEFAULT = (repo, inCore) -> new ResolveTreeMerger(MergeStrategy.RESOLVE.newMerger(repo.repository, inCore));

	TreeMerger newMerger(RepoContext repo, boolean inCore);
}
