/*
 * Process-wide static slots for messages, offline messages and an offline count; the lists start
 * null and the count at zero.
 */
package com.fenrimex.finance.ucstar.pojo;

import java.util.List;

import selsalin.ucstar.api.pojo.Message;
import selsalin.ucstar.api.pojo.MessageOff;

public class UCMessageUtils {
	/**
	 * ucstar消息集合
	 */
	public static List<Message> msgLists;
	
	/**
	 * ucstar离线消息集合
	 */
	public static List<MessageOff> msgoffLists;
	public static int offlineMsgCount;
	
	
}
