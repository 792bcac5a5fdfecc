// Stand-in for AndEngine's particle ScaleModifier: changes a particle's scale between two points of its life.
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

public class ScaleModifier extends BaseSpanModifier {
	private final float mFrom, mTo;

	public ScaleModifier(final float pFrom, final float pTo, final float pFromTime, final float pToTime) {
		super(pFromTime, pToTime);
		this.mFrom = pFrom;
		this.mTo = pTo;
	}

	@Override
	protected void onSetValues(final Particle pParticle, final float pPercentageDone) {
		pParticle.setScale(span(this.mFrom, this.mTo, pPercentageDone));
	}
}
