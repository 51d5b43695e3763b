/*
 * Bridges messages between the Java side and native code. Outgoing messages are looked up by name
 * in AndroidToCProject, their parameters are encoded with CVarList, and they go to GL2JNILib by
 * ordinal. Incoming codes become enum constant names, taken from CProjectInvokeMessage for
 * blocking calls and from CProjectToAndroid for calls queued through the Handler, and that name
 * selects the JNIMessageHandler stored by addMessageListener. The Handler and the handler map are
 * static and shared by every instance, and InitJniHandler must run before receiveAsynchronousCall
 * can queue anything.
 */
package com.sdk.jni;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.ArrayMap;
import android.util.Log;

import com.android.gl2jni.GL2JNILib;
import com.sdk.utils.CVarList;
import com.tortetro.message.AndroidToCProject;
import com.tortetro.message.CProjectInvokeMessage;
import com.tortetro.message.CProjectToAndroid;

import java.io.IOException;
import java.util.Map;

/**
 * JNI消息桥接。负责Android端与C++端之间的消息收发与分发。
 */
public class JNISupport {
	
	/**
	 * Bundle key under which receiveAsynchronousCall stores the encoded parameters and the Handler
	 * reads them back, so both sides must use this same key.
	 */
	private static final String ANDROID_MESSAGE_PARAMS_KEY = "ParamsOfMessage";
	
	/**
	 * Created once by InitJniHandler and null until then; while it is null,
	 * receiveAsynchronousCall returns false.
	 */
	private static Handler _jniHandler;
	
    /**
     * Maps a message name to its handler; it is filled by addMessageListener and read by
     * dispatchMessageEvent, so a name must match an enum constant name exactly.
     */
    private static final Map<String,JNIMessageHandler> _handlers=new ArrayMap<String,JNIMessageHandler>();
    
	/**
	 * 向C++端发送消息，无参数
	 * @param msgName 消息名称，详见AndroidToCProject枚举名，拷贝枚举名称。例： SendCallJNIMessage("ANDROID_EVENT_COMMAND_XXXX");
	 */
	public static final void SendCallJNIMessage(String msgName) {
		SendCallJNIMessage(msgName, null);
	};
	
	/**
	 * 向C++端发送消息，可携带参数
	 * @param msgName 消息名称，详见AndroidToCProject枚举名，拷贝枚举名称。例： SendCallJNIMessage("ANDROID_EVENT_COMMAND_XXXX");
	 * @param parems 函数调用传入参数封装，类型VarList既是参数列表
	 */
	public static final void SendCallJNIMessage(String msgName, CVarList parems) {
		Log.i("jy_oversea", "SendCallJNIMessage: msgName="+msgName);
		Log.i("jy_oversea", "{"+(parems == null ? "null" : parems.toString())+"}");
		
		try {
			// valueOf throws IllegalArgumentException for a name with no constant and
			// NullPointerException for a null name; both are caught below and the message is
			// dropped after logging. Native code receives the ordinal, not the name, so reordering
			// the constants changes the codes sent.
			AndroidToCProject name = AndroidToCProject.valueOf(msgName);
			try {			
				// A null parems goes to encodeByteArray as is; any failure in encoding or in the
				// native call is logged here and not rethrown.
				byte[] bytes = CVarList.encodeByteArray(parems);
				GL2JNILib.MessageFromAndroidProject(name.ordinal(),bytes);
            } catch (Exception e) {
                e.printStackTrace();
				Log.i("jy_oversea", "发送消息错误。无法正确解析消息参数");
            }
        } catch (IllegalArgumentException e) {
			Log.i("jy_oversea", "发送消息错误。找不到与[" + msgName + "]对应的消息定义。");
        }
        catch(NullPointerException ex){
	        Log.i("jy_oversea", "发送消息错误，其他错误");
        }
		
	}
	
	/**
	 * 将消息分发给已注册的处理者
	 * @param code 消息命令码
	 * @param msgName 消息名称，用于查找注册的处理者
	 * @param callStream 编码后的参数
	 * @return 处理者返回值编码后的数据，无返回值或出错时为null
	 */
	@SuppressWarnings("unused")
	private static final Object dispatchMessageEvent(int code,
			String msgName,byte[] callStream) {
        try {
            // Unregistered names return null before any decoding, so the caller gets the same null
            // as for an error or for a handler with no result.
            if (!_handlers.containsKey(msgName)) {
        		Log.i("jy_oversea", "调用Android逻辑错误，找不到与[" + msgName + "]对应的处理逻辑。");
                return null;
            }

			CVarList list = CVarList.decodeByteArray(callStream);
            CVarList ret = _handlers.get(msgName).OnMessage(list);
            // A null result from the handler is returned as null rather than encoded.
            byte[] data = ret != null ? CVarList.encodeByteArray(ret) : null;
            Log.i("jy_oversea", "dispatchMessageEvent: msgName="+msgName+",Message run success.");
            return data;
        }
        catch(NullPointerException e){
    		Log.i("jy_oversea", "调用Android逻辑错误，其他错误");
        }
        catch(IOException e){
    		Log.i("jy_oversea", "调用Android逻辑错误，参数解析错误");
        }
        catch(Exception e){
    		Log.i("jy_oversea", "调用Android逻辑错误，返回值编码错误");
        	e.printStackTrace();
        }		
        return null;
	}
	
