package cn.gardario.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListenerHandlerTest {

	@Test
	public void forwardsOnlyWhatASubclassDoesNotIntercept() {
		List<Object> forwarded = new ArrayList<>();
		ListenerHandler plain = new ListenerHandler(), forwarding = new ListenerHandler() {
			@Override
			protected boolean shouldIntercept(Message msg) {
				return false;
			}
		};
		plain.setListener(msg -> forwarded.add("plain"));
		forwarding.setListener(msg -> forwarded.add(msg.obj));
		plain.postEmptyMessage(1);
		forwarding.postMessage(1, "forwarded");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("forwarded"), forwarded);
	}
}
