/*
 * Builds the first level's AndEngine scene. A background carries a card that drops in and then
 * spins toward the top-left, and the card can also be dragged or tapped away. The scene also holds
 * a rotating line star, four item icons and an animated hero steered by an on-screen analog stick.
 * onLoadResources must run before onLoadScene, because the scene reads the texture regions it
 * creates. The hero starts hidden and a Handler reveals it after five seconds. movesprite uses the
 * IsLeft flag to switch between the two halves of a 36-tile sheet whenever the stick's horizontal
 * sign changes.
 */
package com.galranix.ui.games;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.controls.AnalogOnScreenControl;
import org.anddev.andengine.engine.camera.hud.controls.BaseOnScreenControl;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.primitive.Line;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.BuildableTexture;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.builder.BlackPawnTextureBuilder;
import org.anddev.andengine.opengl.texture.builder.ITextureBuilder;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseElasticInOut;

public class Level1Game extends BaseGameActivity {

	/**
	 * Used for the ratio resolution policy and for the centering arithmetic in onLoadScene.
	 */
	private static final int CAMERA_WIDTH = 800;
	private static final int CAMERA_HEIGHT = 480;

	// ===========================================================
	// Fields
	// ===========================================================

	// 定义主摄像机
	private Camera mCamera;

	// 定义背景纹理和纹理管理器
	private Texture mBgTexture;
	private TextureRegion mBgTextureRegion;

	// 定义活动卡纹理和纹理管理器
	private Texture mCardTexture;
	private TextureRegion mCardTextureRegion;

	// 定义道具纹理和纹理管理器
	private BuildableTexture mPropertyTexture;

	// 定义虚拟按钮纹理和纹理管理器
	private BuildableTexture mControlTexture;

	// 定义虚拟按钮基座纹理和纹理管理器
	private TextureRegion mAnalogControlBaseTextureRegion;
	// 定义虚拟按钮
	private TextureRegion mAnalogControlKnobTextureRegion;

	// 定义主场景
	private Scene scene;

	// 定义活动卡
	protected Sprite card;

	// 定义道具
	private TextureRegion mCaseTextureRegion;
	private TextureRegion mSwordTextureRegion;
	private TextureRegion mShiftTextureRegion;
	private TextureRegion mBloodTextureRegion;

	// 定义主角的纹理
	private Texture mLeekao1Texture;
	private TiledTextureRegion mLeekao1TextureRegion;
	/**
	 * Direction the hero faces. It starts true to match the tiles 0-17 animation that onLoadScene
	 * starts.
	 */
	boolean IsLeft = true; 
	
	// 定义主角精灵
	AnimatedSprite leekao;
	
	/**
	 * Bound to the thread that constructs the activity. The delayed reveal of the hero is posted
	 * here.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Posted five seconds after onLoadScene attaches the hero hidden, and it reads the leekao
	 * field that onLoadScene assigns.
	 */
	private Runnable visiablesprite = new Runnable() {
		
		@Override
		public void run() {
			leekao.setVisible(true);						
		}
	};
	

	@Override
	public Engine onLoadEngine() {

		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		return new Engine(new EngineOptions(true,
				EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(
						Level1Game.CAMERA_WIDTH, Level1Game.CAMERA_HEIGHT),
				this.mCamera));
	}

