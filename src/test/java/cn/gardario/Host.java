package cn.gardario;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.gardario.common.USCError;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Scanner;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.robolectric.shadows.ShadowAudioRecord;

/** The app's part under Robolectric. */
public class Host {

	/** @return the port of this machine on which stubs/AsrServer.java runs */
	public static int startServer() throws Exception {
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/AsrServer.java", "0")
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		return new Scanner(server.getInputStream()).nextInt();
	}

	/** 16 kHz mono 16-bit PCM of the text, spoken by flite. */
	public static byte[] speech(String text) throws Exception {
		return new ProcessBuilder("sh", "-c", "flite -voice slt -t \"$0\" -o /dev/stdout"
				+ " | sox -t wav - -r 16000 -c 1 -b 16 -e signed -t raw -", text).start().getInputStream().readAllBytes();
	}

	/** The microphone plays the PCM, then silence. */
	public static void microphone(byte[] pcm) {
		int[] position = {0};
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
				for (int i = 0; i < size; i++, position[0]++) {
					data[offset + i] = position[0] < pcm.length ? pcm[position[0]] : 0;
				}
				return size;
			}
		});
	}

	/** A listener that tells each call: the method's name and arguments, an error as its code. */
	public static <T> T listener(Class<T> type, Consumer<String> events) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			String event = method.getName();
			for (Object arg : args == null ? new Object[0] : args) {
				event += " " + (arg instanceof USCError ? ((USCError) arg).code : arg instanceof byte[] ? "buffer" : arg);
			}
			events.accept(event);
			return null;
		}));
	}

	/** @return the names of the calls, each once, in the order that they first came */
	public static List<String> calls(List<String> events) {
		return events.stream().map(event -> event.split(" ")[0]).distinct().collect(Collectors.toList());
	}

	/** Runs the main looper until an event starts with the prefix, and returns it. */
	public static String await(List<String> events, String prefix, int seconds) throws InterruptedException {
		for (int i = 0; i < seconds * 20; i++) {
			for (String event : events) {
				if (event.startsWith(prefix)) {
					return event;
				}
			}
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return null;
	}
}
