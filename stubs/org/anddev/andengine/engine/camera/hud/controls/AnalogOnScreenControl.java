// Stand-in for AndEngine's AnalogOnScreenControl: an on-screen stick that also reports a short tap as a click.
package org.anddev.andengine.engine.camera.hud.controls;

import android.os.SystemClock;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class AnalogOnScreenControl extends BaseOnScreenControl {
	private final long mOnControlClickMaximumMilliseconds;
	private long mDownTime;

	public AnalogOnScreenControl(final float pX, final float pY, final Camera pCamera, final TextureRegion pControlBaseTextureRegion,
			final TextureRegion pControlKnobTextureRegion, final float pTimeBetweenUpdates, final long pOnControlClickMaximumMilliseconds,
			final IAnalogOnScreenControlListener pAnalogOnScreenControlListener) {
		super(pX, pY, pCamera, pControlBaseTextureRegion, pControlKnobTextureRegion, pTimeBetweenUpdates, pAnalogOnScreenControlListener);
		this.mOnControlClickMaximumMilliseconds = pOnControlClickMaximumMilliseconds;
	}

	@Override
	protected boolean onHandleControlBaseTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		final long now = SystemClock.uptimeMillis();
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			this.mDownTime = now;
		} else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP && now - this.mDownTime <= this.mOnControlClickMaximumMilliseconds) {
			((IAnalogOnScreenControlListener) this.getOnScreenControlListener()).onControlClick(this);
		}
		return super.onHandleControlBaseTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
	}

	public interface IAnalogOnScreenControlListener extends IOnScreenControlListener {
		void onControlClick(AnalogOnScreenControl pAnalogOnScreenControl);
	}
}
