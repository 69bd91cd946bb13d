/*
 * Holds a TargetContext and hands itself to a NodeVisitor through accept, so visit receives the
 * dispatcher and reads the context back via getTarget.
 */
package unnamed;

public class TargetDispatcher extends TypeHandler<NodeVisitor> {
    private final TargetContext target;

    public TargetDispatcher(TargetContext target) {
        this.target = target;
    }

    @Override
    public Class<NodeVisitor> getType() {
        return NodeVisitor.class;
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }

    public TargetContext getTarget() {
        return target;
    }
}
