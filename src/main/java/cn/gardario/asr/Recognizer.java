/*
 * Runs each session on a new thread: it opens a chunked HTTP POST to /asr, takes 3200-byte buffers
 * from the queue filled by writePcmData or else from the microphone, judges speech and silence by
 * their volume, and streams them to the server. Once recording stops and the queue is empty it
 * reads the answer, a code line then result lines. Listener callbacks other than onRecognizerStart
 * and onCancel are posted through the ListenerHandler and run in onMessage, not on the session
 * thread.
 */
package cn.gardario.asr;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Message;

import cn.gardario.utils.ListenerHandler;
import cn.gardario.utils.MessageListener;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A session records 16 kHz mono 16-bit PCM, or takes writePcmData's, on a worker thread, streams it to
 * the server and reports its answer. Callbacks come on the thread that created the recognizer.
 */
public class Recognizer implements RecognitionListener, MessageListener {

	/** In buffers of 100 ms: a VAD timeout after 3 s, speech ends after 1 s of silence, or at 60 s. */
	static final int BUFFER_SIZE = 3200, SPEECH_VOLUME = 50, VAD_TIMEOUT_BUFFERS = 30, SILENCE_BUFFERS = 10,
			MAX_SPEECH_BUFFERS = 600;

	private final ListenerHandler handler = new ListenerHandler();
	private final Map<String, String> params = new HashMap<>();
	private final LinkedBlockingQueue<byte[]> pcm = new LinkedBlockingQueue<>();
	private RecognizerListener listener;
	private String server;
	private boolean frontVAD = true;
	private volatile boolean recording, canceled, pcmInput;
	private int error;

	public Recognizer(Context context) {
		handler.setListener(this);
	}

	public void setListener(RecognizerListener listener) {
		this.listener = listener;
	}

	public void setServer(String host, short port) {
		server = host + ":" + (port & 0xFFFF);
	}

	public void setServiceKey(String key) {
		setParam("key", key);
	}

	public void setOralText(String text) {
		setParam("text", text);
	}

	public void setOralTask(String task) {
		setParam("task", task);
	}

	public void setOralExt1(String ext) {
		setParam("ext1", ext);
	}

	public void setOralExt2(String ext) {
		setParam("ext2", ext);
	}

	/** A parameter sent with each request; null leaves it out. */
	public void setParam(String name, String value) {
		params.put(name, value);
	}

	public void setFrontVAD(boolean enabled) {
		frontVAD = enabled;
	}

	/** PCM written here replaces the microphone until the session ends. */
	public void writePcmData(byte[] data, int offset, int length) {
		// Cut into copies of at most BUFFER_SIZE, e.g. 7000 bytes give 3200, 3200 and 600.
		for (int i = offset; i < offset + length; i += BUFFER_SIZE) {
			pcm.add(Arrays.copyOfRange(data, i, Math.min(i + BUFFER_SIZE, offset + length)));
		}
		// Set after queueing; from then the session waits on the queue instead of reading the
		// microphone.
		pcmInput = true;
	}

	public void start() {
		recording = true;
		canceled = false;
		listener.onRecognizerStart();
		new Thread(this::session).start();
	}

	public void stop() {
		recording = false;
	}

	public void cancel() {
		canceled = true;
		recording = false;
		// The session then posts no onRecordingStop, reads no answer and sends no onEnd.
		listener.onCancel();
	}

	public void uploadUserData(String data) {
		new Thread(() -> {
			int code;
			try {
				HttpURLConnection conn = open("/user");
				conn.getOutputStream().write(data.getBytes("UTF-8"));
				// The answer's first line is the status; no server or a non-numeric line gives
				// NETWORK_ERROR.
				code = Integer.parseInt(answer(conn).get(0));
			} catch (Exception e) {
				code = ErrorCode.NETWORK_ERROR;
			}
			int status = code;
			post(() -> listener.onUploadUserData(status));
		}).start();
	}