	/**
	 *  初始化Handler，用于处理异步事件。
	 * @param apploop 处理异步事件所在线程的Looper
	 */
	public static final void InitJniHandler(Looper apploop){
		// Only the first call takes effect; later calls with another Looper are ignored, so every
		// queued message runs on the first Looper's thread.
		if(_jniHandler == null){
			_jniHandler = new Handler(apploop){
				@Override
				public void handleMessage(Message msg){
					super.handleMessage(msg);
					Bundle data = msg.getData();
					
		        	int code = msg.what;
		        	byte[] message = data.getByteArray(ANDROID_MESSAGE_PARAMS_KEY);

		        	// Negative codes are dropped without logging; codes past the end of
		        	// CProjectToAndroid throw ArrayIndexOutOfBoundsException and are logged below.
		        	// For example, with three constants, code 3 is logged as undefined.
		        	if (code < 0)
		        		return;
					
			        try {
			        	// The dispatch result is discarded because nothing waits for an
			        	// asynchronous reply.
			        	JNISupport.dispatchMessageEvent(code,CProjectToAndroid.values()[code].name(), message);
		            } 
			        catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
			    		Log.i("jy_oversea", "调用Android逻辑错误。找不到与[" + code + "]对应的消息定义。");
		            }
			        catch(NullPointerException e){
			    		Log.i("jy_oversea", "调用Android逻辑错误，其他错误");
			        }
					
				}
			};
		}
	}
	
	
	/**
	 * 同步调用Android方法（阻塞方式）
	 * @param msgCode 同步消息命令码（消息名称在CProjectInvokeMessage枚举中定义）
	 * @param params 调用者传入的参数集合（CVarList类使用、byte[]格式）
	 * @return 返回处理后的数据。用于同步返回。
	 */
	public Object receiveSynchronousCall(int msgCode,byte[] params) {
		Log.i("jy_oversea", "receiveSynchronousCall: ->" + msgCode);
        try {
        	// msgCode indexes CProjectInvokeMessage by ordinal; the handler runs on the calling
        	// thread, which blocks until the encoded result or null comes back.
        	return dispatchMessageEvent(msgCode,CProjectInvokeMessage.values()[msgCode].name(),params);
        }
        catch(IllegalArgumentException | ArrayIndexOutOfBoundsException e){
    		Log.i("jy_oversea", "调用Android逻辑错误。找不到与[" + msgCode + "]对应的消息定义。");
        }
        catch(NullPointerException ex){
    		Log.i("jy_oversea", "调用Android逻辑错误，其他错误");
        }
        return null;
	}
	
	/**
	 * 异步调用方法的分发接口。该接口接收数据写入到Handler Message中在Handler中走监听流程。
	 * @param msgCode 异步消息命令码（消息名称在CProjectToAndroid枚举中定义）
	 * @param params 调用者传入的参数集合（CVarList类使用、byte[]格式）
	 * @return 正常处理返回true，异常返回false。
	 */
	public boolean receiveAsynchronousCall(int msgCode,byte[] params) {
		Log.i("jy_oversea", "receiveAsynchronousCall: ->" + msgCode);
        if (_jniHandler == null) {
			Log.i("jy_oversea", "receiveAsynchronousCall error.Is not InitJniHandler");
            return false;
        }
        
        try {
            Bundle data = new Bundle();
            data.putByteArray(ANDROID_MESSAGE_PARAMS_KEY, params);

            // Message.obtain takes a message from the system pool; the code goes in what and the
            // bytes in the Bundle, matching what handleMessage reads.
            Message msg = Message.obtain();
            msg.what = msgCode;
            msg.setData(data);

            _jniHandler.sendMessage(msg);
            // true means only that the message was queued, not that a handler ran or succeeded.
            return true;
        } 
        catch (Exception e) {
			Log.i("jy_oversea", "receiveAsynchronousCall error.sendMessage error.");
        }
        return false;
	}

	public static final void addMessageListener(String msgName,JNIMessageHandler handler){
		// The first handler registered for a name is kept; a second registration for the same name
		// is logged and ignored.
		if(_handlers.containsKey(msgName)){
			Log.i("jy_oversea", "addMessageListener error 重复消息注册");
			return;
		}
		_handlers.put(msgName, handler);
	}
	
}
