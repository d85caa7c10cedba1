package cn.gardario.asr;

/**
 * What every online recognizer's listener hears.
 */
public interface OnlineRecognizerListener {

	public void onResult(String result, boolean isLast);

	public void onUpdateVolume(int volume);

	public void onVADTimeout();
}
