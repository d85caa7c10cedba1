/*
 * Online recognizer that adds a status field moving through idle, recording and recognizing. start
 * sets recording and stop sets recognizing, each before delegating to the base class.
 * notifyRecordingStop also sets recognizing, and notifyEnd returns the status to idle. The
 * listener is kept as a typed copy so the protected notify hooks can raise onEnd,
 * onUploadUserData, onSpeechStart and onRecordingStop, each skipped while no listener is set.
 */
package cn.gardario.pro;

import android.content.Context;

import cn.gardario.asr.OnlineRecognizer;
import cn.gardario.common.USCRecognizerStatus;

/**
 * 实现了云知声语音识别在线识别功能。
 */
public final class USCRecognizer extends OnlineRecognizer {
	private USCRecognizerListener listener;
	/**
	 * Starts idle and is changed only by start, stop, notifyRecordingStop and notifyEnd.
	 */
	private USCRecognizerStatus status = USCRecognizerStatus.idle;

	/**
	 * 创建本类的构造函数
	 * 
	 * @param context
	 *            android系统上下文
	 * @param appKey
	 *            appKey
	 * 
	 */
	public USCRecognizer(Context context, String appKey) {
		super(context, appKey);
	}

	/**
	 * 设置语音识别回调接口。
	 * 
	 * @param listener
	 *            回调接口
	 */
	public void setListener(USCRecognizerListener listener) {
		super.applyListener(listener);
		this.listener = listener;
	}

	/**
	 * 查询设置在此识别器上的option的属性值。
	 * 
	 * @param key
	 *            属性ID
	 */
	@Override
	public Object getOption(int key) {
		return super.getOption(key);
	}

	@Override
	public void setFrontVADEnabled(boolean flag) {
		super.setFrontVADEnabled(flag);
	}

	/**
	 * 设置识别器属性，设置成功时返回true。
	 */
	@Override
	public boolean setOption(int key, Object value) {
		return super.setOption(key, value);
	}

	/**
	 * 获取识别器当前状态。
	 */
	public USCRecognizerStatus getStatus() {
		return status;
	}

	/**
	 * 开始录音并识别。
	 */
	@Override
	public void start() {
		// This is set before super.start(), so if the base call throws, the status stays recording
		// until notifyEnd runs.
		status = USCRecognizerStatus.recording;
		super.start();
	}

	/**
	 * 停止录音，进入识别状态。
	 */
	@Override
	public void stop() {
		status = USCRecognizerStatus.recognizing;
		super.stop();
	}

	/**
	 * 结束时调用
	 * 
	 * @param errorCode
	 *            错误码
	 */
	@Override
	protected void notifyEnd(int errorCode) {
		// The status is reset before the callback, so a listener that calls getStatus inside onEnd
		// already sees idle.
		status = USCRecognizerStatus.idle;
		if (listener != null) {
			listener.onEnd(OnlineErrors.toError(errorCode));
		}
	}

	@Override
	protected void notifyUploadUserData(int errorCode) {
		if (listener != null) {
			listener.onUploadUserData(OnlineErrors.toError(errorCode));
		}
	}

	@Override
	protected void notifySpeechStart() {
		if (listener != null) {
			listener.onSpeechStart();
		}
	}

	@Override
	protected void notifyRecordingStop() {
		super.notifyRecordingStop();
		// Setting recognizing here as well means a stop reported by the base class, without stop()
		// being called, still moves the status out of recording.
		status = USCRecognizerStatus.recognizing;
		if (listener != null) {
			// recordedData is the inherited list of captured chunks, handed over after
			// super.notifyRecordingStop has run.
			listener.onRecordingStop(recordedData);
		}
	}
}
