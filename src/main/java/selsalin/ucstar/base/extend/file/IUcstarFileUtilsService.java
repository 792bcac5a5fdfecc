package selsalin.ucstar.base.extend.file;

import selsalin.ucstar.biz.pojo.UcstarFile;

/**
 * 文件传输服务接口：按文件对象的url以http上传、下载
 */
public interface IUcstarFileUtilsService {

	/**
	 * 上传 filepath/filename 到 url
	 */
	public void uploadFile(UcstarFile _file, IFileActionListener _succLis, IFileActionListener _failLis);

	/**
	 * 下载 url 到 filepath/filename
	 */
	public void downloadFile(UcstarFile _file, IFileActionListener _succLis, IFileActionListener _failLis);
}
