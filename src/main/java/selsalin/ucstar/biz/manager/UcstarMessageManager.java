/*
 * Sends raw XMPP stanzas through the client connection and fetches offline messages from the
 * server, rewriting each message body with MessageMarkUtil before returning the list.
 */
package selsalin.ucstar.biz.manager;

import java.util.List;

import selsalin.ucstar.biz.exception.UcstarClientException;
import selsalin.ucstar.biz.pojo.UcstarMessageOff;
import selsalin.ucstar.biz.xmpp.service.UCXmppServiceFactory;
import selsalin.ucstar.biz.xmpp.utils.MessageMarkUtil;
import selsalin.ucstar.log4j.Logger;
import selsalin.ucstar.tools.xmpp.base.RXMPPClientManager;

/**
 * 消息的发送与离线消息的获取
 */
public class UcstarMessageManager {
	private static volatile UcstarMessageManager instance = null;
	private static Logger log = Logger.getLogger(UcstarMessageManager.class);

	private UcstarMessageManager() {
	}

	public static UcstarMessageManager getInstance() {
		if (instance == null) {
			synchronized (UcstarMessageManager.class) {
				if (instance == null) {
					instance = new UcstarMessageManager();
				}
			}
		}
		return instance;
	}

	public void sendMessage(String _xml) {
		try {
			RXMPPClientManager.getInstance().sendPacket(_xml);
		} catch (UcstarClientException e) {
			// A send failure is only logged; the caller gets no error and cannot tell that the
			// stanza was not sent.
			log.error(e.getMessage());
		}
	}

	/**
	 * 取出服务器上的离线消息，消息内容与在线收到的消息一样转换为html
	 */
	public List<UcstarMessageOff> getAllOfflineMessage() {
		// A null list is returned as is; otherwise each body is replaced in place, so the returned
		// objects no longer hold the server's original body text.
		List<UcstarMessageOff> list = UCXmppServiceFactory.getInstance().getMessageService().getOfflineMessageListNew();
		if (list != null) {
			for (UcstarMessageOff off : list) {
				off.setBody(MessageMarkUtil.getInstance().getRichText(off.getBody()));
			}
		}
		return list;
	}
}
