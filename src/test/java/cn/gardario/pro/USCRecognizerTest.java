/*
 * Tests the pro USCRecognizer against one server started for the class: speech recognition with
 * its status changes, PCM written by the app with front VAD off, a VAD timeout on silence, user
 * data uploads with their error and limit, and option checks.
 */
package cn.gardario.pro;

import static org.junit.Assert.*;

import cn.gardario.Host;
import cn.gardario.asr.ErrorCode;
import cn.gardario.asr.OnlineRecognizer;
import cn.gardario.common.USCConfig;
import cn.gardario.common.USCRecognizerStatus;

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
	final USCRecognizer recognizer = new USCRecognizer(RuntimeEnvironment.getApplication(), "key");

	@BeforeClass
	public static void startServer() throws Exception {
		server = "localhost:" + Host.startServer();
	}

	{
		// Runs after startServer, since @BeforeClass precedes every test instance.
		recognizer.setOption(OnlineRecognizer.SERVER_ADDRESS, server);
		recognizer.setListener(Host.listener(USCRecognizerListener.class, events::add));
	}

	@Test
	public void recognizesSpeech() throws Exception {
		Host.microphone(Host.speech("hello world"));
		assertEquals(USCRecognizerStatus.idle, recognizer.getStatus());
		recognizer.start();
		assertEquals(USCRecognizerStatus.recording, recognizer.getStatus());
		// The List<byte[]> argument prints as a list of [B@… arrays, unlike a lone byte[] which
		// Host prints as "buffer".
		assertTrue(Host.await(events, "onRecordingStop", 30).startsWith("onRecordingStop [[B"));
		assertEquals(USCRecognizerStatus.recognizing, recognizer.getStatus());
		assertEquals("onEnd null", Host.await(events, "onEnd", 30));
		assertEquals(USCRecognizerStatus.idle, recognizer.getStatus());
		assertEquals(List.of("onUpdateVolume", "onSpeechStart", "onRecordingStop", "onResult", "onEnd"), Host.calls(events));
		assertTrue(events.contains("onResult hello world true"));
	}

	@Test
	public void recognizesPcmWrittenByTheAppWithoutFrontVAD() throws Exception {
		// 64000 zero bytes are 2 s of silence, twenty buffers, past the ten that end recording
		// with front VAD on, so it is turned off to keep "world".
		byte[][] pcm = {Host.speech("hello"), new byte[64000], Host.speech("world")};
		recognizer.setFrontVADEnabled(false);
		recognizer.start();
		for (byte[] data : pcm) {
			recognizer.writePcmData(data, 0, data.length);
		}
		recognizer.stop();
		Host.await(events, "onEnd", 30);
		assertTrue(events.contains("onResult hello world true"));
	}

	@Test
	public void silenceEndsWithVADTimeout() throws Exception {
		// Zeros have volume 0, so speech never starts and buffer 30 brings the timeout.
		Host.microphone(new byte[0]);
		recognizer.start();
		assertEquals("onEnd " + ErrorCode.VAD_TIMEOUT, Host.await(events, "onEnd", 30));
		assertTrue(events.contains("onVADTimeout"));
	}

	@Test
	public void uploadsUserDataOrTellsItsError() throws Exception {
		recognizer.setUserData(Map.of(USCConfig.NAME, List.of("john"), USCConfig.APP, List.of("music")));
		assertEquals("onUploadUserData null", Host.await(events, "onUploadUserData", 30));
		events.clear();
		recognizer.setOption(OnlineRecognizer.SERVER_ADDRESS, "localhost:1");
		// Port 1 is expected to fail; the store still keeps MAX_SONG of the MAX_SONG + 1 words,
		// since it is filled before the upload.
		recognizer.setUserData(Map.of(USCConfig.SONG, Collections.nCopies(USCConfig.MAX_SONG + 1, "jazz")));
		assertEquals("onUploadUserData " + ErrorCode.NETWORK_ERROR, Host.await(events, "onUploadUserData", 30));
		assertEquals(USCConfig.MAX_SONG, OnlineRecognizer.UserDataHelper.store(Map.of()).get(USCConfig.SONG).size());
	}

	@Test
	public void setsOnlyKnownOptionsOfTheirType() {
		assertFalse(recognizer.setOption(99, server));
		assertFalse(recognizer.setOption(OnlineRecognizer.SERVER_ADDRESS, 1));
		// A rejected option must leave the earlier address in place.
		assertFalse(recognizer.setOption(OnlineRecognizer.SERVER_ADDRESS, "localhost"));
		assertEquals(server, recognizer.getOption(OnlineRecognizer.SERVER_ADDRESS));
	}
}
