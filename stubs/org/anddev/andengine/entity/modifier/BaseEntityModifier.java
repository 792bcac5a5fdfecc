// Stand-in for AndEngine's timed entity modifiers: runs for a duration, setting values by the (eased) share done.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public abstract class BaseEntityModifier implements IEntityModifier {
	private final float mDuration;
	private final IEaseFunction mEaseFunction;
	private float mSecondsElapsed;
	private boolean mFinished;

	protected BaseEntityModifier(final float pDuration, final IEaseFunction pEaseFunction) {
		this.mDuration = pDuration;
		this.mEaseFunction = pEaseFunction;
	}

	protected abstract void onSetValue(IEntity pEntity, float pPercentageDone);

	/**
	 * Unlike AndEngine's duration modifiers, no listener is told of the start or finish, and there
	 * is no reset, so a finished modifier stays finished.
	 */
	public float onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		if (this.mFinished) {
			return 0;
		}
		final float used = Math.min(pSecondsElapsed, this.mDuration - this.mSecondsElapsed);
		this.mSecondsElapsed += used;
		this.mFinished = this.mSecondsElapsed >= this.mDuration;
		final float percentage = this.mFinished ? 1 : this.mEaseFunction == null ? this.mSecondsElapsed / this.mDuration
				: this.mEaseFunction.getPercentage(this.mSecondsElapsed, this.mDuration);
		this.onSetValue(pEntity, percentage);
		return used;
	}

	public boolean isFinished() {
		return this.mFinished;
	}

	protected static float span(final float pFrom, final float pTo, final float pPercentageDone) {
		return pFrom + (pTo - pFrom) * pPercentageDone;
	}
}
