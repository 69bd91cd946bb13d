package unnamed;

import java.util.Set;

/** A value's slot size (1 or 2) and the instructions that may have produced it. */
public class SizeValue {

	public final int size;

	public final Set<Instruction> values;

	public SizeValue(final int size) {
		this(size, new ValueSet());
	}

	public SizeValue(final int size, final Instruction insn) {
		this(size, new ValueSet(insn));
	}

	public SizeValue(final int size, final Set<Instruction> values) {
		this.size = size;
		this.values = values;
	}

	public int getSize() {
		return size;
	}
}
