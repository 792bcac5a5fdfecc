/*
 * Contract for opening the socket to a server address and port, letting a different connection
 * type be injected.
 */
package selsalin.ucstar.base.extend.socket;

import java.io.IOException;
import java.net.Socket;

/**
 * 建立socket连接的服务接口
 */
public interface IRXMPPSocketService {

	public Socket createSocket(String _serverip, int _port) throws IOException;
}
