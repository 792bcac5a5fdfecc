// Stand-in for AndEngine's BaseOnScreenControl: a child scene with a base and a knob; reports the knob's values (-1..1) to its listener at a fixed interval.
package org.anddev.andengine.engine.camera.hud.controls;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public abstract class BaseOnScreenControl extends Scene implements Scene.IOnSceneTouchListener {
	private static final int INVALID_POINTER_ID = -1;

	private final Camera mCamera;
	private final Sprite mControlBase;
	private final Sprite mControlKnob;
	private final IOnScreenControlListener mOnScreenControlListener;
	private float mControlValueX, mControlValueY;
	private int mActivePointerID = INVALID_POINTER_ID;

	public BaseOnScreenControl(final float pX, final float pY, final Camera pCamera, final TextureRegion pControlBaseTextureRegion,
			final TextureRegion pControlKnobTextureRegion, final float pTimeBetweenUpdates, final IOnScreenControlListener pOnScreenControlListener) {
		super(0);
		this.mCamera = pCamera;
		this.mOnScreenControlListener = pOnScreenControlListener;
		this.mControlBase = new Sprite(pX, pY, pControlBaseTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				return BaseOnScreenControl.this.onHandleControlBaseTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};
		this.mControlKnob = new Sprite(0, 0, pControlKnobTextureRegion);
		this.onHandleControlKnobReleased();
		this.setOnSceneTouchListener(this);
		this.registerTouchArea(this.mControlBase);
		this.registerUpdateHandler(new IUpdateHandler() {
			private float mSecondsElapsed;

			public void onUpdate(final float pSecondsElapsed) {
				this.mSecondsElapsed += pSecondsElapsed;
				if (this.mSecondsElapsed >= pTimeBetweenUpdates) {
					this.mSecondsElapsed -= pTimeBetweenUpdates;
					BaseOnScreenControl.this.mOnScreenControlListener.onControlChange(BaseOnScreenControl.this,
							BaseOnScreenControl.this.mControlValueX, BaseOnScreenControl.this.mControlValueY);
				}
			}
		});
		this.attachChild(this.mControlBase);
		this.attachChild(this.mControlKnob);
		this.setTouchAreaBindingEnabled(true);
	}

	public Camera getCamera() { return this.mCamera; }
	public Sprite getControlBase() { return this.mControlBase; }
	public Sprite getControlKnob() { return this.mControlKnob; }
	public IOnScreenControlListener getOnScreenControlListener() { return this.mOnScreenControlListener; }

	public void refreshControlKnobPosition() {
		this.onUpdateControlKnob(this.mControlValueX * 0.5f, this.mControlValueY * 0.5f);
	}

	/** A touch of the active pointer that left the base puts the knob back. */
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
		if (pSceneTouchEvent.getPointerID() == this.mActivePointerID) {
			this.onHandleControlKnobReleased();
			final int action = pSceneTouchEvent.getAction();
			if (action == TouchEvent.ACTION_UP || action == TouchEvent.ACTION_CANCEL) {
				this.mActivePointerID = INVALID_POINTER_ID;
			}
		}
		return false;
	}

	protected void onHandleControlKnobReleased() {
		this.onUpdateControlKnob(0, 0);
	}

	protected boolean onHandleControlBaseTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		final int pointerID = pSceneTouchEvent.getPointerID();
		switch (pSceneTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:
			if (this.mActivePointerID == INVALID_POINTER_ID) {
				this.mActivePointerID = pointerID;
				this.updateControlKnob(pTouchAreaLocalX, pTouchAreaLocalY);
			}
			break;
		case TouchEvent.ACTION_UP:
		case TouchEvent.ACTION_CANCEL:
			if (this.mActivePointerID == pointerID) {
				this.mActivePointerID = INVALID_POINTER_ID;
				this.onHandleControlKnobReleased();
			}
			break;
		default:
			if (this.mActivePointerID == pointerID) {
				this.updateControlKnob(pTouchAreaLocalX, pTouchAreaLocalY);
			}
			break;
		}
		return true;
	}

	private void updateControlKnob(final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		final Sprite base = this.mControlBase;
		final float relativeX = Math.max(0, Math.min(base.getWidth(), pTouchAreaLocalX)) / base.getWidth() - 0.5f;
		final float relativeY = Math.max(0, Math.min(base.getHeight(), pTouchAreaLocalY)) / base.getHeight() - 0.5f;
		this.onUpdateControlKnob(relativeX, relativeY);
	}

	/** Values run from -1 to 1; the knob's centre follows on the (scaled) base. */
	protected void onUpdateControlKnob(final float pRelativeX, final float pRelativeY) {
		final Sprite base = this.mControlBase;
		final Sprite knob = this.mControlKnob;
		this.mControlValueX = 2 * pRelativeX;
		this.mControlValueY = 2 * pRelativeY;
		final float[] center = base.getSceneCenterCoordinates();
		knob.setPosition(center[0] - knob.getWidth() * 0.5f + pRelativeX * base.getWidthScaled(),
				center[1] - knob.getHeight() * 0.5f + pRelativeY * base.getHeightScaled());
	}

	public interface IOnScreenControlListener {
		void onControlChange(BaseOnScreenControl pBaseOnScreenControl, float pValueX, float pValueY);
	}
}
