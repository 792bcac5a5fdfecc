/*
 * Static helpers shared across the client: null-tolerant conversion of objects to trimmed strings
 * and numbers, random id generators for streams and packets, and parsing of XMPP JIDs into node,
 * room and server parts. Every conversion goes through nullToEmpty, so null and blank input give
 * the empty string, zero or false. The JID helpers cut a node@domain/resource string at '@', '/'
 * and the conference marker, and most of them return input without '@' unchanged. Smaller helpers
 * build SQL text, shorten strings, read file names from URLs and write CJK characters as decimal
 * references.
 */
package selsalin.ucstar.utils;

import java.util.Date;
import java.util.Random;

import selsalin.ucstar.log4j.Logger;

public class UcstarGlobals {

	private static final String    CONFERENCE_NAME            = "conference.";
	private static Logger          log                        = Logger
	                                                                  .getLogger(UcstarGlobals.class);
	/**
	 * Unseeded, so each run yields its own sequence of stream ids and packet ids from
	 * getRandomStreamid and getRandomPacketId.
	 */
	private static final Random    randomGenerator            = new Random();

	/**
	 * A second, independent generator, used only by getDefPacketId together with randChar, which
	 * holds 26 letters and 10 digits, so randSize is 36.
	 */
	private static Random          rand                       = new Random();
	private static String          randChar                   = new String(
	                                                                  "abcdefghijklmnopqrstuvwxyz1234567890");
	private static int             randSize                   = randChar
	                                                                  .length();

	/**
	 * Blank text counts as empty: "  " trims to length 0 and gives true.
	 */
	public static boolean isEmpty(String _str) {
		boolean result = false;
		if (_str == null || _str.trim().length() <= 0)
			result = true;
		return result;
	}

	/**
	 * Every nullTo* converter builds on this method, and the trimming here is why " 42 " parses as
	 * 42.
	 */
	public static String nullToEmpty(Object obj) {
		if (obj == null)
			return "";
		else
			return obj.toString().trim();
	}

	/**
	 * Null or blank input gives 0, but non-numeric text such as "abc" makes Long.parseLong throw
	 * NumberFormatException. nullToFloat and nullToDouble behave the same way, unlike nullToInt.
	 */
	public static long nullToLong(Object obj) {
		if (nullToEmpty(obj).equals("")) {
			return 0;
		} else {
			return Long.parseLong(nullToEmpty(obj));
		}
	}

	public static float nullToFloat(Object obj) {
		if (nullToEmpty(obj).equals("")) {
			return 0;
		} else {
			return Float.parseFloat(nullToEmpty(obj));
		}
	}

	public static double nullToDouble(Object obj) {
		if (nullToEmpty(obj).equals("")) {
			return 0;
		} else {
			return Double.parseDouble(nullToEmpty(obj));
		}
	}

	public static int nullToInt(Object obj) {
		return nullToInt(obj, 0);
	}

	/**
	 * Falls back to _defint both for null or blank input and for text that Integer.parseInt
	 * rejects, including "x" and the overflowing "2147483648". For example, nullToInt("x", -1)
	 * returns -1, and this method never throws.
	 */
	public static int nullToInt(Object obj, int _defint) {
		int result = _defint;
		if (nullToEmpty(obj).equals("")) {
			result = _defint;
		} else {
			try {
				result = Integer.parseInt(nullToEmpty(obj));
			} catch (Exception e) {
				result = _defint;
			}
		}
		return result;
	}

