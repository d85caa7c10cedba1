package cn.gardario.asr;

/**
 * Callbacks of a Recognizer, on the thread that created it.
 */
public interface RecognizerListener {

	void onRecognizerStart();

	void onRecordingStart();

	void onSpeakBegin();

	void onUpdateVolume(int volume);

	void onRecordingData(boolean isLast, byte[] buffer, int bufLen, int id);

	void onRecordingStop();

	void onResult(String results, boolean isLast);

	void onVADTimeout();

	/** errorId 0 is no error. */
	void onEnd(int errorId);

	void onCancel();

	void onUploadUserData(int status);
}
