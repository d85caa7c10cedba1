/*
 * Tests USCMixRecognizer against a local server from Host.startServer: song words are uploaded,
 * then synthesized speech is recognized, and the fix answer must reach the listener before the
 * plain result. The second test pins which fix answers FixResult.isValid accepts.
 */
package cn.gardario.asr.mix.pro;

import static org.junit.Assert.*;

import cn.gardario.Host;
import cn.gardario.asr.OnlineRecognizer;
import cn.gardario.common.USCConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class USCMixRecognizerTest {
	final List<String> events = new ArrayList<>();
	final USCMixRecognizer recognizer = new USCMixRecognizer(RuntimeEnvironment.getApplication(), "key");

	{
		// JUnit makes a new instance per test, so each test gets a fresh recognizer and event
		// list.
		recognizer.setListener(Host.listener(USCRecognizerListener.class, events::add));
	}

	@Test
	public void fixesTheUserWordsInTheSpeech() throws Exception {
		recognizer.setOption(OnlineRecognizer.SERVER_ADDRESS, "localhost:" + Host.startServer());
		recognizer.setNetUserData(Map.of(USCConfig.SONG, List.of("music", "jazz")));
		assertEquals("onUploadUserData null", Host.await(events, "onUploadUserData", 30));
		Host.microphone(Host.speech("play some music"));
		recognizer.start();
		assertEquals("onEnd null", Host.await(events, "onEnd", 30));
		// Host.calls keeps each name once in first order, so this pins first-call order, not
		// counts.
		assertEquals(List.of("onUploadUserData", "onUpdateVolume", "onRecordingDataStart", "onRecordingStop",
				"onFixResult", "onResult", "onEnd"), Host.calls(events));
		assertTrue(events.containsAll(List.of("onFixResult [music] 0.33", "onResult play some music true")));
	}

	@Test
	public void takesOnlyFixAnswersOfScoreAndWords() {
		assertTrue(USCMixRecognizer.FixResult.isValid("0.5:john smith,jazz"));
		assertEquals(List.of("john smith", "jazz"), USCMixRecognizer.FixResult.words);
		assertEquals(0.5f, USCMixRecognizer.FixResult.score, 0);
		// Each breaks the form: no score, a non-numeric or signed score, no words, an empty word.
		for (String invalid : new String[] {"john", "x:john", "-1:john", "0.5:", "0.5:a,,b"}) {
			assertFalse(invalid, USCMixRecognizer.FixResult.isValid(invalid));
		}
		recognizer.fixResult("0.5:", true);
		assertEquals(List.of(), events);
	}
}
