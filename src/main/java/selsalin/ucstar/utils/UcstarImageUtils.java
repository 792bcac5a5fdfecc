/*
 * Wraps an image file in a rich-text XML document. toRechPicture writes a fixed header,
 * withinPicture adds one paragraph whose image element holds the file name and the file bytes as
 * hex, and a footer closes the open elements. The bytes come from imageToByteArrayStr, which reads
 * the whole file and encodes it with byte2hex; a missing or unreadable file gives empty data
 * rather than an error.
 */
package selsalin.ucstar.utils;

import java.io.File;
import java.io.FileInputStream;

import selsalin.ucstar.log4j.Logger;

public class UcstarImageUtils {

	private static final String RICHTEXT_BEGIN = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><richtext version=\"1.0.0.0\" xmlns=\"http://www.wxwidgets.org\">"
	                                           + "<paragraphlayout textcolor=\"#000000\" bgcolor=\"#FFFFFF\" fontsize=\"12\" fontstyle=\"90\" fontweight=\"90\" fontunderlined=\"0\" fontface=\"宋体\" texteffects=\"0\" texteffectflags=\"5\" alignment=\"1\" parspacingafter=\"10\" parspacingbefore=\"0\" linespacing=\"10\">";

	private static final String RICHTEXT_END   = "</paragraphlayout></richtext>";

	private static Logger       log            = Logger
	                                                   .getLogger(UcstarImageUtils.class);

	public static String toRechPicture(String picturePath) {
		StringBuilder out = new StringBuilder();
		out.append(RICHTEXT_BEGIN);

		withinPicture(out, picturePath);

		out.append(RICHTEXT_END);

		return out.toString();
	}

	private static void withinPicture(StringBuilder out, String picturePath) {
		// Takes the name after the last '/', so "/tmp/a.png" gives "a.png"; a path with no '/' is
		// used whole, since lastIndexOf returns -1.
		String pictureName = picturePath.substring(
				picturePath.lastIndexOf("/") + 1, picturePath.length());

		out.append("<paragraph fontsize=\"12\" fontstyle=\"90\" fontweight=\"90\" fontface=\"宋体\">");
		out.append("<image imagetype=\"17\" imagename=\"" + pictureName + "\">");
		out.append("<data>" + imageToByteArrayStr(picturePath) + "</data>");
		out.append("</image>");
		out.append("</paragraph>");

	}

	private static String imageToByteArrayStr(String _imgPath) {
		File f = new File(_imgPath);
		if (f.exists()) {
			try (FileInputStream fi = new FileInputStream(f)) {
				byte[] fileBytes = new byte[(int) f.length()];
				fi.read(fileBytes);
				return byte2hex(fileBytes);
			} catch (Exception e) {
				log.error("", e);
			}
		}
		return "";
	}

	/**
	 * Writes two lower-case hex digits per byte, with the mask turning signed values into 0..255.
	 * So -1 becomes "ff", and 10 becomes "a", padded to "0a". The output is twice as long as the
	 * input.
	 */
	private static String byte2hex(byte[] b) {
		StringBuffer sb = new StringBuffer();
		String stmp = "";
		for (int n = 0; n < b.length; n++) {
			stmp = java.lang.Integer.toHexString(b[n] & 0XFF);
			if (stmp.length() == 1) {
				sb.append("0" + stmp);
			} else {
				sb.append(stmp);
			}
		}
		return sb.toString();
	}
}
