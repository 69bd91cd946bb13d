/*
 * Checks that a callback registered on the MessageHub singleton receives every message logged
 * through Logger, that find filters the stored messages, and that removing the callback stops
 * delivery and makes a second remove return false.
 */
package unnamed;

import static org.junit.Assert.*;

import android.util.Log;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageHubTest {
    @Test
    public void callbacksReceiveAndFindReturnsLoggedMessages() {
        MessageHub hub = MessageHub.getInstance();
        List<Message> got = new ArrayList<>();
        Callback<Message> callback = got::add;
        hub.register(callback);
        Logger.d("hubtest", "low");
        Logger.w("hubtest", "high");
        Logger.e("hubtest-other", "other");
        assertEquals(3, got.size());
        // The tag must match exactly and the level must reach Log.INFO, so both the debug message
        // and the "hubtest-other" error are left out.
        List<Message> found = hub.find("hubtest", Log.INFO);
        assertEquals(1, found.size());
        // find returns the very Message object the callback received, not a copy.
        assertSame(got.get(1), found.get(0));
        assertEquals("high", found.get(0).text);

        assertTrue(hub.remove(callback));
        Logger.i("hubtest", "after");
        assertEquals(3, got.size());
        assertFalse(hub.remove(callback));
    }
}
