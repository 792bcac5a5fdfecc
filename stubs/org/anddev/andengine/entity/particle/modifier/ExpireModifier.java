// Stand-in for AndEngine's ExpireModifier: gives each particle a random life span in a range.
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

public class ExpireModifier implements IParticleModifier {
	private final float mMinLifeTime, mMaxLifeTime;

	public ExpireModifier(final float pMinLifeTime, final float pMaxLifeTime) {
		this.mMinLifeTime = pMinLifeTime;
		this.mMaxLifeTime = pMaxLifeTime;
	}

	public void onInitializeParticle(final Particle pParticle) {
		pParticle.setDeathTime(this.mMinLifeTime + (float) Math.random() * (this.mMaxLifeTime - this.mMinLifeTime));
	}

	public void onUpdateParticle(final Particle pParticle) {
	}
}
