package cn.gardario.common;

/**
 * An error with its code and message.
 */
public class USCError {

	public final int code;
	public final String msg;

	public USCError(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}
}
