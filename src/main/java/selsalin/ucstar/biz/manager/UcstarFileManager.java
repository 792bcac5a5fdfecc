/*
 * Thin singleton over two services: URL lookups for offline files go to the XMPP offline-file
 * service, and transfers go to the file utility service, which reports the outcome through the
 * success or failure listener.
 */
package selsalin.ucstar.biz.manager;

import selsalin.ucstar.base.extend.file.IFileActionListener;
import selsalin.ucstar.base.extend.file.UcstarFileFactory;
import selsalin.ucstar.biz.pojo.UcstarFile;
import selsalin.ucstar.biz.xmpp.service.UCXmppServiceFactory;

/**
 * 离线文件：http地址与上传、下载
 */
public class UcstarFileManager {
	private static volatile UcstarFileManager instance = null;

	private UcstarFileManager() {
	}

	public static UcstarFileManager getInstance() {
		if (instance == null) {
			synchronized (UcstarFileManager.class) {
				if (instance == null) {
					instance = new UcstarFileManager();
				}
			}
		}
		return instance;
	}

	public String getFileHttpUploadUrl(String _streamid, String _filename) {
		// The service takes filename first and stream id second, the reverse of this method's
		// parameters.
		return UCXmppServiceFactory.getInstance().getFileofflineService().getFileHttpUploadUrl(_filename, _streamid);
	}

	public String getFileHttpDownloadUrl(String _streamid, String _filename) {
		return UCXmppServiceFactory.getInstance().getFileofflineService().getFileHttpDownloadUrl(_filename, _streamid);
	}

	public void uploadFile(UcstarFile _file, IFileActionListener _succLis, IFileActionListener _failLis) {
		// The file is handed to the utility service; results arrive only through the listeners,
		// since this method returns nothing.
		UcstarFileFactory.getInstance().getFileUtilsService().uploadFile(_file, _succLis, _failLis);
	}

	public void downloadFile(UcstarFile _file, IFileActionListener _succLis, IFileActionListener _failLis) {
		UcstarFileFactory.getInstance().getFileUtilsService().downloadFile(_file, _succLis, _failLis);
	}
}
