/*
 * Hosts the game on a SurfaceView and drives it from run, a loop on its own thread that, once per
 * pass of about 33 ms, handles queued packets, scenes, task timers, popups and speaker banners and
 * then draws the frame. The first pass shows the splash and a later pass sets up views, sound
 * settings, scenes and screen geometry. Drawing goes straight to the surface on a 480x800 screen,
 * and on any other size through a 480x800 offscreen bitmap that is scaled and bordered. Touch and
 * key events arrive on the UI thread and only write static fields or open dialogs, which the loop
 * and other classes read. The static helpers (showSpeech, hideSpeech, isSpeechShowing,
 * recoverGuide2) go through instance, which the constructor sets.
 */
package com.galvoria.brave;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import app.prefs.SettingsStore;

import com.mibetra.brave.scene.ItemInfo;
import com.mibetra.brave.scene.Scene;
import com.mibetra.brave.engine.action.instant.CallbackAction;
import com.mibetra.brave.engine.action.interval.Animate;
import com.mibetra.brave.engine.action.interval.DelayTime;
import com.mibetra.brave.engine.action.interval.FrameAnimation;
import com.mibetra.brave.engine.action.interval.MoveBy;
import com.mibetra.brave.engine.action.interval.MoveTo;
import com.mibetra.brave.engine.action.interval.RepeatForever;
import com.mibetra.brave.engine.action.interval.Sequence;
import com.mibetra.brave.engine.anim.AnimationCache;
import com.mibetra.brave.engine.manager.ActionManager;
import com.mibetra.brave.engine.director.Director;
import com.mibetra.brave.engine.sprite.SpriteFactory;
import com.mibetra.brave.engine.sprite.SpriteFrameCache;
import com.mibetra.brave.engine.sprite.AnimSprite;
import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.LoadingUI;
import com.mibetra.brave.ui.dragonball.Button2;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.GestureHandler;
import com.mibetra.brave.ui.dragonball.PanelLayout;
import com.mibetra.brave.ui.dragonball.Widget;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.LevelUpEffects;
import com.galvoria.brave.dispatch.NamedIndex;
import com.galvoria.brave.dispatch.PacketDispatcher;
import com.galvoria.brave.dispatch.ResourcePack;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.brave.dispatch.ValueStore;
import com.galvoria.brave.chat.ChatMessage;
import com.galvoria.brave.chat.ResourceIds;
import com.galvoria.brave.bubble.Overlay;
import com.galvoria.brave.bubble.TextBubble;
import com.galvoria.brave.net.PacketBuffer;
import com.galvoria.brave.net.ServerConnection;
import com.galvoria.brave.script.ScriptVm;
import com.galvoria.home.TaskQueue;
import com.galvoria.ui.PagedText;
import com.galvoria.ui.Spacer;

