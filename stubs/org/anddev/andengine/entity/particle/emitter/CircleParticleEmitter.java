// Stand-in for AndEngine's CircleParticleEmitter: random spawn points inside a circle.
package org.anddev.andengine.entity.particle.emitter;

public class CircleParticleEmitter {
	private float mCenterX, mCenterY;
	private final float mRadius;

	public CircleParticleEmitter(final float pCenterX, final float pCenterY, final float pRadius) {
		this.mCenterX = pCenterX;
		this.mCenterY = pCenterY;
		this.mRadius = pRadius;
	}

	public void setCenter(final float pCenterX, final float pCenterY) {
		this.mCenterX = pCenterX;
		this.mCenterY = pCenterY;
	}

	/**
	 * Returns a new array, where AndEngine's emitters fill an array passed in.
	 */
	public float[] getPositionOffset() {
		final double angle = Math.random() * 2 * Math.PI;
		final double distance = this.mRadius * Math.random();
		return new float[] { this.mCenterX + (float) (Math.cos(angle) * distance), this.mCenterY + (float) (Math.sin(angle) * distance) };
	}
}
