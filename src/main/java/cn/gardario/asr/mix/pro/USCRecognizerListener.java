package cn.gardario.asr.mix.pro;

import cn.gardario.asr.mix.MixRecognizerListener;
import cn.gardario.common.USCError;

import java.util.List;

/**
 * 用于接收 {@link USCMixRecognizer} 的监听器
 */
public interface USCRecognizerListener extends MixRecognizerListener {


	/**
	 * 录音数据停止时回调
	 */
	public void onRecordingStop();

	/**
	 * 上行结束时回调此方法，告知上传错误信息
	 * @param error 错误信息
	 */
	public void onUploadUserData(USCError error);
	/**
	 * 在固定结果阶段回调这个方法
	 * @param words 每个候选词
	 * @param score 每个候选词匹配的得分
	 */
	public void onFixResult(List<String> words, float score);

	/**
	 * 录音数据开始时回调
	 */
	public void onRecordingDataStart();

}
