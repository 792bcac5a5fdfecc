// Stand-in for AndEngine's IEntity: what modifiers, scenes and layers need of an entity.
package org.anddev.andengine.entity;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.modifier.IEntityModifier;

public interface IEntity {
	float getX();
	float getY();
	void setPosition(float pX, float pY);
	void setRotation(float pRotation);
	void setScale(float pScale);
	float getAlpha();
	void setAlpha(float pAlpha);
	boolean isVisible();
	void setVisible(boolean pVisible);
	IEntity getParent();
	void setParent(IEntity pParent);
	IEntity getFirstChild();
	IEntity getLastChild();
	void attachChild(IEntity pEntity);
	boolean detachChild(IEntity pEntity);
	void registerEntityModifier(IEntityModifier pEntityModifier);
	void registerUpdateHandler(IUpdateHandler pUpdateHandler);
	void onUpdate(float pSecondsElapsed);
	float[] convertLocalToSceneCoordinates(float pX, float pY);
	float[] convertSceneToLocalCoordinates(float pX, float pY);
}
