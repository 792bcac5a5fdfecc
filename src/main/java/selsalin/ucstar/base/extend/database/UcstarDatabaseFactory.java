/*
 * Lazily created process-wide holder for the injected database service. getDatabaseService returns
 * null until setDatabaseService has been called.
 */
package selsalin.ucstar.base.extend.database;

/**
 * 本地数据库服务工厂，具体实现通过set方法注入
 */
public class UcstarDatabaseFactory {
	/**
	 * volatile together with the second null check inside the lock means at most one instance is
	 * created when threads race.
	 */
	private static volatile UcstarDatabaseFactory instance = null;
	private IUcstarDatabaseService databaseService = null;

	private UcstarDatabaseFactory() {
	}

	public static UcstarDatabaseFactory getInstance() {
		if (instance == null) {
			synchronized (UcstarDatabaseFactory.class) {
				if (instance == null) {
					instance = new UcstarDatabaseFactory();
				}
			}
		}
		return instance;
	}

	public IUcstarDatabaseService getDatabaseService() {
		return databaseService;
	}

	/**
	 * The last call wins; passing null removes the installed service.
	 */
	public void setDatabaseService(IUcstarDatabaseService databaseService) {
		this.databaseService = databaseService;
	}
}