	private void session() {
		error = 0;
		HttpURLConnection conn = null;
		AudioRecord record = null;
		try {
			conn = open("/asr");
			OutputStream out = conn.getOutputStream();
			// Posted only once the output stream is open, so an unreachable server goes to
			// NETWORK_ERROR and onEnd without it.
			post(listener::onRecordingStart);
			// id counts buffers from 1; speech holds the id of the first loud buffer, -1 before;
			// silence counts quiet buffers in a row after it.
			int id = 0, speech = -1, silence = 0;
			boolean last = false;
			while (!last && !canceled) {
				byte[] data = pcm.poll();
				// With written PCM, waits in 100 ms steps while recording lasts; after stop an
				// empty queue ends the loop.
				while (data == null && pcmInput && recording) {
					data = pcm.poll(100, TimeUnit.MILLISECONDS);
				}
				if (data == null && pcmInput) {
					break;
				} else if (data == null) {
					if (record == null) {
						record = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000,
								AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, BUFFER_SIZE * 10);
						record.startRecording();
					}
					data = new byte[BUFFER_SIZE];
					if (record.read(data, 0, BUFFER_SIZE) != BUFFER_SIZE) {
						onRecognitionError(ErrorCode.RECORDING_ERROR);
						break;
					}
				}
				int volume = volume(data), buffer = ++id;
				// Per 100 ms buffer: volume 50 or more first marks speech; none by buffer 30 (3 s)
				// is a VAD timeout; after speech, 10 quiet buffers in a row end recording when
				// frontVAD is on, and 600 past its start end it anyway.
				if (speech < 0 && volume >= SPEECH_VOLUME) {
					speech = id;
					post(listener::onSpeakBegin);
				} else if (speech < 0 && id >= VAD_TIMEOUT_BUFFERS) {
					onRecognitionVADTimeout();
				} else if (speech > 0) {
					silence = volume < SPEECH_VOLUME ? silence + 1 : 0;
					if (frontVAD && silence >= SILENCE_BUFFERS) {
						endRecording();
					} else if (id - speech >= MAX_SPEECH_BUFFERS) {
						onRecognitionMaxSpeechTimeout();
					}
				}
				// The loop ends once recording has stopped and the queue is empty, so queued PCM
				// is still sent after stop.
				boolean isLast = last = !recording && pcm.isEmpty();
				byte[] recorded = data;
				post(() -> listener.onUpdateVolume(volume));
				post(() -> listener.onRecordingData(isLast, recorded, recorded.length, buffer));
				out.write(data);
			}
			if (!canceled) {
				post(listener::onRecordingStop);
			}
			if (!canceled && error == 0) {
				List<String> lines = answer(conn);
				onRecognitionError(Integer.parseInt(lines.remove(0)));
				for (int i = 0; i < lines.size(); i++) {
					onRecognitionResult(lines.get(i), i == lines.size() - 1);
				}
			}
		} catch (Exception e) {
			// Any failure, including an empty body or a non-numeric code line, reports
			// NETWORK_ERROR.
			onRecognitionError(ErrorCode.NETWORK_ERROR);
		} finally {
			if (record != null) {
				record.stop();
				record.release();
			}
			if (conn != null) {
				conn.disconnect();
			}
			// Resets input so the next session reads the microphone unless PCM is written again.
			pcmInput = false;
			pcm.clear();
			if (!canceled) {
				onRecognitionEnd();
			}
		}
	}

	private HttpURLConnection open(String path) throws IOException {
		// Each non-null parameter joins the query in HashMap order with a trailing &, e.g. text "a
		// b" adds "text=a+b&".
		StringBuilder url = new StringBuilder("http://" + server + path + "?");
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (param.getValue() != null) {
				url.append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8")).append('&');
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
		conn.setDoOutput(true);
		conn.setChunkedStreamingMode(0);
		return conn;
	}

	/** The server answers a code, 0 for success, then a result a line. */
	private static List<String> answer(HttpURLConnection conn) throws IOException {
		return new ArrayList<>(Arrays.asList(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next().split("\n")));
	}

	/** @return the loudness of 16-bit PCM in dB, 0 to about 90 */
	private static int volume(byte[] data) {
		double sum = 0;
		for (int i = 0; i + 1 < data.length; i += 2) {
			int sample = (short) ((data[i] & 0xFF) | (data[i + 1] << 8));
			sum += sample * sample;
		}
		// RMS in dB of 1 + RMS, so silence is 0: RMS 99 gives 40, below SPEECH_VOLUME, and full
		// scale about 90; max(1, …) avoids dividing by zero.
		return (int) (20 * Math.log10(1 + Math.sqrt(sum / Math.max(1, data.length / 2))));
	}

	private void post(Runnable callback) {
		handler.postMessage(0, callback);
	}

	/** Ends recording from the session, and drops the unread PCM. */
	private void endRecording() {
		recording = false;
		pcm.clear();
	}

	@Override
	public void onRecognitionResult(String result, boolean isLast) {
		RecognitionResult recognitionResult = new RecognitionResult();
		recognitionResult.text = result;
		recognitionResult.isLast = isLast;
		handler.postMessage(0, recognitionResult);
	}

	@Override
	public void onRecognitionError(int iError) {
		error = iError;
	}

	@Override
	public void onRecognitionVADTimeout() {
		onRecognitionError(ErrorCode.VAD_TIMEOUT);
		endRecording();
		post(listener::onVADTimeout);
	}

	@Override
	public void onRecognitionMaxSpeechTimeout() {
		endRecording();
	}

	@Override
	public void onRecognitionEnd() {
		int errorId = error;
		post(() -> listener.onEnd(errorId));
	}

	@Override
	public void onMessage(Message msg) {
		if (msg.obj instanceof RecognitionResult) {
			RecognitionResult result = (RecognitionResult) msg.obj;
			listener.onResult(result.text, result.isLast);
		} else {
			((Runnable) msg.obj).run();
		}
	}
}
