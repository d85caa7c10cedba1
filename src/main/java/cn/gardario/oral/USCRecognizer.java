/*
 * Wraps a Recognizer for spoken-evaluation sessions. The constructor creates it, sets the service
 * key, registers this object as its listener and sets a default server. The start, stop, cancel
 * and setter methods pass straight through to it. Its callbacks go on to an optional
 * USCRecognizerListener under different names, and several callbacks are dropped. The listener may
 * be set or replaced at any time, and events that arrive while it is null are discarded.
 */
package cn.gardario.oral;

import android.content.Context;

import cn.gardario.asr.ErrorCode;
import cn.gardario.asr.Recognizer;
import cn.gardario.asr.RecognizerListener;

public class USCRecognizer implements RecognizerListener {
 
	private Recognizer recognizer;
	/**
	 * May stay null, so each forwarding callback checks it first.
	 */
	private USCRecognizerListener listener;
	
	public void setListener(USCRecognizerListener listener) {
		this.listener = listener;
	}

	public USCRecognizer(Context context, String serviceKey) {
		recognizer = new Recognizer(context);
		recognizer.setServiceKey(serviceKey);
		recognizer.setListener(this);
		// This is only the default server on port 80; setServerAddress can replace it later
		// through the same setServer call.
		recognizer.setServer("eval.hivoice.cn", (short) 80);
	}

	public void start() {
		recognizer.start();
	}
	
	public void stop() {
		recognizer.stop();
	}
	
	public void cancel() {
		recognizer.cancel();
	}
	
	public void setOralText(String text) {
		recognizer.setOralText(text);
	}
	
	public void setServerAddress(String domain, short port) {
		recognizer.setServer(domain, port);
	}
	
	public void setOralTask(String task) {
		recognizer.setOralTask(task);
	}
	
	public void setOralExt1(String ext) {
		recognizer.setOralExt1(ext);
	}
	
	public void setOralExt2(String ext) {
		recognizer.setOralExt2(ext);
	}
	
	@Override
	public void onCancel() {}

	@Override
	public void onResult(String results, boolean isLast) {
		if (listener != null) {
			listener.onResult(results, isLast);
		}
	}

	@Override
	public void onRecordingStart() {
		if (listener != null) {
			// The start of recording is reported to the listener as the start of the oral session.
			listener.onBeginOral();
		}
	}

	@Override
	public void onVADTimeout() {
		if (listener != null) {
			listener.onVADTimeout();
		}
	}

	@Override
	public void onUpdateVolume(int volume) {
		if (listener != null) {
			listener.onUpdateVolume(volume);
		}
	}

	@Override
	public void onEnd(int errorId) {
		if (listener != null) {
			// An errorId of 0 means success and is reported as a null error. Any other id becomes
			// an error object through ErrorCode.createOralError.
			if (errorId == 0) {
				listener.onEndOral(null);
			} else {
				listener.onEndOral(ErrorCode.createOralError(errorId));				
			}
		}
	}

	@Override
	public void onUploadUserData(int status) {}

	@Override
	public void onRecordingData(boolean isLast, byte[] buffer, int bufLen,
			int id) {
		if (listener != null) {
			// Only the array is passed on. bufLen, isLast and id are dropped, so the listener gets
			// no length with the buffer.
			listener.onRecordingBuffer(buffer);
		}
	}

	@Override
	public void onRecordingStop() {}

	@Override
	public void onRecognizerStart() {}

	@Override
	public void onSpeakBegin() {}
 
}
