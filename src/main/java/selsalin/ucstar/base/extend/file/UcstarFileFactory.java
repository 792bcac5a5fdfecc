/*
 * Lazily created process-wide holder for the injected file-transfer and image services. Each
 * getter returns null until its matching setter has been called, and the two services are set
 * independently.
 */
package selsalin.ucstar.base.extend.file;

/**
 * 文件与图片服务工厂，具体实现通过set方法注入
 */
public class UcstarFileFactory {
	/**
	 * volatile together with the second null check inside the lock means at most one instance is
	 * created when threads race.
	 */
	private static volatile UcstarFileFactory instance = null;
	private IUcstarFileUtilsService fileUtilsService = null;
	private IUcstarImageUtilsService imageUtilsService = null;

	private UcstarFileFactory() {
	}

	public static UcstarFileFactory getInstance() {
		if (instance == null) {
			synchronized (UcstarFileFactory.class) {
				if (instance == null) {
					instance = new UcstarFileFactory();
				}
			}
		}
		return instance;
	}

	/**
	 * Null until setFileUtilsService is called.
	 */
	public IUcstarFileUtilsService getFileUtilsService() {
		return fileUtilsService;
	}

	public void setFileUtilsService(IUcstarFileUtilsService fileUtilsService) {
		this.fileUtilsService = fileUtilsService;
	}

	/**
	 * Null until setImageUtilsService is called.
	 */
	public IUcstarImageUtilsService getImageUtilsService() {
		return imageUtilsService;
	}

	public void setImageUtilsService(IUcstarImageUtilsService imageUtilsService) {
		this.imageUtilsService = imageUtilsService;
	}
}
