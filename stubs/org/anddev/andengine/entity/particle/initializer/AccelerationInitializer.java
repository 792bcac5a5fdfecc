// Stand-in for AndEngine's AccelerationInitializer: gives each particle a random acceleration per axis in a range.
package org.anddev.andengine.entity.particle.initializer;

import org.anddev.andengine.entity.particle.Particle;

public class AccelerationInitializer implements IParticleInitializer {
	private final float mMinX, mMaxX, mMinY, mMaxY;

	public AccelerationInitializer(final float pMinX, final float pMaxX, final float pMinY, final float pMaxY) {
		this.mMinX = pMinX;
		this.mMaxX = pMaxX;
		this.mMinY = pMinY;
		this.mMaxY = pMaxY;
	}

	public void onInitializeParticle(final Particle pParticle) {
		pParticle.setAcceleration(this.mMinX + (float) Math.random() * (this.mMaxX - this.mMinX),
				this.mMinY + (float) Math.random() * (this.mMaxY - this.mMinY));
	}
}
