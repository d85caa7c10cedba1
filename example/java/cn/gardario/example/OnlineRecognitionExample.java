/*
 * Runs one recognition session against the server named by the server system property, feeding the
 * PCM file named by pcm to the emulated microphone; every listener call is printed and recorded
 * until an onEnd call comes or 60 seconds pass.
 */
package cn.gardario.example;

import cn.gardario.Host;
import cn.gardario.asr.OnlineRecognizer;
import cn.gardario.pro.USCRecognizer;
import cn.gardario.pro.USCRecognizerListener;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Online recognition of the PCM file -Dpcm by the server -Dserver (host:port), each callback printed.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineRecognitionExample {

	@Test
	public void run() throws Exception {
		List<String> events = new ArrayList<>();
		USCRecognizer recognizer = new USCRecognizer(RuntimeEnvironment.getApplication(), "example");
		recognizer.setOption(OnlineRecognizer.SERVER_ADDRESS, System.getProperty("server"));
		recognizer.setListener(Host.listener(USCRecognizerListener.class, event -> {
			System.out.println(event);
			events.add(event);
		}));
		// Set before start so the session's first read gets the file; past its end the source
		// gives zeros.
		Host.microphone(Files.readAllBytes(Paths.get(System.getProperty("pcm"))));
		recognizer.start();
		Host.await(events, "onEnd", 60);
	}
}
