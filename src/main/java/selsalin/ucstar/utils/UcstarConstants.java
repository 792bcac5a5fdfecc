/*
 * Holds the shared constants of the client: result codes for sent packets, XMPP element names and
 * namespaces, presence status strings, server error codes, connection and business error codes,
 * and event names. Next to the final values sit public static non-final fields: the login
 * resource, sync timestamps, timeouts, login and reconnect flags, and a timeout counter. Any class
 * can read or reassign these fields, and one copy is shared by the whole process. The class has no
 * methods and only holds values.
 */
package selsalin.ucstar.utils;

public class UcstarConstants {

	/**
	 * Zero marks a normal result and each of the three failure codes below is negative, so a sign
	 * test separates success from failure.
	 */
	public static final int        PACK_CODE_NORMAL                 = 0;
	public static final int        PACK_CODE_TIMEOUT                = -1;
	public static final int        PACK_CODE_OTHER                  = -2;
	public static final int        PACK_CODE_NORES                  = -3;

	/**
	 * Not final, unlike its neighbours, so this value can be reassigned at run time; the string
	 * here is only the starting default.
	 */
	public static String           LOGIN_RESOURCE                   = "iphone";
	/**
	 * "chat" and "unavailable" are standard XMPP presence values, the first a show value and the
	 * second a presence type.
	 */
	public static final String     SHOW_CHAT                        = "chat";
	public static final String     PRESENCE_UNAVALIABLE             = "unavailable";

	public static final String     XMPP_TAG_NAME_BINDGROUP          = "bindgroup";
	public static final String     XMPP_TAG_NAME_ITEM               = "item";
	public static final String     XMPP_TAG_NAME_MUCROOM            = "mucroom";
	public static final String     XMPP_TAG_NAME_USER               = "user";
	public static final String     XMPP_TAG_NAME_PRESENCE           = "presence";
	public static final String     XMPP_TAG_NAME_GROUP              = "g";
	public static final String     XMPP_TAG_NAME_DEPART             = "depart";
	public static final String     XMPP_MUCROOM_CONFNAME            = "conference";
	public static final String     XMPP_MUCROOM_BINDGROUPPRE        = "group_";
	/**
	 * Message, presence and iq are the three top-level XMPP stanza element names.
	 */
	public static final String     XMPP_MESSAGE_TAG                 = "message";
	/**
	 * Holds the same string as XMPP_TAG_NAME_PRESENCE, so either constant matches a presence
	 * element.
	 */
	public static final String     XMPP_PRESENCE_TAG                = "presence";
	public static final String     XMPP_IQ_TAG                      = "iq";
	public static final String     XMPP_IQ_AUTH                     = "jabber:iq:mobileauth";

	public static final String     XMPP_IQ_MOBILESYNCTIME           = "m01";

	/**
	 * Two offline file transfer namespaces: one in iq form for one-to-one traffic, and one under
	 * the MUC protocol URI for rooms.
	 */
	public static final String     XMPP_TAG_OFFLINEFILE             = "jabber:iq:offlinefiletransfer";
	public static final String     XMPP_TAG_OFFLINEFILEMUC          = "http://jabber.org/protocol/muc#filetransfer";

	/**
	 * A full XML declaration, written with single quotes.
	 */
	public static final String     XMPP_XML_HEAD                    = "<?xml version='1.0' encoding='UTF-8'?>";
	/**
	 * Both prefixes are opening fragments with no closing '>', so they suit prefix tests on
	 * incoming text; XMPP_TAG_FILTERXML_PREFIX also matches the start of XMPP_XML_HEAD.
	 */
	public static final String     XMPP_TAT_STREAM_PREFIX           =

	                                                                "<stream:stream";
	public static final String     XMPP_TAG_FILTERXML_PREFIX        =

	                                                                "<?xml";

	/**
	 * These are custom status words rather than XMPP show values, and busy is "onbusy", so
	 * comparisons must go through these constants rather than literals.
	 */
	public static final String     STATUE_ONLINE                    =

	                                                                "online";
	public static final String     STATUE_OFFLINE                   =

	                                                                "offline";
	public static final String     STATUE_BUSY                      =

	                                                                "onbusy";

	public static final String     STATUE_AWAY                      =

	                                                                "away";

