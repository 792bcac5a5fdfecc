/*
 * Converts a rich-text XML message body into an HTML fragment for display and gathers its plain
 * text into the static spannableStringBuilder. getRichText hands the body to formatMessageContent,
 * whose SAX handler tracks the current tag and whether it is inside an image's data element, then
 * appends escaped text, face-image divs and img tags to one buffer. Image data is collected across
 * callbacks and given to the image service when the data element closes. Each call replaces
 * spannableStringBuilder, so it holds only the text of the latest message converted.
 */
package selsalin.ucstar.biz.xmpp.utils;

import android.text.SpannableStringBuilder;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import selsalin.ucstar.base.extend.file.UcstarFileFactory;
import selsalin.ucstar.base.extend.xml.XMLUtils;
import selsalin.ucstar.log4j.Logger;

/**
 * 富文本类， 处理接收消息与发送消息的富文本
 * 
 * 
 */
public class MessageMarkUtil
{

	/**
	 * Created lazily by getInstance and then shared.
	 */
	private static MessageMarkUtil instance = null;// 单例对象
	private static Logger log = Logger.getLogger(MessageMarkUtil.class);
	private UcstarFileFactory fileFactory = UcstarFileFactory.getInstance();
	/**
	 * Replaced at the start of every conversion and filled with text-element content, so callers
	 * read it after getRichText returns; a second conversion discards the first one's text.
	 */
	public static SpannableStringBuilder spannableStringBuilder;
	/**
	 * 获取单例对象
	 * 
	 * @return 一个单例对象
	 */
	public static MessageMarkUtil getInstance()
	{
		// The unlocked check skips locking once the instance exists; the check inside the lock
		// stops two threads that both saw null from creating two instances.
		if (instance == null)
		{
			synchronized (MessageMarkUtil.class)
			{
				if (instance == null)
				{
					instance = new MessageMarkUtil();
				}
			}
		}
		return instance;
	}

	/**
	 * 将富文本消息转换为html
	 * 
	 * @param _bex
	 *            要转化的body
	 */
	public String getRichText(String _bex)
	{
		return formatMessageContent(_bex);
	}

