/*
 * Checks the operand types of each bytecode instruction while an ASM Analyzer runs over a method,
 * on top of BasicInterpreter's value model. Each operation hook picks the expected BasicValue for
 * the opcode, compares it with the actual operand, throws AnalyzerException on a mismatch, and
 * otherwise lets BasicInterpreter compute the pushed result. Because isSameType is plain equals
 * and newValue maps every object and array type to REFERENCE_VALUE, reference checks only ask
 * whether a value is a reference, not which class it is. The class holds no state, so one instance
 * can serve a whole analysis.
 */
package unnamed;

import java.util.List;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InvokeDynamicInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.analysis.AnalyzerException;
import org.objectweb.asm.tree.analysis.BasicInterpreter;
import org.objectweb.asm.tree.analysis.BasicValue;

public class ValueInterpreter extends BasicInterpreter {

    /**
     * Fixes the ASM API level and rejects subclasses, which must call the int constructor instead;
     * this keeps the no-argument constructor tied to this exact class.
     */
    public ValueInterpreter() {
        super(Opcodes.ASM7);
        if (getClass() != ValueInterpreter.class) {
            throw new IllegalStateException();
        }
    }

    /**
     * Handles the eight array store opcodes, where value1 is the array, value2 the index and
     * value3 the stored element; each case fixes an expected array value and element value before
     * the three shared checks run.
     */
    @Override
    public BasicValue ternaryOperation(
            final AbstractInsnNode insn,
            final BasicValue value1,
            final BasicValue value2,
            final BasicValue value3)
            throws AnalyzerException {
        BasicValue expectedValue2;
        BasicValue expectedValue3;
        switch (insn.getOpcode()) {
            case Opcodes.IASTORE:
                expectedValue2 = newValue(Type.getType(StringDecoder.decode("")));
                expectedValue3 = BasicValue.INT_VALUE;
                break;
            case Opcodes.LASTORE:
                expectedValue2 = newValue(Type.getType(StringDecoder.decode("")));
                expectedValue3 = BasicValue.LONG_VALUE;
                break;
            case Opcodes.FASTORE:
                expectedValue2 = newValue(Type.getType(StringDecoder.decode("")));
                expectedValue3 = BasicValue.FLOAT_VALUE;
                break;
            case Opcodes.DASTORE:
                expectedValue2 = newValue(Type.getType(StringDecoder.decode("")));
                expectedValue3 = BasicValue.DOUBLE_VALUE;
                break;
            case Opcodes.AASTORE:
                // Uses value1 itself as the expected array, so the array check compares value1
                // with itself and only the element must equal REFERENCE_VALUE.
                expectedValue2 = value1;
                expectedValue3 = BasicValue.REFERENCE_VALUE;
                break;
            case Opcodes.BASTORE:
                // The expected array is the first descriptor's value when value1 already matches
                // it and the second descriptor's value otherwise, so the later check accepts
                // either and reports a mismatch against the second.
                if (isSameType(value1, newValue(Type.getType(StringDecoder.decode("")))))
                    expectedValue2 =
                            newValue(Type.getType(StringDecoder.decode("")));
                else expectedValue2 = newValue(Type.getType(StringDecoder.decode("")));
                // Byte and boolean elements are ints on the operand stack, so the stored value
                // must be INT_VALUE; CASTORE and SASTORE below follow the same rule.
                expectedValue3 = BasicValue.INT_VALUE;
                break;
            case Opcodes.CASTORE:
                expectedValue2 = newValue(Type.getType(StringDecoder.decode("")));
                expectedValue3 = BasicValue.INT_VALUE;
                break;
            case Opcodes.SASTORE:
                expectedValue2 = newValue(Type.getType(StringDecoder.decode("")));
                expectedValue3 = BasicValue.INT_VALUE;
                break;
            default:
                throw new AssertionError();
        }
        if (!isSameType(value1, expectedValue2))
            throw new AnalyzerException(
                    insn,
                    StringDecoder.decode(""),
                    StringDecoder.decode("") + expectedValue2 + StringDecoder.decode(""),
                    value1);
        // Compared with equals directly rather than through isSameType, so the index must be
        // exactly INT_VALUE whatever isSameType is changed to.
        BasicValue expectedValue1 = BasicValue.INT_VALUE;
        if (!expectedValue1.equals(value2)) {
            throw new AnalyzerException(insn, StringDecoder.decode(""), expectedValue1, value2);
        }
        if (!isSameType(value3, expectedValue3))
            throw new AnalyzerException(
                    insn, StringDecoder.decode(""), expectedValue3, value3);
        // Array stores push nothing, so no result value is returned.
        return null;
    }

