// Stand-in for AndEngine's AnimatedSprite: steps through tile indexes of a tiled region on update ticks.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class AnimatedSprite extends Sprite {
	private long[] mFrameDurations;
	private int mFirstTileIndex, mFrameCount, mCurrentTileIndex;
	private boolean mLoop, mAnimationRunning;
	private long mAnimationProgress;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion.getTileWidth(), pTiledTextureRegion.getTileHeight(), pTiledTextureRegion);
	}

	public int getCurrentTileIndex() { return this.mCurrentTileIndex; }

	/**
	 * The duration array is not checked against the tile range here; AndEngine's animate throws
	 * IllegalArgumentException when their lengths differ.
	 */
	public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final boolean pLoop) {
		this.mFrameDurations = pFrameDurations;
		this.mFirstTileIndex = pFirstTileIndex;
		this.mFrameCount = pLastTileIndex - pFirstTileIndex + 1;
		this.mLoop = pLoop;
		this.mAnimationProgress = 0;
		this.mAnimationRunning = true;
		this.mCurrentTileIndex = pFirstTileIndex;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
		if (!this.mAnimationRunning) {
			return;
		}
		long total = 0;
		for (int i = 0; i < this.mFrameCount; i++) {
			total += this.mFrameDurations[i];
		}
		this.mAnimationProgress += (long) (pSecondsElapsed * 1000);
		if (this.mAnimationProgress >= total) {
			if (!this.mLoop) {
				this.mAnimationRunning = false;
				this.mCurrentTileIndex = this.mFirstTileIndex + this.mFrameCount - 1;
				return;
			}
			this.mAnimationProgress %= total;
		}
		long time = this.mAnimationProgress;
		int frame = 0;
		while (time >= this.mFrameDurations[frame]) {
			time -= this.mFrameDurations[frame++];
		}
		this.mCurrentTileIndex = this.mFirstTileIndex + frame;
	}
}
