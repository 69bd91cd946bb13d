/*
 * merge never changes either set: {a,b} merged with {a} returns this same object, while {a} merged
 * with {b} gives a new {a,b}, so object identity shows whether anything was added.
 */
package unnamed;

import java.util.HashSet;

import org.objectweb.asm.tree.AbstractInsnNode;

/** A set of instructions that merges into itself when the other set adds nothing. */
public class ValueSet extends HashSet<AbstractInsnNode> {

	public ValueSet(final AbstractInsnNode... insns) {
		for (final AbstractInsnNode insn : insns) add(insn);
	}

	public ValueSet merge(final ValueSet other) {
		if (containsAll(other)) return this;
		final ValueSet union = new ValueSet();
		union.addAll(this);
		union.addAll(other);
		return union;
	}
}
