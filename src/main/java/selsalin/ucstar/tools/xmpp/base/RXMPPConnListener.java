/*
 * Fallback connection listener that login installs when the caller passes none. Each callback only
 * logs an info line tagged "(default)" and ignores the socket argument.
 */
package selsalin.ucstar.tools.xmpp.base;

import selsalin.ucstar.log4j.Logger;
import selsalin.ucstar.tools.xmpp.socket.IRXMPPListener;
import selsalin.ucstar.tools.xmpp.socket.RXMPPSocketClient;

/**
 * 默认连接监听类
 * 
 */
class RXMPPConnListener implements IRXMPPListener{
	private static Logger log=Logger.getLogger(RXMPPConnListener.class);
	
	@Override
	public void isConnect(RXMPPSocketClient _psc) {
		log.info("(default)connected");
	}

	@Override
	public void isClosed(RXMPPSocketClient _psc) {
	    log.info("(default)disconnected");
	}

	@Override
	public void isStreamOpened(RXMPPSocketClient _psc) {
		log.info("(default)is stream opened");
	}

}
