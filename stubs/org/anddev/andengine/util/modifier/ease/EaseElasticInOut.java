// Stand-in for AndEngine's EaseElasticInOut: Penner's elastic in-out easing.
package org.anddev.andengine.util.modifier.ease;

public class EaseElasticInOut implements IEaseFunction {
	private static EaseElasticInOut INSTANCE;

	private EaseElasticInOut() {
	}

	public static EaseElasticInOut getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new EaseElasticInOut();
		}
		return INSTANCE;
	}

	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		final float t = pSecondsElapsed / pDuration * 2 - 1;
		if (t <= -1) {
			return 0;
		}
		if (t >= 1) {
			return 1;
		}
		final double period = 0.45, shift = period / 4;
		final double wave = Math.sin((t - shift) * 2 * Math.PI / period);
		if (t < 0) {
			return (float) (-0.5 * Math.pow(2, 10 * t) * wave);
		}
		return (float) (Math.pow(2, -10 * t) * wave * 0.5 + 1);
	}
}
