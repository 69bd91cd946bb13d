package unnamed;

import java.util.HashSet;

/** A set of instructions that merges into itself when the other set adds nothing. */
public class ValueSet extends HashSet<Instruction> {

	public ValueSet(final Instruction... insns) {
		for (final Instruction insn : insns) add(insn);
	}

	public ValueSet merge(final ValueSet other) {
		if (containsAll(other)) return this;
		final ValueSet union = new ValueSet();
		union.addAll(this);
		union.addAll(other);
		return union;
	}
}
