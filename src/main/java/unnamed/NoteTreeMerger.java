package unnamed;

import java.io.IOException;

import org.eclipse.jgit.errors.MissingObjectException;
import org.eclipse.jgit.lib.AbbreviatedObjectId;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.notes.Note;

public class NoteTreeMerger {

	private static final FanoutTree EMPTY_FANOUT = new FanoutTree(0);

	private static final ParsedTree EMPTY_TREE = new ParsedTree(0);

	private final RepoContext repo;

	private final RepoReader reader;

	private final ObjectWriter writer;

	private final NoteResolver resolver;

	private final NoteStrategies strategies;

	private final MergeTracker tracker;

	public NoteTreeMerger(RepoContext repo) {
		this(repo, new DefaultNoteResolver(), NoteStrategies.DEFAULT);
	}

	public NoteTreeMerger(RepoContext repo, NoteResolver resolver, NoteStrategies schedule) {
		this.repo = repo;
		reader = repo.newReader();
		writer = repo.newWriter();
		this.resolver = resolver;
		strategies = schedule;
		tracker = new MergeTracker();
	}

	public NoteMergeInput merge(NoteMergeInput source, NoteMergeInput dest, NoteMergeInput merge) throws IOException {
		try {
			TreeItem result = mergeItems(0, source.getRoot(), dest.getRoot(), merge.getRoot());
			writer.flush();

			return NoteMergeInput.fromRoot(result, reader);
		} finally {
			reader.close();
			writer.close();
		}
	}

	private TreeItem mergeItems(int level, TreeItem source, TreeItem dest, TreeItem merge) throws IOException {
		TreeItem result;
		if (source instanceof FanoutTree || dest instanceof FanoutTree || merge instanceof FanoutTree) {
			result = mergeFanouts(level, toFanout(source), toFanout(dest), toFanout(merge));
		} else {
			result = mergeTrees(level, (ParsedTree) source, (ParsedTree) dest, (ParsedTree) merge);
		}

		result.entry = mergeEntries(entryOf(source), entryOf(dest), entryOf(merge));
		return result;
	}

	private static Note pickNote(Note source, Note dest, Note merge) {
		// Pick the smallest non-null note of the three
		if (source == null || (dest != null && dest.compareTo(source) < 0)) {
			source = dest;
		}
		return source == null || (merge != null && merge.compareTo(source) < 0) ? merge : source;
	}

	/**
	 * Version of IdUtils.isEqual that can handle notes
	 *
	 * @return true if the notes are equal
	 */
	private static boolean sameNote(Note source, Note dest) {
		return (source == null && dest == null)
				|| (source != null && dest != null && IdUtils.isEqual(source, dest));
	}

	private static boolean sameData(Note source, Note dest) {
		return (source == null && dest == null)
				|| (source != null && dest != null && IdUtils.isEqual(source.getData(), dest.getData()));
	}

	/**
	 * Check if two tree elements are the same
	 *
	 * @return true if the elements are the same.
	 */
	private static boolean sameElement(TreeElement source, TreeElement dest) {
		return (source == null && dest == null)
				|| (source != null && dest != null && source.getId().equals(dest.getId()));
	}

	private FanoutTree toFanout(TreeItem item) {
		if (item == null) {
			return EMPTY_FANOUT;
		}

		if (item instanceof FanoutTree) {
			return (FanoutTree) item;
		} else {
			return ((ParsedTree) item).split();
		}
	}

	private TreeItem mergeFanouts(int level, FanoutTree source, FanoutTree dest, FanoutTree merge) throws IOException {
		FanoutTree result = new FanoutTree(level * 2);

		for (int i = 0; i < 256; i++) {
			TreeElement sourceItem = source.getChild(i);
			TreeElement destItem = dest.getChild(i);
			TreeElement mergeItem = merge.getChild(i);

			if (sameElement(destItem, mergeItem)) {
				addEntry(result, i, destItem);
			} else if (sameElement(sourceItem, destItem)) {
				addEntry(result, i, mergeItem);
			} else if (sameElement(sourceItem, mergeItem)) {
				addEntry(result, i, destItem);
			} else {
				// This subtree of the fanout has not been coalesced.
				// We need to try and dig into this subtree and see if we can
				// coalesce parts of it independently of other parts.
				tracker.mark(level, i);
				TreeItem sourceItem2 = FanoutTree.load(sourceItem, tracker, reader);
				TreeItem destItem2 = FanoutTree.load(destItem, tracker, reader);
				TreeItem mergeItem2 = FanoutTree.load(mergeItem, tracker, reader);

				result.setChild(i, mergeItems(level + 1, sourceItem2, destItem2, mergeItem2));
			}
		}

		return result.compact(tracker, reader);
	}

