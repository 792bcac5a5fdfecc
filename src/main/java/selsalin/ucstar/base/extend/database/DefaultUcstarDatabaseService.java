/*
 * Implements the local database service on an in-memory SQLite database that is opened on first
 * use. All statements use bind parameters, and each query row is copied into a
 * column-name-to-string map so that callers never hold a Cursor.
 */
package selsalin.ucstar.base.extend.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 默认本地数据库：进程内的内存SQLite库，登录数据的缓存随进程结束而清空
 */
public class DefaultUcstarDatabaseService implements IUcstarDatabaseService {
	private SQLiteDatabase db;

	/**
	 * synchronized so that concurrent first calls open a single in-memory database;
	 * SQLiteDatabase.create(null) stores nothing on disk.
	 */
	private synchronized SQLiteDatabase getDb() {
		if (db == null) {
			db = SQLiteDatabase.create(null);
		}
		return db;
	}

	@Override
	public void execSQL(String _sql, Object[] _params) {
		// Null params become an empty array, so the bound form of execSQL always receives an
		// array.
		getDb().execSQL(_sql, _params == null ? new Object[0] : _params);
	}

	@Override
	public List<Map<String, String>> query(String _sql, String[] _params) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		Cursor c = getDb().rawQuery(_sql, _params);
		try {
			while (c.moveToNext()) {
				Map<String, String> row = new HashMap<String, String>();
				for (int i = 0; i < c.getColumnCount(); i++) {
					// getString converts every column to text, and SQL NULL comes back as null. If
					// two columns share a name, the later one overwrites the earlier one in the
					// map.
					row.put(c.getColumnName(i), c.getString(i));
				}
				rows.add(row);
			}
		} finally {
			// The cursor is closed even when reading a row throws.
			c.close();
		}
		return rows;
	}
}
