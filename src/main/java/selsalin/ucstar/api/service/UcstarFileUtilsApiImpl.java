/*
 * Makes the default HTTP upload and download non-blocking. Each call hands the inherited blocking
 * transfer to a new thread and returns at once, so status updates and listener callbacks happen on
 * that worker thread.
 */
package selsalin.ucstar.api.service;

import selsalin.ucstar.base.extend.file.DefaultUcstarFileUtilsImpl;
import selsalin.ucstar.base.extend.file.IFileActionListener;
import selsalin.ucstar.biz.pojo.UcstarFile;

/**
 * 接口层的文件传输：在后台线程中上传、下载，调用方(界面线程)不被阻塞
 */
public class UcstarFileUtilsApiImpl extends DefaultUcstarFileUtilsImpl {

	/**
	 * Starts one thread named ucstar-upload per call; there is no pooling or limit on how many run
	 * at once.
	 */
	@Override
	public void uploadFile(final UcstarFile _file, final IFileActionListener _succLis, final IFileActionListener _failLis) {
		new Thread(new Runnable() {
			public void run() {
				// The qualified super call reaches the inherited blocking upload; calling
				// uploadFile plainly here would re-enter this override and start another thread.
				UcstarFileUtilsApiImpl.super.uploadFile(_file, _succLis, _failLis);
			}
		}, "ucstar-upload").start();
	}

	@Override
	public void downloadFile(final UcstarFile _file, final IFileActionListener _succLis, final IFileActionListener _failLis) {
		new Thread(new Runnable() {
			public void run() {
				UcstarFileUtilsApiImpl.super.downloadFile(_file, _succLis, _failLis);
			}
		}, "ucstar-download").start();
	}
}
