/*
 * Formats log text with String.format, sending GUI traces to the native library at a shifted level
 * and debug lines to the logger, and URL-encodes strings as UTF-8.
 */
package com.android.gl2jni;

import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

// Wrapper for native library

public class JavaTrace {
	
	//java callC
	
	public static void GuiTrace(int nLogIndex_1_10, String _format, Object... _args)
	{
		// String.format throws IllegalFormatException if the arguments do not match the format.
		String log = String.format(_format, _args);
		// Level 1 becomes 11 and level 10 becomes 20; values outside 1 to 10 are shifted by 10 in
		// the same way.
		GL2JNILib.javatrace(nLogIndex_1_10+10,log);//GUI调试信息的级别从10开始
		
	}
	
	private static final Logger LOGGER = LoggerFactory.getLogger(JavaTrace.class);
	public static void LogD(String sTargetFlag, String _format, Object... _args)
	{
		String log = String.format(_format, _args);
		LOGGER.debug(sTargetFlag, log);
	}
	public static String getUTF8XMLString(String xml) {     
	     // A StringBuffer Object     
	     StringBuffer sb = new StringBuffer();    
	     sb.append(xml);     
	     String xmlUTF8="";     
	     try {
	         // The text goes to UTF-8 bytes and back through the default charset before URLEncoder
	         // turns spaces into + and other unsafe characters into %XX bytes; on
	         // UnsupportedEncodingException the empty initial value is returned.
	         xmlUTF8 = URLEncoder.encode(new String(sb.toString().getBytes("UTF-8")), "UTF-8");
	         LOGGER.debug("utf-8 编码：" + xmlUTF8) ;
	     } catch (UnsupportedEncodingException e) { 
	    	 LOGGER.error(e , "getUTF8XMLString error");
	     }     
	     return xmlUTF8;  
	 }    
}
