/*
 * Abstract base over ASM instruction nodes. A subclass supplies the value each instruction yields,
 * with one method per operand count (none, one, two, three or many), plus a return check and a
 * merge of two values. The api number is only stored here for subclasses to read.
 */
package unnamed;

import java.util.List;

import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;

/** The operations an interpreter gives for each kind of instruction, over values of type V. */
public abstract class AbstractInterpreter<V> {

	protected final int api;

	/**
	 * No abstract method here reads api; it is passed straight to the field.
	 */
	protected AbstractInterpreter(final int api) {
		this.api = api;
	}

	public abstract V newValue(Type type);

	public abstract V newOperation(AbstractInsnNode insn, V prev);

	public abstract V copyOperation(AbstractInsnNode insn);

	public abstract V unaryOperation(AbstractInsnNode insn, V value);

	public abstract V binaryOperation(AbstractInsnNode insn, V value1, V value2);

	public abstract V ternaryOperation(AbstractInsnNode insn, V value1, V value2, V value3);

	public abstract V naryOperation(AbstractInsnNode insn, List<? extends V> values);

	public abstract void returnOperation(AbstractInsnNode insn, V value, V expected);

	public abstract V merge(V value1, V value2);
}
