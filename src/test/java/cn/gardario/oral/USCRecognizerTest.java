/*
 * Tests the oral USCRecognizer through its onBeginOral/onEndOral listener against one server
 * started for the class: a scored result for matching speech, VAD_TIMEOUT on silence,
 * NETWORK_ERROR and KEY_ERROR, and no result after cancel. start builds and starts a recognizer on
 * fresh microphone audio; end clears the events first, then waits for onEndOral.
 */
package cn.gardario.oral;

import static org.junit.Assert.*;

import cn.gardario.Host;
import cn.gardario.asr.ErrorCode;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class USCRecognizerTest {
	static int port;
	final List<String> events = new ArrayList<>();

	@BeforeClass
	public static void startServer() throws Exception {
		port = Host.startServer();
	}

	USCRecognizer start(String key, int port, String speech) throws Exception {
		Host.microphone(Host.speech(speech));
		USCRecognizer recognizer = new USCRecognizer(RuntimeEnvironment.getApplication(), key);
		recognizer.setServerAddress("localhost", (short) port);
		recognizer.setOralText("Hello world!");
		recognizer.setListener(Host.listener(USCRecognizerListener.class, events::add));
		recognizer.start();
		return recognizer;
	}

	String end(String key, int port, String speech) throws Exception {
		events.clear();
		start(key, port, speech);
		// Clearing first lets a second end in one test wait for its own onEndOral.
		return Host.await(events, "onEndOral", 30);
	}

	@Test
	public void evaluatesSpeechOfTheOralText() throws Exception {
		assertEquals("onEndOral null", end("key", port, "hello world"));
		assertEquals(List.of("onBeginOral", "onUpdateVolume", "onRecordingBuffer", "onResult", "onEndOral"), Host.calls(events));
		assertTrue(events.contains("onResult {\"score\":100,\"text\":\"hello world\"} true"));
	}

	@Test
	public void silenceEndsWithVADTimeout() throws Exception {
		assertEquals("onEndOral " + ErrorCode.VAD_TIMEOUT, end("key", port, ""));
		assertTrue(events.contains("onVADTimeout"));
	}

	@Test
	public void noServerOrNoKeyEndsWithItsError() throws Exception {
		// Port 1 is expected to have no server; a null key expects the server's KEY_ERROR.
		assertEquals("onEndOral " + ErrorCode.NETWORK_ERROR, end("key", 1, "hello"));
		assertEquals("onEndOral " + ErrorCode.KEY_ERROR, end(null, port, "hello"));
	}

	@Test
	public void cancelGivesNoResult() throws Exception {
		start("key", port, "hello world").cancel();
		// Waits 3 s for a result that must not come; a successful end must not appear either.
		assertNull(Host.await(events, "onResult", 3));
		assertFalse(events.contains("onEndOral null"));
	}
}
