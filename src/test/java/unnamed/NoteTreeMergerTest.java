/*
 * Tests NoteTreeMerger's three-way merge of git notes trees held in an in-memory JGit repository.
 * Each side is given as "path=content" strings, written into a tree and parsed by NoteParser into
 * a NoteMergeInput. After the merge, the result is written back and walked recursively, so
 * assertions compare flat maps keyed by path. The cases show that a one-sided change or addition
 * wins, that a note changed on both sides gets ours then theirs concatenated, that a fanned-out
 * note merges with a flat one, and that a non-note file changed on both sides throws
 * NotesMergeConflictException.
 */
package unnamed;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheBuilder;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.internal.storage.dfs.DfsRepositoryDescription;
import org.eclipse.jgit.internal.storage.dfs.InMemoryRepository;
import org.eclipse.jgit.lib.AbbreviatedObjectId;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.junit.Test;

public class NoteTreeMergerTest {

	/**
	 * Each value is a 40-character hex object name, the form a flat note path takes for the object
	 * it annotates.
	 */
	private static final String A = "a".repeat(40), B = "b".repeat(40), C = "c".repeat(40), D = "d".repeat(40);

	/** A note on A as it sits in a fanout subtree. */
	private static final String A_FANNED = "aa/" + "a".repeat(38);

	/**
	 * Inputs, merge output and blob reads all use this one repository, so objects inserted by
	 * input are found when the merged tree is read.
	 */
	private final InMemoryRepository repo = new InMemoryRepository(new DfsRepositoryDescription("notes"));

	/**
	 * Merges three notes trees given as "path=content" entries and returns the merged tree's entries the same way,
	 * paths without fanout slashes.
	 */
	private Map<String, String> merge(String[] base, String[] ours, String[] theirs) throws IOException {
		RepoContext context = new RepoContext(repo);
		ObjectReader reader = context.newReader();
		// The same reader serves the parse of all three sides and the merger, and it must see
		// objects inserted before each parse.
		NoteMergeInput out = new NoteTreeMerger(context).merge(input(base, reader), input(ours, reader), input(theirs, reader));
		Map<String, String> result = new TreeMap<>();
		try (ObjectInserter ins = repo.newObjectInserter(); TreeWalk walk = new TreeWalk(repo)) {
			ObjectId id = out.getRoot().write(ins);
			// Objects written by the inserter are flushed before TreeWalk and repo.open read them
			// back.
			ins.flush();
			walk.addTree(id);
			walk.setRecursive(true);
			while (walk.next()) {
				String content = new String(repo.open(walk.getObjectId(0)).getBytes(), UTF_8);
				// Removing every "/" turns "aa/" plus 38 characters back into the 40-character
				// name, so fanned and flat notes give the same key, but the layout of the merged
				// tree is not checked.
				result.put(walk.getPathString().replace("/", ""), content);
			}
		}
		return result;
	}

	/**
	 * Each "path=content" entry becomes a regular-file blob at that path in an in-core index,
	 * which is written out as a tree and parsed as a notes tree.
	 */
	private NoteMergeInput input(String[] entries, ObjectReader reader) throws IOException {
		DirCache cache = DirCache.newInCore();
		DirCacheBuilder builder = cache.builder();
		try (ObjectInserter ins = repo.newObjectInserter()) {
			for (String entry : entries) {
				// Only the first two pieces are used, so text after a second '=' in the content
				// would be lost; no test content contains one.
				String[] pathContent = entry.split("=");
				DirCacheEntry e = new DirCacheEntry(pathContent[0]);
				e.setFileMode(FileMode.REGULAR_FILE);
				e.setObjectId(ins.insert(Constants.OBJ_BLOB, pathContent[1].getBytes(UTF_8)));
				builder.add(e);
			}
			builder.finish();
			ObjectId tree = cache.writeTree(ins);
			// The flush comes before parsing so that the reader can open the tree and blobs just
			// inserted.
			ins.flush();
			return NoteMergeInput.fromRoot(NoteParser.parse(AbbreviatedObjectId.fromString(""), tree, reader), reader);
		}
	}

	/**
	 * Varargs lets each side be written as a plain list of entries.
	 */
	private static String[] of(String... entries) {
		return entries;
	}

	@Test
	public void mergesAddedChangedAndConflictingNotes() throws IOException {
		// A is unchanged in ours and changed in theirs, so theirs wins; B and C each appear on one
		// side only; D differs from base on both sides.
		Map<String, String> merged = merge(of(A + "=a", D + "=d\n"),
				of(A + "=a", B + "=b", D + "=ours\n"),
				of(A + "=a2", C + "=c", D + "=theirs\n"));

		// D's two versions are concatenated, ours first then theirs.
		assertEquals(Map.of(A, "a2", B, "b", C, "c", D, "ours\ntheirs\n"), merged);
	}

	@Test
	public void mergesFanoutSubtreeWithLeaf() throws IOException {
		// A changed on both sides digs into the "aa" subtree; B and C come from one side each
		Map<String, String> merged = merge(of(A + "=1\n"),
				of(A_FANNED + "=2\n", "bb/" + "b".repeat(38) + "=b"),
				of(A + "=3\n", C + "=c"));

		// Both texts for A are joined even though ours stored it under the "aa" subtree and theirs
		// as a flat name.
		assertEquals(Map.of(A, "2\n3\n", B, "b", C, "c"), merged);
	}

	@Test
	public void mergesNonNoteEntries() throws IOException {
		// README changes only in theirs and ours.txt is added only in ours, so neither conflicts.
		Map<String, String> merged = merge(of("README=r\n", A + "=a"),
				of("README=r\n", "ours.txt=o", A + "=a"),
				of("README=theirs\n", A + "=a"));

		assertEquals(Map.of("README", "theirs\n", "ours.txt", "o", A, "a"), merged);
		// README changes differently on both sides, and for this non-note file the merger throws
		// instead of concatenating.
		assertThrows(NotesMergeConflictException.class,
				() -> merge(of("README=r\n"), of("README=ours\n"), of("README=theirs\n")));
	}
}
