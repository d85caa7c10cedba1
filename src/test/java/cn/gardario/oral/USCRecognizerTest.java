package cn.gardario.oral;

import static org.junit.Assert.*;

import cn.gardario.Host;
import cn.gardario.asr.ErrorCode;
import cn.gardario.common.USCError;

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
	USCError error;

	@BeforeClass
	public static void startServer() throws Exception {
		port = Host.startServer();
	}

	USCRecognizer start(String key, int port, String speech) throws Exception {
		Host.microphone(Host.speech(speech));
		USCRecognizer recognizer = new USCRecognizer(RuntimeEnvironment.getApplication(), key);
		recognizer.setServerAddress("localhost", (short) port);
		recognizer.setOralText("Hello world!");
		recognizer.setListener(new USCRecognizerListener() {
			public void onBeginOral() {
				events.add("begin");
			}

			public void onRecordingBuffer(byte[] buffer) {
				events.add("buffer");
			}

			public void onResult(String result, boolean isLast) {
				events.add(result + isLast);
			}

			public void onVADTimeout() {
				events.add("vad");
			}

			public void onUpdateVolume(int volume) {
				events.add("volume");
			}

			public void onEndOral(USCError error) {
				USCRecognizerTest.this.error = error;
				events.add("end");
			}
		});
		recognizer.start();
		return recognizer;
	}

	void run(String key, int port, String speech) throws Exception {
		start(key, port, speech);
		Host.runUntil(() -> events.contains("end"));
	}

	@Test
	public void evaluatesSpeechOfTheOralText() throws Exception {
		run("key", port, "hello world");
		assertEquals(List.of("begin", "volume", "buffer"), events.subList(0, 3));
		assertEquals("{\"score\":100,\"text\":\"hello world\"}true", events.get(events.size() - 2));
		assertNull(error);
	}

	@Test
	public void silenceEndsWithVADTimeout() throws Exception {
		run("key", port, "");
		assertTrue(events.contains("vad"));
		assertEquals(ErrorCode.VAD_TIMEOUT, error.code);
	}

	@Test
	public void noServerOrNoKeyEndsWithItsError() throws Exception {
		run("key", 1, "hello");
		assertEquals(ErrorCode.NETWORK_ERROR, error.code);
		events.clear();
		run(null, port, "hello");
		assertEquals(ErrorCode.KEY_ERROR, error.code);
	}

	@Test
	public void cancelGivesNoResult() throws Exception {
		start("key", port, "hello world").cancel();
		long end = System.currentTimeMillis() + 3000;
		Host.runUntil(() -> System.currentTimeMillis() > end);
		assertTrue(events.stream().noneMatch(event -> event.endsWith("true") || event.equals("end")));
	}
}
