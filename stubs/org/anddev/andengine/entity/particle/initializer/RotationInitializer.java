// Stand-in for AndEngine's RotationInitializer: gives each particle a random angle in a range.
package org.anddev.andengine.entity.particle.initializer;

import org.anddev.andengine.entity.particle.Particle;

public class RotationInitializer implements IParticleInitializer {
	private final float mMinRotation, mMaxRotation;

	public RotationInitializer(final float pMinRotation, final float pMaxRotation) {
		this.mMinRotation = pMinRotation;
		this.mMaxRotation = pMaxRotation;
	}

	public void onInitializeParticle(final Particle pParticle) {
		pParticle.setRotation(this.mMinRotation + (float) Math.random() * (this.mMaxRotation - this.mMinRotation));
	}
}
