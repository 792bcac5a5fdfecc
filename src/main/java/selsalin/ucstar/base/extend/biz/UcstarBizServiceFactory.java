/*
 * Lazily created process-wide holder for the injected business service. getBizService returns null
 * until setBizService has been called.
 */
package selsalin.ucstar.base.extend.biz;

/**
 * 业务扩展服务工厂，具体实现通过set方法注入
 */
public class UcstarBizServiceFactory {
	/**
	 * volatile together with the second null check inside the lock means at most one instance is
	 * created when threads race.
	 */
	private static volatile UcstarBizServiceFactory instance = null;
	private IUcstarBizService bizService = null;

	private UcstarBizServiceFactory() {
	}

	public static UcstarBizServiceFactory getInstance() {
		if (instance == null) {
			synchronized (UcstarBizServiceFactory.class) {
				if (instance == null) {
					instance = new UcstarBizServiceFactory();
				}
			}
		}
		return instance;
	}

	public IUcstarBizService getBizService() {
		return bizService;
	}

	/**
	 * The last call wins; passing null removes the installed service.
	 */
	public void setBizService(IUcstarBizService bizService) {
		this.bizService = bizService;
	}
}
