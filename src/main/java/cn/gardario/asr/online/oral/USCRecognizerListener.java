package cn.gardario.asr.online.oral;

import cn.gardario.asr.OnlineRecognizerListener;
import cn.gardario.common.USCError;

/**
 * 通过实现该接口来监听 {@link USCRecognizer} 的回调。
 */
public interface USCRecognizerListener extends OnlineRecognizerListener {

	/**
	 * 录音数据停止时回调
	 */
	public void onRecordingStop();

	/**
	 * 
	 * @param error
	 *            错误原因
	 */
	public void onEnd(USCError error);

}
