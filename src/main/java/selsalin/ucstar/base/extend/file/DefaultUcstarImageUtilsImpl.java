/*
 * Stores message images as files under ucstar/images in the JVM temp directory. createImage
 * decodes hex text into bytes and writes them to the path that getImagePath gives for the same
 * name.
 */
package selsalin.ucstar.base.extend.file;

import java.io.File;
import java.io.FileOutputStream;

import selsalin.ucstar.log4j.Logger;

/**
 * 默认消息图片服务：图片存放在临时目录下的ucstar/images
 */
public class DefaultUcstarImageUtilsImpl implements IUcstarImageUtilsService {
	private static Logger log = Logger.getLogger(DefaultUcstarImageUtilsImpl.class);

	@Override
	public String getImagePath(String _imagename) {
		// The directory is rebuilt from java.io.tmpdir on every call; the returned path is
		// absolute even when the file does not exist yet.
		File dir = new File(System.getProperty("java.io.tmpdir"), "ucstar" + File.separator + "images");
		return new File(dir, _imagename).getAbsolutePath();
	}

	@Override
	public boolean createImage(String _hexdata, String _imagename) {
		// Null input or an odd number of hex characters is rejected, since each byte needs two
		// digits.
		if (_hexdata == null || _imagename == null || _hexdata.length() % 2 != 0) {
			return false;
		}
		try {
			byte[] b = new byte[_hexdata.length() / 2];
			for (int i = 0; i < b.length; i++) {
				// Each byte comes from two hex digits; "ff00" decodes to the bytes 0xFF and 0x00.
				// A non-hex pair throws NumberFormatException, which the catch below turns into
				// false.
				b[i] = (byte) Integer.parseInt(_hexdata.substring(i * 2, i * 2 + 2), 16);
			}
			File f = new File(getImagePath(_imagename));
			// The parent cannot be null because the path always lies under the images directory.
			f.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(f);
			try {
				out.write(b);
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			// Any decode or write error is logged and reported as false instead of being thrown.
			log.error("图片保存失败:" + _imagename, e);
			return false;
		}
	}
}
