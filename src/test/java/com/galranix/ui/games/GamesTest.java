/*
 * Drives the game screens under Robolectric. Each test builds an activity, taps or drags through
 * the touch helper, advances the main looper clock with idle, and then checks entity state or
 * which activity was started next. Timed behaviour is checked by stepping to just before and just
 * after each deadline, so changing a delay or a duration in the games means changing these steps
 * too.
 */
package com.galranix.ui.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.TimeUnit;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXLayer;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXTile;
import org.anddev.andengine.entity.particle.ParticleSystem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {

	/** A finger on the game surface, at scene (camera 800x480) coordinates. */
	private static void touch(Activity activity, int action, float x, float y) {
		// Takes the first child of the content view as the game surface. Scaling by width/800 and
		// height/480 turns scene units into pixels, so on a 400-pixel-wide view scene x 400
		// becomes 200.
		View surface = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
				x * surface.getWidth() / 800f, y * surface.getHeight() / 480f, 0));
	}

	private static void idle(long ms) {
		// Moves the looper's clock forward by ms and runs every task that falls due in that time,
		// so delays and timed effects in the activities see that much time pass.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	private static String nextStarted(Activity activity) {
		// getNextStartedActivity removes the intent it returns, so successive calls see successive
		// starts; when nothing was started it returns null and this line throws.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void splashOpensMenuAndMenuOpensBothGames() {
		// a game played before sets the static asset base path; the splash image must still load
		Robolectric.buildActivity(Level1Game.class).setup();
		LeekaoActivity splash = Robolectric.buildActivity(LeekaoActivity.class).setup().get();
		// Any AndEngine error logged while the splash loaded fails the test, with the logged text
		// as the message.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AndEngine")) {
			assertTrue(item.msg, item.type != Log.ERROR);
		}
		// Stepping 1900 ms and then 200 ms places the menu start after 1.9 s and no later than 2.1
		// s.
		idle(1900);
		assertNull(shadowOf(splash).getNextStartedActivity());
		idle(200);
		assertEquals(MainMenu.class.getName(), nextStarted(splash));

		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		// A tap needs both a down and an up; (400,190) hits the first game's entry and (400,290)
		// the tile map's.
		touch(menu, MotionEvent.ACTION_DOWN, 400, 190);
		touch(menu, MotionEvent.ACTION_UP, 400, 190);
		assertEquals(Level1Game.class.getName(), nextStarted(menu));
		touch(menu, MotionEvent.ACTION_DOWN, 400, 290);
		touch(menu, MotionEvent.ACTION_UP, 400, 290);
		assertEquals(TileMapActivity.class.getName(), nextStarted(menu));
	}

	@Test
	public void level1CardFliesInIsDraggedAndGoesAndStickMovesHero() {
		Level1Game game = Robolectric.buildActivity(Level1Game.class).setup().get();
		// a 100x150 card falls from (350,-150) to (350,165) in 5 s; the hero shows then
		assertEquals(-150, game.card.getY(), 0.01);
		assertFalse(game.leekao.isVisible());
		// At 4990 ms the card is within half a unit of its end point; 20 ms later, past 5 s, the
		// hero must be visible.
		idle(4990);
		assertEquals(350, game.card.getX(), 0.5);
		assertEquals(165, game.card.getY(), 0.5);
		idle(20);
		assertTrue(game.leekao.isVisible());

		// The card spans x 350..450 and y 165..315, so (400,240) lands on it.
		touch(game, MotionEvent.ACTION_DOWN, 400, 240);
		assertEquals("card touch down", ShadowToast.getTextOfLatestToast());
		// Dragging by (+100,+60) moves the card by the same amount, from (350,165) to (450,225),
		// so the grab offset is kept.
		touch(game, MotionEvent.ACTION_MOVE, 500, 300);
		assertEquals(450, game.card.getX(), 0.5);
		assertEquals(225, game.card.getY(), 0.5);
		touch(game, MotionEvent.ACTION_UP, 500, 300);
		// grows 0.2 to 2 in 0.5 s, then fades out in 0.5 s and is removed
		idle(400);
		// A linear grow would reach 0.2 + 1.8 × 0.8 = 1.64 after 400 ms, so the 1.5 bound leaves
		// room for easing; the card is still attached at this point.
		assertTrue(game.card.getScaleX() > 1.5f);
		assertTrue(game.card.getParent() != null);
		// 1100 ms after release both the 0.5 s grow and the 0.5 s fade are over, so the card is
		// fully transparent and detached.
		idle(700);
		assertEquals(0, game.card.getAlpha(), 0.01);
		assertNull(game.card.getParent());

		// the stick's base covers (640..800, 320..480); its right side moves the hero right
		float x = game.leekao.getX(), y = game.leekao.getY();
		// (790,400) is 70 units right of the base centre (720,400) with no vertical offset, so
		// only x may change.
		touch(game, MotionEvent.ACTION_DOWN, 790, 400);
		idle(250);
		assertTrue(game.leekao.getX() > x);
		assertEquals(y, game.leekao.getY(), 0.01);
		// While walking right, the hero's animation has reached tile 18 or beyond.
		assertTrue(game.leekao.getCurrentTileIndex() >= 18);
		touch(game, MotionEvent.ACTION_UP, 790, 400);
		// The position is read again after release and must stay the same for the next 250 ms.
		x = game.leekao.getX();
		idle(250);
		assertEquals(x, game.leekao.getX(), 0.01);
	}

	@Test
	public void tapOnBrickClearsItAndBurstsForThreeSeconds() {
		TileMapActivity map = Robolectric.buildActivity(TileMapActivity.class).setup().get();
		// Relies on child order: the scene's first child holds the map layers, with the brick
		// layer at index 2 and the particle system at index 3.
		Entity layer = (Entity) map.mMainScene.getFirstChild();
		TMXLayer bricks = (TMXLayer) layer.getChild(2);
		ParticleSystem particles = (ParticleSystem) layer.getChild(3);
		// Picks the tile under scene point (200,240), the same point the tap below uses.
		TMXTile tile = bricks.getTMXTileAt(200, 240);
		assertEquals(382, tile.getGlobalTileID());
		assertFalse(particles.isParticlesSpawnEnabled());

		touch(map, MotionEvent.ACTION_DOWN, 200, 240);
		assertEquals(390, tile.getGlobalTileID());
		assertTrue(particles.isParticlesSpawnEnabled());
		// Steps 2900 ms and then 200 ms, so the three-second end of spawning falls between the two
		// checks.
		idle(2900);
		assertTrue(particles.isParticlesSpawnEnabled());
		idle(200);
		assertFalse(particles.isParticlesSpawnEnabled());

		// a cleared tile no longer reacts
		touch(map, MotionEvent.ACTION_DOWN, 200, 240);
		assertEquals(390, tile.getGlobalTileID());
		assertFalse(particles.isParticlesSpawnEnabled());
	}

	@Test
	public void splashClosesWhenTheMenuOpensAndBackDuringTheDelayOpensNothing() {
		LeekaoActivity splash = Robolectric.buildActivity(LeekaoActivity.class).setup().get();
		idle(2100);
		assertEquals(MainMenu.class.getName(), nextStarted(splash));
		// After 2100 ms the menu has been started and the splash is finishing.
		assertTrue(splash.isFinishing());

		ActivityController<LeekaoActivity> left = Robolectric.buildActivity(LeekaoActivity.class).setup();
		idle(1000);
		// Pressing back at 1000 ms, followed by a full teardown, must cancel the pending start:
		// idling past the 2 s mark starts nothing.
		left.get().onBackPressed();
		left.pause().stop().destroy();
		idle(1100);
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}
}