	/**
	 * Only "true", in any letter case, gives true; anything else, such as "yes" or "1", gives
	 * false.
	 */
	public static boolean nullToBoolean(Object obj) {
		boolean result = false;
		if (nullToEmpty(obj).equals("")) {
			result = false;
		} else {
			try {
				result = Boolean.parseBoolean(nullToEmpty(obj));
			} catch (Exception e) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Builds "jsi_" followed by 19 digits, where nextFloat()*9 truncated lies in 0..8, so each
	 * digit is 0 to 8; the total length of 23 is what getJsiLength reports.
	 */
	public static String getRandomStreamid() {
		String result = "jsi_";

		for (int i = 0; i < 19; i++) {
			result += (int) (randomGenerator.nextFloat() * 9);
		}

		return result;
	}

	public static int getJsiLength() {
		return "jsi_".length() + 19;
	}

	/**
	 * Drops the first getJsiLength() characters, so "jsi_" plus 19 digits plus "a.txt" gives
	 * "a.txt"; a string that starts with "jsi_" but is shorter than 23 characters makes substring
	 * throw.
	 */
	public static String getFileNameFromJsistr(String _str) {
		if (_str != null && _str.startsWith("jsi_"))
			_str = _str.substring(getJsiLength(), _str.length());

		return _str;
	}

	public static char getRandomWord() {
		char x = 0;
		if ((int) randomGenerator.nextFloat() == 1) {
			x = (char) 65;
		} else {
			x = (char) 97;
		}
		int y = x + (int) (randomGenerator.nextFloat() * 26);

		return (char) y;
	}

	/**
	 * Six letters, a dash and three letters, lower-cased at the end, such as "kqzabc-xyz", for ten
	 * characters in all.
	 */
	public static String getRandomPacketId() {
		String packetId = "";

		for (int i = 0; i < 6; i++) {
			packetId += getRandomWord();
		}
		packetId += "-";
		for (int i = 0; i < 3; i++) {
			packetId += getRandomWord();
		}

		return packetId.toLowerCase();
	}

	/**
	 * Returns the current time in milliseconds since the epoch as a decimal string, so two ids
	 * made in the same millisecond are equal.
	 */
	public static String getIdFromTime() {
		return "" + new Date().getTime();
	}

	/**
	 * Keeps the text before the first '@', so "u1@host/r" gives "u1"; null, empty or '@'-free
	 * input is returned as is, and getJidnode below does the same.
	 */
	public static String getIDFromJID(String _userId) {
		if (_userId != null && _userId.length() > 0
				&& _userId.indexOf("@") >= 0) {

			_userId = _userId.substring(0, _userId.indexOf("@"));
		}
		return _userId;
	}

	public static String getConfidFromJID(String _jid) {
		if (_jid != null && _jid.length() > 0) {
			int index1 = _jid.indexOf("@conference");
			if (index1 >= 0) {
				_jid = _jid.substring(0, index1);
			} else {
				_jid = null;
			}
		}
		return _jid;
	}

	public static String getUsernameFromJID(String _jid) {
		if (_jid != null && _jid.length() > 0) {

			int index1 = _jid.indexOf("@");
			if (index1 >= 0) {
				int index2 = _jid.indexOf("conference");
				int index3 = _jid.indexOf("/");
				if (index2 > 0 && index3 > 0) {

				} else if (index2 < 0) {
					_jid = _jid.substring(0, index1);
				} else {
					_jid = "";
				}
			}
		}
		return _jid;
	}

	/**
	 * Text longer than _size becomes its first _size characters plus "...", so ("abcdef", 3) gives
	 * "abc..."; shorter or null text is unchanged.
	 */
	public static String getStringChild(String _str, int _size) {
		if (_str != null && _str.length() > 0 && _str.length() > _size)
			_str = _str.substring(0, _size) + "...";
		return _str;
	}

	public static String getServerFromJID(String _jid) {
		if (_jid != null && _jid.length() > 0 && _jid.indexOf("@") > 0) {
			String server = _jid.substring(_jid.indexOf("@") + 1,
					_jid.length());
			if (server.indexOf("/") >= 0) {
				server = server.substring(0, server.indexOf("/"));
			}

			if (server.indexOf(CONFERENCE_NAME) >= 0) {
				server = server.substring(
						server.indexOf(CONFERENCE_NAME)
								+ CONFERENCE_NAME.length(), server.length());
			}

			_jid = server;
		}
		return _jid;
	}

	/**
	 * Characters are drawn independently with rand and may repeat, giving 36^8 possible ids.
	 */
	public static String getDefPacketId() {
		int count = 8;// 默认8位
		String res = "";
		for (int i = 0; i < count; i++) {
			int x = rand.nextInt(randSize); // 数据来源里面的下标随机产生
			res = res + randChar.charAt(x); // 根据下标获得字符，拼接字符
		}
		return res;
	}

	public static String getJidnode(String _userId) {
		if (_userId != null && _userId.length() > 0
				&& _userId.indexOf("@") >= 0) {

			_userId = _userId.substring(0, _userId.indexOf("@"));
		}
		return _userId;
	}

	/**
	 * Splits the prepared SQL at each '?' and follows each piece with _sep, its parameter and
	 * _sep. For example, "a=? and b=?" with {1, 2} and "'" gives "a='1' and b='2'". With null
	 * input, or fewer parameters than pieces, the SQL is returned unchanged.
	 */
	public static String getSqlInsertComplete(String _preparsql,
			Object[] _params, String _sep) {
		String resultSql = "";
		if (_preparsql == null || _params == null) {
			resultSql = _preparsql;
		} else {
			String[] sqlarr = _preparsql.split("\\?");

			if (sqlarr == null || sqlarr.length <= 0
					|| _params.length < sqlarr.length) {
				resultSql = _preparsql;
			} else {
				String str = null;
				for (int i = 0; i < sqlarr.length; i++) {
					str = sqlarr[i];
					resultSql += str + _sep + _params[i] + _sep;
				}
			}
		}

		return resultSql;
	}

	public static String removeBodyLastEnter(String _msg) {
		String themsg = _msg.trim();
		if (themsg.endsWith("\n")) {
			themsg = themsg.substring(0, themsg.length() - 2);
		}
		return themsg;
	}

	public static String getFileNameFromUrl(String _url) {
		String s = "";
		if (_url.lastIndexOf("/") > 0) {
			s = _url.substring(_url.lastIndexOf("/") + 1, _url.length());
			if (s.indexOf("?") > 0)
				s = s.substring(0, s.indexOf("?"));
		} else
			s = _url;
		return s;
	}

	/**
	 * The extension test is case-sensitive, so "a.PNG" does not count as a picture.
	 */
	public static boolean isPicture(String _filename) {
		return _filename != null
				&& (_filename.endsWith(".png") || _filename.endsWith(".jpeg")
						|| _filename.endsWith(".jpg") || _filename
							.endsWith(".gif"));
	}

	/**
	 * Does no decoding: it logs an error and returns the input unchanged.
	 */
	public static String decordByDES(String messageContent) {
		log.error("不支持编解码");
		return messageContent;
	}

	/**
	 * Only characters from U+4E00 to U+9FBB become decimal references, e.g. '中' (0x4E2D) becomes
	 * "&#20013;".
	 */
	public static String toDecimalUnicode(String gbString) {
		char[] utfBytes = gbString.toCharArray();
		String unicodeBytes = "";
		for (int byteIndex = 0; byteIndex < utfBytes.length; byteIndex++) {
			if (utfBytes[byteIndex] >= 0x4e00 && utfBytes[byteIndex] <= 0x9FBB) {
				String decimal = Integer.toString(utfBytes[byteIndex], 10);
				unicodeBytes = unicodeBytes + "&#" + decimal + ";";
			} else {
				unicodeBytes = unicodeBytes + utfBytes[byteIndex];
			}
		}
		return unicodeBytes;
	}

	/**
	 * Expects the form name="value": it skips one character after '=' as the opening quote and
	 * reads up to the next '"'. For <a id="x1"> and "id", indexFrom is 3, reading starts at 7, and
	 * the result is x1. A match at index 0, or no match, gives "".
	 */
	public static String getAttributeValue(String thestr, String _name) {
		String value = "";
		int indexFrom = thestr.indexOf(_name + "=");
		if (indexFrom > 0) {
			String temp = thestr.substring(indexFrom + (_name + "=").length()
					+ 1, thestr.length());

			value = temp.substring(0, temp.indexOf("\""));
		}
		return value;
	}
}
