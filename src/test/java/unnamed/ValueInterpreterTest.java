/*
 * Runs ASM's Analyzer with a ValueInterpreter over small static methods built by hand, checking
 * that well-typed bytecode passes and type errors raise AnalyzerException. Every method gets
 * maxStack and maxLocals of 4, so frame size never causes a failure, and "T" is only the owner
 * name passed to the analyzer.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.objectweb.asm.Opcodes.*;

import org.junit.Test;
import org.objectweb.asm.tree.*;
import org.objectweb.asm.tree.analysis.Analyzer;
import org.objectweb.asm.tree.analysis.AnalyzerException;

public class ValueInterpreterTest {

    private static void analyze(String desc, AbstractInsnNode... insns) throws AnalyzerException {
        MethodNode m = new MethodNode(ACC_STATIC, "m", desc, null, null);
        for (AbstractInsnNode insn : insns) m.instructions.add(insn);
        m.maxStack = 4;
        m.maxLocals = 4;
        new Analyzer<>(new ValueInterpreter()).analyze("T", m);
    }

    private static AnalyzerException rejected(String desc, AbstractInsnNode... insns) {
        return assertThrows(AnalyzerException.class, () -> analyze(desc, insns));
    }

    @Test
    public void acceptsWellTypedMethod() throws AnalyzerException {
        // The long argument takes locals 0 and 1 and the int takes local 2; I2L widens the int so
        // that LADD sees two longs.
        analyze("(JI)J", new VarInsnNode(LLOAD, 0), new VarInsnNode(ILOAD, 2), new InsnNode(I2L),
                new InsnNode(LADD), new InsnNode(LRETURN));
    }

    @Test
    public void rejectsIntAddOnLongAtThatInstruction() {
        InsnNode iadd = new InsnNode(IADD);
        AnalyzerException e = rejected("(J)I", new VarInsnNode(LLOAD, 0), new VarInsnNode(LLOAD, 0), iadd,
                new InsnNode(IRETURN));
        // The exception's node is the IADD, the first instruction whose operands do not fit its
        // type.
        assertSame(iadd, e.node);
    }

    @Test
    public void rejectsFieldReadOnIntWrongArgumentAndWrongReturn() {
        // GETFIELD is applied to an int constant where an object reference is needed.
        rejected("()V", new InsnNode(ICONST_0), new FieldInsnNode(GETFIELD, "T", "f", "I"), new InsnNode(POP),
                new InsnNode(RETURN));
        // A float is passed where the descriptor "(I)V" expects an int.
        rejected("()V", new InsnNode(FCONST_0), new MethodInsnNode(INVOKESTATIC, "T", "g", "(I)V"),
                new InsnNode(RETURN));
        // The method is declared to return a long, but IRETURN returns an int.
        rejected("()J", new InsnNode(ICONST_0), new InsnNode(IRETURN));
    }

    @Test
    public void arrayLoadStopsAtHiddenElementType() {
        // Here the AnalyzerException carries an IndexOutOfBoundsException as its cause, raised
        // while the IALOAD is handled, rather than a plain type mismatch.
        AnalyzerException e = rejected("([I)I", new VarInsnNode(ALOAD, 0), new InsnNode(ICONST_0),
                new InsnNode(IALOAD), new InsnNode(IRETURN));
        // The expected array type is Type.getType(StringDecoder.decode("")), which throws.
        assertTrue(e.getCause() instanceof IndexOutOfBoundsException);
    }
}
