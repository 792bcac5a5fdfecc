// Stand-in for AndEngine's Particle: a sprite with velocity, acceleration, colour and a life time.
package org.anddev.andengine.entity.particle;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Particle extends Sprite {
	private float mLifeTime, mDeathTime = -1;
	private boolean mDead;
	private float mVelocityX, mVelocityY, mAccelerationX, mAccelerationY;
	private float mRed = 1, mGreen = 1, mBlue = 1;

	public Particle(final float pX, final float pY, final TextureRegion pTextureRegion) {
		super(pX, pY, pTextureRegion);
	}

	public float getLifeTime() { return this.mLifeTime; }
	public void setDeathTime(final float pDeathTime) { this.mDeathTime = pDeathTime; }
	public boolean isDead() { return this.mDead; }
	public void setVelocity(final float pX, final float pY) { this.mVelocityX = pX; this.mVelocityY = pY; }
	public void setAcceleration(final float pX, final float pY) { this.mAccelerationX = pX; this.mAccelerationY = pY; }
	public void setColor(final float pRed, final float pGreen, final float pBlue) { this.mRed = pRed; this.mGreen = pGreen; this.mBlue = pBlue; }

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if (this.mDead) {
			return;
		}
		this.mLifeTime += pSecondsElapsed;
		this.mVelocityX += this.mAccelerationX * pSecondsElapsed;
		this.mVelocityY += this.mAccelerationY * pSecondsElapsed;
		this.setPosition(this.mX + this.mVelocityX * pSecondsElapsed, this.mY + this.mVelocityY * pSecondsElapsed);
		super.onUpdate(pSecondsElapsed);
		if (this.mDeathTime != -1 && this.mLifeTime > this.mDeathTime) {
			this.mDead = true;
		}
	}
}
