package cn.gardario.pro;

import cn.gardario.asr.OnlineRecognizerListener;
import cn.gardario.common.USCError;

import java.util.List;

/**
 * 用于接收 {@link USCRecognizer} 的监听器
 */
public interface USCRecognizerListener extends OnlineRecognizerListener {

	/**
	 * 检测到开始说话时回调此方法
	 */
	public void onSpeechStart();
	
	/**
	 * 录音数据停止时回调
	 */
	public void onRecordingStop(List<byte[]> recordedData);

	/**
	 * 结束时调用，返回错误信息
	 * 
	 * @param error
	 *            错误信息
	 */
	public void onEnd(USCError error);

	/**
	 * 上行用户数据结束，返回错误信息
	 * 
	 * @param error
	 *            错误信息
	 */
	public void onUploadUserData(USCError error);
}
