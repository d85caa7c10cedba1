/*
 * Pins AsrResultFormat on streamed pieces: marks dropped, a comma before a later partial, closing
 * punctuation on sentence, and a fresh start after reset.
 */
package cn.gardario.asr;

import static org.junit.Assert.*;

import org.junit.Test;

public class AsrResultFormatTest {

	@Test
	public void punctuatesStreamingResults() {
		AsrResultFormat format = new AsrResultFormat();
		assertEquals("你好", format.partial("<s>你好</s>"));
		assertEquals("，世界", format.partial("<s>世界"));
		assertEquals("怎么样？", format.sentence("怎么样</s>"));
		format.reset();
		assertEquals("好。", format.sentence("<s>好"));
	}
}
