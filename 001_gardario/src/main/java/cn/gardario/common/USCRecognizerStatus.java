package cn.gardario.common;

/**
 * 识别器状态：空闲、录音中、识别中
 */
public enum USCRecognizerStatus {
	idle, recording, recognizing
}
