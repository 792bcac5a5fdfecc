/*
 * Shows one centered splash image in a landscape AndEngine scene for two seconds, then opens
 * MainMenu and finishes itself. BaseGameActivity calls onLoadEngine, onLoadResources, onLoadScene
 * and onLoadComplete in that order. onLoadComplete posts the launch task to the Handler that
 * onLoadEngine creates. onDestroy removes that pending task, so a splash that is destroyed early
 * does not still open the menu.
 */
package com.galranix.ui.games;

import android.content.Intent;
import android.os.Handler;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class LeekaoActivity extends BaseGameActivity {
	private static final int CAMERA_WIDTH = 800;
	private static final int CAMERA_HEIGHT = 480;

	private Camera mCamera;

	private Texture mTexture;

	private Handler mHandler;

	private TextureRegion mLeekaoTextureRegion;

	private Scene scene;

	/**
	 * finish() after startActivity takes the splash off the back stack, so pressing Back in the
	 * menu does not return here.
	 */
	private Runnable mLaunchTask = new Runnable() {

		@Override
		public void run() {
			Intent mIntent = new Intent();
			mIntent.setClass(LeekaoActivity.this, MainMenu.class);
			startActivity(mIntent);
			finish();
		}

	};

	@Override
	public Engine onLoadEngine() {
		// Created here so it exists before onLoadComplete posts to it and before onDestroy removes
		// callbacks from it.
		mHandler = new Handler();

		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		return new Engine(new EngineOptions(true,
				EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(
						LeekaoActivity.CAMERA_WIDTH,
						LeekaoActivity.CAMERA_HEIGHT), this.mCamera));
	}

	@Override
	public void onLoadResources() {

		// The base path is static and the games set their own: clear it, the path below is whole.
		TextureRegionFactory.setAssetBasePath("");
		// The image is placed at the texture origin (0,0), so it must fit within the 1024x1024
		// texture.
		this.mTexture = new Texture(1024, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mLeekaoTextureRegion = TextureRegionFactory.createFromAsset(
				this.mTexture, this, "leekao/leekao.jpg", 0, 0);

		this.mEngine.getTextureManager().loadTexture(this.mTexture);
	}

	@Override
	public Scene onLoadScene() {

		this.mEngine.registerUpdateHandler(new FPSLogger());

		// Scene(1) has a single layer, so getLastChild below returns that layer.
		this.scene = new Scene(1);

		// Centers the image in the 800x480 camera. For example, a 400-wide image gets x =
		// (800-400)/2 = 200. An image wider than the camera gets a negative x and overhangs both
		// sides equally.
		int centerX = (CAMERA_WIDTH - this.mLeekaoTextureRegion.getWidth()) / 2;
		int centerY = (CAMERA_HEIGHT - this.mLeekaoTextureRegion.getHeight())/2;

		final Sprite leekao = new Sprite(centerX, centerY,
				this.mLeekaoTextureRegion);

		this.scene.getLastChild().attachChild(leekao);

		return this.scene;
	}

	@Override
	public void onLoadComplete() {
		// Starts the two-second splash timer only after the scene is loaded, so the image is on
		// screen for the whole delay.
		mHandler.postDelayed(mLaunchTask, 2000);		
	}
	@Override
	public void onResumeGame() {
		super.onResumeGame();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(mLaunchTask);
	}
}
