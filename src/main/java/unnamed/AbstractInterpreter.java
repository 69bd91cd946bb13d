package unnamed;

import java.util.List;

import org.objectweb.asm.Type;

/** The operations an interpreter gives for each kind of instruction, over values of type V. */
public abstract class AbstractInterpreter<V> {

	protected final int api;

	protected AbstractInterpreter(final int api) {
		this.api = api;
	}

	public abstract V newValue(Type type);

	public abstract V newOperation(Instruction insn, V prev);

	public abstract V copyOperation(Instruction insn);

	public abstract V unaryOperation(Instruction insn, V value);

	public abstract V binaryOperation(Instruction insn, V value1, V value2);

	public abstract V ternaryOperation(Instruction insn, V value1, V value2, V value3);

	public abstract V naryOperation(Instruction insn, List<? extends V> values);

	public abstract void returnOperation(Instruction insn, V value, V expected);

	public abstract V merge(V value1, V value2);
}
