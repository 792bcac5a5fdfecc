/*
 * Runs one XML stream connection. startConnectSync opens the socket, starts a daemon reader
 * thread, sends the stream header and blocks until the server's header arrives or time runs out.
 * sendSyncPacket waits on a holder keyed by packet id, and sendAyncPacket registers a callback
 * under that id. The reader cuts incoming characters into top-level elements and routes each one
 * to a waiting sender, an async callback, or the message listeners. closeSocket and the end of the
 * reader both wake all waiters and fire the closed event once.
 */
package selsalin.ucstar.tools.xmpp.socket;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import selsalin.ucstar.base.extend.socket.UcstarSocketFactory;
import selsalin.ucstar.log4j.Logger;
import selsalin.ucstar.tools.xmpp.base.RXMPPClient;
import selsalin.ucstar.utils.UcstarConstants;

/**
 * 与服务器的一条xml流连接：发送数据包，读取线程把流切分为顶层元素，
 * 回执交给同步/异步等待者，其余交给消息监听器
 */
public class RXMPPSocketClient {
	private static Logger log = Logger.getLogger(RXMPPSocketClient.class);
	/**
	 * Captures a single- or double-quoted id value. The leading whitespace keeps attributes such
	 * as streamid from matching.
	 */
	private static final Pattern ATTR_ID = Pattern.compile("\\sid=[\"']([^\"']*)[\"']");

	private RXMPPClient uc;
	private Socket socket;
	private Writer writer;
	/**
	 * Volatile because the reader thread and sending threads read and write these flags without a
	 * shared lock.
	 */
	private volatile boolean connected = false;
	private volatile boolean streamOpened = false;
	/**
	 * Checked and set under synchronized(this) in fireClosed, so isClosed listeners run at most
	 * once even when closeSocket and the reader's exit race.
	 */
	private boolean closedFired = false;
	private int connErrorCode = 0;
	/**
	 * streamLock pairs with streamOpened for the connect wait. writeLock keeps concurrent send
	 * calls from interleaving their characters on the writer.
	 */
	private final Object streamLock = new Object();
	private final Object writeLock = new Object();

	private List<IRXMPPListener> connListeners = new CopyOnWriteArrayList<IRXMPPListener>();
	private List<IRXMPPMessageListener> msgListeners = new CopyOnWriteArrayList<IRXMPPMessageListener>();
	//	同步等待的回执：packetid -> 回执(未到为null)
	private Map<String, RXMPPPacket[]> syncWaiters = new HashMap<String, RXMPPPacket[]>();
	/**
	 * One-shot callbacks keyed by packet id, removed when their reply arrives.
	 */
	private Map<String, IRXMPPPacketAsyncListener> asyncWaiters = new HashMap<String, IRXMPPPacketAsyncListener>();

	public RXMPPSocketClient() {
	}

	public RXMPPClient getUc() {
		return uc;
	}

	public void setUc(RXMPPClient uc) {
		this.uc = uc;
	}

	public void addConnListener(IRXMPPListener _lis) {
		if (_lis != null) {
			connListeners.add(_lis);
		}
	}

	public void addMessageListener(IRXMPPMessageListener _lis) {
		if (_lis != null) {
			msgListeners.add(_lis);
		}
	}

	public int getConnErrorCode() {
		return connErrorCode;
	}

	public boolean isConnected() {
		// Also checks the socket itself, since the flag can lag behind a socket that was closed.
		return connected && socket != null && !socket.isClosed();
	}

