/*
 * Integer codes for the three kinds of local upload grammar (contacts, apps, songs), each capped
 * at 2000 entries.
 */
package cn.gardario.common;

public class USCConfig {
	
	/** 本地上传语法类型：联系人 */
	public static final int NAME = 1;

	/** 本地上传语法类型：应用 */
	public static final int APP = 2;

	/** 本地上传语法类型：歌曲 */
	public static final int SONG = 3;
	
	/** 联系人语法最大条数 */
	public static final int MAX_NAME = 2000;

	/** 应用语法最大条数 */
	public static final int MAX_APP = 2000;

	/** 歌曲语法最大条数 */
	public static final int MAX_SONG = 2000;
}
