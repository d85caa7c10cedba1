package cn.gardario.asr;

import cn.gardario.common.USCError;

/**
 * The error codes of a session; 0 is none. Other codes come from the server.
 */
public class ErrorCode {

	/** No server, or no answer read */
	public static final int NETWORK_ERROR = -30001;

	public static final int RECORDING_ERROR = -30002;

	public static final int VAD_TIMEOUT = -30003;

	/** The server's answer without a key */
	public static final int KEY_ERROR = -30004;

	/** @return the USCError of the code, null for 0 */
	public static USCError createOralError(int code) {
		return code == 0 ? null : new USCError(code, code == NETWORK_ERROR ? "network error"
				: code == RECORDING_ERROR ? "recording error" : code == VAD_TIMEOUT ? "no speech" : "server error");
	}
}
