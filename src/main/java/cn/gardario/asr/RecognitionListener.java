/*
 * Callbacks for recognition results with a final flag, error codes, timeouts and end.
 */
package cn.gardario.asr;

public interface RecognitionListener {
	
	void onRecognitionResult(String result, boolean isLast);
	
	void onRecognitionError(int iError);
	
	void onRecognitionVADTimeout();
	
	void onRecognitionMaxSpeechTimeout();
	
	void onRecognitionEnd();
}
