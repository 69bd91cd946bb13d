/*
 * Computes, for each value an ASM-style dataflow analysis tracks, how many JVM stack or local
 * slots it occupies (two for long and double, one otherwise, zero for a void call result) together
 * with the set of instructions that may have produced it. Each operation callback derives the size
 * from the opcode or from a field or method descriptor and records the current instruction as
 * producer. merge joins two such values at control-flow meets by taking the smaller size and the
 * union of producers.
 */
package unnamed;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InvokeDynamicInsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;

public class SizeInterpreter extends AbstractInterpreter<SizeValue> implements Interpreter {

	public SizeInterpreter() {
		super(Opcodes.ASM7);
		// A subclass calling this constructor throws IllegalStateException, so subclasses must use
		// the api-taking constructor.
		if (this.getClass() != SizeInterpreter.class) throw new IllegalStateException();
	}

	public SizeInterpreter(final int api) {
		super(api);
	}

	/**
	 * The size check is a shortcut: a smaller set cannot contain a larger one, so containsAll runs
	 * only when it could succeed.
	 */
	private static <E> boolean isSubset(final Set<E> superSet, final Set<E> subSet) {
		if (superSet.size() < subSet.size()) return false;
		return superSet.containsAll(subSet);
	}

	@Override
	public void returnOperation(final AbstractInsnNode insn, final SizeValue value, final SizeValue expected) {
	}

	@Override
	public SizeValue ternaryOperation(final AbstractInsnNode insn, final SizeValue value1, final SizeValue value2, final SizeValue value3) {
		// Always reports one slot, whatever the opcode or operands.
		return new SizeValue(1, insn);
	}

	/**
	 * Long/double negations and conversions yield two slots, and GETFIELD uses its descriptor,
	 * e.g. "J" gives 2 and "I" gives 1; everything else here is one slot.
	 */
	@Override
	public SizeValue newOperation(final AbstractInsnNode insn, final SizeValue prev) {
		final int size;
		switch (insn.getOpcode()) {
			case Opcodes.LNEG:
			case Opcodes.DNEG:
			case Opcodes.I2L:
			case Opcodes.I2D:
			case Opcodes.L2D:
			case Opcodes.D2L:
			case Opcodes.F2L:
			case Opcodes.F2D:
				size = 2;
				break;
			case Opcodes.GETFIELD:
				size = Type.getType(((FieldInsnNode) insn).desc).getSize();
				break;
			default:
				size = 1;
		}
		return new SizeValue(size, insn);
	}

	@Override
	public SizeValue merge(final SizeValue v, final SizeValue w) {
		if (v.values instanceof ValueSet && w.values instanceof ValueSet) {
			final ValueSet vvalues = (ValueSet) v.values;
			final Set<AbstractInsnNode> mergedSet = vvalues.merge((ValueSet) w.values);
			return mergedSet == v.values && v.size == w.size ?
					v : new SizeValue(Math.min(v.size, w.size), mergedSet);
		}
		if (v.size == w.size && isSubset(v.values, w.values)) return v;
		final Set<AbstractInsnNode> vv = new HashSet<>();
		vv.addAll(v.values);
		vv.addAll(w.values);
		return new SizeValue(Math.min(v.size, w.size), vv);
	}

	@Override
	public SizeValue newValue(final Type type) {
		// Void yields no value; a null type is treated as one slot.
		if (type == Type.VOID_TYPE) return null;
		return new SizeValue(type == null ? 1 : type.getSize());
	}

	@Override
	public SizeValue copyOperation(final AbstractInsnNode insn) {
		final int size;

		switch (insn.getOpcode()) {
			case Opcodes.LCONST_0:
			case Opcodes.LCONST_1:
			case Opcodes.DCONST_0:
			case Opcodes.DCONST_1:
				size = 2;
				break;
			case Opcodes.LDC:
				final Object value = ((LdcInsnNode) insn).cst;
				// Long and Double constants take two slots; any other LDC constant takes one.
				size = value instanceof Long || value instanceof Double ? 2 : 1;
				break;
			case Opcodes.GETSTATIC:
				size = Type.getType(((FieldInsnNode) insn).desc).getSize();
				break;
			default:
				size = 1;
		}
		return new SizeValue(size, insn);
	}

	@Override
	public SizeValue binaryOperation(final AbstractInsnNode insn, final SizeValue value1, final SizeValue value2) {
		final int size;
		switch (insn.getOpcode()) {
			case Opcodes.LALOAD:
			case Opcodes.DALOAD:
			case Opcodes.LADD:
			case Opcodes.DADD:
			case Opcodes.LSUB:
			case Opcodes.DSUB:
			case Opcodes.LMUL:
			case Opcodes.DMUL:
			case Opcodes.LDIV:
			case Opcodes.DDIV:
			case Opcodes.LREM:
			case Opcodes.DREM:
			case Opcodes.LSHL:
			case Opcodes.LSHR:
			case Opcodes.LUSHR:
			case Opcodes.LAND:
			case Opcodes.LOR:
			case Opcodes.LXOR:
				size = 2;
				break;
			default:
				size = 1;
		}
		return new SizeValue(size, insn);
	}

	@Override
	public SizeValue naryOperation(final AbstractInsnNode insn, final List <? extends SizeValue> values) {
		final int size;

		final int opcode = insn.getOpcode();
		if (opcode == Opcodes.MULTIANEWARRAY) {
			// MULTIANEWARRAY pushes one array reference; for calls the slot count follows the
			// return type, so a void method gives 0.
			size = 1;
		} else if (opcode == Opcodes.INVOKEDYNAMIC) {
			size = Type.getReturnType(((InvokeDynamicInsnNode) insn).desc).getSize();
		} else {
			// Any opcode other than the two above is assumed to carry a MethodInsnNode.
			size = Type.getReturnType(((MethodInsnNode) insn).desc).getSize();
		}

		return new SizeValue(size, insn);
	}

	@Override
	public SizeValue unaryOperation(final AbstractInsnNode insn, final SizeValue value) {
		// Keeps the operand's slot count and records this instruction as the new producer.
		return new SizeValue(value.getSize(), insn);
	}
}
