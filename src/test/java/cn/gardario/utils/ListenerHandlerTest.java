/*
 * Checks that a ListenerHandler passes a posted message's obj to its listener and that
 * cancelPendingCallbacks drops a message not yet handled.
 */
package cn.gardario.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListenerHandlerTest {

	@Test
	public void forwardsMessagesAndCancelsPendingOnes() {
		List<Object> forwarded = new ArrayList<>();
		ListenerHandler handler = new ListenerHandler();
		handler.setListener(msg -> forwarded.add(msg.obj));
		handler.postMessage(1, "forwarded");
		// Runs the queued main-looper work, so the first message is delivered before the second is
		// posted.
		shadowOf(Looper.getMainLooper()).idle();
		handler.postMessage(1, "canceled");
		handler.cancelPendingCallbacks();
		// Idling again shows the cancelled message never reaches the listener.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("forwarded"), forwarded);
	}
}