	/**
	 * The codes up to 504 reuse HTTP-style status numbers, and several names share a value. 404 is
	 * used by ITEMNOTFOUND, REMOTESERVERNOTFOUND and RECIPIENTUNAVA; 400 by JIDMALFORMED and
	 * BADREQUEST; 500 by INTERNALSERVERERROR and NOTDEFINED. A received number therefore cannot be
	 * mapped back to a single name, and two equal-valued names cannot both be case labels in one
	 * switch.
	 */
	public static final int        SERVER_CODE_CONFLICK             = 409;
	public static final int        SERVER_CODE_FORBID               = 403;
	public static final int        SERVER_CODE_INTERNALSERVERERROR  = 500;
	public static final int        SERVER_CODE_JIDMALFORMED         = 400;
	public static final int        SERVER_CODE_ITEMNOTFOUND         = 404;
	public static final int        SERVER_CODE_NOTACCEPT            = 406;
	public static final int        SERVER_CODE_NOAALLOWED           = 405;
	public static final int        SERVER_CODE_REMOTESERVERTIMEOUT  = 504;
	public static final int        SERVER_CODE_REMOTESERVERNOTFOUND = 404;
	public static final int        SERVER_CODE_SERVICEUNAVA         = 503;
	public static final int        SERVER_CODE_FEATURENOTIMP        = 501;
	public static final int        SERVER_CODE_BADREQUEST           = 400;
	public static final int        SERVER_CODE_ERROR                = 401;
	public static final int        SERVER_CODE_RECIPIENTUNAVA       = 404;
	public static final int        SERVER_CODE_NOTDEFINED           = 500;
	/**
	 * Codes from 600 up lie outside the HTTP range and are not declared in numeric order: 605 to
	 * 609 come first, then 600 to 603, then 610, 620 and 621.
	 */
	public static final int        SERVER_CODE_PACKETFILTER         = 605;
	public static final int        SERVER_CODE_MEETUSERLIMIT        = 606;
	public static final int        SERVER_CODE_MEETAUDIOUSERLIMIT   = 607;
	// 发送短信,不允许
	public static final int        SERVER_CODE_SENDSMSLIMIT         = 608;
	// 聊天室不允许发送消息
	public static final int        SERVER_CODE_MUCROOMCHATFORBID    = 609;
	// 文件上传功能受限
	public static final int        SERVER_CODE_FILELIMITED          = 600;
	// 没有权限
	public static final int        SERVER_CODE_NOTPERMISS           = 601;
	// 文件未找到
	public static final int        SERVER_CODE_FILENOTFOUND         = 602;
	// 绑定群组未找到
	public static final int        SERVER_CODE_BINDGROUPNOTFOUND    = 603;
	// 系统授权过期
	public static final int        SERVER_CODE_LICENSEEXPIRED       = 610;

	// 聊天室用户限制
	public static final int        SERVER_CODE_MUCROOMUSERLIMIT     = 620;

	public static final int        SERVER_CODE_VERSION_ERROR        = 621;

	/**
	 * Both timestamps start at class-load time in milliseconds since the epoch, so until either is
	 * reassigned they hold the same moment.
	 */
	public static long             ucsynctime_update                = System
	                                                                        .currentTimeMillis();
	public static long             ucsynctime_updateserver          = System
	                                                                        .currentTimeMillis();

	/**
	 * Starts at 0 and, like the two timestamps above, is mutable shared state.
	 */
	public static long             ucsynctime_septime               = 0;

	/**
	 * The limit of 5 is final, while the timeouts beside it and the counter
	 * ucsendsync_timeout_times below are mutable defaults; no unit is attached to the timeout
	 * numbers.
	 */
	public static final int        ucsendsync_timeout_times_max     = 5;
	public static long             timeout_senddefault              = 8000;
	public static long             timeout_sendsynctime             = 5000;
	public static long             ucconnstream_sleep               = 8000;

	/**
	 * All three flags start false, and any class may set them.
	 */
	public static boolean          isstartLogined                   = false;
	public static boolean          isreconnecting                   = false;
	public static boolean          isreconnected                    = false;

	public static int              ucsendsync_timeout_times         = 0;

	/**
	 * Both paths begin with a slash; HTTP_CONTEXT_USERHEAD ends in "imgfile=", so an image file
	 * name is appended directly after it.
	 */
	public static String           HTTP_CONTEXT_SYNCMSG             = "/syncmsg";
	public static String           HTTP_CONTEXT_USERHEAD            = "/ucstarftp/ftp-imgshow.jsp?imgfile=";

	/**
	 * Lower numbers are more severe: ERROR is -1, WARN 0, INFO 1 and DEBUG 2, though they are not
	 * declared in that order.
	 */
	public static final int        EVENT_INFO                       = 1;
	public static final int        EVENT_DEBUG                      = 2;
	public static final int        EVENT_WARN                       = 0;
	public static final int        EVENT_ERROR                      = -1;
	/**
	 * Connection results use the 100s, socket and client errors 200 to 202, and business errors
	 * 251 and 252, so each family keeps its own range; 101 and 102 are declared in swapped order.
	 */
	public static final int        CONN_CODE_SUCCESS                = 100;
	public static final int        CONN_CODE_ERROR_STREAMTIMEOUT    = 102;
	public static final int        CONN_CODE_ERROR_EXCEPTION        = 101;
	public static final int        CONN_CODE_ERROR_NOPACKET         = 103;

	public static final int        UCSTAR_CODE_ERROR_SOCKETNULL     = 201;

	public static final int        UCSTAR_CODE_ERROR_SOCKETCLOSED   = 202;

	public static final int        UCSTAR_CODE_ERROR_CLIENTNULL     = 200;

	public static final int        UCBIZ_CODE_ERROR_ISCLIENTINIT    = 251;
	public static final int        UCBIZ_CODE_ERROR_CONNERROR_LOGOUT   = 252;
	
	/**
	 * Event names are lower-case snake_case strings, separate from the numeric EVENT_ levels
	 * above.
	 */
	public static final String     EVENT_NAME_SENDSYNCSUCC          = "send_sync_succ";
	public static final String     EVENT_NAME_SENDSYNCTIMEOUT       = "send_sync_timeout";
	public static final String     EVENT_NAME_THREADSYNCTIMEERROR   = "synctime_errorcount";
	public static final String     EVENT_NAME_SOCKETREADEXCEPTION   = "socket_read_exception";

}
