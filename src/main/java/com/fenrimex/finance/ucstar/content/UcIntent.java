package com.fenrimex.finance.ucstar.content;

import java.io.Serializable;
import java.util.ArrayList;

import selsalin.ucstar.api.pojo.Message;

/*****************************************************************************
 * @summary
 *     UC消息通信的传递的消息模块
 * @note
 * <pre>
 * 1、定义UC消息消息的传递的一个包装模块，缺省情况下采用Android Intent的不同的实现，可供参照来实现对应的功能模块信息
 * </pre>
 *****************************************************************************/
public interface UcIntent {

	/**
	 * 增加对Intent的Key-VALUE参数键值对，目前支持存放的数据为String的数据类型
	 * <pre>
	 * <b>key与value的定义说明：</b>
	 * 简单介绍传递的值的信息
	 * </pre>
	 *
	 * @param key
	 * @param value
	 * @see
	 */
	void putExtra(String key, String value);

	/**
	 * 增加对Intent的Key-VALUE参数键值对，目前支持存放的数据为String[]的数组数据类型
	 * <pre>
	 *
	 * </pre>
	 *
	 * @param key
	 * @param value
	 * @see
	 */
	void putExtra(String key, String[] value);

	/**
	 * 增加对Intent的Key-VALUE参数键值对，目前支持存放的数据为Boolean的数据类型
	 * <pre>
	 *
	 * </pre>
	 *
	 * @param name
	 * @param value
	 * @see
	 */
	void putExtra(String name, boolean value);

	/**
	 * 增加对Intent的Key-VALUE参数键值对，目前支持存放的数据为Integer类型
	 * <pre>
	 *
	 * </pre>
	 *
	 * @param name
	 * @param value
	 * @see
	 */
	void putExtra(String name, int value);

	/**
	 * 增加对Intent的Key-VALUE参数键值对，目前支持存放的数据为UC消息的类型
	 * <pre>
	 *
	 * </pre>
	 *
	 * @param name
	 * @param value
	 * @see
	 */
	void putExtra(String name, Message.Type value);

	/**
	 * 获取Intent中根据name获取 Boolean的数值，如果获取失败，使用默认值代替
	 * 
	 * <pre>
	 *
	 * </pre>
	 *
	 * @param name
	 * @param defaultValue
	 * @return
	 * @see
	 */
	public boolean getBooleanExtra(String name, boolean defaultValue);

	/**
	 * 获取Intent中根据name获取 Byte的数值
	 * 
	 * <pre>
	 *
	 * </pre>
	 *
	 * @param name
	 * @param defaultValue
	 * @return
	 * @see
	 */
	public byte getByteExtra(String name, byte defaultValue);

	/**
	 * 获取Intent中根据name获取Short类型的数值
	 * 
	 * <pre>
	 *
	 * </pre>
	 *
	 * @param name
	 * @param defaultValue
	 * @return
	 * @see
	 */
	public short getShortExtra(String name, short defaultValue);

	/**
	 * 获取Intent中根据name获取Char类型的数值
	 * 
	 * <pre>
	 *
	 * </pre>
	 *
	 * @param name
	 * @param defaultValue
	 * @return
	 * @see
	 */
	public char getCharExtra(String name, char defaultValue);

	/**
	 * 获取Intent中根据name获取Int类型的数值
	 * 
	 * <pre>
	 *
	 * </pre>
	 *
	 * @param name
	 * @param defaultValue
	 * @return
	 * @see
	 */
	public int getIntExtra(String name, int defaultValue);

	/**
	 * 获取Intent中根据name获取Long类型的数值
	 *
	 * @param name
	 * @param defaultValue
	 * @return
	 * @see
	 */
	public long getLongExtra(String name, long defaultValue);

	/**
	 * 获取Intent中根据name获取Float类型的数值
	 * 
	 * <pre>
	 *
	 * </pre>
	 *
	 * @param name
	 * @param defaultValue
	 * @return
	 * @see
	 */
	public float getFloatExtra(String name, float defaultValue);

