/*
 * Cleans streaming speech-recognition text and adds full-width punctuation. partialNoSave turns
 * markup into commas without changing state. partial uses it for interim chunks, growing lastText
 * and holding a trailing comma in lastSymbol for the next chunk. sentence ends the text with ？ or
 * 。, and reset clears both fields.
 */
package cn.gardario.asr;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AsrResultFormat{
	public String lastSymbol = "";
	public String lastText = "";
	
	/**
	 * 
	 * @param text
	 *            输入为原始流式识别结果，内含<s>、</s>等标记
	 * @return 输出为整理后的流式识别结果 将text中的标记内容去除，并加入标点符号
	 */
	public String partial(String text) {
		
		if(text==null || "".equals(text)){
			return "";
		}
		
		String sReturn = partialNoSave(text);
		//去除句首的逗号
		if(("").equals(this.lastText) || !("").equals(lastSymbol)){
			sReturn = headSymbol.matcher(sReturn).replaceAll("");
		}
		//处理完成后将未输出的文字拼接上，并赋给lastText
		this.lastText += sReturn;
		//检查当前输出内容中是否有尾部逗号，有的话去除并记录
		if(existTailedSymbol(sReturn)){
			sReturn = tailedSymbol.matcher(sReturn).replaceAll("");
			this.lastSymbol = "，";
		}
		//检查上一句是否有尾部逗号，有的话输出时拼接上
		else {
				sReturn = lastSymbol + sReturn;
				this.lastSymbol = "";
		}
	
		return sReturn;
		
	}
	
	public String partialNoSave(String text) {
		
		if(text==null || "".equals(text)){
			return "";
		}
		
		Pattern pt1 = Pattern.compile("<s>|<unk>|\\s+");
		Pattern pt2 = Pattern.compile("(</s>)+|<SIL>");
		Pattern pt3 = Pattern.compile("，，");

		// For example, "<s>你好</s></s><SIL>" becomes "你好，，" and then "你好，".
		String sReturn = pt1.matcher(text).replaceAll("");
		sReturn = pt2.matcher(sReturn).replaceAll("，");
		sReturn = pt3.matcher(sReturn).replaceAll("，");
		
		if(existTailedSymbol(this.lastText)){
			sReturn = tailedSymbol.matcher(sReturn).replaceAll("");
		}
		
		return sReturn;
		
	}
	
	public boolean existHeadSymbol(String text){
		
		
		if(("").equals(text)){
			return false;
		}
		Pattern pt = Pattern.compile("^，");
		Matcher mat = pt.matcher(text);
		return mat.find();
		
	}
	
	public boolean existTailedSymbol(String text){
		
		if(("").equals(text)){
			return false;
		}
		Pattern pt = Pattern.compile("，$");
		Matcher mat = pt.matcher(text);
		return mat.find();
		
	}
	public String sentence(String text) {
		
		Pattern pt1 = Pattern.compile("(，$)");
		// Only 请问 is anchored to the start; 为什么, 为啥 and 怎么 match anywhere in the text.
		Pattern pt2 = Pattern.compile("([吗呢]$)|(^(请问)|(为(什么|啥))|(怎么))");
		String sReturn = partialNoSave(text);
		
		//把句尾逗号都去掉
		sReturn = pt1.matcher(sReturn).replaceAll("");
		
		// With nothing said and nothing pending, this returns "" with no end mark.
		if(("").equals(sReturn) && ("").equals(lastText)){
			return sReturn;
		}
		//去除句首的逗号
		if(("").equals(this.lastText) || !("").equals(lastSymbol)){
			sReturn = headSymbol.matcher(sReturn).replaceAll("");
		}
		//处理完成后将未输出的文字拼接上
		if(!("").equals(this.lastText)){
			sReturn = this.lastSymbol + sReturn;
			this.lastSymbol = "";
		}
		/**
		 * 通过正则表达式给出针对特定问句的标点
		 * 目前写的问句格式有：
		 * 以‘吗’、‘呢’做结尾
		 * 以‘请问’、‘为什么’等做开头
		 */
		if (pt2.matcher(sReturn).find()) {
			sReturn += "？";
		}
		else {
			sReturn += "。";
		}
		return sReturn;
		
	}
	public void reset(){
		lastText="";
		lastSymbol="";
	}
	
	
	static final Pattern headSymbol=Pattern.compile("^，");
	static final Pattern tailedSymbol=Pattern.compile("，$");
}
