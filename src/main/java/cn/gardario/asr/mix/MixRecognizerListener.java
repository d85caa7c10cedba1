/*
 * Adds an end call carrying the session's USCError to the common listener.
 */
package cn.gardario.asr.mix;

import cn.gardario.asr.OnlineRecognizerListener;
import cn.gardario.common.USCError;

/**
 * 用于接收 {@link MixRecognizer} 的监听器
 */
public interface MixRecognizerListener extends OnlineRecognizerListener {

	public void onEnd(USCError error);
}
