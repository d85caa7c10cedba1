package cn.gardario.asr.online.oral;

import static org.junit.Assert.*;

import cn.gardario.Host;
import cn.gardario.asr.OnlineRecognizer;
import cn.gardario.common.USCError;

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
		recognizer.setListener(new USCRecognizerListener() {
			public void onResult(String result, boolean isLast) {
				events.add(result + isLast);
			}

			public void onUpdateVolume(int volume) {}

			public void onVADTimeout() {}

			public void onRecordingStop() {
				events.add("stop");
			}

			public void onEnd(USCError error) {
				events.add("end " + error);
			}
		});
		Host.microphone(Host.speech("hello world"));
		recognizer.start();
		Host.runUntil(() -> events.size() == 3);
		assertEquals(List.of("stop", "{\"score\":66,\"text\":\"hello world\"}true", "end null"), events);
	}
}
