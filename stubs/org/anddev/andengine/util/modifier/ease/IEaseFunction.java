// Stand-in for AndEngine's IEaseFunction: maps elapsed time to the share of a change done.
package org.anddev.andengine.util.modifier.ease;

public interface IEaseFunction {
	float getPercentage(float pSecondsElapsed, float pDuration);
}
