// Stand-in for AndEngine's Line: an entity placed at its first point; draws nothing.
package org.anddev.andengine.entity.primitive;

import org.anddev.andengine.entity.Entity;

public class Line extends Entity {
	private final float mX2, mY2, mLineWidth;

	public Line(final float pX1, final float pY1, final float pX2, final float pY2, final float pLineWidth) {
		super(pX1, pY1);
		this.mX2 = pX2;
		this.mY2 = pY2;
		this.mLineWidth = pLineWidth;
	}

	public float getX2() { return this.mX2; }
	public float getY2() { return this.mY2; }
	public float getLineWidth() { return this.mLineWidth; }
}
