/*
 * Pairs a slot size with the set of instructions behind a value; the set is stored as passed, and
 * the shorter constructors start it empty or holding one instruction.
 */
package unnamed;

import java.util.Set;

import org.objectweb.asm.tree.AbstractInsnNode;

/** A value's slot size (1 or 2) and the instructions that may have produced it. */
public class SizeValue {

	public final int size;

	public final Set<AbstractInsnNode> values;

	public SizeValue(final int size) {
		this(size, new ValueSet());
	}

	public SizeValue(final int size, final AbstractInsnNode insn) {
		this(size, new ValueSet(insn));
	}

	public SizeValue(final int size, final Set<AbstractInsnNode> values) {
		this.size = size;
		this.values = values;
	}

	public int getSize() {
		return size;
	}
}
