package unnamed;

/** An instruction on a field or method, with the member's descriptor. */
public class MemberInstruction extends Instruction {

	public final String desc;

	public MemberInstruction(final int opcode, final String desc) {
		super(opcode);
		this.desc = desc;
	}
}
