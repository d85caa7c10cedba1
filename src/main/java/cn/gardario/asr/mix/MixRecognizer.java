package cn.gardario.asr.mix;

import android.content.Context;

import cn.gardario.asr.OnlineRecognizer;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Online recognition that also asks the server for the fix answer.
 */
public class MixRecognizer extends OnlineRecognizer {

	/** The result that starts with FIX is the fix answer. */
	static final String FIX = "fix:";

	private MixRecognizerListener listener;

	public MixRecognizer(Context context, String appKey) {
		super(context, appKey);
	}

	public void setListener(MixRecognizerListener listener) {
		super.applyListener(listener);
		this.listener = listener;
	}

	public void setNetUserData(Map<Integer, List<String>> wordListMap) {
		setUserData(wordListMap);
	}

	@Override
	public void start() {
		recognizer.setParam("fix", MixConfig.enabled ? "1" : null);
		super.start();
	}

	@Override
	public void onResult(String results, boolean isLast) {
		if (results.startsWith(FIX)) {
			String fix = results.substring(FIX.length());
			fixResult(fix, FixResult.isValid(fix) && FixResult.score >= 0.5f);
		} else {
			super.onResult(results, isLast);
		}
	}

	@Override
	protected void notifyEnd(int errorCode) {
		if (listener != null) {
			listener.onEnd(MixErrors.toError(errorCode));
		}
	}

	@Override
	protected void notifyUploadUserData(int errorCode) {
		uploadUserData(errorCode);
	}

	@Override
	protected void notifyRecordingStop() {
		recordingStop();
	}

	protected void fixResult(String fixResult, boolean strongConfidence) {}

	protected void uploadUserData(int errorCode) {}

	protected void recordingStop() {}

	public static class MixConfig {
		static boolean enabled;

		public static void setEnabled(boolean enabled) {
			MixConfig.enabled = enabled;
		}
	}

	/**
	 * A fix answer is "score:word1,word2": the user words that the server found and its score.
	 */
	public static class FixResult {
		private static final Pattern FORMAT = Pattern.compile("(\\d+(\\.\\d+)?):([^,]+(,[^,]+)*)");

		public static List<String> words;
		public static float score;

		/** @return false when fixResult has not that form, else true with words and score set */
		public static boolean isValid(String fixResult) {
			Matcher matcher = FORMAT.matcher(fixResult);
			if (!matcher.matches()) {
				return false;
			}
			score = Float.parseFloat(matcher.group(1));
			words = Arrays.asList(matcher.group(3).split(","));
			return true;
		}
	}

	public static class MixErrors extends OnlineErrors {}
}