	/**
	 * 格式化消息内容
	 */
	private String formatMessageContent(String bodyex)
	{
		final StringBuffer html = new StringBuffer();
		spannableStringBuilder=new SpannableStringBuilder();
		XMLUtils.anyseXmlByStringUseSax(bodyex, new DefaultHandler()
		{
			// currenttag holds the latest start tag and is cleared by any end tag, so in
			// <text>a<b/>c</text> the "c" arrives with no current tag and is dropped.
			private String currenttag = null;
			private boolean image_start = false;
			private boolean data_start = false;
			private String imagedata = "";
			private String imagename = null;

			@Override
			public void startElement(String uri,
					String localName, String qName,
					Attributes attributes) throws SAXException
			{
				currenttag = qName;
				
				// image_start gates the data handling, so a data element outside an image is
				// ignored.
				if ("image".equalsIgnoreCase(qName))
				{
					image_start = true;
					imagename = attributes.getValue("imagename");
				}
				if (image_start && "data".equalsIgnoreCase(qName))
				{
					data_start = true;
				}
				if ("animation".equalsIgnoreCase(currenttag))
				{

				}
			}

			@Override
			public void endElement(String uri, String localName,
					String qName) throws SAXException
			{
				if ("animation".equalsIgnoreCase(currenttag))
				{
					
				}
				if ("paragraph".equalsIgnoreCase(localName))
				{
				}
				if ("image".equalsIgnoreCase(localName))
				{
					image_start = false;
					imagename = null;
				}
				// The data element closes before its image, so image_start and imagename are still
				// set here; imagedata is reset so the next image starts empty.
				if (image_start && "data".equalsIgnoreCase(localName))
				{
					data_start = false;

					boolean created = getImage(imagedata, imagename);
					imagedata = "";
					String src = null;
					if (created)
					{
						src = fileFactory.getImageUtilsService().getImagePath(imagename);
					}
					else
					{
						src = fileFactory.getImageUtilsService().getImagePath(imagename);
					}
					// The name is JS-escaped first and then HTML-escaped, because the browser
					// decodes the attribute before running the script: a"b becomes a\"b, then
					// a\&quot;b, and is read back as a\"b inside the string.
					html.append("<div style='display:inline;'><img style='cursor:hand' src='"+ escapeHtml(src)+ "' onclick='uploadFile(\""+ escapeHtml(escapeJsString(imagename))+ "\")'/></div>");
				}
				currenttag = null;
			}

			@Override
			public void characters(char[] ch,
					int start, int length) throws SAXException
			{
				if ("text".equalsIgnoreCase(currenttag))
				{
					String textcontent = null;
					if (ch != null && length > 0)
					{
						textcontent = new String(ch,
								start, length);
					}
					if (textcontent != null && textcontent.length() > 0)
					{
						html.append("<text>" + escapeHtml(textcontent) + "</text>");
						spannableStringBuilder.append(textcontent);
					}

				}
				if ("animationKey".equalsIgnoreCase(currenttag))
				{
					String textcontent = null;
					if (ch != null && length > 0)
					{
						textcontent = new String(ch,
								start, length);
					}
					String facekey = textcontent;
					// Keeps the part after the last backslash and pads its number to three digits:
					// "1.gif" (5 chars) gives face_001.gif, "12.gif" gives face_012.gif, and
					// "123.gif" gives face_123.gif.
					facekey = facekey.substring(facekey.lastIndexOf("\\") + 1,
							facekey.length());
					if (facekey.trim().length() == 5)
					{
						facekey = "face_00" + facekey;
					}
					else if (facekey.length() == 6)
					{
						facekey = "face_0" + facekey;
					}
					else
					{
						facekey = "face_" + facekey;
					}
					String face_url = "../images/face/default/" + facekey;
					html.append("<div style='display:inline;'><image src='"
							+ escapeHtml(face_url) + "' height='24' width='24'/></div>");

				}
				if ("facemd5".equalsIgnoreCase(currenttag))
				{
					String data = null;
					if (ch != null && length > 0)
					{
						data = new String(ch, start, length);
					}
					log.error("错误记录了一个大图片：" + data);
				}
				if ("facekey".equalsIgnoreCase(currenttag))
				{
					String data = null;
					if (ch != null && length > 0)
					{
						data = new String(ch, start, length);
					}
				}
				// SAX may split a long text node over several callbacks, so the chunks are joined
				// before use.
				if (image_start && "data".equalsIgnoreCase(currenttag))
				{
					// 图片数据可能分多次回调，逐段拼接
					String data = null;
					if (ch != null && length > 0)
					{
						data = new String(ch, start, length);
						data = imagedata + data;
						imagedata = data;
					}
				}

			}

		});
		return html.toString();
	}

	private static String escapeHtml(String content)
	{
		if (content == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder(content.length());
		for (int i = 0; i < content.length(); i++)
		{
			char c = content.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Each character is handled once, so a backslash added for a quote is never escaped again: a"b
	 * becomes a\"b.
	 */
	private static String escapeJsString(String content)
	{
		if (content == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder(content.length());
		for (int i = 0; i < content.length(); i++)
		{
			char c = content.charAt(i);
			switch (c)
			{
				case '\\': sb.append("\\\\"); break;
				case '"': sb.append("\\\""); break;
				case '\'': sb.append("\\'"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private boolean getImage(String data, String imgname)
	{
		return fileFactory.getImageUtilsService().createImage(data, imgname);
	}

	/**
	 * Expects five-digit numeric references: "a&#12345;b" splits into "a" and "12345;b", the first
	 * five characters become one character, and index 5, the semicolon, is skipped before "b" is
	 * appended. &amp; is restored last, and empty input returns "".
	 */
	private static String decodeHtml(String content)
	{
		if (!content.equals(""))
		{
			String retval = "";
			String[] sarr = content.split("&#");
			for (int i = 0; i < sarr.length; i++)
			{
				String sstr = sarr[i];
				if (i > 0)
				{
					if (sstr != null && sstr.length() > 0)
					{
						retval += Character.toChars(Integer.parseInt(sstr
								.substring(0, 5)))[0];
						if (sstr.length() > 6)
						{
							retval += sstr.substring(6, sstr.length());
						}
					}
				}
				else
				{
					retval += sstr;
				}
			}
			return retval.replaceAll("&amp;", "&");
		}
		return "";
	}
}
