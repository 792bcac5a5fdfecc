// Stand-in for AndEngine's IUpdateHandler: called on every engine update tick.
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);
}
