package cn.gardario.asr.mix.pro;

import static org.junit.Assert.*;

import cn.gardario.Host;
import cn.gardario.asr.OnlineRecognizer;
import cn.gardario.common.USCConfig;
import cn.gardario.common.USCError;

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
	USCMixRecognizer recognizer = new USCMixRecognizer(RuntimeEnvironment.getApplication(), "key");

	{
		recognizer.setListener(new USCRecognizerListener() {
			public void onResult(String result, boolean isLast) {
				events.add(result + isLast);
			}

			public void onUpdateVolume(int volume) {}

			public void onVADTimeout() {}

			public void onEnd(USCError error) {
				events.add("end " + error);
			}

			public void onRecordingStop() {
				events.add("stop");
			}

			public void onUploadUserData(USCError error) {
				events.add("upload " + error);
			}

			public void onFixResult(List<String> words, float score) {
				events.add(words + " " + score);
			}

			public void onRecordingDataStart() {
				events.add("data");
			}
		});
	}

	@Test
	public void fixesTheUserWordsInTheSpeech() throws Exception {
		recognizer.setOption(OnlineRecognizer.SERVER_ADDRESS, "localhost:" + Host.startServer());
		recognizer.setNetUserData(Map.of(USCConfig.SONG, List.of("music", "jazz")));
		Host.runUntil(() -> events.contains("upload null"));
		Host.microphone(Host.speech("play some music"));
		recognizer.start();
		Host.runUntil(() -> events.contains("end null"));
		assertEquals(List.of("upload null", "data", "stop", "[music] 0.33", "play some musictrue", "end null"), events);
	}

	@Test
	public void takesOnlyFixAnswersOfScoreAndWords() {
		assertTrue(USCMixRecognizer.FixResult.isValid("0.5:john smith,jazz"));
		assertEquals(List.of("john smith", "jazz"), USCMixRecognizer.FixResult.words);
		assertEquals(0.5f, USCMixRecognizer.FixResult.score, 0);
		for (String invalid : new String[] {"john", "x:john", "-1:john", "0.5:", "0.5:a,,b"}) {
			assertFalse(invalid, USCMixRecognizer.FixResult.isValid(invalid));
		}
		recognizer.fixResult("0.5:", true);
		assertEquals(List.of(), events);
	}
}
