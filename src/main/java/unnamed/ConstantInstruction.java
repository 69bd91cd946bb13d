package unnamed;

import org.objectweb.asm.Opcodes;

/** An LDC instruction with its constant. */
public class ConstantInstruction extends Instruction {

	public final Object value;

	public ConstantInstruction(final Object value) {
		super(Opcodes.LDC);
		this.value = value;
	}
}
