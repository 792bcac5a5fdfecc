/*
 * Builds outgoing rich-text message bodies as entity-escaped XML: a fixed header and footer wrap
 * one paragraph, text runs become text elements and emoji spans become animation elements.
 * toRechText(Spanned) walks the ReplacementSpans in start order, emits text between them and one
 * animation per span, then passes the result to toRechText(String) for wrapping. encodeImageBody
 * shrinks a picture to a JPEG thumbnail and hands the path to UcstarImageUtils.toRechPicture.
 */
package selsalin.ucstar.biz.xmpp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Comparator;

import selsalin.ucstar.utils.UcstarImageUtils;

/**
 * 富文本消息处理类
 * 
 */
public class MessageRichText {
	/**
	 * The header is already entity-escaped, like every element the builders emit; RICHTEXT_END
	 * closes the paragraphlayout and richtext opened here.
	 */
	private static final String RICHTEXT_BEGIN = "&lt;?xml version=&quot;1.0&quot; encoding=&quot;UTF-8&quot;?&gt;&lt;richtext version=&quot;1.0.0.0&quot; xmlns=&quot;http://www.wxwidgets.org&quot;&gt;&lt;paragraphlayout textcolor=&quot;#000000&quot; bgcolor=&quot;#FFFFFF&quot; fontsize=&quot;12&quot; fontstyle=&quot;90&quot; fontweight=&quot;90&quot; fontunderlined=&quot;0&quot; fontface=&quot;宋体&quot; texteffects=&quot;0&quot; texteffectflags=&quot;5&quot; alignment=&quot;1&quot; parspacingafter=&quot;10&quot; parspacingbefore=&quot;0&quot; linespacing=&quot;10&quot;&gt;";

	//	缩略图的最大边长
	private static final int SHOT_SIZE = 480;

	private static final String RICHTEXT_END = "&lt;/paragraphlayout&gt;&lt;/richtext&gt;";

	/**
	 * 将内容包装为富文本XML
	 * 
	 * @param _content
	 * @return
	 */
	public static String toRechText(String _content) {
		// _content is inserted verbatim, so it must already be escaped element markup, such as the
		// output of the Spanned overload.
		StringBuilder out = new StringBuilder();
		out.append(RICHTEXT_BEGIN);
		withinHtml(out, _content);
		out.append(RICHTEXT_END);
		return out.toString();
	}

	/**
	 * 将输入框的内容包装为富文本XML：文字为text元素，表情(ReplacementSpan覆盖的表情名，如face_012.gif)为animation元素
	 * 
	 * @param _content
	 * @return
	 */
	public static String toRechText(final Spanned _content) {
		String text = _content.toString();
		ReplacementSpan[] faces = _content.getSpans(0, text.length(), ReplacementSpan.class);
		// Sorting by start position lets the loop emit text and faces in reading order.
		Arrays.sort(faces, new Comparator<ReplacementSpan>() {
			public int compare(ReplacementSpan a, ReplacementSpan b) {
				return _content.getSpanStart(a) - _content.getSpanStart(b);
			}
		});
		StringBuilder out = new StringBuilder();
		int pos = 0;
		for (ReplacementSpan face : faces) {
			int start = _content.getSpanStart(face);
			int end = _content.getSpanEnd(face);
			// A span starting inside an earlier face is skipped, so overlapping spans never repeat
			// text.
			if (start < pos) {
				continue;
			}
			if (start > pos) {
				out.append("&lt;text&gt;").append(text.substring(pos, start)).append("&lt;/text&gt;");
			}
			String facename = text.substring(start, end);
			// Parsing the digits drops leading zeros: "face_012.gif" gives 12 and animationKey
			// ...\12.gif, which MessageMarkUtil pads back to face_012.gif. A name without digits
			// is used whole.
			String digits = facename.replaceAll("\\D", "");
			String facekey = digits.length() > 0 ? "" + Integer.parseInt(digits) : facename;
			out.append(animationXml(facekey, facename, "", "0"));
			pos = end;
		}
		if (pos < text.length()) {
			out.append("&lt;text&gt;").append(text.substring(pos)).append("&lt;/text&gt;");
		}
		return toRechText(out.toString());
	}

	/**
	 * 图片消息：图片缩小后存为_shotName，返回含图片数据的富文本XML(未转义)
	 * 
	 * @param _picturePath 原图路径
	 * @param _shotName 缩略图路径
	 * @return
	 */
	public static String encodeImageBody(String _picturePath, String _shotName) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(_picturePath, opts);
		int scale = 1;
		// Doubles scale until both sides fit: for 2000x1500, 2 gives 1000, 4 gives 500 and 8 gives
		// 250x187, so scale is 8.
		while (opts.outWidth / scale > SHOT_SIZE || opts.outHeight / scale > SHOT_SIZE) {
			scale *= 2;
		}
		// Fresh options clear inJustDecodeBounds, so this decode loads the pixels at the chosen
		// sample size.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = scale;
		Bitmap bm = BitmapFactory.decodeFile(_picturePath, opts);
		String path = _picturePath;
		// If decoding fails or writing the thumbnail throws, path stays the original picture, so
		// the body then carries the full image.
		if (bm != null) {
			try {
				new File(_shotName).getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(_shotName);
				try {
					bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
				} finally {
					out.close();
				}
				path = _shotName;
			} catch (Exception e) {
				path = _picturePath;
			}
		}
		return UcstarImageUtils.toRechPicture(path);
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
		// The key is written as a locale face path ending in .gif; the covered face name goes into
		// facekey.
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
