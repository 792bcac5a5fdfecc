/*
 * Shows a three-layer TMX tile map in an 800×480 landscape camera and turns taps on certain tiles
 * into short bursts of red-to-white particles. The engine calls onLoadEngine, onLoadResources and
 * onLoadScene in that order, so the camera, handler and particle texture exist before the scene is
 * built. The touch listener changes the touched tile of the third layer, moves the shared circle
 * emitter to the tap and turns spawning on. The EndParticle runnable, posted on mHandler, turns
 * spawning off again.
 */
package com.galranix.ui.games;

import android.os.Handler;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXLayer;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXLoader;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXProperties;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXTile;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXTileProperty;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXTiledMap;
import org.anddev.andengine.entity.layer.tiled.tmx.util.exception.TMXLoadException;
import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.emitter.CircleParticleEmitter;
import org.anddev.andengine.entity.particle.initializer.AccelerationInitializer;
import org.anddev.andengine.entity.particle.initializer.AlphaInitializer;
import org.anddev.andengine.entity.particle.initializer.ColorInitializer;
import org.anddev.andengine.entity.particle.initializer.RotationInitializer;
import org.anddev.andengine.entity.particle.initializer.VelocityInitializer;
import org.anddev.andengine.entity.particle.modifier.AlphaModifier;
import org.anddev.andengine.entity.particle.modifier.ColorModifier;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.ScaleModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class TileMapActivity extends BaseGameActivity {
	private static final int CAMERA_WIDTH = 800;
	private static final int CAMERA_HEIGHT = 480;
	/**
	 * Attached in this order, so layer 3 draws over layers 2 and 1; it is also the only layer the
	 * touch handler reads.
	 */
	private TMXLayer mTMXLayer1, mTMXLayer2, mTMXLayer3;
	private TMXTiledMap mTMXMap;
	private Camera mCamera;
	/**
	 * Holds the tile found by the latest touch-down, overwritten on each tap and null when the tap
	 * falls outside the layer.
	 */
	private TMXTile mTMXTile;
	private ParticleSystem mParticalSystem;
	private CircleParticleEmitter mCircleParticleEmitter;
	private Texture mParticleTexture;
	private Handler mHandler;
	private TextureRegion mParticleTextureRegion;
	protected Scene mMainScene;
	@Override
	public Engine onLoadEngine() {
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		mHandler = new Handler();
		// The first option asks for full screen; RatioResolutionPolicy keeps the 800:480 aspect on
		// any display instead of stretching.
		return new Engine(new EngineOptions(true,
				EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), this.mCamera));
	}

	@Override
	public void onLoadResources() {
		// The base path is put before asset names given to TextureRegionFactory, so the region
		// below reads "map/fire.png"; the TMX loader is given "map/" in its own path.
		TextureRegionFactory.setAssetBasePath("map/");
		// 获得粒子资源:将指定的图片装入内存
		// 所谓内存 在这里我的理解是开辟一个缓存
		mParticleTexture = new Texture(128, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		//通过mParticleTextureRegion 构造出找到的图片
		mParticleTextureRegion = TextureRegionFactory.createFromAsset(
				mParticleTexture, this, "fire.png", 0, 0);
		// 使加载起作用
		this.mEngine.getTextureManager().loadTexture(this.mParticleTexture);

	}

	@Override
	public Scene onLoadScene() {
		// 显示帧率
		this.mEngine.registerUpdateHandler(new FPSLogger());
		this.mMainScene = new Scene(1);
		try {
			this.mTMXMap = new TMXLoader(this, this.mEngine.getTextureManager(),
					TextureOptions.BILINEAR_PREMULTIPLYALPHA,
					new TMXLoader.ITMXTilePropertiesListener() {
						@Override
						public void onTMXTileWithPropertiesCreated(
								TMXTiledMap pTMXTiledMap, TMXLayer pTMXLayer,
								TMXTile pTMXTile, TMXProperties<TMXTileProperty> pTMXTileProperties) {
						}
					}).loadFromAsset(this, "map/mymap.tmx");

		} catch (final TMXLoadException tmxLE) {
			tmxLE.printStackTrace();
			// Returning here skips the layer lookups below, which would fail with mTMXMap still
			// null.
			finish();
			return this.mMainScene;
		}
		// 把第一个面，添加进来
		this.mTMXLayer1 = this.mTMXMap.getTMXLayers().get(0);
		// Layers are fetched by index 0, 1 and 2, so the map must define at least three; with
		// fewer, get throws IndexOutOfBoundsException.
		this.mMainScene.getFirstChild().attachChild(this.mTMXLayer1);

		// 把第二个面，添加进来
		this.mTMXLayer2 = this.mTMXMap.getTMXLayers().get(1);
		this.mMainScene.getFirstChild().attachChild(this.mTMXLayer2);

		// 把第三个面，添加进来
		this.mTMXLayer3 = this.mTMXMap.getTMXLayers().get(2);
		this.mMainScene.getFirstChild().attachChild(this.mTMXLayer3);

		// 设置现场点击事件
		this.mMainScene.setOnSceneTouchListener(new Scene.IOnSceneTouchListener() {
			@Override
			public boolean onSceneTouchEvent(Scene pScene,
					TouchEvent pSceneTouchEvent) {
				// Only ACTION_DOWN acts; other actions fall through, and returning true marks
				// every event as handled.
				switch (pSceneTouchEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 根据X Y 得到当前 TMXTile 的值 ,根据ID 判断，是不是砖块
					TileMapActivity.this.mTMXTile = TileMapActivity.this.mTMXLayer3.getTMXTileAt(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
					System.out.println("-------------------------qwe");
					// Only a tile with global ID 382 reacts; once it is rewritten to 390 it no
					// longer matches, so a second tap on the same spot does nothing.
					if (TileMapActivity.this.mTMXTile != null
							&& mTMXTile.getGlobalTileID() == 382) {// 砖块
						// 将此砖块，置成390，消除之
						TileMapActivity.this.mTMXTile.setGlobalTileID(mTMXMap, 390);
						//根据点击的位置，发射粒子
						mCircleParticleEmitter.setCenter(pSceneTouchEvent.getX() - 15, pSceneTouchEvent.getY() - 15);
						//启动粒子发射器
						mParticalSystem.setParticlesSpawnEnabled(true);
						//启动粒子发射器后，在一定的时间后，使粒子发射器发射无效
						mHandler.removeCallbacks(EndParticle);
						// The emitter centre is the tap minus 15 on each axis, e.g. a tap at (200,
						// 120) gives (185, 105). Taps at 0 s and 2 s stop spawning at 5 s, not 3
						// s.
						mHandler.postDelayed(EndParticle, 3000);
					}
					break;
				}
				return true;
			}
		});
		
	
		//建立圆形的粒子发射器
				this.mCircleParticleEmitter = new CircleParticleEmitter(400, 260, 40);
				// 装入这个粒子发射器
				/*
				 * 参数：发射器、最低发射频率、最高发射频率、最大粒子数、纹理
				 */
				this.mParticalSystem = new ParticleSystem(
						this.mCircleParticleEmitter, 100, 100, 500, this.mParticleTextureRegion);
				//给粒子发射器加入初始化粒子的利器
				//添加粒子初始化色彩利器
				this.mParticalSystem.addParticleInitializer(new ColorInitializer(1, 0, 0));
				// Particles start red and fully transparent until the fade-in below; at 100 per
				// second, a 3 s burst spawns about 300, under the 500 cap.
				this.mParticalSystem.addParticleInitializer(new AlphaInitializer(0));
				// GL_SRC_ALPHA with GL_ONE adds each particle's colour to what lies behind it, so
				// overlapping particles brighten instead of hiding each other.
				this.mParticalSystem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
				// 速度和加速度在 x、y 方向上的取值范围
				this.mParticalSystem.addParticleInitializer(new VelocityInitializer(-100, 100, -100, 100));
				// Velocity and acceleration are drawn per particle and per axis from ranges
				// centred on zero, so a burst spreads in every direction.
				this.mParticalSystem.addParticleInitializer(new AccelerationInitializer(-300,300,-300,300));
				this.mParticalSystem.addParticleInitializer(new RotationInitializer(0, 360));

				
				//在粒子系统中加入粒子调制器
				//0到5秒，粒子比例由0.6放大到20
				this.mParticalSystem.addParticleModifier(new ScaleModifier(
						0.6f, 20, 0, 5));
				//0到3秒：红色保持1，绿色由0变为0.5，蓝色保持0
				this.mParticalSystem.addParticleModifier(new ColorModifier(
						1, 1, 0, 0.5f, 0, 0, 0, 3));
				//2到4秒：红色保持1，绿色由0.5变为1，蓝色由0变为1
				this.mParticalSystem.addParticleModifier(new ColorModifier(
						1, 1, 0.5f, 1, 0, 1, 2, 4));
				//0到1秒淡入
				this.mParticalSystem
						.addParticleModifier(new AlphaModifier(0, 1, 0, 1));
				//3到4秒淡出
				this.mParticalSystem.addParticleModifier(new AlphaModifier(1, 0,
						3, 4));
				//在ExpireModifier(2,4);粒子存活2到4秒，4S肯定消失了
				this.mParticalSystem
						.addParticleModifier(new ExpireModifier(2, 4));
				// A particle that expires at 2.5 s never reaches the 3–4 s fade-out, and the 0.6
				// to 20 scaling runs until expiry.
				this.mParticalSystem.setBlendFunction(GL10.GL_SRC_ALPHA,
						GL10.GL_ONE);
				// Spawning starts off, so nothing appears before the first matching tap.
				this.mParticalSystem.setParticlesSpawnEnabled(false);
				// The scene has one layer, so this is the same layer as the tile layers; attached
				// after them, the particles draw on top of the map.
				this.mMainScene.getLastChild().attachChild(this.mParticalSystem);
				
		return this.mMainScene;
	}

	@Override
	public void onLoadComplete() {

	}
	
	/**
	 * This single Runnable is posted 3000 ms after every tap, replacing the stop an earlier tap
	 * posted. It runs on the looper of the thread that created mHandler in onLoadEngine.
	 */
	private Runnable EndParticle = new Runnable() {

		@Override
		public void run() {
			// Only new spawning stops; particles already alive keep their modifiers until they
			// expire.
			mParticalSystem.setParticlesSpawnEnabled(false);
		}
	};
}
