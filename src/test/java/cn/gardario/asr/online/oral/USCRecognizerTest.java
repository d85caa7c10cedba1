/*
 * Runs one session of the oral USCRecognizer with reference text "hello there world" on
 * synthesized "hello world" against a local server, checking the first-call order and the exact
 * result line.
 */
package cn.gardario.asr.online.oral;

import static org.junit.Assert.*;

import cn.gardario.Host;
import cn.gardario.asr.OnlineRecognizer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class USCRecognizerTest {

	@Test
	public void evaluatesSpeechOfTheOralText() throws Exception {
		List<String> events = new ArrayList<>();
		USCRecognizer recognizer = new USCRecognizer(RuntimeEnvironment.getApplication(), "key");
		recognizer.setOption(OnlineRecognizer.SERVER_ADDRESS, "localhost:" + Host.startServer());
		recognizer.setOralText("hello there world");
		recognizer.setListener(Host.listener(USCRecognizerListener.class, events::add));
		Host.microphone(Host.speech("hello world"));
		recognizer.start();
		assertEquals("onEnd null", Host.await(events, "onEnd", 30));
		// Only this listener interface's methods can show up; onEnd null means the error passed
		// was null.
		assertEquals(List.of("onUpdateVolume", "onRecordingStop", "onResult", "onEnd"), Host.calls(events));
		assertTrue(events.contains("onResult {\"score\":66,\"text\":\"hello world\"} true"));
	}
}