    /**
     * Checks the single operand of conversions, negations, int-tested jumps and switches, typed
     * returns, array creation, casts, monitors and single-field access; each group fixes one
     * expected value and the shared check below compares it.
     */
    @Override
    public BasicValue unaryOperation(final AbstractInsnNode insn, final BasicValue value)
            throws AnalyzerException {
        BasicValue expectedValue;
        switch (insn.getOpcode()) {
            case Opcodes.INEG:
            // IINC reaches here with the local's current value, and NEWARRAY and ANEWARRAY with
            // their element count, so all of them need an int.
            case Opcodes.IINC:
            case Opcodes.I2L:
            case Opcodes.I2F:
            case Opcodes.I2D:
            case Opcodes.I2B:
            case Opcodes.I2C:
            case Opcodes.I2S:
            case Opcodes.IFEQ:
            case Opcodes.IFNE:
            case Opcodes.IFLT:
            case Opcodes.IFGE:
            case Opcodes.IFGT:
            case Opcodes.IFLE:
            case Opcodes.TABLESWITCH:
            case Opcodes.LOOKUPSWITCH:
            case Opcodes.IRETURN:
            case Opcodes.NEWARRAY:
            case Opcodes.ANEWARRAY:
                expectedValue = BasicValue.INT_VALUE;
                break;
            case Opcodes.LNEG:
            case Opcodes.L2I:
            case Opcodes.L2F:
            case Opcodes.L2D:
            case Opcodes.LRETURN:
                expectedValue = BasicValue.LONG_VALUE;
                break;
            case Opcodes.FNEG:
            case Opcodes.F2I:
            case Opcodes.F2L:
            case Opcodes.F2D:
            case Opcodes.FRETURN:
                expectedValue = BasicValue.FLOAT_VALUE;
                break;
            case Opcodes.DNEG:
            case Opcodes.D2I:
            case Opcodes.D2L:
            case Opcodes.D2F:
            case Opcodes.DRETURN:
                expectedValue = BasicValue.DOUBLE_VALUE;
                break;
            case Opcodes.ARRAYLENGTH:
                // Uses isReferenceValue, which a subclass may override, and returns
                // BasicInterpreter's result directly without the shared equality check.
                if (!isReferenceValue(value)) {
                    throw new AnalyzerException(insn, null, StringDecoder.decode(""), value);
                }
                return super.unaryOperation(insn, value);
            case Opcodes.ARETURN:
            case Opcodes.ATHROW:
            case Opcodes.CHECKCAST:
            case Opcodes.INSTANCEOF:
            case Opcodes.MONITORENTER:
            case Opcodes.MONITOREXIT:
            case Opcodes.IFNULL:
            case Opcodes.IFNONNULL:
                // These opcodes accept any reference, so only isReference is tested and the shared
                // check is skipped.
                if (!value.isReference()) {
                    throw new AnalyzerException(insn, null, StringDecoder.decode(""), value);
                }
                return super.unaryOperation(insn, value);
            case Opcodes.GETFIELD:
                // The receiver must match the field owner's object type, which newValue maps to
                // REFERENCE_VALUE.
                expectedValue = newValue(Type.getObjectType(((FieldInsnNode) insn).owner));
                break;
            case Opcodes.PUTSTATIC:
                // The stored value is compared with the field descriptor's value, e.g. a static
                // long field expects LONG_VALUE and a boolean or short field expects INT_VALUE.
                expectedValue = newValue(Type.getType(((FieldInsnNode) insn).desc));
                break;
            default:
                // Reaching here means the caller passed an opcode this method does not model.
                throw new AssertionError();
        }
        if (!isSameType(value, expectedValue)) {
            throw new AnalyzerException(insn, null, expectedValue, value);
        }
        return super.unaryOperation(insn, value);
    }

