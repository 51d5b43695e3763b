/*
 * Both clipboard methods reach the system service through MobileSDK's context. Language selection
 * is only passed on to CommonUtil.
 */
package com.snail.mobilesdk.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.util.CommonUtil;

/**
 * Clipboard access and the language choice of the SDK.
 */
public class SnailUtil {

	/**
	 * @return 剪贴板中的文字，没有时返回空字符串
	 */
	public static String pullPastPadString() {
		ClipboardManager clipboard = (ClipboardManager) MobileSDK.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = clipboard.getPrimaryClip();
		if (clip == null || clip.getItemCount() == 0) {
			return "";
		}
		// Only the first item is read. coerceToText turns a non-text item, such as a URI or an
		// intent, into text.
		CharSequence text = clip.getItemAt(0).coerceToText(MobileSDK.getContext());
		return text == null ? "" : text.toString();
	}

	/**
	 * 把文字放入剪贴板
	 */
	public static void putPastPadString(String text) {
		ClipboardManager clipboard = (ClipboardManager) MobileSDK.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		// The label "text" only describes the clip. Setting it replaces whatever was on the
		// clipboard.
		clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	public static void setSelectedLanguage(String language) {
		CommonUtil.setSelectedLanguage(language);
	}
}
