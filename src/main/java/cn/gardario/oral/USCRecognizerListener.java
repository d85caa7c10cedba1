/*
 * Receives the events of one oral session, from start and audio to results. A null error at the
 * end means success.
 */
package cn.gardario.oral;

import cn.gardario.common.USCError;

public interface USCRecognizerListener {
	
	public void onBeginOral();
	
	public void onRecordingBuffer(byte[] buffer);
	
	public void onResult(String result, boolean isLast);
	
	public void onVADTimeout();
	
	public void onUpdateVolume(int volume);
	
	public void onEndOral(USCError error);
}
