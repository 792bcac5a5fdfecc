// Stand-in for AndEngine's span particle modifiers: set the start values at spawn and change them between two points of a particle's life.
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

public abstract class BaseSpanModifier implements IParticleModifier {
	private final float mFromTime, mToTime;

	protected BaseSpanModifier(final float pFromTime, final float pToTime) {
		this.mFromTime = pFromTime;
		this.mToTime = pToTime;
	}

	protected abstract void onSetValues(Particle pParticle, float pPercentageDone);

	public void onInitializeParticle(final Particle pParticle) {
		this.onSetValues(pParticle, 0);
	}

	public void onUpdateParticle(final Particle pParticle) {
		final float lifeTime = pParticle.getLifeTime();
		if (lifeTime > this.mFromTime && lifeTime <= this.mToTime) {
			this.onSetValues(pParticle, (lifeTime - this.mFromTime) / (this.mToTime - this.mFromTime));
		}
	}

	protected static float span(final float pFrom, final float pTo, final float pPercentageDone) {
		return pFrom + (pTo - pFrom) * pPercentageDone;
	}
}