import app.res.drawable.DrawableIds;
import app.res.drawable.SoundIds;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class AppHolder extends SurfaceView implements GestureDetector.OnGestureListener,
		SurfaceHolder.Callback, View.OnTouchListener, Runnable {
	/**
	 * Set to 105 by the setup pass in run.
	 */
	public int							cursorY;
	public static boolean				paused					= false;
	/**
	 * While false, run takes no further entry from speechQueue.
	 */
	public static boolean				speechEnabled			= true;
	/**
	 * False until the setup pass in run has finished; it selects between the splash branch and the
	 * setup branch, and gates the per-frame update.
	 */
	private static boolean				gameLoaded				= false;
	/**
	 * NamedIndex entries that queueSpeech adds; run removes index 0 only when no banner is showing
	 * (currentSpeech is null).
	 */
	private static Vector				speechQueue				= new Vector();

	public static boolean				debugOverlay			= false;
	public static boolean				soundReady				= false;
	public static Bitmap.Config			bitmapConfig			= Bitmap.Config.ARGB_8888;
	/**
	 * Holds the start time of a frame's update while it runs; at the end of the update it is
	 * replaced by the time that update took.
	 */
	public long							frameStartTime;

	/**
	 * Overlays that updatePopups advances and drawEffects draws; an overlay whose deadline is -1
	 * has not yet started and waits in place.
	 */
	private static Vector				popupList				= new Vector();
	
	/**
	 * Non-null only while processPacket is dispatching that packet, so handlers can reach it
	 * through the instance.
	 */
	public PacketBuffer					activePacket;

	/**
	 * Non-null while a speaker banner is on screen; renderFrame draws a dark strip behind it and
	 * run starts no new banner.
	 */
	static NamedIndex					currentSpeech			= null;

	/**
	 * A value of -1 (touchDefault) in the down and move fields means no finger is down; resetTouch
	 * restores it on release.
	 */
	public static int					touchMinimum			= Integer.MIN_VALUE;
	public static int					touchDefault			= -1;
	private static boolean				inputEnabled			= true;
	public static int					touchDownX				= touchDefault;
	public static int					touchDownY				= touchDefault;
	public static int					touchStartX				= touchDefault;
	public static int					touchStartY				= touchDefault;
	/**
	 * The point of the last release, kept by resetTouch after the down and move fields are
	 * cleared.
	 */
	public static int					pendingTouchX			= touchDefault;
	public static int					pendingTouchY			= touchDefault;
	public static int					moveX						= touchDefault;
	public static int					moveY						= touchDefault;
	public static boolean				touchPending			= false;

	/**
	 * Set by each loaded frame; rendering waits for it, so nothing is drawn before setup
	 * completes.
	 */
	private static boolean				frameReady;
	/**
	 * Set to 0 by sendPosition whenever it sends.
	 */
	private static short				syncState;

	/**
	 * The surface canvas locked for the current frame; it is posted back in the finally block of
	 * the render step.
	 */
	private Canvas						canvas;
	/**
	 * These two bitmaps exist only while bottomBarMode is 1; disableBottomBar recycles them.
	 */
	private BitmapImage					bannerBitmap;
	private BitmapImage					helperIconBitmap;
	/**
	 * fillBitmap is drawn in the top border and fillBitmapScaled (a transformed copy) in the
	 * bottom border when the screen is letterboxed vertically.
	 */
	private BitmapImage					fillBitmap;
	private BitmapImage					fillBitmapScaled;
	/**
	 * Used only when scaledRendering is true: the frame is drawn at 480x800 here and then blitted
	 * to the scaled surface canvas.
	 */
	private Canvas2						offscreenPainter;
	private Bitmap						offscreenBitmap;
	private boolean						scaledRendering;

	public static int					viewX;
	public static int					viewY;
	public static int					screenWidth;
	public static int					screenHeight;

	/**
	 * Set to 240 and 49 by the setup pass; viewWidthDefault is derived from logicWidth.
	 */
	private int							logicWidth;
	private int							logicRowHeight;

	/**
	 * Three entries, allocated by the setup pass.
	 */
	private boolean[]					buttonPressed;
	/**
	 * frameCount grows on every pass that is not paused, splash and setup passes included;
	 * updateCount grows only on loaded frames and renderCount on each renderFrame call.
	 */
	public static int					frameCount;
	public static int					updateCount;
	public static int					renderCount;
	/**
	 * drawTime is the time from the end of the update to the end of drawing; frameDelta is the
	 * full length of the previous pass in ms, sleep included.
	 */
	public static long					drawTime;
	public static long					frameDelta;

	public static Spacer				textureLoader;

	private long						lastTickTime;

	private int							buttonTop;
	private int							buttonBottom;

	/**
	 * Caches that loadResource searches; memoryResources maps names to byte arrays and is emptied
	 * by clearCaches.
	 */
	public static ResourcePack			localCache				= null;
	public static ResourcePack			serverCache				= null;
	public static Vector				pendingResources		= null;
	public static Hashtable				memoryResources			= new Hashtable();
	/**
	 * The border rectangles are set by the setup pass: left and right ones when the scaled frame
	 * is centred horizontally, top and bottom ones when it is centred vertically, and null for the
	 * unused pair.
	 */
	private Rect						fullRect;
	private Rect						bottomRect;
	private Rect						topRect;
	private Rect						leftRect;
	private Rect						rightRect;
	public byte[]						keyTable				= {
			-3, -5, -5, -3, 0, -2, 0, -1,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0
													};
	/**
	 * While true, dispatchPackets leaves incoming packets in GameUtil.packetQueue until it is
	 * cleared.
	 */
	private boolean			segmentPaused			= false;

	/**
	 * Set to false just before the popup update and back to true by updatePopups; in scenes where
	 * updatePopups is skipped it stays false, and drawEffects then draws nothing.
	 */
	private boolean							popupsReady				= true;
	/**
	 * fpsSampleCount and fpsSampleTotal gather per-frame fps figures for the quality check in
	 * renderFrame.
	 */
	private int								fpsSampleCount			= 0;
	private long							fpsSampleTotal			= 0;
	private int								fpsSampleLimit			= 6;
	public PagedText						speech;
	/**
	 * Frames left for the speech bubble that showSpeech sets; run counts it down only in scenes
	 * that also draw it.
	 */
	public int								speechFrames;
	public int								speechOffset			= 0;
	public int								speechAlpha				= 0;

	private int								lastOrientation			= -1;
	public boolean							wasShown				= false;
	/**
	 * Accumulates frameDelta; each time it passes 60000 ms, a request is sent and 60000 is
	 * subtracted, so any excess carries into the next minute.
	 */
	public long								minuteTimer				= 0;
	/**
	 * 1 while the bottom bar bitmaps are loaded, 0 after disableBottomBar or after a failed load.
	 */
	private int								bottomBarMode			= 1;
	/**
	 * Set by surfaceCreated; the render step draws nothing until it is true.
	 */
	private boolean							surfaceReady			= false;

	protected Activity						activity;
	private SurfaceHolder					surfaceHolder;
	/**
	 * onTouchEvent waits on this object for up to 33 ms per event.
	 */
	public Object							frameLock;
	public static AppHolder					instance;
	public static long						lastFrameTime;
	private GestureDetector					gestureDetector;

	/**
	 * Rebound to the locked surface canvas at the start of every rendered frame.
	 */
	private Canvas2							painter					= new Canvas2();

	/**
	 * Registers this view as surface callback and touch listener, makes the window full screen,
	 * and publishes the view as instance. A stored byte array, if present, supplies
	 * AreaManager.pendingLoads from its first byte and offlineMode from an optional second byte.
	 */
	public AppHolder(Activity activity) {

		super(activity);

		this.activity = activity;
		this.surfaceHolder = this.getHolder();
		this.surfaceHolder.addCallback(this);
		this.setFocusableInTouchMode(true);
		this.setClickable(true);
		this.frameLock = new Object();
		this.setFullScreenMode(true);
		gestureDetector = new GestureHandler(Tracker.getInstance());
		this.setOnTouchListener(this);
		this.setLongClickable(true);
		AppHolder.instance = this;

		byte[] data = ScriptVm.loadData("MONSTER_DISPLAY_QUANLIT");
		if (data != null) {
			AreaManager.pendingLoads = data[0];

			if (data.length > 1) {
				AreaManager.offlineMode = data[1];
			}
		}
	}

	/**
	 * Marks that no finger is down by setting the down and move fields to -1. It keeps the release
	 * point in pendingTouchX/Y and clears touchPending.
	 */
	private static void resetTouch(int px, int py) {
		touchDownX = -1;
		touchDownY = -1;
		pendingTouchX = px;
		pendingTouchY = py;
		moveY = -1;
		moveX = -1;
		touchPending = false;
	}

	/**
	 * Draws one frame in the 480x800 logical coordinates, and everything drawn later lies on top:
	 * scene, tracker UI (only when the scene is idle), chat, task queue, fps text, popups, speaker
	 * strip, speech bubble, and last the Director's sprite tree. It also samples the frame rate so
	 * that quality can be lowered.
	 */
	private void renderFrame(Canvas2 g) {
		GameUtil.currentGraphics = g;

		g.setFont(GameUtil.defaultFont);
		Scene.renderCurrentScene(g);
		if (Scene.isIdle()) {
			Tracker.draw(g);
		}
			
		// Later layers are clipped to the full logical screen, whatever clip the scene drawing
		// left behind.
		g.setClip(0, 0, 480, 800);
		
		ChatMessage.drawLatest(g);
		
		if (Scene.getCurrentScene() != Scene.getConfirmScene() && Scene.getCurrentScene() != Scene.getTransitionScene()) {
			TaskQueue.draw(g);
		}
		
		// frameDelta is the length of the last pass in ms, so for example a 40 ms pass gives 25
		// fps.
		long fps = 1000 / frameDelta;
		// 帧率持续过低时降低画质
		if (Canvas2.isHighQuality() && fpsSampleCount <= 400) {
			// After 400 samples the average is checked: a total of 8800 gives 22, below 23, so
			// quality drops, and the count then moves past 400 so sampling stops. An average of 23
			// or more restarts the sampling from zero.
			if (fpsSampleCount == 400) {
				if (fpsSampleTotal / fpsSampleCount < 23) {
					g.reduceQuality();
				} else {
					fpsSampleCount = 0;
					fpsSampleTotal = 0;
				}
			}
			
			fpsSampleCount++;
			fpsSampleTotal += fps;
		}
		
		if (LoongActivity.debugBuild || LoongActivity.showFps) {
			g.setColor(0);
			UiPainter.drawTextDefault(g, "FPS:" + fps, 10, 10, 0,0xffffff);
			g.drawString("FPS:" + fps, 10, 10, 20);
		}

		// Popups are not drawn in the game or confirm scene, unless a battle result is being
		// shown.
		if ((Scene.getCurrentScene() != Scene.getGameScene() && Scene.getCurrentScene() != Scene.getConfirmScene()) || BattleScene.resultShown)
			drawEffects(g);

		// A 30 px translucent band at y 125 sits behind the speaker banner while one is active.
		if (currentSpeech != null) {
			g.setColor(0);
			int oldAlpha = g.getPaint().getAlpha();
			g.setAlpha(100);
			g.fillRect(0, 125, 480, 30);
			g.setAlpha(oldAlpha);
		}

		// The speech bubble shows only while speechFrames is positive and the scene is none of
		// transition, confirm or game, the same scenes in which run counts it down.
		if (speechFrames > 0 && speech != null && Scene.getCurrentScene() != Scene.getTransitionScene() && Scene.getCurrentScene() != Scene.getConfirmScene() && Scene.getCurrentScene() != Scene.getGameScene()) {
			g.drawImage(FontSizes.speechFrame, 460, 30,24);
			speech.draw(g, 109, 70,0);
		}
		
		Director.getInstance().rootNode.draw(g);
		
		renderCount += 1;
	}

	/**
	 * Builds the popup text from StageManager's progress text for the item's level, followed by a
	 * newline and the item's hint. When there is no progress text, the popup starts with the
	 * newline.
	 */
	public static void addInfoMessage(
			ItemInfo item) {
		
		int id = item.level;
		String text = "";

		if (StageManager.describeProgress(id).length() > 0) {
			text += StageManager.describeProgress(id);
		}

		if (text != null) {
			TextBubble overlay = new TextBubble(text + "\n" + item.hint);
			popupList.addElement(overlay);
		}
	}

	public static void addPopup(Overlay overlay) {
		popupList.addElement(overlay);
	}

	/**
	 * Draws only overlays that have started (deadline set); queued ones stay invisible until
	 * updatePopups starts them.
	 */
	private void drawEffects(Canvas2 g) {
		if (!popupsReady)
			return;

		for (int i = 0; i < popupList.size(); i++) {
			Overlay overlay = (Overlay) popupList.get(i);

			if (overlay != null && overlay.deadline > -1) {
				overlay.draw(g);
			}
		}
	}

	public static void clearPopups() {
		popupList.clear();
	}

	/** Called on every scene switch: the popups of the scene that is left go with it. */
	public static void cleanUp() {
		clearPopups();
	}

	/** Drops the resources and images kept in memory, as a switch to another scene allows. */
	public final void clearCaches() {
		memoryResources.clear();
		LoongActivity.instance.clearImageCache();
	}

	/** Starts frame timing anew, after a scene has spent long in loading. */
	public final void resetFrameTime() {
		frameStartTime = lastFrameTime = System.currentTimeMillis();
	}

	/** Leaves the pause window: brings back the bottom bar that the Back key took away. */
	public final void resume() {
		enableBottomBar();
	}

	/**
	 * Starts queued overlays one after another and advances the started ones by elapsed time.
	 * zOrder gathers milliseconds, and each whole 25 ms adds one to startDelay. Every 3 of those
	 * add one to tick: with zOrder 10 and frameDelta 80, zOrder becomes 90, which gives 3 steps
	 * and leaves 15, so tick grows by 1. Finished overlays are collected first and removed after
	 * the loop so the indices stay valid during it.
	 */
	private void updatePopups() {
		Vector finishedList = new Vector();
		for (int i = 0; i < popupList.size(); i++) {
			Overlay overlay = (Overlay) popupList.get(i);

			// 上一条显示超过400毫秒后才开始显示下一条
			if (overlay.deadline == -1) {
				// Here deadline works as a start time: an overlay starts when it is first in the
				// list or when the one before it started more than 400 ms ago.
				if (i == 0
						|| (((Overlay) popupList.get(i - 1)).deadline != -1
						&& System.currentTimeMillis() - ((Overlay) popupList
								.get(i - 1)).deadline > 400))
					overlay.deadline = System.currentTimeMillis();
				else
					continue;
			}

			if (overlay.deadline != -1 && !overlay.finished) {
				overlay.zOrder += frameDelta;

				int tileIndex = overlay.zOrder / 25;
				overlay.zOrder = overlay.zOrder % 25;
				overlay.startDelay += tileIndex;

				overlay.update();
				
				if (overlay.startDelay >= 3) {
					overlay.tick += (overlay.startDelay / 3);
					overlay.startDelay = overlay.startDelay % 3;
				}
			}

			if (overlay.finished) {
				finishedList.add(overlay);
			}
		}

		for (int i = 0; i < finishedList.size(); i++) {
			popupList.removeElement(finishedList.get(i));
		}

		popupsReady = true;
	}

	public final void setPauseSegment(boolean v) {
		segmentPaused = v;
	}

	/**
	 * Copies and empties the shared queue while holding its lock, then handles the copies outside
	 * the lock, so packets added meanwhile wait for the next frame and the lock is not held during
	 * handling.
	 */
	private void dispatchPackets() {
		if (!segmentPaused) {
			PacketBuffer[] packets = null;

			synchronized (GameUtil.packetQueue) {
				packets = new PacketBuffer[GameUtil.packetQueue.size()];
				GameUtil.packetQueue.copyInto(packets);
				GameUtil.packetQueue.removeAllElements();
			}

			for (int i = 0, n = packets.length; i < n; i++) {
				PacketBuffer p = packets[i];
				packets[i] = null;
				System.out.println("收到的包: " + p.fromId + "." + p.command);

				processPacket(p);
			}
		}
	}

	/**
	 * 90 frames of about 33 ms show the text for roughly three seconds.
	 */
	public static void showSpeech(String text) {
		instance.speech = new PagedText(text, 240, -1,GameUtil.textFont);
		instance.speechFrames = 90;
	}

	/**
	 * Requests made during the transition or confirm scene are dropped; forceShow puts the entry
	 * at the head so it is shown next.
	 */
	public static void queueSpeech(String sceneName, int resID, boolean forceShow) {
		if (Scene.getCurrentScene() != Scene.getTransitionScene() && Scene.getCurrentScene() != Scene.getConfirmScene()) {
			if (forceShow) {
				speechQueue.insertElementAt(new NamedIndex(sceneName, resID), 0);
			} else {
				speechQueue.addElement(new NamedIndex(sceneName, resID));
			}
		}
	}

	public static boolean isSpeechShowing() {
		return (instance.speechFrames > 0 && instance.speech != null);
	}

	public static boolean isAvailable() {
		return true;
	}

	/**
	 * Returns false, and queues nothing, when the ResourcePack constructor throws on the data; the
	 * list is created on first use.
	 */
	public static boolean addUpdateData(byte[] data) {
		try {
			if (pendingResources == null) {
				pendingResources = new Vector();
			}

			pendingResources.addElement(new ResourcePack(data));
			return true;
		} catch (Exception e) {
		}

		return false;
	}

	public static void clearUpdateData() {
		pendingResources = null;
	}

	/**
	 * Logs the name and version of every entry in the update packs that addUpdateData queued,
	 * which loadResource searches for names missing from the caches and assets.
	 */
	public static void printMissingMaps() {
		if (pendingResources == null) {
			return;
		}
		for (int i = 0; i < pendingResources.size(); i++) {
			ResourcePack pack = (ResourcePack) pendingResources.elementAt(i);
			Enumeration names = pack.entries.keys();
			while (names.hasMoreElements()) {
				String name = (String) names.nextElement();
				Log.v("update", name + " " + pack.getVersion(name));
			}
		}
	}

	/**
	 * Looks a name up in order: local and server caches, the in-memory table, the asset files,
	 * then, if the asset step throws, the queued update packs and the raw drawable and sound
	 * resources. The result is null when every step fails. With bundle set, a hit in an update
	 * pack removes the entry, so a second call finds the next match in an older pack or falls
	 * through further.
	 */
	public static byte[] loadResource(String name, boolean bundle) {
		byte[] resourceData = null;
		byte[] temp = null;
		if (localCache != null) {
			resourceData = localCache.getBytes(name);
		}

		if (serverCache != null) {
			temp = serverCache.getBytes(name);
		}

		// When both caches hold the name, the local copy is kept only if its version is strictly
		// newer. Otherwise its entry is removed and the lookup goes on as if there were none.
		if (resourceData != null && temp != null) {
			if (localCache.getVersion(name) > serverCache.getVersion(name)) {
				return resourceData;
			} else {
				localCache.removeEntry(name);
				resourceData = null;
			}
		}

		// Reached when the local cache lacks the name or its entry was just dropped; the server
		// cache's bytes are used here only for the version comparison.
		if (resourceData == null) {
			try {
				resourceData = (byte[]) memoryResources.get(name);
				if (resourceData == null) {
					InputStream in = LoongActivity.instance.openAsset(name);
					resourceData = GameUtil.readAll(in);
					in.close();
				}
			} catch (Exception e) {
				if (pendingResources != null) {
					// Searches from the last pack added, so a later update wins over an earlier
					// one with the same entry.
					for (int i = pendingResources.size() - 1; i >= 0; i--) {
						resourceData = ((ResourcePack) pendingResources
								.elementAt(i)).getBytes(name);
						if (resourceData != null) {
							if (bundle) {
								((ResourcePack) pendingResources.elementAt(i))
										.removeEntry(name);
							}

							return resourceData;
						}
					}
				}

				// A name with a leading slash skips the lookup by resource name. Other names are
				// matched against the field names of DrawableIds, then SoundIds, and the field's
				// id opens the raw resource.
				int resId = 0;
				if (!name.startsWith("/")) {
					boolean success = false;

					try {
						Field drawableId = DrawableIds.class.getField(name);
						resId = drawableId.getInt(null);
						try (InputStream raw = LoongActivity.instance
								.getResources().openRawResource(resId)) {
							resourceData = GameUtil.readAll(raw);
						}
						success = true;
					} catch (Exception e1) {
					}

					if (!success) {
						try {
							Field soundId = SoundIds.class.getField(name);
							resId = soundId.getInt(null);
							try (InputStream raw = LoongActivity.instance
									.getResources().openRawResource(resId)) {
								resourceData = GameUtil.readAll(raw);
							}
							success = true;
						} catch (Exception e2) {
						}
					}

					if (success) {
						return resourceData;
					}
				}

				resourceData = null;
			}
		}

		return resourceData;
	}

	/**
	 * Sends mapId, tileX, tileY and facing in that order, and copies the position into the synced
	 * fields before sending. Nothing is sent unless sync is enabled and at least one of mapId
	 * nonzero, tileX non-negative or tileY non-negative holds. Returns the packet's sequence, or
	 * -1 when nothing was sent or writing failed.
	 */
	public static int sendPosition() {
		int sequence = -1;
		if (AreaManager.positionSyncEnabled && (GameData.playerData.mapId != 0
				|| GameData.playerData.tileX >= 0 || GameData.playerData.tileY >= 0)) {
			syncState = 0;
			GameData.playerData.syncedTileX = GameData.playerData.tileX;
			GameData.playerData.syncedTileY = GameData.playerData.tileY;
			GameData.playerData.syncedMapId = GameData.playerData.mapId;
			PacketBuffer packet = new PacketBuffer((byte) 0x30, (byte) 9);
			try {
				packet.write(GameData.playerData.mapId);
				packet.write(GameData.playerData.tileX);
				packet.write(GameData.playerData.tileY);
				packet.write(GameData.playerData.getFacing());
				packet.finish();
				GameUtil.send(packet);
				sequence = packet.sequence;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sequence;
	}

	public static byte[] getUpdateData() {
		// With a cache missing, an empty table is used, so without a server cache the output is
		// only a zero count.
		Hashtable versions = serverCache != null ? serverCache.getVersions() : new Hashtable();
		Hashtable localVersions = localCache != null ? localCache.getVersions() : new Hashtable();

		// 取本地与服务器版本中较新的一个
		Enumeration keys = versions.keys();
		// Only names in the server table are listed; a name found only locally is left out. For
		// example server 3 and local 5 gives 5, and server 5 with no local entry stays 5.
		while (keys.hasMoreElements()) {
			String name = (String) keys.nextElement();
			Integer version = (Integer) versions.get(name);
			Integer localVersion = (Integer) localVersions.get(name);
			if (version.intValue() < (localVersion == null ? -1 : localVersion.intValue())) {
				versions.put(name, localVersion);
			}
		}

		// Output layout: a short count, then for each name its modified UTF-8 string followed by
		// the version as a short.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			Enumeration names = versions.keys();
			out.writeShort(versions.size());
			while (names.hasMoreElements()) {
				String name = (String) names.nextElement();
				Integer version = (Integer) versions.get(name);
				out.writeUTF(name);
				out.writeShort(version);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytes.toByteArray();
	}
	
	public static void refreshUi() {
		Tracker.getInstance().removeForm(LoadingUI.loadingName);
		Tracker.getInstance().refresh();
	}
	
	/**
	 * Does nothing once the guide is finished or when either stored guide part is missing or
	 * empty. Otherwise it replays the stored header and body as a packet, and then reopens the
	 * stored form unless the chat scene is current or the form or button id is empty.
	 */
	public static void recoverGuide2() {
		if (ResourceIds.guideFinished) {
			return;
		}
		
		byte[] guideData = UiPainter.loadGuideBytes(ResourceIds.guideHeaderKey);
		byte[] guideData2 = UiPainter.loadGuideBytes(ResourceIds.guideBodyKey);
		
		if (guideData == null	|| guideData2 == null
				|| guideData.length <= 0 || guideData2.length <= 0) {
			return;
		}
		
		PacketBuffer packet = new PacketBuffer(UiPainter.loadGuideBytes(ResourceIds.guideHeaderKey),UiPainter.loadGuideBytes(ResourceIds.guideBodyKey));
		AppHolder.instance.processPacket(packet);
		boolean fromChat = Scene.getCurrentScene().getSceneId() == Scene.getChatScene().getSceneId();
		
		String widgetId = UiPainter.readGuideString(ResourceIds.guideWidgetKey);
		String buttonId = UiPainter.readGuideString(ResourceIds.guideButtonKey);

		if (widgetId != null  && buttonId != null
				&& widgetId.length() > 0 && buttonId.length() > 0
				&& !fromChat) {
			Tracker.getInstance().openForm(buttonId, widgetId,true);
		}
		
		Log.v("guide", "world-recoverGuide()");
	}

	/**
	 * Tracker sees the packet first; if it leaves the packet marked pending, the general
	 * dispatcher skips it. The finally clears activePacket even when a handler throws.
	 */
	private void processPacket(PacketBuffer p) {
		activePacket = p;
		try {
			Tracker.dispatch(p);
			if (p.pending)
				return;

			PacketDispatcher.dispatch(p);
		} finally {
			activePacket = null;
		}
	}

	public static void hideSpeech() {
		instance.speechFrames = 0;
		instance.speech = null;
	}

	/**
	 * Loads the bar bitmaps only on a change from mode 0; if loading throws, the mode goes back to
	 * 0 so the bar stays off.
	 */
	public final void enableBottomBar() {
		if (bottomBarMode != 1) {
			bottomBarMode = 1;
			try {
				bannerBitmap = BitmapImage.loadResourceDefault(
						LoongActivity.instance, R.drawable.banner_bottom);
				helperIconBitmap = BitmapImage.loadResourceDefault(
						LoongActivity.instance, R.drawable.icon_helper);
			} catch (Exception e) {
				bottomBarMode = 0;
			}
		}
	}

	public final int getBottomBar_Mode() {
		return bottomBarMode;
	}

	/**
	 * Recycles the bitmaps but keeps the references; enableBottomBar loads new ones before the bar
	 * is used again.
	 */
	public final void disableBottomBar() {
		if (bottomBarMode != 0) {
			bottomBarMode = 0;
			if (bannerBitmap != null) {
				bannerBitmap.recycle();
			}
			if (helperIconBitmap != null) {
				helperIconBitmap.recycle();
			}
		}
	}

	@Override
	public final boolean onDown(MotionEvent event) {
		return false;
	}

	/**
	 * Of the gesture callbacks, only this one changes state: a fling ending in a release clears
	 * the touch fields, as onTouchEvent does.
	 */
	@Override
	public final boolean onFling(MotionEvent downEvent, MotionEvent currentEvent,
			float velocityX, float velocityY) {
		if (currentEvent.getAction() == MotionEvent.ACTION_UP) {
			resetTouch((int) currentEvent.getX(), (int) currentEvent.getY());
		}
		return true;
	}

	@Override
	public final void onLongPress(MotionEvent event) {
	}

	@Override
	public final boolean onScroll(MotionEvent downEvent, MotionEvent currentEvent,
			float distanceX, float distanceY) {
		return false;
	}

	@Override
	public final void onShowPress(MotionEvent event) {

	}

	@Override
	public final boolean onSingleTapUp(MotionEvent event) {
		return false;
	}
	
	/**
	 * Key code 4 is the Back key, and it is always reported as handled. In a null or persistent
	 * scene it stops the task queue, then shows either the exit widget or, in the rank and friend
	 * list scenes, a yes/no dialog. Neither is opened twice while one is already present.
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == 4) {
			if (Scene.getCurrentScene() == null	|| Scene.getCurrentScene().isPersistent()) {
				if (TaskQueue.hasPending(false)) {
					TaskQueue.active = false;
				}
				if (Scene.getCurrentScene() != Scene.getRankScene()
						&& Scene.getCurrentScene() != Scene.getFriendListScene()) {
					
					if (Tracker.getInstance().findWidget("confirmExitWidget") == null) {
						Tracker.getInstance().closeMenus();
						Tracker.getInstance().hideTips();
						Tracker.getInstance().clearFocus();

						PanelLayout layout = new PanelLayout(6);
						DialogWindow exitGameWidget = new DialogWindow("confirmExitWidget", layout, "");
						exitGameWidget.setStyle(Widget.confirmStyle);
						exitGameWidget.setModal(true);
						exitGameWidget.layout();

						// The exit widget hides the bottom bar; resume() brings it back.
						AppHolder.instance.disableBottomBar();
						Tracker.getInstance().refresh();
						Tracker.getInstance().addWidget(exitGameWidget);

						Button2 quitBtn = (Button2) exitGameWidget.findComponent("quitgame");
						quitBtn.setListener(new QuitGameDialogListener(this, quitBtn));

						Button2 resumeBtn = (Button2) exitGameWidget.findComponent("backgame");
						resumeBtn.setListener(new PauseMenuListener(this, exitGameWidget, resumeBtn));
					}
					
				} else if (Tracker.getInstance().findDialog("confirmExitDialog") == null) {
					String msg = GameUtil.getString(R.string.World_msg, new String[0]);
					BaseDialog dlg = new BaseDialog("confirmExitDialog", msg, true,BaseDialog.BUTTON_YES | BaseDialog.BUTTON_NO, null);
					dlg.setListener(new ExitAppCallback(this));
					dlg.pack();
					dlg.show();
				}

			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * When the detector reports the event as consumed, Android does not call this view's
	 * onTouchEvent, so the static touch fields change only for events it leaves unconsumed.
	 */
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		int action = event.getAction();
		boolean re = gestureDetector.onTouchEvent(event);
		return re;
	}

	/**
	 * Records down, move and release positions in the static fields that other classes poll, then
	 * blocks the UI thread for up to 33 ms, about one loop pass, before returning.
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent me) {
		// 触屏开始
		if (me.getAction() == MotionEvent.ACTION_UP) {
			resetTouch((int) me.getX(), (int) me.getY());
		}

		if (me.getAction() == MotionEvent.ACTION_DOWN) {

			int temX = (int) me.getX();
			int temY = (int) me.getY();

			touchStartX = temX;
			touchStartY = temY;

			touchDownX = temX;
			touchDownY = temY;

			moveY = temY;
			moveX = temX;

		} else if (me.getAction() == MotionEvent.ACTION_UP) {

			resetTouch((int) me.getX(), (int) me.getY());

		} else if (me.getAction() == MotionEvent.ACTION_MOVE) {
			moveX = (int) me.getX();
			moveY = (int) me.getY();
		}

		synchronized (frameLock) {
			try {
				frameLock.wait(33);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return true;

	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int w,
			int h) {
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
	}

	/**
	 * Runs until LoongActivity.running turns false. Because it is recomputed from quitRequested at
	 * the top, the pass in which a quit is requested still completes before the loop ends and
	 * exitGame is called.
	 */
	@Override
	public final void run() {
		long now = System.currentTimeMillis();
		android.os.Process
				.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
		while (LoongActivity.running) {
			LoongActivity.running = !GameUtil.quitRequested;

			if (LoongActivity.paused) {
				// The Activity is paused: the loop idles a frame's time instead of spinning.
				try {
					Thread.sleep(33);
				} catch (InterruptedException e) {
				}
				continue;
			}

			try {
				if (!LoongActivity.introShown && !gameLoaded) {
					// 初始化界面方向
					LoongActivity.instance
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					
					LoongActivity.instance.showSplash();	// 动画
					LoongActivity.introShown = true;
					
				} else if (LoongActivity.introShown && !gameLoaded) {
					// 游戏初始化
					ValueStore.putInt("teamState", 0);
					
					UiPainter.loadBitmaps();
					FontSizes.init();

					viewX = 0;
					viewY = 0;
					screenWidth = 480; // 坐标系为固定值
					screenHeight = 800;
					
					AreaManager.scrollBaseY = 0;
					GameUtil.initView(viewX, AreaManager.scrollBaseY, screenWidth);

					ValueStore.putInt("pointer", 1);

					ValueStore.putInt("pointer", 0);

					AreaManager.init();

					logicWidth = 240;
					logicRowHeight = 49;
					AreaManager.viewWidthDefault = logicWidth - 10;
					
					cursorY = 105;
					
					AreaManager.cameraOffsetXDefault = 24;
					// With logicWidth 240, viewWidthDefault is 230, so viewHeightDefault is 480 -
					// 230 - 6 = 244.
					AreaManager.viewHeightDefault = 480 - AreaManager.viewWidthDefault - 6;
					buttonTop = 59;
					buttonBottom = 114;

					buttonPressed = new boolean[3];

					BattleScene.loadBattleAssets();
					Tracker.getInstance().init();

					if (SoundManager.instance == null) {
						SoundManager.instance = new SoundManager();
					}

					SettingsStore save = new SettingsStore(
							LoongActivity.instance, "soundsetting");

					// Media 设置
					byte[] mediaSettingData = save.loadBytes("media");
					// A missing or empty setting turns media on; otherwise a positive first byte
					// turns it on.
					if (mediaSettingData == null || mediaSettingData.length <= 0) {
						SoundManager.mediaEnabled = true;
					} else {
						SoundManager.mediaEnabled = mediaSettingData[0] > 0;
					}

					// 音效设置
					byte[] soundSettingData = save.loadBytes("sound");
					if (soundSettingData == null
							|| soundSettingData.length <= 0) {
						SoundManager.soundEnabled = true;
					} else {
						SoundManager.soundEnabled = soundSettingData[0] > 0;
					}

					// Scenes must be created before the rank scene is set current and entered; the
					// engine singletons are created right after.
					Scene.initScenes();
					Scene.setCurrentScene(Scene.getRankScene());
					Scene.getRankScene().enter();
					
					Director.getInstance();
					SpriteFrameCache.getInstance();
					AnimationCache.getInstance();
					
					gameLoaded = true;

					// y is the bottom of the 800-unit logical screen in pixels and top is 61 units
					// above it. With a scale of 1.5, y is 1200 and top is (int) 1108.5 = 1108, and
					// both are then shifted by the letterbox offsets.
					PointF S = ScreenTransform.getInstance().pixelScale;
					int y = (int) (800 * S.x);
					int top = (int) (y - 61 * S.x);
					int offsetX = ScreenTransform.getInstance().offsetX;
					int offsetY = ScreenTransform.getInstance().offsetY;
					
					fullRect = new Rect(offsetX, top + offsetY,
							ScreenTransform.getInstance().bounds.right + offsetX, y + offsetY);
					
					// If neither offset is positive, the four border rectangles keep their earlier
					// values, null on first setup.
					if (offsetX > 0) {
						leftRect = new Rect(0, 0, offsetX, ScreenTransform.getInstance().screenSize.y);
						rightRect = new Rect(ScreenTransform.getInstance().screenSize.x - offsetX,0,ScreenTransform.getInstance().screenSize.x,ScreenTransform.getInstance().screenSize.y);
						
						bottomRect = null;
						topRect = null;
					} else if (offsetY > 0) {
						bottomRect = new Rect(0,y + offsetY,
								ScreenTransform.getInstance().screenSize.x,ScreenTransform.getInstance().screenSize.y);
						topRect = new Rect(0, 0,ScreenTransform.getInstance().screenSize.x,offsetY);
						
						leftRect = null;
						rightRect = null;
					}

					try {
						fillBitmap = BitmapImage.loadResourceDefault(
								LoongActivity.instance, R.drawable.xiaomifill);
						fillBitmap = BitmapImage.scale(fillBitmap, S.x);
						fillBitmapScaled = BitmapImage.transform(fillBitmap, 3);

					} catch (Exception e) {
						e.printStackTrace();
					}

					// Only an exact 480x800 screen draws straight to the surface; any other size
					// gets the offscreen bitmap.
					if (ScreenTransform.getInstance().screenSize.x == 480
							&& ScreenTransform.getInstance().screenSize.y == 800) {
						scaledRendering = false;
					} else {
						scaledRendering = true;
						offscreenBitmap = Bitmap.createBitmap(480, 800,
								Bitmap.Config.ARGB_8888);
						
						offscreenPainter = new Canvas2(offscreenBitmap);
					}
				}
				frameCount++;
				if (gameLoaded) {
					now = System.currentTimeMillis();

					// -------------- Pace controller------------------------
					GameUtil.lastKeyState = GameUtil.keyState;
					// After the previous state is saved, every even-numbered bit (0, 2, 4, ...) is
					// cleared and the odd-numbered ones are kept, for both keys and pointer.
					GameUtil.keyState &= 0xAAAAAAAAAAAAAAAAL;
					GameUtil.lastPointerState = GameUtil.pointerState;
					GameUtil.pointerState &= 0xAAAAAAAAAAAAAAAAL;

					frameReady = true;
					frameStartTime = System.currentTimeMillis();

					lastTickTime = System.currentTimeMillis();

					if (GameUtil.connection != null) {
						ServerConnection.checkTimeouts();
					}									

					// Packets are handled before the scene refresh so the scene sees this frame's
					// data.
					dispatchPackets();

					Scene.refreshCurrentScene();

					// 减少任务时间
					if (Tracker.getInstance().activeTask != null
							&& Tracker.getInstance().activeTask
									.getCountdown() != null) {
						Tracker.getInstance().activeTask
								.getCountdown().advance((int) frameDelta);
					}

					GameData.reduceCountdown(
							(int) frameDelta);
					Tracker.tick();
					LevelUpEffects.processQueue();
					// The action system takes seconds, for example a frameDelta of 33 ms gives
					// 0.033.
					ActionManager.getInstance().update(frameDelta / 1000.0f);
					ChatMessage.tick();
					Scene now_scene = Scene.getCurrentScene();
					popupsReady = false;
					if (now_scene != Scene.getGameScene()
							&& now_scene != Scene.getConfirmScene() && now_scene != Scene.getTransitionScene() && (now_scene != Scene.getChatScene() || now_scene.isCacheable())) {
						updatePopups();
					}

					// Builds the speaker banner for the next queued entry: a text sprite (parent)
					// and an animated speaker (child) both slide in over 2 s. They nudge 20 px
					// right in 0.1 s, hold 3 s, drift 10 px in 0.6 s and slide out in 0.5 s, 6.2 s
					// in all, and each then runs its callback.
					if (speechEnabled && speechQueue.size() > 0
							&& currentSpeech == null) {
						NamedIndex next = (NamedIndex) speechQueue.remove(0);
						currentSpeech = next;

						SpriteFactory icon = SpriteFactory
								.createText(next.name,
										next.index,
										24);

						SpriteFactory ani1 = SpriteFactory
								.fromName("speaker_ani_0", false);
						SpriteFactory ani2 = SpriteFactory
								.fromName("speaker_ani_1", false);
						SpriteFactory ani3 = SpriteFactory
								.fromName("speaker_ani_2", false);
						SpriteFactory ani4 = SpriteFactory
								.fromName("speaker_ani_3", false);

						AnimSprite parent = AnimSprite
								.create(icon);

						AnimSprite child = new AnimSprite();

						Point pt = parent.getSize();
						PointF speechPos = ScreenTransform.getInstance().toGame(
								new PointF(pt));
						
						// The final y is -415 + height + 130, that is the sprite's game-space
						// height minus 285, so a height of 40 gives -245.
						int BOTTOM_BY_CAMERA = -415;
						int OFFSET_Y_BY_SURFACE = +130;
						
						final float STOP_SPEECH_POSITION_X = 310 + speechPos.x / 2;
						final float STEP_SPEECH_FINAL_POSITION_Y = BOTTOM_BY_CAMERA + speechPos.y + OFFSET_Y_BY_SURFACE;

						parent.setPosition(STOP_SPEECH_POSITION_X, STEP_SPEECH_FINAL_POSITION_Y);

						// 移入、停留后移出，结束时回调
						Sequence loop1 = new Sequence(
								new MoveTo(2.f, new PointF(-285 + 95 + speechPos.x / 2,
										STEP_SPEECH_FINAL_POSITION_Y)),
								new MoveBy(0.1f, new PointF(0 + 20, 0)),
								new DelayTime(3.0f), new MoveBy(0.6f,
										new PointF(10, 0)),
								new MoveTo(0.5f, new PointF(-240
										- speechPos.x, STEP_SPEECH_FINAL_POSITION_Y)),
								new CallbackAction(
										new SpeakerExitListener(parent,
												child)));
						
						// Six frames of 0.08 s play 0,1,2,3,2,1, a 0.48 s cycle that RepeatForever
						// loops and that ends only through the callback.
						FrameAnimation frameJump = new FrameAnimation();
						frameJump.addFrame(ani1, 0.08f);
						frameJump.addFrame(ani2, 0.08f);
						frameJump.addFrame(ani3, 0.08f);
						frameJump.addFrame(ani4, 0.08f);
						
						frameJump.addFrame(ani3, 0.08f);
						frameJump.addFrame(ani2, 0.08f);

						Animate loopAction = new Animate(frameJump);

						RepeatForever lppp = new RepeatForever(loopAction);

						child.setAnchorPoint(1.f, 0.5f);

						child.setPosition(320.0f, STEP_SPEECH_FINAL_POSITION_Y);
						Sequence loop = new Sequence(
								new MoveTo(2.f, new PointF(-285 + 105,
										STEP_SPEECH_FINAL_POSITION_Y)),
								new MoveBy(0.1f, new PointF(0 + 20, 0)),
								new DelayTime(3.0f), new MoveBy(0.6f,
										new PointF(10, 0)),
								new MoveTo(0.5f, new PointF(-240
										- speechPos.x * 3 / 2, STEP_SPEECH_FINAL_POSITION_Y)),
								new CallbackAction(new ReadyFlagListener(
										lppp)));

						Director.getInstance().addChild(child);
						Director.getInstance().addChild(parent);
						// 开始循环的动画
						parent.runAction(loop1);

						child.runAction(loop);
						child.runAction(lppp);

					}

					minuteTimer += frameDelta;
					if (minuteTimer > 60 * 1000) {
						minuteTimer -= (60 * 1000);
						if (GameUtil.connection != null) {
							GameUtil.sendRequest((byte) 0x30, (byte) 9);
						}
					}

					// The task queue runs only when tasks are pending, the scene can be left and
					// no level-up effects wait. A locked current task then leads to scene 1,
					// except from the map or mini-map while a modal is open.
					if (TaskQueue.hasPending(false)
							&& Scene.canLeaveCurrent()
							&& !LevelUpEffects.hasPendingTasks()) {
						TaskQueue.active = true;

						if (TaskQueue.isCurrentLocked()
								&& now_scene != Scene.getLoadingScene()) {
							ResourceIds
									.markScene(Scene.getLoadingScene()
											.getSceneId());
							if (!LevelUpEffects.hasPendingTasks() && now_scene != Scene.getConfirmScene() && now_scene != Scene.getTransitionScene()) {
								if ((now_scene == Scene.getMapScene()
										|| now_scene == Scene.getMiniMapScene())
										&& Tracker.getInstance()
												.getModal() != null) {
									TaskQueue.active = false;
								} else {
									Scene.gotoScene(1);
								}
							} else {
								TaskQueue.active = false;
							}
						}
					} else {
						TaskQueue.active = false;
						if (TaskQueue.hasPending(false)
								&& TaskQueue.isCurrentLocked()) {
							ResourceIds
									.markScene(Scene.getLoadingScene()
											.getSceneId());
						}

						// Reopens the task form when GameData.paused is set, the map or mini-map
						// scene is current and no modal or dialog is up; if the form is already
						// open, the flag is simply cleared.
						if (GameData.paused
								&& Tracker.getInstance().getModal() == null
								&& now_scene != Scene.getGameScene() 
								&& now_scene != Scene.getTransitionScene() 
								&& now_scene != Scene.getConfirmScene() 
								&& now_scene != Scene.getChatScene()
								&& (now_scene == Scene.getMapScene() || now_scene == Scene.getMiniMapScene()) 
								&& !Scene.getCurrentScene().isDialog()) {
							
							GameData.paused = false;
							GameData.connecting = true;
							
							Tracker.getInstance().openForm("frmTaskUI", "ui_task", true);
						} else {
							if (Tracker.getInstance().findWidget(
									"frmTaskUI") != null) {
								GameData.paused = false;
							}
						}
					}

					setInputEnabled(true);

					// The flag is cleared before posting so the dialog is posted once, and it goes
					// through runOnUiThread because views may only be touched on the UI thread.
					if (LoongActivity.versionChecker.hasNewVersion) {

						Log.v("tag", "new version");

						LoongActivity.versionChecker.hasNewVersion = false;
						LoongActivity.instance
								.runOnUiThread(new UpdateDialogRunnable(this));// 游戏更新
					}

					if (GameData.playerData.buffsActive) {
						GameData.playerData.auraEffect
								.update();
						GameData.playerData.glowEffect
								.update();
						GameData.playerData.trailEffect
								.update();
					}

					// The countdown pauses in the transition, confirm and game scenes, where
					// renderFrame hides the bubble.
					if (speechFrames > 0 && Scene.getCurrentScene() != Scene.getTransitionScene() && Scene.getCurrentScene() != Scene.getConfirmScene()  && Scene.getCurrentScene() != Scene.getGameScene())
						speechFrames--;

					frameStartTime = System.currentTimeMillis()
							- frameStartTime;
					updateCount += 1;

					lastFrameTime = System.currentTimeMillis();
				}

				// 渲染图像
				if (isShown() && frameReady && surfaceReady) {
					canvas = null;
					try {
						canvas = surfaceHolder.lockCanvas(null);
						if (canvas != null) {
							painter.setCanvas(canvas);

							// Saving first lets restoreToCount drop the scale so the border
							// rectangles below are filled in raw screen pixels.
							int canvasState = canvas.save();							
							if (scaledRendering) {
								PointF scale = ScreenTransform.getInstance().pixelScale;
								
								painter.translate(
										ScreenTransform.getInstance().offsetX, 
										ScreenTransform.getInstance().offsetY);
								
								// The x factor scales both axes, so the frame keeps its 480:800
								// proportions and the offsets centre it.
								canvas.scale(scale.x,scale.x);
								
								// The offscreen bitmap is cleared to black each frame because
								// renderFrame draws over the previous content.
								offscreenPainter.setColor(0);
								offscreenPainter.fillRect(0, 0, 480, 800);
								
								renderFrame(offscreenPainter);
								
								painter.blit(BitmapImage.wrap(offscreenBitmap), 0, 0);
							} else {
								painter.setColor(0);
								painter.fillRect(0, 0, ScreenTransform.getInstance().screenSize.x, ScreenTransform.getInstance().screenSize.y);
								
								renderFrame(painter);
							}
							
							canvas.restoreToCount(canvasState);
							
							painter.setColor(0);
							if (bottomRect != null) {
								painter.fillArea(bottomRect);
								painter.drawImage(fillBitmapScaled,bottomRect.width() / 2,bottomRect.bottom,33);
							}
							
							if (topRect != null) {
								painter.fillArea(topRect);
								painter.drawImage(fillBitmap,topRect.width() / 2, 0,17);
							}
							
							if (leftRect != null) {
								painter.fillArea(leftRect);
							}
							
							if (rightRect != null) {
								painter.fillArea(rightRect);
							}
						}
					} finally {
						if (canvas != null)
							surfaceHolder.unlockCanvasAndPost(canvas);
					}
				}

				drawTime = System.currentTimeMillis() - lastFrameTime;
			} catch (Throwable r) {
				r.printStackTrace();
			} finally {
				// Runs in finally, so it also runs after a pass that threw; every 1800 passes is
				// about a minute at 33 ms each.
				if (frameCount % 1800 == 0 && LoongActivity.autoRecycle) {
					// 定时回收
					LoongActivity.instance.clearImageCache();
				}

				// 帧频控制
				long duration = System.currentTimeMillis() - now;
				// Pads each pass to 33 ms: 20 ms of work sleeps 13, and 45 ms sleeps 0. now is
				// renewed only on loaded frames, so splash and setup passes measure from an older
				// time.
				long pause = 33 - duration;
				if (duration >= 33)
					pause = 0;
				// restTime loses the whole pass time, work plus sleep, and stops at 0; for example
				// 50 with 20 + 13 gives 17.
				if (GameData.playerData.restTime != 0) {
					// 休息时间
					GameData.playerData.restTime -= duration
							+ pause;
					if (GameData.playerData.restTime < 0) {
						GameData.playerData.restTime = 0;
					}
				}

				try {
					Thread.sleep(pause);
					// frameDelta includes the sleep, and the next frame uses it for timers,
					// actions and fps.
					frameDelta = System.currentTimeMillis() - now;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		LoongActivity.exitGame();
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
	}

	public static boolean isInputEnabled() {
		return inputEnabled;
	}

	public static void setInputEnabled(boolean enable) {
		inputEnabled = enable;
	}

	/**
	 * Only true has an effect: the window goes full screen and keeps the display on; false leaves
	 * the flags as they were.
	 */
	public final void setFullScreenMode(boolean full) {
		if (full) {
			final Window window = this.activity.getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
}
