/*
 * Wraps a Recognizer and routes its callbacks: volume, results and VAD timeouts go straight to the
 * OnlineRecognizerListener, while ends, recording stops, speech starts and upload answers go to
 * protected notify hooks that subclasses fill in. The constructor makes itself the Recognizer's
 * listener and sends appKey as the key parameter. start pushes the static OralSettings parameters
 * into the Recognizer and gives recordedData a new list, which collects a copy of each recorded
 * buffer through writeData. setUserData merges words into the static UserDataHelper store and
 * uploads everything kept.
 */
package cn.gardario.asr;

import android.content.Context;

import cn.gardario.common.USCConfig;
import cn.gardario.common.USCError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The base of the online recognizers: sessions on a Recognizer, whose events go to the hooks and the
 * listener. recordedData holds the last session's buffers.
 */
public class OnlineRecognizer implements RecognizerListener {

	/** Option: the server address, a String "host:port" */
	public static final int SERVER_ADDRESS = 1;

	protected final Recognizer recognizer;
	/**
	 * Replaced at each start rather than cleared, so a reference taken earlier keeps the previous
	 * session's buffers.
	 */
	protected List<byte[]> recordedData = new ArrayList<>();
	private OnlineRecognizerListener listener;
	private String serverAddress;

	public OnlineRecognizer(Context context, String appKey) {
		recognizer = new Recognizer(context);
		recognizer.setServiceKey(appKey);
		recognizer.setListener(this);
	}

	protected void applyListener(OnlineRecognizerListener listener) {
		this.listener = listener;
	}

	public boolean setOption(int key, Object value) {
		// Only SERVER_ADDRESS with a String of text, a colon and digits is taken; "localhost" or a
		// non-String returns false and keeps the earlier address.
		if (key != SERVER_ADDRESS || !(value instanceof String) || !((String) value).matches(".+:\\d+")) {
			return false;
		}
		serverAddress = (String) value;
		// The last colon splits it, so "a:b:80" gives host "a:b" and port 80.
		int colon = serverAddress.lastIndexOf(':');
		recognizer.setServer(serverAddress.substring(0, colon), (short) Integer.parseInt(serverAddress.substring(colon + 1)));
		return true;
	}

	public Object getOption(int key) {
		return key == SERVER_ADDRESS ? serverAddress : null;
	}

	public void setFrontVADEnabled(boolean flag) {
		recognizer.setFrontVAD(flag);
	}

	public void writePcmData(byte[] pcmData, int offset, int length) {
		recognizer.writePcmData(pcmData, offset, length);
	}

	/** The server's answer comes to notifyUploadUserData. */
	public void setUserData(Map<Integer, List<String>> userData) {
		StringBuilder words = new StringBuilder();
		// Each list is joined by newlines and ends with one, so {NAME:[a,b]} adds a and b with a
		// newline after each; the whole kept store is sent, not only this call's data.
		for (List<String> list : UserDataHelper.store(userData).values()) {
			words.append(String.join("\n", list)).append('\n');
		}
		recognizer.uploadUserData(words.toString());
	}

	public void start() {
		// A null value stays in the Recognizer's map and is left out of the request.
		OralSettings.params.forEach(recognizer::setParam);
		recordedData = new ArrayList<>();
		recognizer.start();
	}

	public void stop() {
		recognizer.stop();
	}

	protected void notifyEnd(int errorCode) {}

	protected void notifyRecordingStop() {}

	protected void notifySpeechStart() {}

	protected void notifyUploadUserData(int errorCode) {}

	protected void writeData(boolean flag, byte[] data, int offset, int length) {
		recordedData.add(Arrays.copyOfRange(data, offset, offset + length));
	}

	@Override
	public void onRecognizerStart() {}

	@Override
	public void onRecordingStart() {}

	@Override
	public void onSpeakBegin() {
		notifySpeechStart();
	}

	@Override
	public void onUpdateVolume(int volume) {
		if (listener != null) {
			listener.onUpdateVolume(volume);
		}
	}

	@Override
	public void onRecordingData(boolean isLast, byte[] buffer, int bufLen, int id) {
		writeData(isLast, buffer, 0, bufLen);
	}

	@Override
	public void onRecordingStop() {
		notifyRecordingStop();
	}

	@Override
	public void onResult(String results, boolean isLast) {
		if (listener != null) {
			listener.onResult(results, isLast);
		}
	}

	@Override
	public void onVADTimeout() {
		if (listener != null) {
			listener.onVADTimeout();
		}
	}

	@Override
	public void onEnd(int errorId) {
		notifyEnd(errorId);
	}

	@Override
	public void onCancel() {}

	@Override
	public void onUploadUserData(int status) {
		notifyUploadUserData(status);
	}

	/** The oral mode and parameters, sent with each session. */
	public static class OralSettings {
		static final Map<String, String> params = new HashMap<>();

		public static void setMode(String mode) {
			params.put("mode", mode);
		}

		public static void setText(String text) {
			params.put("text", text);
		}

		public static void setTask(String task) {
			params.put("task", task);
		}

		public static void setExt1(String ext1) {
			params.put("ext1", ext1);
		}

		public static void setExt2(String ext2) {
			params.put("ext2", ext2);
		}
	}

	/** Keeps user data by USCConfig type, up to its MAX_ entries. */
	public static class UserDataHelper {
		static final Map<Integer, List<String>> userData = new HashMap<>();

		/** @return all the user data kept */
		public static Map<Integer, List<String>> store(Map<Integer, List<String>> data) {
			data.forEach((type, words) -> {
				// Other types get max 0 and are skipped; a known type's new list replaces the kept
				// one, cut to its maximum, so MAX_SONG + 1 words keep MAX_SONG.
				int max = type == USCConfig.NAME ? USCConfig.MAX_NAME : type == USCConfig.APP ? USCConfig.MAX_APP
						: type == USCConfig.SONG ? USCConfig.MAX_SONG : 0;
				if (max > 0) {
					userData.put(type, new ArrayList<>(words.subList(0, Math.min(max, words.size()))));
				}
			});
			// The live static map, shared by all recognizers in the process.
			return userData;
		}
	}

	public static class OnlineErrors extends ErrorCode {

		public static USCError toError(int code) {
			return createOralError(code);
		}
	}
}
