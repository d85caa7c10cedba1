/*
 * Online recognizer set up for oral evaluation. The constructor sets the OralSettings mode to
 * "oral", and the setOral* methods write text, task and two extension values into OralSettings
 * rather than into fields of this object. setListener passes the listener to the base class and
 * keeps a typed copy, which notifyEnd and notifyRecordingStop use to raise onEnd and
 * onRecordingStop. Most other overrides only delegate to the base class.
 */
package cn.gardario.asr.online.oral;

import android.content.Context;

import cn.gardario.asr.OnlineRecognizer;

import java.util.List;
import java.util.Map;

public final class USCRecognizer extends OnlineRecognizer {
	private USCRecognizerListener listener;

	/**
	 * 创建本类的构造函数
	 * 
	 * @param context
	 *            android系统上下文
	 * @param appKey
	 *            appKey
	 */
	public USCRecognizer(Context context, String appKey) {
		super(context, appKey);
		// The mode is set only here, after the base constructor; none of the oral setters change
		// it.
		OralSettings.setMode("oral");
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

	@Override
	public void writePcmData(byte[] pcmData, int offset, int length) {
		super.writePcmData(pcmData, offset, length);
	}

	/**
	 * 设置口语评测初始参数：文本
	 */
	public void setOralText(String text) {
		OralSettings.setText(text);
	}

	/**
	 * 设置口语评测初始参数：任务
	 */
	public void setOralTask(String task) {
		OralSettings.setTask(task);
	}

	/**
	 * 设置口语评测初始参数：扩展参数1
	 */
	public void setOralExt1(String ext1) {
		OralSettings.setExt1(ext1);
	}

	/**
	 * 设置口语评测初始参数：扩展参数2
	 */
	public void setOralExt2(String ext2) {
		OralSettings.setExt2(ext2);
	}

	/**
	 * 设置识别器属性，设置成功时返回true。
	 */
	@Override
	public boolean setOption(int key, Object value) {
		return super.setOption(key, value);
	}

	/**
	 * 用户数据上行的接口
	 * 
	 * @param userData
	 *            用户数据
	 */
	@Override
	public void setUserData(Map<Integer, List<String>> userData) {
		// super.setUserData is not called, so the base class implementation never sees this map;
		// it goes only to UserDataHelper.store.
		UserDataHelper.store(userData);
	}

	/**
	 * 开始录音并识别。
	 */
	@Override
	public void start() {
		super.start();
	}

	/**
	 * 停止录音。
	 */
	@Override
	public void stop() {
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
		// Nothing is reported if setListener was never called. Otherwise the raw code is turned
		// into a USCError by OnlineErrors.toError.
		if (listener != null) {
			listener.onEnd(OnlineErrors.toError(errorCode));
		}
	}

	@Override
	protected void writeData(boolean flag, byte[] data, int offset, int length) {
		super.writeData(flag, data, offset, length);
	}

	@Override
	protected void notifyRecordingStop() {
		// The base hook runs first and onRecordingStop is raised after it, so the listener is
		// called only once the base class has handled the stop.
		super.notifyRecordingStop();
		if (listener != null) {
			listener.onRecordingStop();
		}
	}
}
