package selsalin.ucstar.biz.xmpp.service;

/**
 * 
 * <p>
 * <b>功能说明</b> 用于实现文件传输操作服务。
 * 
 * <ol type="1">
 * <li>获取文件上传地址</li>
 * <li>获取文件下载地址</li>
 * </ol>
 * <p>
 * <b>使用说明<b/>
 * <p>
 * 通过xmpp协议实现。
 * 
 */
public interface IUCXmppFileOfflineService {

	/**
	 * 获取上传文件的HTTP链接地址
	 * 
	 * @param _filename
	 *            文件名称
	 * @param _streamid
	 *            文件id
	 * @return {@link String}
	 */
	public String getFileHttpUploadUrl(String _filename, String _streamid);

	/**
	 * 获取需要http下载的文件链接地址
	 * 
	 * @param _filename
	 *            文件名称
	 * @param _streamid
	 *            文件id
	 * @return {@link String}
	 */
	public String getFileHttpDownloadUrl(String _filename, String _streamid);

}
