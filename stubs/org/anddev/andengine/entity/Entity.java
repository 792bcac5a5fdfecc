// Stand-in for AndEngine's Entity: position, rotation, scale, alpha, children, modifiers and update handlers; draws nothing.
package org.anddev.andengine.entity;

import java.util.ArrayList;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.modifier.IEntityModifier;

public class Entity implements IEntity {
	protected float mX, mY;
	protected float mRotation, mRotationCenterX, mRotationCenterY;
	protected float mScaleX = 1, mScaleY = 1, mScaleCenterX, mScaleCenterY;
	protected float mAlpha = 1;
	protected boolean mVisible = true;
	private IEntity mParent;
	private final ArrayList<IEntity> mChildren = new ArrayList<IEntity>();
	private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();

	public Entity() {
	}

	public Entity(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public float getX() { return this.mX; }
	public float getY() { return this.mY; }
	public void setPosition(final float pX, final float pY) { this.mX = pX; this.mY = pY; }
	public void setRotation(final float pRotation) { this.mRotation = pRotation; }
	public void setRotationCenter(final float pX, final float pY) { this.mRotationCenterX = pX; this.mRotationCenterY = pY; }
	public float getScaleX() { return this.mScaleX; }
	public void setScale(final float pScale) { this.mScaleX = pScale; this.mScaleY = pScale; }
	public void setScaleCenter(final float pX, final float pY) { this.mScaleCenterX = pX; this.mScaleCenterY = pY; }
	public float getAlpha() { return this.mAlpha; }
	public void setAlpha(final float pAlpha) { this.mAlpha = pAlpha; }
	public boolean isVisible() { return this.mVisible; }
	public void setVisible(final boolean pVisible) { this.mVisible = pVisible; }
	/** Drawing does nothing in this stand-in. */
	public void setBlendFunction(final int pSourceBlendFunction, final int pDestinationBlendFunction) { }
	public IEntity getParent() { return this.mParent; }
	public void setParent(final IEntity pParent) { this.mParent = pParent; }
	public IEntity getChild(final int pIndex) { return this.mChildren.get(pIndex); }
	public IEntity getFirstChild() { return this.mChildren.isEmpty() ? null : this.mChildren.get(0); }
	public IEntity getLastChild() { return this.mChildren.isEmpty() ? null : this.mChildren.get(this.mChildren.size() - 1); }

	public void attachChild(final IEntity pEntity) {
		if (pEntity.getParent() != null) {
			throw new IllegalStateException("pEntity already has a parent!");
		}
		this.mChildren.add(pEntity);
		pEntity.setParent(this);
	}

	public boolean detachChild(final IEntity pEntity) {
		final boolean removed = this.mChildren.remove(pEntity);
		if (removed) {
			pEntity.setParent(null);
		}
		return removed;
	}

	public void registerEntityModifier(final IEntityModifier pEntityModifier) { this.mEntityModifiers.add(pEntityModifier); }
	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) { this.mUpdateHandlers.add(pUpdateHandler); }

	public void onUpdate(final float pSecondsElapsed) {
		for (final IEntityModifier modifier : new ArrayList<IEntityModifier>(this.mEntityModifiers)) {
			modifier.onUpdate(pSecondsElapsed, this);
			if (modifier.isFinished()) {
				this.mEntityModifiers.remove(modifier);
			}
		}
		for (final IUpdateHandler handler : new ArrayList<IUpdateHandler>(this.mUpdateHandlers)) {
			handler.onUpdate(pSecondsElapsed);
		}
		for (final IEntity child : new ArrayList<IEntity>(this.mChildren)) {
			child.onUpdate(pSecondsElapsed);
		}
	}

	/**
	 * Both conversions cast each entity in the parent chain to Entity, so an IEntity of any other
	 * class in the chain throws ClassCastException here, while AndEngine converts through any
	 * IEntity.
	 */
	public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
		final float[] point = { pX, pY };
		for (IEntity entity = this; entity != null; entity = entity.getParent()) {
			((Entity) entity).localToParent(point);
		}
		return point;
	}

	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		final ArrayList<Entity> chain = new ArrayList<Entity>();
		for (IEntity entity = this; entity != null; entity = entity.getParent()) {
			chain.add(0, (Entity) entity);
		}
		final float[] point = { pX, pY };
		for (final Entity entity : chain) {
			entity.parentToLocal(point);
		}
		return point;
	}

	/* Scale about the scale centre, rotate (degrees, clockwise on screen) about the rotation centre, then move by x/y. */
	private void localToParent(final float[] pPoint) {
		final float x = (pPoint[0] - this.mScaleCenterX) * this.mScaleX + this.mScaleCenterX - this.mRotationCenterX;
		final float y = (pPoint[1] - this.mScaleCenterY) * this.mScaleY + this.mScaleCenterY - this.mRotationCenterY;
		final double angle = Math.toRadians(this.mRotation);
		pPoint[0] = (float) (x * Math.cos(angle) - y * Math.sin(angle)) + this.mRotationCenterX + this.mX;
		pPoint[1] = (float) (x * Math.sin(angle) + y * Math.cos(angle)) + this.mRotationCenterY + this.mY;
	}

	private void parentToLocal(final float[] pPoint) {
		final float x = pPoint[0] - this.mX - this.mRotationCenterX;
		final float y = pPoint[1] - this.mY - this.mRotationCenterY;
		final double angle = -Math.toRadians(this.mRotation);
		final float rx = (float) (x * Math.cos(angle) - y * Math.sin(angle)) + this.mRotationCenterX;
		final float ry = (float) (x * Math.sin(angle) + y * Math.cos(angle)) + this.mRotationCenterY;
		pPoint[0] = (rx - this.mScaleCenterX) / this.mScaleX + this.mScaleCenterX;
		pPoint[1] = (ry - this.mScaleCenterY) / this.mScaleY + this.mScaleCenterY;
	}
}
