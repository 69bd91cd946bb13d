package unnamed;

import java.io.IOException;

import org.eclipse.jgit.errors.MissingObjectException;
import org.eclipse.jgit.lib.AbbreviatedObjectId;
import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.merge.MergeStrategy;
import org.eclipse.jgit.merge.Merger;
import org.eclipse.jgit.merge.ThreeWayMerger;
import org.eclipse.jgit.notes.DefaultNoteMerger;
import org.eclipse.jgit.notes.Note;
import org.eclipse.jgit.notes.NoteMerger;

public class NoteTreeMerger {

	private static final FanoutTree EMPTY_FANOUT = new FanoutTree(0);

	private static final ParsedTree EMPTY_TREE = new ParsedTree(0);

	private final RepoContext repo;

	private final ObjectReader reader;

	private final ObjectInserter writer;

	private final NoteMerger resolver;

	private final MergeStrategy strategies;

	private final MergeTracker tracker;

	public NoteTreeMerger(RepoContext repo) {
		this(repo, new DefaultNoteMerger(), MergeStrategy.RESOLVE);
	}

	public NoteTreeMerger(RepoContext repo, NoteMerger resolver, MergeStrategy strategy) {
		this.repo = repo;
		reader = repo.newReader();
		writer = repo.newWriter();
		this.resolver = resolver;
		strategies = strategy;
		tracker = new MergeTracker();
	}

	public NoteMergeInput merge(NoteMergeInput base, NoteMergeInput ours, NoteMergeInput theirs) throws IOException {
		try {
			TreeItem result = mergeItems(0, base.getRoot(), ours.getRoot(), theirs.getRoot());
			writer.flush();

			return NoteMergeInput.fromRoot(result, reader);
		} finally {
			reader.close();
			writer.close();
		}
	}

	private TreeItem mergeItems(int level, TreeItem base, TreeItem ours, TreeItem theirs) throws IOException {
		TreeItem result;
		if (base instanceof FanoutTree || ours instanceof FanoutTree || theirs instanceof FanoutTree) {
			result = mergeFanouts(level, toFanout(base), toFanout(ours), toFanout(theirs));
		} else {
			result = mergeTrees(level, (ParsedTree) base, (ParsedTree) ours, (ParsedTree) theirs);
		}

		result.entry = mergeEntries(entryOf(base), entryOf(ours), entryOf(theirs));
		return result;
	}

	private static Note pickNote(Note base, Note ours, Note theirs) {
		// Pick the smallest non-null note of the three
		if (base == null || (ours != null && ours.compareTo(base) < 0)) {
			base = ours;
		}
		return base == null || (theirs != null && theirs.compareTo(base) < 0) ? theirs : base;
	}

	/**
	 * Version of AnyObjectId.isEqual that can handle notes
	 *
	 * @return true if the notes are equal
	 */
	private static boolean sameNote(Note source, Note dest) {
		return (source == null && dest == null)
				|| (source != null && dest != null && AnyObjectId.isEqual(source, dest));
	}

	private static boolean sameData(Note source, Note dest) {
		return (source == null && dest == null)
				|| (source != null && dest != null && AnyObjectId.isEqual(source.getData(), dest.getData()));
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

	private TreeItem mergeFanouts(int level, FanoutTree base, FanoutTree ours, FanoutTree theirs) throws IOException {
		FanoutTree result = new FanoutTree(level * 2);

		for (int i = 0; i < 256; i++) {
			TreeElement baseItem = base.getChild(i);
			TreeElement oursItem = ours.getChild(i);
			TreeElement theirsItem = theirs.getChild(i);

			if (sameElement(oursItem, theirsItem)) {
				addEntry(result, i, oursItem);
			} else if (sameElement(baseItem, oursItem)) {
				addEntry(result, i, theirsItem);
			} else if (sameElement(baseItem, theirsItem)) {
				addEntry(result, i, oursItem);
			} else {
				// This subtree of the fanout has not been coalesced.
				// We need to try and dig into this subtree and see if we can
				// coalesce parts of it independently of other parts.
				tracker.mark(level, i);
				TreeItem baseTree = FanoutTree.load(baseItem, tracker, reader);
				TreeItem oursTree = FanoutTree.load(oursItem, tracker, reader);
				TreeItem theirsTree = FanoutTree.load(theirsItem, tracker, reader);

				result.setChild(i, mergeItems(level + 1, baseTree, oursTree, theirsTree));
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

	private TreeItem mergeTrees(int level, ParsedTree base, ParsedTree ours, ParsedTree theirs) throws MissingObjectException, IOException {
		base = orEmpty(base);
		ours = orEmpty(ours);
		theirs = orEmpty(theirs);

		TreeItem result = new ParsedTree(level * 2);
		int b = 0;
		int o = 0;
		int t = 0;
		// For each note, find the next smallest one, merge that to the root and
		// advance the pointer
		while (b < base.size() || o < ours.size() || t < theirs.size()) {
			Note baseNote = noteAt(base, b);
			Note ourNote = noteAt(ours, o);
			Note theirNote = noteAt(theirs, t);

			Note candidate = pickNote(baseNote, ourNote, theirNote);
			baseNote = noteIfSame(candidate, baseNote);
			ourNote = noteIfSame(candidate, ourNote);
			theirNote = noteIfSame(candidate, theirNote);

			if (sameData(ourNote, theirNote)) {
				// Either they're both null, or they're the same so it doesn't
				// matter
				result = withNote(result, ourNote);
			} else if (sameData(baseNote, ourNote)) {
				// They are the same, so pick the one that isn't the same
				result = withNote(result, theirNote);
			} else if (sameData(baseNote, theirNote)) {
				// They are same, so pick the other one
				result = withNote(result, ourNote);
			} else {
				// All three are different, so we have to pass to resolver
				Note merged = resolver.merge(baseNote, ourNote, theirNote, reader, writer);
				result = withNote(result, merged);
			}

			if (baseNote != null) {
				b++;
			}
			if (ourNote != null) {
				o++;
			}
			if (theirNote != null) {
				t++;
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

	private NonNoteEntry mergeEntries(NonNoteEntry base, NonNoteEntry ours, NonNoteEntry theirs) throws IOException {
		if (base == null && ours == null && theirs == null) {
			return null;
		}

		ObjectId baseTip = objectIdOf(base);
		ObjectId ourTip = objectIdOf(ours);
		ObjectId theirTip = objectIdOf(theirs);


		// Make sure we've written out all the objects.
		writer.flush();
		Merger result = strategies.newMerger(repo.repository, true);
		if (result instanceof ThreeWayMerger) {
			((ThreeWayMerger) result).setBase(baseTip);
		}
		if (!result.merge(ourTip, theirTip)) {
			throw new NotesMergeConflictException(base, ours, theirs);
		}

		ObjectId mergeTip = result.getResultTreeId();
		return NoteParser.parse(AbbreviatedObjectId.fromString(""), mergeTip, reader).entry;
	}
}
