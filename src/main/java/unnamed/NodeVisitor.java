/*
 * Single callback; an implementation gets the dispatcher passed in on each visit.
 */
package unnamed;

/** Visited by a {@link TargetDispatcher}, through which it reaches the dispatcher's target. */
public interface NodeVisitor {
    void visit(TargetDispatcher dispatcher);
}