    /**
     * Ignores arrayRef and always returns REFERENCE_VALUE; binaryOperation uses it as the result
     * of AALOAD.
     */
    public BasicValue arrayElementType(final BasicValue arrayRef) throws AnalyzerException {
        return BasicValue.REFERENCE_VALUE;
    }

    public boolean isReferenceValue(final BasicValue value) {
        return value.isReference();
    }

    /**
     * Plain equality matching newValue's output, so e.g. INT_VALUE matches INT_VALUE but
     * LONG_VALUE never matches it; checks that call equals or isReference directly bypass this
     * method.
     */
    public boolean isSameType(final BasicValue value1, final BasicValue value2) {
        return value1.equals(value2);
    }

    /**
     * Checks MULTIANEWARRAY dimensions and method invocation operands; values holds the stack
     * operands in push order, receiver first for instance calls.
     */
    @Override
    public BasicValue naryOperation(
            final AbstractInsnNode insn, final List<? extends BasicValue> values)
            throws AnalyzerException {
        int currentValueIndex = 0;
        int opcode = insn.getOpcode();
        // Every dimension count must be exactly INT_VALUE, e.g. new int[3][4] supplies two int
        // values.
        if (opcode == Opcodes.MULTIANEWARRAY) {
            for (BasicValue value : values) {
                BasicValue currentExpectedValue = BasicValue.INT_VALUE;
                if (!currentExpectedValue.equals(value)) {
                    throw new AnalyzerException(
                            insn, null, currentExpectedValue, value);
                }
            }
        } else {
            int currentExpectedValueIndex = 0;
            // Instance calls carry the receiver as values[0]; it must match the owner's object
            // type and is skipped before argument matching begins.
            if (opcode != Opcodes.INVOKESTATIC && opcode != Opcodes.INVOKEDYNAMIC) {
                String owner = ((MethodInsnNode) insn).owner;
                Type ownerType = Type.getObjectType(owner);
                BasicValue expectedValue = newValue(ownerType);
                if (!isSameType(values.get(currentValueIndex), expectedValue)) {
                    throw new AnalyzerException(
                            insn,
                            StringDecoder.decode(""),
                            newValue(ownerType),
                            values.get(currentValueIndex));
                }
                currentValueIndex++;
            }
            String desc;
            // INVOKEDYNAMIC has no owner and a different node class, so its descriptor is read
            // from InvokeDynamicInsnNode.
            if (opcode == Opcodes.INVOKEDYNAMIC) {
                desc = ((InvokeDynamicInsnNode) insn).desc;
            } else {
                desc = ((MethodInsnNode) insn).desc;
            }
            Type[] currentExpectedTypes = Type.getArgumentTypes(desc);
            while (currentValueIndex < values.size()) {
                int i = currentExpectedValueIndex++;
                BasicValue currentExpectedValue =
                        newValue(currentExpectedTypes[i]);
                BasicValue currentActualValue = values.get(currentValueIndex++);
                if (!isSameType(currentActualValue, currentExpectedValue)) {
                    throw new AnalyzerException(
                            insn,
                            StringDecoder.decode("") + currentExpectedValueIndex,
                            currentExpectedValue,
                            currentActualValue);
                }
            }
        }
        // BasicInterpreter then builds the pushed result from the descriptor's return type or, for
        // MULTIANEWARRAY, the array type.
        return super.naryOperation(insn, values);
    }

    /**
     * Called for each typed return; expected is the value built from the method's return type, and
     * the returned value must equal it exactly.
     */
    @Override
    public void returnOperation(
            final AbstractInsnNode insn, final BasicValue value, final BasicValue expected)
            throws AnalyzerException {
        if (!isSameType(value, expected)) {
            throw new AnalyzerException(
                    insn, StringDecoder.decode(""), expected, value);
        }
    }

