/*
 * Wraps the mix recognizer base class so that its protected hooks reach a USCRecognizerListener.
 * The constructor enables MixConfig right after the base constructor runs. setListener gives the
 * listener to the base class and also keeps a typed copy. fixResult, uploadUserData, writeData and
 * recordingStop use that copy for the extra callbacks and skip them while no listener is set.
 */
package cn.gardario.asr.mix.pro;

import android.content.Context;

import cn.gardario.asr.mix.MixRecognizer;

import java.util.List;
import java.util.Map;

/**
 * 本类实现了云知声专业版语音识别功能。
 */
public class USCMixRecognizer extends MixRecognizer {
	private USCRecognizerListener listener;

	/**
	 * 创建本类的构造函数
	 * 
	 * @param context
	 *            android系统上下文
	 * @param appKey
	 *            appKey
	 * 
	 */
	public USCMixRecognizer(Context context, String appKey) {
		super(context, appKey);
		MixConfig.setEnabled(true);
	}

	@Override
	public boolean setOption(int id, Object value) {
		return super.setOption(id, value);
	}

	/**
	 * 返回通过setOption()设置到识别器的属性值。
	 * 
	 * @param id
	 *            属性ID。
	 */
	@Override
	public Object getOption(int id) {
		return super.getOption(id);
	}

	/**
	 * 设置监听器，用于接收识别结果。
	 * 
	 * @param listener
	 *            识别结果监听器
	 */
	public void setListener(USCRecognizerListener listener) {
		super.setListener(listener);
		// The typed copy is needed because the base class only sees the plain
		// MixRecognizerListener.
		this.listener = listener;
	}

	@Override
	protected void fixResult(String fixResult, boolean strongConfidence) {
		// Results that FixResult.isValid rejects are dropped. For accepted ones, the words and
		// score are read from FixResult, not from the fixResult string, and strongConfidence is
		// not passed on.
		if (listener != null && FixResult.isValid(fixResult)) {
			listener.onFixResult(FixResult.words, FixResult.score);
		}
	}

	@Override
	public void setNetUserData(Map<Integer, List<String>> wordListMap) {
		super.setNetUserData(wordListMap);
	}

	@Override
	protected void uploadUserData(int errorCode) {
		if (listener != null) {
			listener.onUploadUserData(MixErrors.toError(errorCode));
		}
	}

	@Override
	protected void writeData(boolean flag, byte[] data, int offset, int length) {
		// This is checked before super.writeData, so onRecordingDataStart fires only when
		// recordedData is empty as this chunk arrives.
		if (listener != null && recordedData.isEmpty()) {
			listener.onRecordingDataStart();
		}
		super.writeData(flag, data, offset, length);
	}

	@Override
	protected void recordingStop() {
		if (listener != null) {
			listener.onRecordingStop();
		}
	}

}
