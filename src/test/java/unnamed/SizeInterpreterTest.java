package unnamed;

import static org.junit.Assert.*;
import static org.objectweb.asm.Opcodes.*;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.objectweb.asm.Type;

public class SizeInterpreterTest {

    private final SizeInterpreter interp = new SizeInterpreter();

    @Test
    public void longResultTakesTwoSlotsAndRecordsItsInstruction() {
        Instruction ladd = new Instruction(LADD);
        SizeValue v = interp.binaryOperation(ladd, new SizeValue(2), new SizeValue(2));
        assertEquals(2, v.getSize());
        assertEquals(Set.of(ladd), v.values);
    }

    @Test
    public void mergeUnionsInstructionsThenReturnsItself() {
        Instruction a = new Instruction(ILOAD), b = new Instruction(ICONST_1);
        SizeValue w = new SizeValue(1, b);
        SizeValue merged = interp.merge(new SizeValue(1, a), w);
        assertEquals(Set.of(a, b), merged.values);
        assertSame(merged, interp.merge(merged, w));
    }

    @Test
    public void sizesFollowTypes() {
        assertEquals(2, interp.copyOperation(new FieldInsn(GETSTATIC, "J")).getSize());
        assertEquals(2, interp.newOperation(new FieldInsn(GETFIELD, "D"), new SizeValue(1)).getSize());
        assertEquals(2, interp.copyOperation(new ConstantInstruction(1L)).getSize());
        assertEquals(1, interp.copyOperation(new ConstantInstruction("s")).getSize());
        assertEquals(2, interp.newOperation(new Instruction(I2D), new SizeValue(1)).getSize());
        assertEquals(2, interp.naryOperation(new MemberInstruction(INVOKESTATIC, "()D"), List.of()).getSize());
        assertEquals(0, interp.naryOperation(new InvokeDynamicInsn("()V"), List.of()).getSize());
        assertEquals(2, interp.unaryOperation(new Instruction(DUP2), new SizeValue(2)).getSize());
        assertEquals(1, interp.ternaryOperation(new Instruction(LASTORE), null, null, null).getSize());
        assertEquals(2, interp.newValue(Type.LONG_TYPE).getSize());
        assertEquals(1, interp.newValue(null).getSize());
        assertNull(interp.newValue(Type.VOID_TYPE));
    }

    @Test
    public void mergeOfOtherSizesOrPlainSets() {
        Instruction a = new Instruction(ILOAD);
        SizeValue one = new SizeValue(1, a), two = new SizeValue(2, a);
        SizeValue m = interp.merge(two, one);
        assertNotSame(two, m);
        assertEquals(1, m.getSize());
        Set<Instruction> plain = new HashSet<>(Set.of(a));
        SizeValue p = new SizeValue(1, plain);
        assertSame(p, interp.merge(p, one));
        Instruction b = new Instruction(NOP);
        assertEquals(Set.of(a, b), interp.merge(p, new SizeValue(1, b)).values);
    }
}