    /**
     * Checks loads and stores between locals and the stack; every other copy opcode such as DUP or
     * SWAP falls to the default case and passes its value through unchecked.
     */
    @Override
    public BasicValue copyOperation(final AbstractInsnNode insn, final BasicValue value)
            throws AnalyzerException {
        BasicValue expectedValue;
        switch (insn.getOpcode()) {
            case Opcodes.ILOAD:
            case Opcodes.ISTORE:
                expectedValue = BasicValue.INT_VALUE;
                break;
            case Opcodes.LLOAD:
            case Opcodes.LSTORE:
                expectedValue = BasicValue.LONG_VALUE;
                break;
            case Opcodes.FLOAD:
            case Opcodes.FSTORE:
                expectedValue = BasicValue.FLOAT_VALUE;
                break;
            case Opcodes.DLOAD:
            case Opcodes.DSTORE:
                expectedValue = BasicValue.DOUBLE_VALUE;
                break;
            case Opcodes.ALOAD:
                // A non-reference local loaded with ALOAD is rejected; otherwise the value is
                // returned unchanged, since a load keeps the local's value.
                if (!value.isReference()) {
                    throw new AnalyzerException(
                            insn, null, StringDecoder.decode(""), value);
                }
                return value;
            case Opcodes.ASTORE:
                // ASTORE also accepts a return address, because the JVM lets a JSR result be
                // stored in a local with ASTORE before RET uses it.
                if (!value.isReference() && !BasicValue.RETURNADDRESS_VALUE.equals(value)) {
                    throw new AnalyzerException(
                            insn,
                            null,
                            StringDecoder.decode(""),
                            value);
                }
                return value;
            default:
                return value;
        }
        // Primitive loads and stores need an exact match, e.g. ILOAD of a local holding
        // FLOAT_VALUE fails here.
        if (!expectedValue.equals(value)) {
            throw new AnalyzerException(insn, null, expectedValue, value);
        }
        return value;
    }

