package unnamed;

/** Marks a bytecode interpreter; nothing is called through it. */
public interface Interpreter {
}
