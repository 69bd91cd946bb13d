package unnamed;

import org.objectweb.asm.Opcodes;

/** An INVOKEDYNAMIC instruction with its method descriptor. */
public class InvokeDynamicInsn extends Instruction {

	public final String desc;

	public InvokeDynamicInsn(final String desc) {
		super(Opcodes.INVOKEDYNAMIC);
		this.desc = desc;
	}
}
