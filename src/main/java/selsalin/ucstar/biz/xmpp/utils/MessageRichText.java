package selsalin.ucstar.biz.xmpp.utils;

/**
 * 富文本消息处理类
 * 
 */
public class MessageRichText {
	private static final String RICHTEXT_BEGIN = "&lt;?xml version=&quot;1.0&quot; encoding=&quot;UTF-8&quot;?&gt;&lt;richtext version=&quot;1.0.0.0&quot; xmlns=&quot;http://www.wxwidgets.org&quot;&gt;&lt;paragraphlayout textcolor=&quot;#000000&quot; bgcolor=&quot;#FFFFFF&quot; fontsize=&quot;12&quot; fontstyle=&quot;90&quot; fontweight=&quot;90&quot; fontunderlined=&quot;0&quot; fontface=&quot;宋体&quot; texteffects=&quot;0&quot; texteffectflags=&quot;5&quot; alignment=&quot;1&quot; parspacingafter=&quot;10&quot; parspacingbefore=&quot;0&quot; linespacing=&quot;10&quot;&gt;";

	private static final String RICHTEXT_END = "&lt;/paragraphlayout&gt;&lt;/richtext&gt;";

	/**
	 * 将内容包装为富文本XML
	 * 
	 * @param _content
	 * @return
	 */
	public static String toRechText(String _content) {
		StringBuilder out = new StringBuilder();
		out.append(RICHTEXT_BEGIN);
		withinHtml(out, _content);
		out.append(RICHTEXT_END);
		return out.toString();
	}

	/**
	 * 将文本包装为一个段落
	 * 
	 * @param out
	 * @param text
	 */
	private static void withinHtml(StringBuilder out, String text) {
		out.append("&lt;paragraph linespacing=&quot;12&quot;&gt;");
		out.append(text);
		out.append("&lt;/paragraph&gt;");
	}

	/**
	 * 构建表情消息
	 * 
	 * @param _facekey
	 *            表情关键字
	 * @param _facename
	 *            表情名称
	 * @param _facemd5
	 *            表情图片的MD5字符串
	 * @param _facetype
	 *            表情类型
	 * @return
	 */
	private static String animationXml(String _facekey, String _facename,
			String _facemd5, String _facetype) {
		StringBuffer buf = new StringBuffer();
		buf.append("&lt;animation&gt;");
		buf.append("&lt;animationKey&gt;")
				.append("LOCALE\\zh_CN\\Face\\default\\").append(_facekey)
				.append(".gif&lt;/animationKey&gt;");

		buf.append("&lt;animationface&gt;");
		buf.append("&lt;facekey&gt;").append(_facename).append("&lt;/facekey&gt;");
		buf.append("&lt;facemd5&gt;").append(_facemd5).append("&lt;/facemd5&gt;");
		buf.append("&lt;/animationface&gt;");

		buf.append("&lt;animationType&gt;").append(_facetype)
				.append("&lt;/animationType&gt;");

		buf.append("&lt;/animation&gt;");
		return buf.toString();
	}

}