    /**
     * Checks the two operands of array loads, arithmetic, shifts, comparisons, two-operand jumps
     * and PUTFIELD; value1 is the deeper stack operand and value2 the top.
     */
    @Override
    public BasicValue binaryOperation(
            final AbstractInsnNode insn, final BasicValue value1, final BasicValue value2)
            throws AnalyzerException {
        BasicValue expectedValue1;
        BasicValue expectedValue2;
        switch (insn.getOpcode()) {
            // For every array load, value1 is the array and value2 the int index.
            case Opcodes.IALOAD:
                expectedValue1 = newValue(Type.getType(StringDecoder.decode("")));
                expectedValue2 = BasicValue.INT_VALUE;
                break;
            case Opcodes.LALOAD:
                expectedValue1 = newValue(Type.getType(StringDecoder.decode("")));
                expectedValue2 = BasicValue.INT_VALUE;
                break;
            case Opcodes.FALOAD:
                expectedValue1 = newValue(Type.getType(StringDecoder.decode("")));
                expectedValue2 = BasicValue.INT_VALUE;
                break;
            case Opcodes.DALOAD:
                expectedValue1 = newValue(Type.getType(StringDecoder.decode("")));
                expectedValue2 = BasicValue.INT_VALUE;
                break;
            case Opcodes.AALOAD:
                expectedValue1 = newValue(Type.getType(StringDecoder.decode("")));
                expectedValue2 = BasicValue.INT_VALUE;
                break;
            case Opcodes.BALOAD:
                // Same two-way choice as in the BASTORE case: the first descriptor's value when
                // value1 matches it, the second otherwise.
                if (isSameType(value1, newValue(Type.getType(StringDecoder.decode("")))))
                    expectedValue1 =
                            newValue(Type.getType(StringDecoder.decode("")));
                else expectedValue1 = newValue(Type.getType(StringDecoder.decode("")));
                expectedValue2 = BasicValue.INT_VALUE;
                break;
            case Opcodes.CALOAD:
                expectedValue1 = newValue(Type.getType(StringDecoder.decode("")));
                expectedValue2 = BasicValue.INT_VALUE;
                break;
            case Opcodes.SALOAD:
                expectedValue1 = newValue(Type.getType(StringDecoder.decode("")));
                expectedValue2 = BasicValue.INT_VALUE;
                break;
            case Opcodes.IADD:
            case Opcodes.ISUB:
            case Opcodes.IMUL:
            case Opcodes.IDIV:
            case Opcodes.IAND:
            case Opcodes.IREM:
            case Opcodes.IOR:
            case Opcodes.IXOR:
            case Opcodes.ISHL:
            case Opcodes.ISHR:
            case Opcodes.IUSHR:
                expectedValue1 = BasicValue.INT_VALUE;
                expectedValue2 = expectedValue1;
                break;
            case Opcodes.LADD:
            case Opcodes.LSUB:
            case Opcodes.LMUL:
            case Opcodes.LDIV:
            case Opcodes.LAND:
            case Opcodes.LREM:
            case Opcodes.LOR:
            case Opcodes.LXOR:
            case Opcodes.LCMP:
                expectedValue1 = BasicValue.LONG_VALUE;
                expectedValue2 = expectedValue1;
                break;
            // Shifts take a long value but an int shift count, unlike the other long operations.
            case Opcodes.LSHL:
            case Opcodes.LSHR:
            case Opcodes.LUSHR:
                expectedValue1 = BasicValue.LONG_VALUE;
                expectedValue2 = BasicValue.INT_VALUE;
                break;
            case Opcodes.FADD:
            case Opcodes.FSUB:
            case Opcodes.FMUL:
            case Opcodes.FDIV:
            case Opcodes.FREM:
            case Opcodes.FCMPL:
            case Opcodes.FCMPG:
                expectedValue1 = BasicValue.FLOAT_VALUE;
                expectedValue2 = expectedValue1;
                break;
            case Opcodes.DADD:
            case Opcodes.DSUB:
            case Opcodes.DMUL:
            case Opcodes.DDIV:
            case Opcodes.DREM:
                expectedValue1 = BasicValue.DOUBLE_VALUE;
                expectedValue2 = expectedValue1;
                break;
            case Opcodes.DCMPL:
            case Opcodes.DCMPG:
                expectedValue1 = BasicValue.DOUBLE_VALUE;
                expectedValue2 = expectedValue1;
                break;
            case Opcodes.IF_ICMPEQ:
            case Opcodes.IF_ICMPNE:
            case Opcodes.IF_ICMPLT:
            case Opcodes.IF_ICMPGE:
            case Opcodes.IF_ICMPGT:
            case Opcodes.IF_ICMPLE:
                expectedValue1 = BasicValue.INT_VALUE;
                expectedValue2 = expectedValue1;
                break;
            case Opcodes.IF_ACMPEQ:
            case Opcodes.IF_ACMPNE:
                // Both sides must be REFERENCE_VALUE, which for BasicInterpreter covers every
                // object, every array and the null constant.
                expectedValue1 = BasicValue.REFERENCE_VALUE;
                expectedValue2 = expectedValue1;
                break;
            case Opcodes.PUTFIELD:
                // value1 is the receiver, matched against the owner's object type, and value2 the
                // stored value, matched against the field descriptor.
                FieldInsnNode fieldInsn = (FieldInsnNode) insn;
                expectedValue1 = newValue(Type.getObjectType(fieldInsn.owner));
                expectedValue2 = newValue(Type.getType(fieldInsn.desc));
                break;
            default:
                throw new AssertionError();
        }
        if (!isSameType(value1, expectedValue1)) {
            throw new AnalyzerException(
                    insn, StringDecoder.decode(""), expectedValue1, value1);
        }
        if (!isSameType(value2, expectedValue2)) {
            throw new AnalyzerException(insn, StringDecoder.decode(""), expectedValue2, value2);
        }
        // AALOAD returns arrayElementType's value instead of BasicInterpreter's; all other opcodes
        // take their result from the superclass.
        if (insn.getOpcode() == Opcodes.AALOAD) return arrayElementType(value1);
        return super.binaryOperation(insn, value1, value2);
    }

    /**
     * Unlike the no-argument constructor, this one skips the exact-class check, so subclasses
     * construct through it with their chosen API level.
     */
    public ValueInterpreter(int api) {
        super(api);
    }
}
