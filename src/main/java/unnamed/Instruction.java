package unnamed;

/** One bytecode instruction, known by its opcode (ASM's Opcodes). */
public class Instruction {

	private final int opcode;

	public Instruction(final int opcode) {
		this.opcode = opcode;
	}

	public int getOpcode() {
		return opcode;
	}
}
