// Stand-in for AndEngine's RatioResolutionPolicy: the surface's width/height ratio (the stand-in surface fills the window).
package org.anddev.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
	}
}
