package selsalin.ucstar.base.extend.database;

import java.util.List;
import java.util.Map;

/**
 * 本地数据库服务接口，SQL的值一律以?参数传入
 */
public interface IUcstarDatabaseService {

	/**
	 * 执行更新语句
	 */
	public void execSQL(String _sql, Object[] _params);

	/**
	 * 执行查询，每行为列名到值的映射
	 */
	public List<Map<String, String>> query(String _sql, String[] _params);
}
