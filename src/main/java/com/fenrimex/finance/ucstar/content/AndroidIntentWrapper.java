/*
 * Implements UcIntent on top of an Android Intent: each put and get call forwards to one Intent
 * created with the given action, so values use that Intent's own extras and defaults. An extra
 * object can be attached alongside it, held only in this wrapper and not in the Intent's extras.
 * getIntent exposes the Intent itself so it can be sent or started.
 */
package com.fenrimex.finance.ucstar.content;

import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;

import selsalin.ucstar.api.pojo.Message;

public class AndroidIntentWrapper implements UcIntent {

	/*** 扩展变量数据 */
	private Object extObject;
	/*** 内部数据模型 */
	private Intent intent;

	/**
	 * @param action
	 */
	public AndroidIntentWrapper(String action) {
		this.intent = new Intent(action);
	}

	@Override
	public void putExtra(String name, String value) {
		this.intent.putExtra(name, value);
	}

	@Override
	public void putExtra(String name, String[] value) {
		this.intent.putExtra(name, value);
	}

	// ==========对于Intent的操作==============================================
	public Intent getIntent() {
		// Returns the live Intent, not a copy: extras added to it directly are seen by this
		// wrapper's getters, and the reverse.
		return this.intent;
	}

	@Override
	public void putExtra(String name, boolean value) {
		this.intent.putExtra(name, value);
	}

	@Override
	public void putExtra(String name, int value) {
		this.intent.putExtra(name, value);
	}

	@Override
	public void putExtra(String name, Message.Type value) {
		this.intent.putExtra(name, value);
	}

	@Override
	public void putExtra(String name, Message value) {
		this.intent.putExtra(name, value);
	}

	@Override
	public boolean getBooleanExtra(String name, boolean defaultValue) {
		// Like the other typed getters below, returns defaultValue when the name is absent, as
		// Intent does.
		return this.intent.getBooleanExtra(name, defaultValue);
	}

	@Override
	public byte getByteExtra(String name, byte defaultValue) {
		return this.intent.getByteExtra(name, defaultValue);
	}

	@Override
	public short getShortExtra(String name, short defaultValue) {
		return this.intent.getShortExtra(name, defaultValue);
	}

	@Override
	public char getCharExtra(String name, char defaultValue) {
		return this.intent.getCharExtra(name, defaultValue);
	}

	@Override
	public int getIntExtra(String name, int defaultValue) {
		return this.intent.getIntExtra(name, defaultValue);
	}

	@Override
	public long getLongExtra(String name, long defaultValue) {
		return this.intent.getLongExtra(name, defaultValue);
	}

	@Override
	public float getFloatExtra(String name, float defaultValue) {
		return this.intent.getFloatExtra(name, defaultValue);
	}

	@Override
	public double getDoubleExtra(String name, double defaultValue) {
		return this.intent.getDoubleExtra(name, defaultValue);
	}

	@Override
	public String getStringExtra(String name) {
		// Has no default: returns null when the name is absent, as do the array and list getters
		// below.
		return this.intent.getStringExtra(name);
	}

	@Override
	public CharSequence getCharSequenceExtra(String name) {
		return this.intent.getCharSequenceExtra(name);
	}

	@Override
	public Serializable getSerializableExtra(String name) {
		// Values stored through the Serializable putExtra are read back here and need a cast to
		// their own type.
		return this.intent.getSerializableExtra(name);

	}

	@Override
	public ArrayList<Integer> getIntegerArrayListExtra(String name) {
		return this.intent.getIntegerArrayListExtra(name);
	}

	@Override
	public ArrayList<String> getStringArrayListExtra(String name) {
		return this.intent.getStringArrayListExtra(name);
	}

	@Override
	public ArrayList<CharSequence> getCharSequenceArrayListExtra(String name) {
		return this.intent.getCharSequenceArrayListExtra(name);
	}

	@Override
	public boolean[] getBooleanArrayExtra(String name) {
		return this.intent.getBooleanArrayExtra(name);
	}

	@Override
	public byte[] getByteArrayExtra(String name) {
		return this.intent.getByteArrayExtra(name);
	}

	@Override
	public short[] getShortArrayExtra(String name) {
		return this.intent.getShortArrayExtra(name);
	}

	@Override
	public char[] getCharArrayExtra(String name) {
		return this.intent.getCharArrayExtra(name);
	}

	@Override
	public int[] getIntArrayExtra(String name) {
		return this.intent.getIntArrayExtra(name);
	}

	@Override
	public long[] getLongArrayExtra(String name) {
		return this.intent.getLongArrayExtra(name);
	}

	@Override
	public float[] getFloatArrayExtra(String name) {
		return this.intent.getFloatArrayExtra(name);
	}

	@Override
	public double[] getDoubleArrayExtra(String name) {
		return this.intent.getDoubleArrayExtra(name);
	}

	@Override
	public String[] getStringArrayExtra(String name) {
		return this.intent.getStringArrayExtra(name);
	}

	@Override
	public CharSequence[] getCharSequenceArrayExtra(String name) {
		return this.intent.getCharSequenceArrayExtra(name);
	}

	@Override
	public String getAction() {
		// The action given to the constructor, unless the Intent was changed through getIntent.
		return this.intent.getAction();
	}

	@Override
	public void putExtra(String name, Serializable value) {
		this.intent.putExtra(name, value);
	}

	@Override
	public void SetObject(Object value) {
		// Overwrites any earlier object; passing null clears it.
		this.extObject = value;
	}

	@Override
	public Object getObject() {
		return this.extObject;
	}

}
