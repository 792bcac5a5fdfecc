// Stand-in for AndEngine's IModifier: changes an item over update ticks and tells a listener when it is done.
package org.anddev.andengine.util.modifier;

public interface IModifier<T> {
	/** @return the seconds of pSecondsElapsed this modifier used. */
	float onUpdate(float pSecondsElapsed, T pItem);

	boolean isFinished();

	public interface IModifierListener<T> {
		void onModifierFinished(IModifier<T> pModifier, T pItem);
	}
}
