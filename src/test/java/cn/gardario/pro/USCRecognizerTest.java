package cn.gardario.pro;

import static org.junit.Assert.*;

import cn.gardario.Host;
import cn.gardario.asr.ErrorCode;
import cn.gardario.asr.OnlineRecognizer;
import cn.gardario.common.USCConfig;
import cn.gardario.common.USCError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class USCRecognizerTest {
	static String server;
	final List<String> events = new ArrayList<>();
	USCRecognizer recognizer = new USCRecognizer(RuntimeEnvironment.getApplication(), "key");
	USCError error;

	@BeforeClass
	public static void startServer() throws Exception {
		server = "localhost:" + Host.startServer();
	}

	{
		recognizer.setOption(OnlineRecognizer.SERVER_ADDRESS, server);
		recognizer.setListener(new USCRecognizerListener() {
			public void onResult(String result, boolean isLast) {
				events.add(result + isLast);
			}

			public void onUpdateVolume(int volume) {}

			public void onVADTimeout() {}

			public void onSpeechStart() {
				events.add("speech " + recognizer.getStatus());
			}

			public void onRecordingStop(List<byte[]> recordedData) {
				events.add("stop " + recordedData.isEmpty() + " " + recognizer.getStatus());
			}

			public void onEnd(USCError error) {
				events.add("end " + error + " " + recognizer.getStatus());
			}

			public void onUploadUserData(USCError error) {
				USCRecognizerTest.this.error = error;
				events.add("upload");
			}
		});
	}

	void run(String last) throws Exception {
		Host.runUntil(() -> events.contains(last));
	}

	@Test
	public void recognizesSpeech() throws Exception {
		Host.microphone(Host.speech("hello world"));
		assertEquals("idle", recognizer.getStatus().name());
		recognizer.start();
		run("end null idle");
		assertEquals(List.of("speech recording", "stop false recognizing", "hello worldtrue", "end null idle"), events);
	}

	@Test
	public void recognizesPcmWrittenByTheAppWithoutFrontVAD() throws Exception {
		ByteArrayOutputStream pcm = new ByteArrayOutputStream();
		pcm.write(Host.speech("hello"));
		pcm.write(new byte[64000]);
		pcm.write(Host.speech("world"));
		recognizer.setFrontVADEnabled(false);
		recognizer.start();
		recognizer.writePcmData(pcm.toByteArray(), 0, pcm.size());
		recognizer.stop();
		run("end null idle");
		assertTrue(events.contains("hello worldtrue"));
	}

	@Test
	public void uploadsUserDataOrTellsItsError() throws Exception {
		recognizer.setUserData(Map.of(USCConfig.NAME, List.of("john"), USCConfig.APP, List.of("music")));
		run("upload");
		assertNull(error);
		events.clear();
		recognizer.setOption(OnlineRecognizer.SERVER_ADDRESS, "localhost:1");
		recognizer.setUserData(Map.of(USCConfig.SONG, List.of("jazz")));
		run("upload");
		assertEquals(ErrorCode.NETWORK_ERROR, error.code);
	}

	@Test
	public void keepsUserDataUpToTheMaximumOfItsType() {
		Map<Integer, List<String>> kept = OnlineRecognizer.UserDataHelper.store(
				Map.of(USCConfig.NAME, Collections.nCopies(USCConfig.MAX_NAME + 1, "john"), 9, List.of("x")));
		assertEquals(USCConfig.MAX_NAME, kept.get(USCConfig.NAME).size());
		assertFalse(kept.containsKey(9));
	}

	@Test
	public void setsOnlyKnownOptionsOfTheirType() {
		assertFalse(recognizer.setOption(99, server));
		assertFalse(recognizer.setOption(OnlineRecognizer.SERVER_ADDRESS, 1));
		assertFalse(recognizer.setOption(OnlineRecognizer.SERVER_ADDRESS, "localhost"));
		assertEquals(server, recognizer.getOption(OnlineRecognizer.SERVER_ADDRESS));
	}
}
