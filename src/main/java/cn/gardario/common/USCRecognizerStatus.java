/*
 * The three states a recognizer's getStatus returns: idle, recording, recognizing.
 */
package cn.gardario.common;

public enum USCRecognizerStatus {
	idle, recording, recognizing
}
