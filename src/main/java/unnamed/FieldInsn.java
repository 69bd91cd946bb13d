package unnamed;

/** A GETFIELD, PUTFIELD, GETSTATIC or PUTSTATIC instruction; desc is the field's type descriptor. */
public class FieldInsn extends MemberInstruction {

	public FieldInsn(final int opcode, final String desc) {
		super(opcode, desc);
	}
}