	/**
	 * 连接服务器并打开xml流，等待服务器的stream头(最多ucconnstream_sleep毫秒)
	 */
	public boolean startConnectSync() {
		try {
			// A failure here sets the exception error code and returns before any listener is told
			// or the reader starts.
			socket = UcstarSocketFactory.getInstance().getRxmppSocketService().createSocket(uc.getServerip(), uc.getPort());
			writer = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
			connected = true;
		} catch (Exception e) {
			log.error("connect failed:" + uc.getServerip() + ":" + uc.getPort(), e);
			connErrorCode = UcstarConstants.CONN_CODE_ERROR_EXCEPTION;
			connected = false;
			return false;
		}
		// Listeners hear of the connection before the reader starts and before the stream header
		// is sent.
		for (IRXMPPListener lis : connListeners) {
			lis.isConnect(this);
		}
		Thread reader = new Thread(new Runnable() {
			public void run() {
				readLoop();
			}
		}, "rxmpp-reader");
		// Daemon so a reader blocked on the socket does not keep the JVM alive.
		reader.setDaemon(true);
		reader.start();

		// If this send fails, send closes the socket, and the wait below ends at once because
		// connected is false.
		send(UcstarConstants.XMPP_XML_HEAD + UcstarConstants.XMPP_TAT_STREAM_PREFIX + " to=\"" + uc.getServerip()
				+ "\" xmlns=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\" version=\"1.0\">");
		synchronized (streamLock) {
			// The loop re-checks the deadline because wait can return early. Math.max(1, ...)
			// avoids wait(0), which would block with no timeout.
			long end = System.currentTimeMillis() + UcstarConstants.ucconnstream_sleep;
			while (!streamOpened && connected && System.currentTimeMillis() < end) {
				try {
					streamLock.wait(Math.max(1, end - System.currentTimeMillis()));
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		if (!streamOpened) {
			// Still connected means the header did not come in time; disconnected means the socket
			// closed before any header arrived.
			connErrorCode = connected ? UcstarConstants.CONN_CODE_ERROR_STREAMTIMEOUT : UcstarConstants.CONN_CODE_ERROR_NOPACKET;
			closeSocket();
			return false;
		}
		connErrorCode = UcstarConstants.CONN_CODE_SUCCESS;
		return true;
	}

	/**
	 * 单向发送
	 */
	public boolean send(String _str) {
		if (!isConnected()) {
			log.warn("socket is closed, can't send:" + _str);
			return false;
		}
		try {
			synchronized (writeLock) {
				writer.write(_str);
				writer.flush();
			}
			log.debug("send:" + _str);
			return true;
		} catch (Exception e) {
			// A write error closes the socket, which wakes all waiters and fires the closed event,
			// and then false is returned.
			log.error("send failed", e);
			closeSocket();
			return false;
		}
	}

	public RXMPPPacket sendSyncPacket(String _str) {
		return sendSyncPacket(_str, UcstarConstants.timeout_senddefault);
	}

	/**
	 * 发送并等待相同id的回执，超时返回null
	 */
	public RXMPPPacket sendSyncPacket(String _str, long _timeout) {
		// The key is the id attribute of the first tag, so <iq id="7" type="get"> waits under "7".
		// A string with no id maps to the empty string.
		String id = getPacketId(_str);
		RXMPPPacket[] holder = new RXMPPPacket[1];
		synchronized (syncWaiters) {
			// Registered before sending so a reply that arrives immediately still finds its
			// holder.
			syncWaiters.put(id, holder);
		}
		RXMPPPacket res = null;
		try {
			if (send(_str)) {
				synchronized (holder) {
					long end = System.currentTimeMillis() + _timeout;
					// Waiting stops on a reply, a disconnect or the deadline. wakeAll notifies
					// this holder, so a dropped connection ends the wait early.
					while (holder[0] == null && isConnected() && System.currentTimeMillis() < end) {
						holder.wait(Math.max(1, end - System.currentTimeMillis()));
					}
					res = holder[0];
				}
			}
		} catch (InterruptedException e) {
			log.error("", e);
		} finally {
			// After removal, a late reply with this id is no longer treated as a sync reply and
			// goes on to async callbacks or listeners.
			synchronized (syncWaiters) {
				syncWaiters.remove(id);
			}
		}
		// Null covers send failure, timeout, disconnect and interruption alike.
		if (res == null) {
			log.warn("send sync timeout:" + _str);
		}
		return res;
	}

	/**
	 * 发送，回执到达时交给监听器
	 */
	public void sendAyncPacket(String _str, IRXMPPPacketAsyncListener _listener) {
		String id = getPacketId(_str);
		// Without a listener, the reply is handled as an ordinary packet by the message listeners
		// when it arrives.
		if (_listener != null) {
			synchronized (asyncWaiters) {
				asyncWaiters.put(id, _listener);
			}
		}
		send(_str);
	}

	public void closeSocket() {
		closeSocket(false);
	}

	/**
	 * 关闭连接
	 * @param _endStream 是否先发送流结束标记
	 */
	public void closeSocket(boolean _endStream) {
		// The end tag is sent only while the connection is still usable.
		if (_endStream && isConnected()) {
			send("</stream:stream>");
		}
		// Cleared before closing so the exception this causes in the reader is not logged, since
		// readLoop logs only while connected is true.
		connected = false;
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (Exception e) {
			log.error("", e);
		}
		// Run after the flag is cleared so the waiting loops see the disconnect and exit.
		wakeAll();
		fireClosed();
	}

	private void fireClosed() {
		synchronized (this) {
			if (closedFired) {
				return;
			}
			closedFired = true;
		}
		for (IRXMPPListener lis : connListeners) {
			lis.isClosed(this);
		}
	}

	/**
	 * No code takes syncWaiters while holding a holder, so nesting the holder lock inside
	 * syncWaiters here cannot deadlock with packet or sendSyncPacket.
	 */
	private void wakeAll() {
		synchronized (streamLock) {
			streamLock.notifyAll();
		}
		synchronized (syncWaiters) {
			for (RXMPPPacket[] holder : syncWaiters.values()) {
				synchronized (holder) {
					holder.notifyAll();
				}
			}
		}
	}

	private static String getPacketId(String _str) {
		// Only the first tag, up to its first '>', is searched, so ids in child elements are not
		// used. For <iq id="5"><query/></iq> the result is "5".
		int end = _str.indexOf('>');
		Matcher m = ATTR_ID.matcher(end > 0 ? _str.substring(0, end) : _str);
		return m.find() ? m.group(1) : "";
	}

	/**
	 * 读取线程：把收到的字符流切分为顶层元素
	 */
	private void readLoop() {
		StringBuilder buf = new StringBuilder();
		char[] cbuf = new char[4096];
		try {
			Reader reader = new InputStreamReader(socket.getInputStream(), "UTF-8");
			int n;
			// Each read may end mid-element, so any incomplete data stays in buf until more
			// characters arrive.
			while ((n = reader.read(cbuf)) != -1) {
				buf.append(cbuf, 0, n);
				int used;
				// Complete units are removed from the front until nextElement returns 0, meaning
				// the rest is incomplete.
				while ((used = nextElement(buf)) > 0) {
					buf.delete(0, used);
				}
			}
		} catch (Exception e) {
			// An exception after a deliberate close is expected, so it is logged only while the
			// connection is still marked up.
			if (connected) {
				log.error(UcstarConstants.EVENT_NAME_SOCKETREADEXCEPTION, e);
			}
		}
		// Reached at end of stream or on a read error. It marks the connection down, wakes all
		// waiters and fires the closed event, as closeSocket does.
		connected = false;
		wakeAll();
		fireClosed();
	}

	/**
	 * 处理缓冲区开头的一个完整单元，返回用掉的字符数，不完整返回0
	 */
	private int nextElement(StringBuilder buf) {
		int start = 0;
		// Whitespace between elements is skipped, and if only whitespace remains all of it is
		// consumed.
		while (start < buf.length() && Character.isWhitespace(buf.charAt(start))) {
			start++;
		}
		if (start >= buf.length()) {
			return start;
		}
		// Stray text before the next '<' is discarded, and when there is no '<' at all the whole
		// buffer is dropped.
		if (buf.charAt(start) != '<') {
			int lt = buf.indexOf("<", start);
			return lt < 0 ? buf.length() : lt;
		}
		// The XML declaration is consumed once its closing ?> has arrived.
		if (buf.indexOf("<?", start) == start) {
			int e = buf.indexOf("?>", start);
			return e < 0 ? 0 : e + 2;
		}
		// The opening stream tag, the same prefix used for the outgoing header, never closes. So
		// only up to its '>' is consumed and passed to streamHeader.
		if (buf.indexOf(UcstarConstants.XMPP_TAT_STREAM_PREFIX, start) == start) {
			int e = tagEnd(buf, start);
			if (e < 0) {
				return 0;
			}
			streamHeader(buf.substring(start, e + 1));
			return e + 1;
		}
		// On the server's end-of-stream tag the connection is closed and the whole buffer,
		// including anything after it, is discarded.
		if (buf.indexOf("</stream:stream", start) == start) {
			int e = buf.indexOf(">", start);
			if (e < 0) {
				return 0;
			}
			closeSocket();
			return buf.length();
		}
		// Opening tags add one to depth and closing tags subtract one, while self-closing tags,
		// declarations and comments leave it unchanged. The unit ends when depth is back at 0.
		// <iq><query/></iq> goes 1, 1, 0, and a lone <presence/> ends at once with depth 0.
		int depth = 0;
		int pos = start;
		while (true) {
			int lt = buf.indexOf("<", pos);
			if (lt < 0) {
				return 0;
			}
			// If a tag's '>' has not arrived yet, the whole unit waits for more data.
			int e = tagEnd(buf, lt);
			if (e < 0) {
				return 0;
			}
			if (buf.charAt(lt + 1) == '/') {
				depth--;
			} else if (buf.charAt(e - 1) != '/' && buf.charAt(lt + 1) != '?' && buf.charAt(lt + 1) != '!') {
				depth++;
			}
			// Text between tags is skipped, because the next search starts from this position and
			// looks only for '<'.
			pos = e + 1;
			if (depth <= 0) {
				packet(buf.substring(start, pos));
				return pos;
			}
		}
	}

	/**
	 * 标签结束位置(引号内的'>'不算)
	 */
	private static int tagEnd(StringBuilder buf, int lt) {
		// Remembers the open quote so a '>' inside a value such as title="a>b" is not taken as the
		// tag end. Returns -1 while the tag is incomplete.
		char quote = 0;
		for (int i = lt + 1; i < buf.length(); i++) {
			char c = buf.charAt(i);
			if (quote != 0) {
				if (c == quote) {
					quote = 0;
				}
			} else if (c == '"' || c == '\'') {
				quote = c;
			} else if (c == '>') {
				return i;
			}
		}
		return -1;
	}

	private void streamHeader(String _head) {
		log.debug("stream:" + _head);
		// The header's from attribute becomes the client's server domain and its id becomes the
		// stream id. An attribute missing from the header leaves the earlier value in place.
		Matcher from = Pattern.compile("\\sfrom=[\"']([^\"']*)[\"']").matcher(_head);
		if (from.find()) {
			uc.setServerdomain(from.group(1));
		}
		Matcher id = ATTR_ID.matcher(_head);
		if (id.find()) {
			uc.setStreamid(id.group(1));
		}
		// Setting the flag under streamLock and notifying releases the wait in startConnectSync.
		synchronized (streamLock) {
			streamOpened = true;
			streamLock.notifyAll();
		}
		// Runs on the reader thread, so a slow listener delays all further reading.
		for (IRXMPPListener lis : connListeners) {
			lis.isStreamOpened(this);
		}
	}

	private void packet(String _xml) {
		log.debug("receive:" + _xml);
		// A null result drops the element. If no packet service was set this throws, which ends
		// readLoop and marks the connection down.
		RXMPPPacket p = RXMPPPacketFactory.getInstance().getPacketService().createPacket(_xml);
		if (p == null) {
			return;
		}
		String id = p.getPacketid();
		// A waiting synchronous sender gets the packet first, then a one-shot async callback. Only
		// packets matched by neither, or that carry no id, reach the listeners.
		if (id != null) {
			RXMPPPacket[] holder;
			synchronized (syncWaiters) {
				holder = syncWaiters.get(id);
			}
			if (holder != null) {
				synchronized (holder) {
					// The holder stays registered until its sender removes it, so a second packet
					// with the same id before then overwrites the first.
					holder[0] = p;
					holder.notifyAll();
				}
				return;
			}
			IRXMPPPacketAsyncListener async;
			synchronized (asyncWaiters) {
				// Removing the callback means each async callback fires at most once.
				async = asyncWaiters.remove(id);
			}
			if (async != null) {
				async.packetReceived(p);
				return;
			}
		}
		// Caught here so a failing listener does not end the read loop. It still skips the later
		// listeners and the global manager for that packet.
		try {
			for (IRXMPPMessageListener lis : msgListeners) {
				lis.messageReceived(this, p);
			}
			RXMPPGlobalMessageListenerManager.getInstance().fireMessage(this, p);
		} catch (Exception e) {
			log.error("message listener failed:" + _xml, e);
		}
	}
}
