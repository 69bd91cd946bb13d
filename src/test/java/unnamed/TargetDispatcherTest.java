/*
 * Checks that TargetDispatcher.accept hands its visitor an object whose getTarget returns the same
 * TargetContext given to the constructor.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class TargetDispatcherTest {
    @Test
    public void visitorReachesTarget() {
        TargetContext target = new TargetContext();
        TargetContext[] reached = new TargetContext[1];
        new TargetDispatcher(target).accept(d -> reached[0] = d.getTarget());
        assertSame(target, reached[0]);
    }
}
