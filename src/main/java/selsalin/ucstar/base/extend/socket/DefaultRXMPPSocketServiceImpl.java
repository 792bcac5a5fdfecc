/*
 * Opens a plain TCP connection to the given server with a bounded connect wait and keep-alive
 * switched on.
 */
package selsalin.ucstar.base.extend.socket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 默认socket服务：普通TCP连接
 */
public class DefaultRXMPPSocketServiceImpl implements IRXMPPSocketService {
	//	连接超时(毫秒)
	private static final int CONNECT_TIMEOUT = 10000;

	@Override
	public Socket createSocket(String _serverip, int _port) throws IOException {
		Socket socket = new Socket();
		// The connect fails with an IOException if the server does not accept within 10 seconds.
		socket.connect(new InetSocketAddress(_serverip, _port), CONNECT_TIMEOUT);
		// Keep-alive is set after connecting, so it applies to the live connection.
		socket.setKeepAlive(true);
		return socket;
	}
}
