/*
 * Runs the game's start menu through the AndEngine lifecycle, which calls onLoadEngine,
 * onLoadResources, onLoadScene and onLoadComplete in that order. The engine shows a landscape
 * 800x480 camera. Both button images are loaded into one shared texture. The scene then places
 * them as touchable sprites that open Level1Game or TileMapActivity. The scene step depends on the
 * texture regions from the resource step, and addMenuItem depends on the scene field already being
 * set.
 */
package com.galranix.ui.games;

import android.content.Intent;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.ui.activity.BaseGameActivity;

/**
 * Game menu: two buttons on an 800x480 camera, one opens Level1Game, the other TileMapActivity.
 */
public class MainMenu extends BaseGameActivity {
	private static final int CAMERA_WIDTH = 800;
	private static final int CAMERA_HEIGHT = 480;

	private Camera mCamera;

	// 定义菜单按钮纹理
	private Texture mMenuTexture;
	private TextureRegion mStartTextureRegion;
	private TextureRegion mMapTextureRegion;

	private Scene scene;

	@Override
	public Engine onLoadEngine() {
		// World coordinates below are in this 800x480 space; RatioResolutionPolicy keeps that
		// aspect ratio on any screen, leaving bars where the ratio differs.
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		return new Engine(new EngineOptions(true,
				EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(
						MainMenu.CAMERA_WIDTH, MainMenu.CAMERA_HEIGHT), this.mCamera));
	}

	@Override
	public void onLoadResources() {
		// The base path is static: set it here too, another screen may have changed it.
		TextureRegionFactory.setAssetBasePath("leekao/");

		/* 加载按钮纹理 */
		this.mMenuTexture = new Texture(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The start image sits at the texture's top-left and the map image 128 pixels lower, so
		// each must fit in 256x128 or the two overlap.
		this.mStartTextureRegion = TextureRegionFactory.createFromAsset(
				this.mMenuTexture, this, "menu_start.png", 0, 0);
		this.mMapTextureRegion = TextureRegionFactory.createFromAsset(
				this.mMenuTexture, this, "menu_map.png", 0, 128);
		// Uploads the texture; the regions draw nothing until it is loaded.
		this.mEngine.getTextureManager().loadTexture(this.mMenuTexture);
	}

	@Override
	public Scene onLoadScene() {

		// FPSLogger logs the frame rate while the scene runs.
		this.mEngine.registerUpdateHandler(new FPSLogger());

		// One layer, which getLastChild returns when the buttons are attached.
		this.scene = new Scene(1);

		// 两个按钮上下居中排列
		int centerX = (CAMERA_WIDTH - this.mStartTextureRegion.getWidth()) / 2;
		// Both buttons use the start button's width to find the left edge; for a 200-pixel-wide
		// region that is x 300, with the buttons at y 160 and 260.
		this.addMenuItem(centerX, 160, this.mStartTextureRegion, Level1Game.class);
		this.addMenuItem(centerX, 260, this.mMapTextureRegion, TileMapActivity.class);

		return this.scene;
	}

	/**
	 * A button that opens pActivity when the finger is lifted on it.
	 */
	private void addMenuItem(int pX, int pY, TextureRegion pTextureRegion,
			final Class<?> pActivity) {
		final Sprite item = new Sprite(pX, pY, pTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// Only a finger lift launches the activity, and true is returned for every action
				// so the sprite keeps the whole touch.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					Intent mIntent = new Intent();
					mIntent.setClass(MainMenu.this, pActivity);
					startActivity(mIntent);
				}
				return true;
			}
		};
		this.scene.getLastChild().attachChild(item);
		// Attaching makes the sprite draw, and registering makes the scene deliver touches to
		// onAreaTouched; a button needs both.
		this.scene.registerTouchArea(item);
	}

	@Override
	public void onLoadComplete() {

	}
}
