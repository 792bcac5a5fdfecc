// Stand-in for AndEngine's VelocityInitializer: gives each particle a random velocity per axis in a range.
package org.anddev.andengine.entity.particle.initializer;

import org.anddev.andengine.entity.particle.Particle;

public class VelocityInitializer implements IParticleInitializer {
	private final float mMinX, mMaxX, mMinY, mMaxY;

	public VelocityInitializer(final float pMinX, final float pMaxX, final float pMinY, final float pMaxY) {
		this.mMinX = pMinX;
		this.mMaxX = pMaxX;
		this.mMinY = pMinY;
		this.mMaxY = pMaxY;
	}

	public void onInitializeParticle(final Particle pParticle) {
		pParticle.setVelocity(this.mMinX + (float) Math.random() * (this.mMaxX - this.mMinX),
				this.mMinY + (float) Math.random() * (this.mMaxY - this.mMinY));
	}
}
