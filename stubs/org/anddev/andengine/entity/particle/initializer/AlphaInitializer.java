// Stand-in for AndEngine's AlphaInitializer: gives each particle an alpha.
package org.anddev.andengine.entity.particle.initializer;

import org.anddev.andengine.entity.particle.Particle;

public class AlphaInitializer implements IParticleInitializer {
	private final float mAlpha;

	public AlphaInitializer(final float pAlpha) {
		this.mAlpha = pAlpha;
	}

	public void onInitializeParticle(final Particle pParticle) {
		pParticle.setAlpha(this.mAlpha);
	}
}