	@Override
	public void onLoadResources() {

		// The asset base path is static in TextureRegionFactory, so it is set again here, and
		// every asset name below is relative to it.
		TextureRegionFactory.setAssetBasePath("leekao/");

		/* 加载卡纹理 */
		this.mCardTexture = new Texture(1024, 1024, TextureOptions.DEFAULT);
		this.mCardTextureRegion = TextureRegionFactory.createFromAsset(
				this.mCardTexture, this, "leekao_card.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mCardTexture);

		/* 加载背景纹理 */
		this.mBgTexture = new Texture(1024, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mBgTextureRegion = TextureRegionFactory.createFromAsset(
				this.mBgTexture, this, "level1_bg.jpg", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mBgTexture);

		/* 加载道具纹理 */
		this.mPropertyTexture = new BuildableTexture(512, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Regions on a BuildableTexture get no position here; build() below packs them with 2
		// pixels of spacing between sources.
		this.mCaseTextureRegion = TextureRegionFactory.createFromAsset(
				this.mPropertyTexture, this, "case.png");
		this.mSwordTextureRegion = TextureRegionFactory.createFromAsset(
				this.mPropertyTexture, this, "sword.png");
		this.mShiftTextureRegion = TextureRegionFactory.createFromAsset(
				this.mPropertyTexture, this, "shift.png");
		this.mBloodTextureRegion = TextureRegionFactory.createFromAsset(
				this.mPropertyTexture, this, "blood.png");
		// If the sources do not fit 512x512, only a debug message is logged and the texture is
		// loaded anyway.
		try {
			this.mPropertyTexture.build(new BlackPawnTextureBuilder(2));
		} catch (ITextureBuilder.TextureSourcePackingException e) {
			Log.d("Leekao", "don't fit");
		}
		this.mEngine.getTextureManager().loadTexture(this.mPropertyTexture);

		/* 加载虚拟键纹理 */

		this.mControlTexture = new BuildableTexture(512, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mAnalogControlBaseTextureRegion = TextureRegionFactory
				.createFromAsset(this.mControlTexture, this,
						"analog_control_base.png");
		this.mAnalogControlKnobTextureRegion = TextureRegionFactory
				.createFromAsset(this.mControlTexture, this,
						"analog_control_knob.png");
		try {
			this.mControlTexture.build(new BlackPawnTextureBuilder(2));
		} catch (ITextureBuilder.TextureSourcePackingException e) {
			Log.d("Leekao", "don't fit");
		}
		this.mEngine.getTextureManager().loadTexture(this.mControlTexture);

		/* 加载主角的纹理 */
		 this.mLeekao1Texture = new Texture(512, 512,
		 TextureOptions.DEFAULT);
		 // A 6 by 6 grid gives 36 tiles. movesprite plays tiles 0-17 for one direction and tiles
		 // 18-35 for the other.
		 this.mLeekao1TextureRegion =
		 TextureRegionFactory.createTiledFromAsset(
		 this.mLeekao1Texture, this, "leekaosprite.png", 0, 0, 6,6);
		 this.mEngine.getTextureManager().loadTexture(this.mLeekao1Texture);

	}

	@Override
	public Scene onLoadScene() {

		this.mEngine.registerUpdateHandler(new FPSLogger());

		// 新建主场景
		scene = new Scene(1);

		// 场景touch开始
		scene
				.setOnSceneTouchListener(new Scene.IOnSceneTouchListener() {
					@Override
					public boolean onSceneTouchEvent(final Scene pScene,
							final TouchEvent pSceneTouchEvent) {
						// Moves fall through the switch without a toast. Returning true marks
						// every scene touch as handled.
						switch (pSceneTouchEvent.getAction()) {
						case TouchEvent.ACTION_DOWN:
							Toast.makeText(Level1Game.this,
									"Scene touch down", Toast.LENGTH_SHORT)
									.show();
							break;
						case TouchEvent.ACTION_UP:
							Toast.makeText(Level1Game.this, "Scene touch up",
									Toast.LENGTH_SHORT).show();
							break;
						}
						return true;
					}
				});

		// 设置背景
		int centerX = (CAMERA_WIDTH - this.mBgTextureRegion.getWidth()) / 2;
		int centerY = (CAMERA_HEIGHT - this.mBgTextureRegion.getHeight()) / 2;
		Sprite background = new Sprite(centerX, centerY, this.mBgTextureRegion);
		this.scene.getLastChild().attachChild(background);

		// 设置出卡方式

		card = new Sprite(400 - this.mCardTextureRegion.getWidth() / 2,
				-this.mCardTextureRegion.getHeight(), this.mCardTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

				switch (pSceneTouchEvent.getAction()) {

				case TouchEvent.ACTION_DOWN:
					Toast
							.makeText(Level1Game.this, "card touch down",
									Toast.LENGTH_SHORT).show();
					break;
				case TouchEvent.ACTION_UP:
					// On release, the card scales from 0.2 to 2 times and fades to transparent
					// over 0.5 s. The listener then removes it.
					this
							.registerEntityModifier(new SequenceEntityModifier(
									new IEntityModifier.IEntityModifierListener() {
										@Override
										public void onModifierFinished(
												final IModifier<IEntity> pModifier,
												final IEntity pItem) {
											// The removal is deferred to the update thread, so the
											// entity tree changes between engine updates rather
											// than during the update that finished the modifier.
											Level1Game.this
													.runOnUpdateThread(new Runnable() {
														@Override
														public void run() {
															// Unregistering stops touches from still reaching
															// the card after it is detached.
															Level1Game.this.scene.unregisterTouchArea(Level1Game.this.card);
															// The scene has one layer, so getFirstChild is the
															// same layer the card was attached to via
															// getLastChild.
															Level1Game.this.scene
																	.getFirstChild()
																	.detachChild(
																			Level1Game.this.card);
														}
													});
										}
									}, new ScaleModifier(0.5f, 0.2f, 2),
									new AlphaModifier(0.5f, 1, 0)));
					break;
				case TouchEvent.ACTION_MOVE:
					// Keeps the finger at the card's middle. For example, with a 200-wide card and
					// a touch at x=400, the card's x becomes 300.
					this.setPosition(pSceneTouchEvent.getX() - this.getWidth()
							/ 2, pSceneTouchEvent.getY() - this.getHeight()
							/ 2);
					break;
				}

				return true;

			}
		};
		// The first phase lasts 5 s: the card fades from 0.2 to 0.8, scales from 0.2 to 0.8 and
		// drops elastically from above the screen until it is centered on y=240. The second phase
		// lasts 1.5 s: the card spins 361 degrees, shrinks back to 0.2 and moves to (-135, -195),
		// toward the top-left.
		card.registerEntityModifier(new SequenceEntityModifier(
				new ParallelEntityModifier(
						new AlphaModifier(5, 0.2f, 0.8f),
						new ScaleModifier(5, 0.2f, 0.8f),
						new MoveModifier(5,
								400 - this.mCardTextureRegion.getWidth() / 2,
								400 - this.mCardTextureRegion.getWidth() / 2,
								-this.mCardTextureRegion.getHeight(), 240
										- this.mCardTextureRegion.getHeight()
										/ 2, EaseElasticInOut.getInstance())),
				new ParallelEntityModifier(new AlphaModifier(1.5f, 0.8f, 1),
						new RotationModifier(1.5f, 0, 361), new MoveModifier(
								1.5f, 400
										- this.mCardTextureRegion.getWidth()
										/ 2, -135, 240
										- this.mCardTextureRegion.getHeight()
										/ 2, -195), new ScaleModifier(1.5f,
								0.8f, 0.2f))));
		this.scene.getLastChild().attachChild(card);

		// 注册card触屏监听器
		this.scene.registerTouchArea(card);
		this.scene.setTouchAreaBindingEnabled(true);

		// 设置中央的星形线条
		Line star1 = new Line(300, 183, 500, 183, 3);
		Line star2 = new Line(200, 0, 100, 173, 3);
		Line star3 = new Line(-100, 173, -200, 0, 3);
		Line star4 = new Line(0, 114, -200, 114, 3);
		Line star5 = new Line(-100, -57, -200, 114, 3);
		Line star6 = new Line(-100, -57, 0, 114, 3);
		star1.attachChild(star2);
		star1.getLastChild().attachChild(star3);
		star1.getLastChild().attachChild(star4);
		star1.getLastChild().attachChild(star5);
		star1.getLastChild().attachChild(star6);
		// Both pivots are at (100,57) in star1's space. The star spins 720 degrees over 4 s, then
		// grows ninefold in 0.5 s.
		star1.setRotationCenter(100, 57);
		star1.setScaleCenter(100, 57);
		star1.registerEntityModifier(
				new SequenceEntityModifier(new RotationModifier(4f, 0,
						720), new ScaleModifier(0.5f, 1f, 9f)));
		scene.getLastChild().attachChild(star1);

		// 设置右上角道具

		Sprite casebox = new Sprite(566, 3, this.mCaseTextureRegion);
		Sprite sword = new Sprite(579, 14, this.mSwordTextureRegion);
		Sprite shift = new Sprite(653, 14, this.mShiftTextureRegion);
		Sprite blood = new Sprite(731, 14, this.mBloodTextureRegion);
		scene.getLastChild().attachChild(casebox);
		scene.getLastChild().attachChild(sword);
		scene.getLastChild().attachChild(shift);
		scene.getLastChild().attachChild(blood);

		// 设置主角位置
		leekao = new AnimatedSprite(240, 240, this.mLeekao1TextureRegion);
		// Each of the 18 frames shows for 50 ms, which makes about 0.9 s per loop. Both ranges in
		// movesprite have 18 tiles, so they share this array.
		durations = new long[18];
		Arrays.fill(durations, 50);
		leekao.animate(durations, 0, 17, true);
		leekao.setScaleCenter(38, 47);
		scene.getLastChild().attachChild(leekao);
		// The hero stays hidden until visiablesprite runs five seconds later, which matches the
		// length of the card's drop phase.
		leekao.setVisible(false);
		mHandler.postDelayed(visiablesprite, 5000);

		// The scale center (0,128) set below keeps the base's left edge fixed while it scales by
		// 1.25. So x = 800 - 1.25w puts the scaled base's right edge at 800.
		final float x = CAMERA_WIDTH
				- this.mAnalogControlBaseTextureRegion.getWidth() * 1.25f;
		final float y = CAMERA_HEIGHT
				- this.mAnalogControlBaseTextureRegion.getHeight();

		AnalogOnScreenControl analogOnScreenControl = new AnalogOnScreenControl(
				x, y, this.mCamera, this.mAnalogControlBaseTextureRegion,
				this.mAnalogControlKnobTextureRegion, 0.1f, 200,
				new AnalogOnScreenControl.IAnalogOnScreenControlListener() {

					public void onControlChange(
							final BaseOnScreenControl pBaseOnScreenControl,
							final float pValueX, final float pValueY) {

						// A zero horizontal value leaves the direction alone, so the hero keeps
						// facing the way it last moved.
						if (pValueX < 0) {
							movesprite(true);
							
						}
						if (pValueX > 0) {
							movesprite(false);
						}
						// Stick values run from -1 to 1 per axis, so each update moves the hero up
						// to 10 pixels on each axis.
						leekao.setPosition(leekao.getX() + pValueX * 10, leekao
								.getY()
								+ pValueY * 10);
					}

					public void onControlClick(
							final AnalogOnScreenControl pAnalogOnScreenControl) {
					}
				});
		// Standard alpha blending is what makes setAlpha(0.5f) draw the base half-transparent.
		analogOnScreenControl.getControlBase().setBlendFunction(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
		analogOnScreenControl.getControlBase().setAlpha(0.5f);
		analogOnScreenControl.getControlBase().setScaleCenter(0, 128);
		analogOnScreenControl.getControlBase().setScale(1.25f);
		analogOnScreenControl.getControlKnob().setScale(1.25f);
		// Called after the scaling so the knob is repositioned against the scaled base.
		analogOnScreenControl.refreshControlKnobPosition();

		// As the child scene, the control is drawn over the level and handles touches before the
		// level's own listener.
		this.scene.setChildScene(analogOnScreenControl);

		return this.scene;
	}

	/**
	 * Shared by onLoadScene and movesprite, and null until onLoadScene fills it.
	 */
	long[] durations;

	/**
	 * Restarts the animation only when the direction changes, because calling animate on every
	 * stick update would keep resetting to the first frame. For example, pushing right while
	 * IsLeft is true switches to tiles 18-35 and sets IsLeft to false. Further right pushes then
	 * change nothing.
	 */
	private void movesprite(boolean cur_IsLeft) {
		if (cur_IsLeft != IsLeft) {
				IsLeft = cur_IsLeft;
				if (cur_IsLeft) {
					this.leekao.animate(durations, 0, 17, true);
				} else {
					this.leekao.animate(durations, 18, 35, true);
			}

		}
	}

	/**
	 * Nothing is needed here, because the hero's reveal is already scheduled from onLoadScene.
	 */
	@Override
	public void onLoadComplete() {

	}

}