	/**
	 * 获取Intent中根据name获取Double类型的数值
	 *
	 * @param name
	 * @param defaultValue
	 * @return
	 * @see
	 */
	public double getDoubleExtra(String name, double defaultValue);

	/**
	 * 获取Intent中根据name获取String类型的数值
	 *
	 * @param name
	 * @return
	 */
	public String getStringExtra(String name);

	/**
	 * 由Intent获取CharSequence类型的数值
	 *
	 * @param name
	 * @return
	 */
	public CharSequence getCharSequenceExtra(String name);

	/**
	 * 根据参数的name获取Serializable类型的数值
	 * 
	 * <pre>
	 * 
	 * 序列化的数据类型
	 * 
	 * </pre>
	 *
	 * @param name
	 * @return
	 * @see
	 */
	public Serializable getSerializableExtra(String name);

	/**
	 * 根据参数的name获取Integer类型的数组数值
	 * 
	 * <pre>
	 *
	 * </pre>
	 *
	 * @param name
	 * @return
	 * @see
	 */
	public ArrayList<Integer> getIntegerArrayListExtra(String name);

	/**
	 * 根据参数的name获取String的ArrayList值
	 *
	 * @param name
	 * @return
	 */
	public ArrayList<String> getStringArrayListExtra(String name);

	/**
	 * 根据参数的name获取Charsequence类型的数据值
	 *
	 * @param name
	 * @return
	 */
	public ArrayList<CharSequence> getCharSequenceArrayListExtra(String name);

	/**
	 * 根据参数的name获取boolean类型的数据数组值
	 *
	 * @param name
	 * @return
	 */
	public boolean[] getBooleanArrayExtra(String name);

	/**
	 * 根据参数的name获取byte类型的数据数组值
	 *
	 * @param name
	 * @return
	 */
	public byte[] getByteArrayExtra(String name);

	/**
	 * 根据参数的name获取short类型的数据数组值
	 *
	 * @param name
	 * @return
	 */
	public short[] getShortArrayExtra(String name);

	/**
	 * 根据参数的name获取char类型的数据数组值
	 *
	 * @param name
	 * @return
	 */
	public char[] getCharArrayExtra(String name);

	/**
	 * 根据参数的name获取int类型的数据数组值
	 *
	 * @param name
	 * @return
	 */
	public int[] getIntArrayExtra(String name);

	/**
	 * 根据参数的name获取Long类型的数据数组值
	 *
	 * @param name
	 * @return
	 */
	public long[] getLongArrayExtra(String name);

	/**
	 * 根据参数的name获取Float类型的数据数组值
	 *
	 * @param name
	 * @return
	 */
	public float[] getFloatArrayExtra(String name);

	/**
	 * 根据参数的name获取Double类型的数据数组值
	 *
	 * @param name
	 * @return
	 */
	public double[] getDoubleArrayExtra(String name);

	/**
	 * 根据参数的name获取String类型的数据数组值
	 *
	 * @param name
	 * @return
	 */
	public String[] getStringArrayExtra(String name);

	/**
	 * 根据参数的name获取ChartSequence类型的数据数组值
	 *
	 * @param name
	 * @return
	 */
	public CharSequence[] getCharSequenceArrayExtra(String name);

	/**
	 * 增加对Intent的Key-VALUE参数键值对，目前支持存放的数据为UC的消息的类型
	 * <pre>
	 *
	 * </pre>
	 *
	 * @param name
	 * @param value
	 * @see
	 */
	void putExtra(String name, Message value);

	/**
	 * 增加对Intent的Key-VALUE参数键值对，目前支持存放的数据为Serializable类型的
	 * <pre>
	 *
	 * </pre>
	 *
	 * @param name
	 * @param value
	 * @see
	 */
	void putExtra(String name, Serializable value);

	/**
	 * 设置一个扩展的参数对象，一般用于解决特殊情况的实现方案
	 *
	 * @param value
	 * @see
	 */
	void SetObject(Object value);

	/**
	 * 获取对应扩展的用户的数据对象
	 *
	 * @return
	 */
	Object getObject();
    
	/**
	 * 获取Intent中的action动作
	 *
	 * @return
	 */
	String getAction();

}
