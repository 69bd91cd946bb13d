/*
 * Exercises SizeInterpreter by calling its operations directly, without an Analyzer. Each
 * SizeValue carries a slot size (2 for long and double, 1 otherwise, 0 for a void call) and a set
 * of instructions that may have produced it. The tests check that sizes follow types, that results
 * record their producing instruction, and how merge unions those sets and decides whether to
 * return an argument as it stands.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.objectweb.asm.Opcodes.*;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.InvokeDynamicInsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

public class SizeInterpreterTest {

    private final SizeInterpreter interp = new SizeInterpreter();

    @Test
    public void longResultTakesTwoSlotsAndRecordsItsInstruction() {
        AbstractInsnNode ladd = new InsnNode(LADD);
        // The result holds only the LADD itself; the operands' instruction sets are not carried
        // over.
        SizeValue v = interp.binaryOperation(ladd, new SizeValue(2), new SizeValue(2));
        assertEquals(2, v.getSize());
        assertEquals(Set.of(ladd), v.values);
    }

    @Test
    public void mergeUnionsInstructionsThenReturnsItself() {
        AbstractInsnNode a = new VarInsnNode(ILOAD, 0), b = new InsnNode(ICONST_1);
        SizeValue w = new SizeValue(1, b);
        SizeValue merged = interp.merge(new SizeValue(1, a), w);
        assertEquals(Set.of(a, b), merged.values);
        // The second merge adds no instruction that merged lacks, so the same object comes back,
        // which tells a caller that nothing changed.
        assertSame(merged, interp.merge(merged, w));
    }

    @Test
    public void sizesFollowTypes() {
        // Sizes here come from the instruction: descriptors "J" and "D", a long constant, a double
        // conversion result and a "()D" return give 2, and a String constant gives 1.
        assertEquals(2, interp.copyOperation(new FieldInsnNode(GETSTATIC, "Owner", "f", "J")).getSize());
        assertEquals(2, interp.newOperation(new FieldInsnNode(GETFIELD, "Owner", "f", "D"), new SizeValue(1)).getSize());
        assertEquals(2, interp.copyOperation(new LdcInsnNode(1L)).getSize());
        assertEquals(1, interp.copyOperation(new LdcInsnNode("s")).getSize());
        assertEquals(2, interp.newOperation(new InsnNode(I2D), new SizeValue(1)).getSize());
        assertEquals(2, interp.naryOperation(new MethodInsnNode(INVOKESTATIC, "Owner", "m", "()D"), List.of()).getSize());
        // A void invokedynamic result has size 0.
        assertEquals(0, interp.naryOperation(new InvokeDynamicInsnNode("m", "()V", null), List.of()).getSize());
        assertEquals(2, interp.unaryOperation(new InsnNode(DUP2), new SizeValue(2)).getSize());
        // LASTORE leaves nothing on the stack, yet the result has size 1, and the null operands
        // are never dereferenced.
        assertEquals(1, interp.ternaryOperation(new InsnNode(LASTORE), null, null, null).getSize());
        assertEquals(2, interp.newValue(Type.LONG_TYPE).getSize());
        // A null type gives size 1, while void gives no value at all.
        assertEquals(1, interp.newValue(null).getSize());
        assertNull(interp.newValue(Type.VOID_TYPE));
    }

    @Test
    public void mergeOfOtherSizesOrPlainSets() {
        AbstractInsnNode a = new VarInsnNode(ILOAD, 0);
        SizeValue one = new SizeValue(1, a), two = new SizeValue(2, a);
        // Merging values of different sizes makes a new value with the smaller size, 1 here,
        // rather than returning the first argument.
        SizeValue m = interp.merge(two, one);
        assertNotSame(two, m);
        assertEquals(1, m.getSize());
        Set<AbstractInsnNode> plain = new HashSet<>(Set.of(a));
        SizeValue p = new SizeValue(1, plain);
        // A value built on a plain HashSet that already holds the other's instruction is returned
        // as it stands.
        assertSame(p, interp.merge(p, one));
        AbstractInsnNode b = new InsnNode(NOP);
        // Merging in a new instruction gives the union of both sets.
        assertEquals(Set.of(a, b), interp.merge(p, new SizeValue(1, b)).values);
    }
}
