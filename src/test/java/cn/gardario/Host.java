package cn.gardario;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAudioRecord;

/**
 * The app's part under Robolectric: the replacement server, speech from flite, PCM played as the
 * microphone, and the main looper run until a session ends.
 */
public class Host {

	/** Starts stubs/AsrServer.java on a free port of this machine, and returns the port. */
	public static int startServer() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/AsrServer.java",
				"" + port).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		for (int i = 0; i < 300; i++) {
			try (Socket socket = new Socket("localhost", port)) {
				break;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		return port;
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

	/** Runs the main looper until done, 30 s at most. */
	public static void runUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
