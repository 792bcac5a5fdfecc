/*
 * Builds upload and download URLs for offline file transfer from the file server address held by
 * the shared config manager. Both public methods delegate to getUrl, which adds a fixed path and
 * two URL-encoded query parameters, and returns null when no server address is configured or
 * encoding fails.
 */
package selsalin.ucstar.biz.xmpp.service.impl;

import java.net.URLEncoder;

import selsalin.ucstar.biz.manager.UcstarXmppConfigManager;
import selsalin.ucstar.biz.xmpp.service.IUCXmppFileOfflineService;
import selsalin.ucstar.log4j.Logger;

/**
 * 离线文件服务接口实现：地址由登录时取得的配置fileserver(文件服务器http地址)拼成
 */
public class DefaultUCXmppFileOfflineService implements IUCXmppFileOfflineService {
	private static Logger log = Logger.getLogger(DefaultUCXmppFileOfflineService.class);
	public static final String CONFIG_FILESERVER = "fileserver";

	@Override
	public String getFileHttpUploadUrl(String _filename, String _streamid) {
		return getUrl("/ucstarftp/upload", _filename, _streamid);
	}

	@Override
	public String getFileHttpDownloadUrl(String _filename, String _streamid) {
		return getUrl("/ucstarftp/download", _filename, _streamid);
	}

	private String getUrl(String _context, String _filename, String _streamid) {
		String server = UcstarXmppConfigManager.getInstance().getConfigValue(CONFIG_FILESERVER);
		if (server == null) {
			log.warn("没有文件服务器地址");
			return null;
		}
		try {
			// URLEncoder turns spaces into plus signs, so a filename "a b.txt" is sent as
			// "a+b.txt". A null filename or stream id makes encode throw, and the catch below
			// turns that into null.
			return server + _context + "?streamid=" + URLEncoder.encode(_streamid, "UTF-8") + "&filename=" + URLEncoder.encode(_filename, "UTF-8");
		} catch (Exception e) {
			log.error("", e);
			return null;
		}
	}
}
