package cn.gardario.asr.mix;

import cn.gardario.asr.OnlineRecognizerListener;
import cn.gardario.common.USCError;

/**
 * 用于接收 {@link MixRecognizer} 的监听器
 */
public interface MixRecognizerListener extends OnlineRecognizerListener {

	/** error is null when the session ended without an error. */
	public void onEnd(USCError error);
}
