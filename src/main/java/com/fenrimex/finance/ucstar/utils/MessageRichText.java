/*
 * Builds outgoing rich-text XML from input-box content: a fixed header and paragraph wrapper, then
 * text and animation nodes in input order. Image messages are delegated to the SDK's own
 * MessageRichText.
 */
package com.fenrimex.finance.ucstar.utils;

import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发送消息的富文本：文字为text节点，表情为animation节点，图片交给SDK的MessageRichText。
 * 返回未转义的XML，由调用方转义后放进消息体。
 */
public class MessageRichText {
	private static final String RICHTEXT_BEGIN = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><richtext version=\"1.0.0.0\" xmlns=\"http://www.wxwidgets.org\">"
			+ "<paragraphlayout textcolor=\"#000000\" bgcolor=\"#FFFFFF\" fontsize=\"12\" fontstyle=\"90\" fontweight=\"90\" fontunderlined=\"0\" fontface=\"宋体\" texteffects=\"0\" texteffectflags=\"5\" alignment=\"1\" parspacingafter=\"10\" parspacingbefore=\"0\" linespacing=\"10\">";
	private static final String RICHTEXT_END = "</paragraphlayout></richtext>";
	private static final Pattern FACE_PATTERN = Pattern.compile("face_(\\d+)\\.gif");

	/**
	 * 输入框的内容转为富文本：表情名(face_001.gif)转为表情节点，其余为文字
	 */
	public static String toRechText(Spanned content) {
		StringBuilder out = new StringBuilder(RICHTEXT_BEGIN);
		out.append("<paragraph linespacing=\"12\">");
		Matcher matcher = FACE_PATTERN.matcher(content);
		int index = 0;
		// Walks face names left to right, emitting the text before each one and moving index past
		// it. For example, "hi face_001.gif!" gives a text node hi, an animation node with key
		// 001, then a text node !.
		while (matcher.find()) {
			appendText(out, content.subSequence(index, matcher.start()));
			// face_001.gif 的表情关键字为 001
			String key = matcher.group(1);
			// Each double backslash in the Java string writes one backslash, so for key 001 the
			// key path reads LOCALE\zh_CN\Face\default\001.gif; the facemd5 element is written
			// empty.
			out.append("<animation><animationKey>LOCALE\\zh_CN\\Face\\default\\").append(key)
					.append(".gif</animationKey><animationface><facekey>").append(key)
					.append("</facekey><facemd5></facemd5></animationface><animationType>0</animationType></animation>");
			index = matcher.end();
		}
		appendText(out, content.subSequence(index, content.length()));
		out.append("</paragraph>");
		out.append(RICHTEXT_END);
		return out.toString();
	}

	private static void appendText(StringBuilder out, CharSequence text) {
		// Empty runs, such as between adjacent faces or at either end, produce no text node.
		if (text.length() > 0) {
			out.append("<text>").append(text).append("</text>");
		}
	}

	/**
	 * 图片消息：交给SDK压缩存到shotName，返回带图片数据的富文本
	 */
	public static String encodeImageBody(String picturePath, String shotName) {
		return selsalin.ucstar.biz.xmpp.utils.MessageRichText.encodeImageBody(picturePath, shotName);
	}
}
