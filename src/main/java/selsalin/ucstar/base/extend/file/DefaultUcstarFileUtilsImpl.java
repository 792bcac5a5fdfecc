/*
 * Transfers a UcstarFile's local file, filepath/filename, to or from its url over HTTP on the
 * calling thread. Both directions end in finish, which stamps the file status and notifies exactly
 * one of the two listeners. Any exception is logged and counted as failure rather than thrown.
 */
package selsalin.ucstar.base.extend.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import selsalin.ucstar.biz.pojo.UcstarFile;
import selsalin.ucstar.log4j.Logger;

/**
 * 默认文件传输：在调用线程中以http POST上传文件内容、GET下载
 */
public class DefaultUcstarFileUtilsImpl implements IUcstarFileUtilsService {
	private static Logger log = Logger.getLogger(DefaultUcstarFileUtilsImpl.class);

	@Override
	public void uploadFile(UcstarFile _file, IFileActionListener _succLis, IFileActionListener _failLis) {
		// If the file does not exist, FileInputStream throws below, and the failure listener is
		// called.
		File f = new File(_file.getFilepath(), _file.getFilename());
		boolean ok = false;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(_file.getUrl()).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			// The body length is declared from the file length, so the content is streamed without
			// being buffered in memory.
			conn.setFixedLengthStreamingMode(f.length());
			InputStream in = new FileInputStream(f);
			OutputStream out = conn.getOutputStream();
			try {
				copy(in, out);
			} finally {
				in.close();
				out.close();
			}
			// Only status 200 counts as success; any other code, including other 2xx codes,
			// reaches the failure listener.
			ok = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
			conn.disconnect();
		} catch (Exception e) {
			log.error("上传失败:" + _file, e);
		}
		// Runs after the try in every case, so exactly one listener outcome follows each call.
		finish(_file, ok, _succLis, _failLis);
	}

	@Override
	public void downloadFile(UcstarFile _file, IFileActionListener _succLis, IFileActionListener _failLis) {
		File f = new File(_file.getFilepath(), _file.getFilename());
		boolean ok = false;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(_file.getUrl()).openConnection();
			// On a non-200 response nothing is written locally and the result is failure.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// Missing parent directories are created before the output file is opened.
				if (f.getParentFile() != null) {
					f.getParentFile().mkdirs();
				}
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(f);
				try {
					copy(in, out);
				} finally {
					in.close();
					out.close();
				}
				ok = true;
			}
			conn.disconnect();
		} catch (Exception e) {
			log.error("下载失败:" + _file, e);
		}
		finish(_file, ok, _succLis, _failLis);
	}

	/**
	 * Success sets filestatus to 1 and failure to 2 before the listener runs, so the listener sees
	 * the updated status. The event's source is the UcstarFile itself, and a null listener is
	 * simply skipped.
	 */
	private void finish(UcstarFile _file, boolean _ok, IFileActionListener _succLis, IFileActionListener _failLis) {
		_file.setFilestatus(_ok ? 1 : 2);
		IFileActionListener lis = _ok ? _succLis : _failLis;
		if (lis != null) {
			lis.actionPerformed(new UcstarActionEvent(_file, _ok ? UcstarActionEvent.ACTION_SUCCESS : UcstarActionEvent.ACTION_FAILED));
		}
	}

	/**
	 * Copies in 8 KB chunks until read returns -1; it does not close either stream.
	 */
	private static void copy(InputStream _in, OutputStream _out) throws Exception {
		byte[] buf = new byte[8192];
		int n;
		while ((n = _in.read(buf)) != -1) {
			_out.write(buf, 0, n);
		}
	}
}
