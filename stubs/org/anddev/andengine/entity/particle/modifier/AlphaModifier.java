// Stand-in for AndEngine's particle AlphaModifier: changes a particle's alpha between two points of its life.
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

public class AlphaModifier extends BaseSpanModifier {
	private final float mFrom, mTo;

	public AlphaModifier(final float pFrom, final float pTo, final float pFromTime, final float pToTime) {
		super(pFromTime, pToTime);
		this.mFrom = pFrom;
		this.mTo = pTo;
	}

	@Override
	protected void onSetValues(final Particle pParticle, final float pPercentageDone) {
		pParticle.setAlpha(span(this.mFrom, this.mTo, pPercentageDone));
	}
}
