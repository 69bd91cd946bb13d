package unnamed;

/** The target a {@link TargetDispatcher} carries to its visitors. */
public class TargetContext {
}
