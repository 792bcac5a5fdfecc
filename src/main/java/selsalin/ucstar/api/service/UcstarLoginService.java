/*
 * Wraps the RXMPP client login for API callers. The first construction performs process-wide
 * initialization guarded by a static flag. login packs the credentials into a string map and
 * passes a connection callback that forwards connect and close events to the connection listeners
 * held by UcstarListenerManager. The response's error code and data are then wrapped in a
 * LoginResult.
 */
package selsalin.ucstar.api.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import selsalin.ucstar.api.listener.IUcstarConnectListener;
import selsalin.ucstar.api.pojo.LoginResult;
import selsalin.ucstar.base.extend.file.UcstarFileFactory;
import selsalin.ucstar.biz.init.JavaInitManager;
import selsalin.ucstar.log4j.Logger;
import selsalin.ucstar.tools.xmpp.base.RXMPPClientManager;
import selsalin.ucstar.tools.xmpp.base.RXMPPResponse;
import selsalin.ucstar.tools.xmpp.socket.IRXMPPListener;
import selsalin.ucstar.tools.xmpp.socket.RXMPPSocketClient;

public class UcstarLoginService {
	private static Logger log = Logger.getLogger(UcstarLoginService.class);
	/**
	 * Static, so initialization runs only for the first instance created in this class loader.
	 */
	private static boolean isstart = false;

	public UcstarLoginService() {
		if (!isstart) {
			JavaInitManager.getInstance().init();
			// Installs the API file-utils implementation right after the core initialization.
			UcstarFileFactory.getInstance().setFileUtilsService(new UcstarFileUtilsApiImpl());
			isstart = true;
		}
	}

	public String getUserLoginJid() {
		return RXMPPClientManager.getInstance().getUserLoginJid();
	}

	public LoginResult login(String _username, String _password,String _serverip,int _port) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", _username);
		params.put("password", _password);
		params.put("serverip", _serverip);
		// The port travels as a decimal string, for example 5222 becomes "5222".
		params.put("port", _port+"");

		RXMPPResponse resp = RXMPPClientManager.getInstance().login(params, new IRXMPPListener() {

			// Stream opening is only logged; API listeners first hear about the session in
			// isConnect.
			public void isStreamOpened(RXMPPSocketClient _psc) {
			log.info("isStreamOpened");
			}

			public void isConnect(RXMPPSocketClient _psc) {
				log.info("isConnected");
				// Listeners are read on every event, so ones registered after login are still
				// notified.
				List<IUcstarConnectListener> listeners = UcstarListenerManager.getInstance().getConnListenerList();
				if(listeners != null && listeners.size() > 0){
					for(IUcstarConnectListener listener : listeners){
						listener.isConnect();
					}
				}
			}

			@Override
			public void isClosed(RXMPPSocketClient _psc) {
			log.info("isClosed");
					List<IUcstarConnectListener> listeners = UcstarListenerManager.getInstance().getConnListenerList();
					if(listeners != null && listeners.size() > 0){
						for(IUcstarConnectListener listener : listeners){
							listener.isClosed();
						}
					}
			}
		}, null);

		// Converts the client response into the API result type without interpreting the error
		// code.
		return new LoginResult(resp.getErrorcode(), resp.getData());
	}

	public void logOut() {
		RXMPPClientManager.getInstance().logOut();
	}


}
