/*
 * Helpers for the IM part: checking whether the connection service is running, registering
 * receivers limited to this app, and turning offline messages into local UCMessage rows. plainBody
 * flattens the SDK's XML message body into text with face file names.
 */
package com.fenrimex.finance.ucstar.utils;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.fenrimex.finance.ucstar.config.UConstants;
import com.fenrimex.finance.ucstar.pojo.UCMessage;
import com.fenrimex.finance.ucstar.service.UcSTARConnectionService;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;

import selsalin.ucstar.api.pojo.MessageOff;

public class UCMsgUtils {

	/**
	 * UcSTARConnectionService是否已在运行
	 */
	public static boolean IfUcSTARConnectionServiceexist(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Scans running services and matches the exact class name; on newer Android
		// getRunningServices reports only this app's own services, which is all this check needs.
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo info : services) {
			if (info.service.getClassName().equals(UcSTARConnectionService.class.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 注册只收本应用广播的接收器：RECEIVER_NOT_EXPORTED exists only from API 33 and keeps
	 * broadcasts from other apps out; older versions keep them out with the app's own signature
	 * permission.
	 */
	public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter, "com.fenrimex.finance.permission.UCMESSAGE", null);
		}
	}

	/**
	 * 离线消息转为本地库的消息：当前账号收到的，未读，消息体与在线收到的一样存为文字(表情为表情名)
	 */
	public static List<UCMessage> messageOff2UCMessage(List<MessageOff> offs) {
		List<UCMessage> ucMessages = new ArrayList<UCMessage>();
		for (MessageOff off : offs) {
			// Each offline message is stored as received and unread (status "0") for the account
			// held in UConstants.account at call time; an empty input list gives an empty result.
			ucMessages.add(new UCMessage(UConstants.account, true, off.getSender(),
					off.getSendername(), off.getConfid(), off.getTime(), plainBody(off.getBody()),
					off.getChattype(), "0"));
		}
		return ucMessages;
	}

	/**
	 * SDK转好的消息体(<text>文字</text><div><image src=".../face_001.gif"/></div>)取出文字和表情名
	 */
	private static String plainBody(String body) {
		// Wrapping the body in a FACE root lets a body with several top-level elements parse as
		// one document; if parsing still fails, the raw body is stored unchanged.
		Document doc = UcStringUtil.parseMessage("<FACE>" + body + "</FACE>");
		if (doc == null) {
			return body;
		}
		StringBuffer buffer = new StringBuffer();
		for (Element ele : doc.getRootElement().elements()) {
			// A div with an image adds the file name after the last slash, a text element adds its
			// trimmed text, and any other element adds nothing. For example, <text> hi
			// </text><div><image src="a/face_001.gif"/></div> gives hiface_001.gif.
			if (ele.getName().equals("div") && ele.element("image") != null) {
				String src = ele.element("image").attributeValue("src");
				buffer.append(src.substring(src.lastIndexOf("/") + 1));
			} else if (ele.getName().equals("text")) {
				buffer.append(ele.getTextTrim());
			}
		}
		return buffer.toString();
	}
}
