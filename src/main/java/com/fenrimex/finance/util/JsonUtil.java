/*
 * Puts every non-static field declared on the object's own class, private ones included but
 * inherited ones not, into a JSON object by reflection. An exception keeps only the fields added
 * before it.
 */
package com.fenrimex.finance.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

/**
 * 把实体对象的字段转成 JSON 文本
 */
public class JsonUtil {
	public static String objectToJson(Object obj) {
		JSONObject json = new JSONObject();
		try {
			for (Field field : obj.getClass().getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				field.setAccessible(true);
				json.put(field.getName(), field.get(obj));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