	private void addEntry(FanoutTree tree, int nibble, TreeElement entry) throws IOException {
		if (entry == null) {
			// no entry for this hash prefix, skip
			return;
		} else if (entry instanceof TreeItem) {
			// an inline entry, so we have to save it first
			tree.setChildId(nibble, ((TreeItem) entry).write(writer));
		} else {
			// a direct reference to an object
			tree.setChildId(nibble, entry.getId());
		}
	}

	private TreeItem mergeTrees(int level, ParsedTree source, ParsedTree dest, ParsedTree merge) throws MissingObjectException, IOException {
		source = orEmpty(source);
		dest = orEmpty(dest);
		merge = orEmpty(merge);

		TreeItem result = new ParsedTree(level * 2);
		int s = 0;
		int t = 0;
		int m = 0;
		// For each note, find the next smallest one, merge that to the root and
		// advance the pointer
		while (s < source.size() || t < dest.size() || m < merge.size()) {
			Note sn = noteAt(source, s);
			Note tn = noteAt(dest, t);
			Note mn = noteAt(merge, m);

			Note candidate = pickNote(sn, tn, mn);
			sn = noteIfSame(candidate, sn);
			tn = noteIfSame(candidate, tn);
			mn = noteIfSame(candidate, mn);

			if (sameData(tn, mn)) {
				// Either they're both null, or they're the same so it doesn't
				// matter
				result = withNote(result, tn);
			} else if (sameData(sn, tn)) {
				// They are the same, so pick the one that isn't the same
				result = withNote(result, mn);
			} else if (sameData(sn, mn)) {
				// They are same, so pick the other one
				result = withNote(result, tn);
			} else {
				// All three are different, so we have to pass to resolver
				Note rn = resolver.resolve(sn, tn, mn, reader, writer);
				result = withNote(result, rn);
			}

			if (sn != null) {
				s++;
			}
			if (tn != null) {
				t++;
			}
			if (mn != null) {
				m++;
			}
		}

		return result;
	}

	private static Note noteIfSame(Note match, Note candidate) {
		if (sameNote(match, candidate)) {
			return candidate;
		} else {
			return null;
		}
	}

	private static TreeItem withNote(TreeItem tree, Note note) {
		return note != null ? tree.append(note) : tree;
	}

	private static Note noteAt(ParsedTree tree, int index) {
		return index < tree.size() ? tree.get(index) : null;
	}

	private static ParsedTree orEmpty(ParsedTree tree) {
		return tree == null ? EMPTY_TREE : tree;
	}

	private static NonNoteEntry entryOf(TreeItem item) {
		return item == null ? null : item.entry;
	}

	private ObjectId objectIdOf(NonNoteEntry entry) throws IOException {
		ParsedTree tree = new ParsedTree(0);
		tree.entry = entry;

		return tree.write(writer);
	}

	private NonNoteEntry mergeEntries(NonNoteEntry source, NonNoteEntry dest, NonNoteEntry merge) throws IOException {
		if (source == null && dest == null && merge == null) {
			return null;
		}

		ObjectId objTip = objectIdOf(source);
		ObjectId ourTip = objectIdOf(dest);
		ObjectId theirTip = objectIdOf(merge);


		// Make sure we've written out all the objects.
		writer.flush();
		TreeMerger result = strategies.newMerger(repo, true);
		if (result instanceof ObjectIdAware) {
			((ObjectIdAware) result).setBase(objTip);
		}
		if (!result.merge(ourTip, theirTip)) {
			throw new NotesMergeConflictException(source, dest, merge);
		}

		ObjectId mergeTip = result.getResultId();
		return NoteCommitter.parse(AbbreviatedObjectId.fromString(""), mergeTip, reader).entry;
	}
}
