/*
 * Routes Android touches and gestures to on-screen windows, keeps the stacks of those windows,
 * loads window files and draws everything each frame. Touch handlers turn screen points into game
 * points, let TaskQueue act first, then try the top popup, the main layer, the top frame, the
 * popup layer and finally the current Scene. Frames and popups are Vectors with the top at index
 * 0, while script layers (Message2) are a Vector with the top at the end; a background thread
 * started from update fills that layer list. Frame bytes and script bytes are unpacked once and
 * kept in a cache keyed by name or path. A press on a draggable control starts a zoomed drag,
 * which draw renders as a scaled copy, updateHover moves, and handleTouchUp drops on the hovered
 * target.
 */
package com.galvoria.brave.dialog;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;

import bgn.gogohero1004.dl.R;

import com.mibetra.brave.config.GameConfig;
import com.mibetra.brave.scene.FateBagPanel;
import com.mibetra.brave.scene.Scene;
import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.ListPopup;
import com.mibetra.brave.ui.LoadingUI;
import com.mibetra.brave.ui.RewardPopup;
import com.mibetra.brave.ui.ShopPanel;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.Panel;
import com.mibetra.brave.ui.dragonball.PresentCodeDialog;
import com.mibetra.brave.ui.dragonball.ScriptableWidget;
import com.mibetra.brave.ui.dragonball.TouchEvent;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.mibetra.brave.ui.dragonball.Widget;
import com.galvoria.brave.AppHolder;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.ScreenTransform;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.LevelUpEffects;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.net.Decompressor;
import com.galvoria.brave.net.PacketBuffer;
import com.galvoria.brave.script.ExtScriptVm;
import com.galvoria.brave.script.ScriptVm;
import com.galvoria.home.HomeMenu;
import com.galvoria.home.HomeOverlay;
import com.galvoria.home.TaskQueue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * GestureDetector calls the overridden on* methods for each gesture, and run is the body of the
 * layer-loading thread that update starts when loadState is 0.
 */
public final class UiManager extends GestureDetector.SimpleOnGestureListener implements Runnable {
   // guards against re-entrant handling of a touch
   private static boolean touchBusy;
   /**
    * Drawn by draw while mainActive is set, and reached by touches only while mainActive and
    * mainReady are both set; it stays null until initLayers, and pushFrame, saveLayerFlags and the
    * restore and reset methods call it without a null check.
    */
   public HomeMenu mainLayer;
   /** The timed quest the game loop runs down each frame (AppHolder.run); null while none runs. */
   public com.galvoria.brave.chat.TaskEvent activeTask;
   /**
    * Drawn while popupActive is set, and reached by touches only while popupActive and popupReady
    * are both set; created by initLayers.
    */
   public HomeOverlay popupLayer;
   /** Other names for the two layers, set with them in initLayers. */
   public HomeMenu mainMenu;
   public HomeMenu homeMenu;
   public HomeMenu navigator;
   public HomeOverlay statusBar;
   public HomeOverlay widgets;
   /**
    * The mainLayer mode captured by saveLayerFlags and given back to mainLayer by
    * restoreLayerFlags.
    */
   private int savedLayerState;
   private boolean popupActive;
   private boolean mainActive;
   private boolean mainFlagO;
   private boolean mainFlagP;
   /**
    * Snapshot filled by saveLayerFlags: slot 0 popupActive, 1 mainActive, 2 mainFlagO, 3
    * mainFlagP; restoreLayerFlags reads slots 1 to 3.
    */
   private boolean[] savedPopupFlags;
   public boolean popupReady;
   public boolean mainReady;
   public boolean mainTouchable;
   public boolean mainFocusable;
   /**
    * Snapshot filled by saveLayerFlags: slot 0 popupReady, 1 mainReady, 2 mainTouchable, 3
    * mainFocusable; restoreLayerFlags reads slots 1 to 3.
    */
   private boolean[] savedMainFlags;
   /**
    * Message2 layers, bottom first, so the last element is the topmost; run inserts new layers
    * below a top "ui_chat" layer, and update removes closed ones.
    */
   private Vector layers;
   /**
    * Frame stack with the top at index 0: pushFrame inserts there, and getTopFrame, the touch
    * handlers and draw read from there.
    */
   private Vector uiFrames;
   /**
    * Popup stack with the top at index 0; only the top popup is drawn and only it gets touches,
    * which makes popups modal over everything else.
    */
   private Vector popups;
   /**
    * Widget that gets event 32769 on the next touch up; handleTouchUp clears it in finally, so it
    * lasts for a single touch.
    */
   private Widget touchTarget;
   /**
    * Scaled render of zoomControl that draw rebuilds while a drag is running; dropped on release.
    */
   private Bitmap zoomBitmap;
   /**
    * Grows in draw from 1.0 by 0.002 per frameDelta unit up to 1.3, and is set back to 1.0 on
    * release or resetInput.
    */
   private float zoomScale;
   /**
    * The draggable widget being carried, set by onShowPress; while it is non-null onScroll does
    * nothing and updateHover follows the finger.
    */
   private Widget zoomControl;
   /**
    * The drop target now marked with FLAG_HOVER; on release it gets event 11 with zoomControl as
    * payload.
    */
   private Widget lastHoverControl;
   /**
    * Current finger point of the drag in game coordinates; updateHover writes into this object in
    * place.
    */
   private Point zoomOrigin;
   /**
    * Distance from the press point to the control's center, kept so the scaled copy stays under
    * the finger where it was grabbed.
    */
   private Point zoomOffset;
   /**
    * Set by onScroll; handleTouchUp reads it to send release or dispatchTouch calls, and clears it
    * in finally.
    */
   private boolean dragging;
   /**
    * Layer names queued by addPendingLoad and taken first-in first-out by run.
    */
   private Vector pendingLoads;
   /**
    * Holds two kinds of keys that do not clash: loadFrameData uses the bare name such as "bag",
    * readFrameBytes the full path such as "/bag.frm".
    */
   private Map byteCache;
   private byte defaultFlag;
   public int frameIndex;
   public int frameCount;
   public int layerIndex;
   public int layerCount;
   /**
    * Layer loading state: -1 idle, 0 requested, 1 thread running; addPendingLoad moves it to 0,
    * update moves 0 to 1 and starts the thread, and run sets it back to -1.
    */
   private byte loadState;

   static {
      touchBusy = false;
   }

   /**
    * Leaves mainLayer and popupLayer null, so initLayers must run before any drawing, frame push
    * or flag snapshot.
    */
   public UiManager() {
      this.popupActive = false;
      this.mainActive = false;
      this.mainFlagO = false;
      this.mainFlagP = false;
      this.savedPopupFlags = new boolean[4];
      this.popupReady = false;
      this.mainReady = false;
      this.mainTouchable = false;
      this.mainFocusable = false;
      this.savedMainFlags = new boolean[4];
      this.layers = new Vector();
      this.uiFrames = new Vector();
      this.popups = new Vector();
      this.touchTarget = null;
      this.zoomBitmap = null;
      this.zoomScale = 1.0F;
      this.zoomControl = null;
      this.lastHoverControl = null;
      this.zoomOrigin = null;
      this.zoomOffset = null;
      this.dragging = false;
      this.pendingLoads = new Vector();
      this.byteCache = new HashMap();
      this.defaultFlag = 4;
      this.frameIndex = 0;
      this.frameCount = 0;
      this.layerIndex = 0;
      this.layerCount = 0;
      this.loadState = (byte)-1;
   }

   /**
    * Parses a frame file into a window: 5 header bytes, an int body length, the body (unpacked
    * when header byte 4 is 1), then inside it an int entry count, the entries, and the window's
    * own data. Each entry is a UTF kind, "composite" for a Panel or "control" followed by an int
    * type id for Widget.create; other kinds add nothing. The first entry is cast as the root
    * Panel. Null frameData returns null; an IOException before the window exists returns null, and
    * one after it returns that partly loaded window.
    */
   public static DialogWindow buildFrame(byte[] frameData, byte[] scriptData, byte[] extData) {
      DialogWindow frame = null;
      if(frameData != null) {
         ByteArrayInputStream input = new ByteArrayInputStream(frameData);
         DataInputStream in = new DataInputStream(input);

         try {
            // 5 byte header, byte 4 tells whether the body is compressed
            byte[] header = new byte[5];
            in.read(header);
            // The body length is read as a signed int, and the array is sized from it before any
            // bytes are read.
            byte[] body = new byte[in.readInt()];
            in.read(body);
            byte[] content = header[4] == 1 ? Decompressor.decompress(body) : body;
            DataInputStream contentIn = new DataInputStream(new ByteArrayInputStream(content));
            int count = contentIn.readInt();
            Vector components = new Vector();

            for(int i = 0; i < count; ++i) {
               String kind = contentIn.readUTF();
               if(kind.equals("composite")) {
                  Panel panel = new Panel();
                  panel.load(contentIn);
                  components.addElement(panel);
               } else if(kind.equals("control")) {
                  // Widget.create may return null for a type id, and then no entry is added and
                  // its data is not read.
                  Widget widget = Widget.create(contentIn.readInt());
                  if(widget != null) {
                     widget.load(contentIn);
                     components.addElement(widget);
                  }
               }
            }

            // The window's own data follows the last entry in the same content stream, so the
            // entry loop must read each entry completely.
            frame = new DialogWindow();
            frame.load(contentIn);
            Panel root = (Panel)components.elementAt(0);
            frame.setRootMenu(root);
            // A VM is built only when scriptData is non-null; ExtScriptVm is used when extData is
            // present and LoongActivity.etdEnabled is set. A load that throws is printed, but the
            // VM object is already in script and is still attached below.
            ScriptVm script = null;
            if(scriptData != null) {
               try {
                  if(extData != null && LoongActivity.etdEnabled) {
                     script = new ExtScriptVm(frame);
                     ((ExtScriptVm)script).loadWithData(scriptData, extData);
                  } else {
                     script = new ScriptVm(frame);
                     script.load(scriptData);
                  }
               } catch (IOException e) {
                  e.printStackTrace();
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }

            // Starts at 1 because entry 0 is the root; each other entry goes under the panel its
            // parent id names, searched from the root, and is left unattached if none matches.
            for(int i = 1; i < components.size(); ++i) {
               Widget widget = (Widget)components.elementAt(i);
               Panel parent = root.findPanel(widget.getParentId());
               if(parent != null) {
                  parent.addChild(widget);
               }
            }

            // Starts at 0 so the root also gets the script, and each entry gets the same VM
            // instance as the window.
            for(int i = 0; i < components.size(); ++i) {
               Widget widget = (Widget)components.elementAt(i);
               if(widget instanceof ScriptableWidget && script != null) {
                  ((ScriptableWidget)widget).setScript(script);
               }
            }

            if(script != null) {
               frame.setScriptHandler(script);
            }

            // Centering runs last, after the tree is complete and the script is attached.
            frame.center();
            return frame;
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      return frame;
   }

   /**
    * Forwards the event to the listener of the source widget's root panel; nothing happens when
    * there is no root panel or no listener.
    */
   public static void detachControl(UiEvent event) {
      Panel panel = event.source.getRootPanel();
      if(panel != null && panel.getListener() != null) {
         panel.getListener().onEvent(event);
      }

   }

   /**
    * Drops frames straight from the list, without popFrame, so no reshow script runs; the --i
    * keeps the loop on the element that slid into place. Example: keeping "a" in [a, b, a] leaves
    * [a, a].
    */
   private void removeFramesExcept(String name) {
      for(int i = 0; i < this.uiFrames.size(); ++i) {
         DialogWindow frame = (DialogWindow)this.uiFrames.get(i);
         if(!frame.getName().equals(name)) {
            this.uiFrames.remove(frame);
            --i;
         }
      }

   }

   /**
    * Returns {ui bytes, etd bytes or null}. The ".ui" file is unpacked once and cached under the
    * bare name; when unpacking throws, the raw bytes are returned and not cached, so the next call
    * loads again. The ".etd" file is read on each call and only when LoongActivity.etdEnabled is
    * set.
    */
   private byte[][] loadFrameData(String name) {
      String uiPath = "/" + name + ".ui";
      String etdPath = "/" + name + ".etd";
      byte[] data = (byte[])this.byteCache.get(name);
      if(data == null) {
         data = AppHolder.loadResource(uiPath, true);

         try {
            data = Decompressor.decompress(data);
            this.byteCache.put(name, data);
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      return new byte[][]{data, LoongActivity.etdEnabled ? AppHolder.loadResource(etdPath, true) : null};
   }

   /**
    * Sends event 12 with the frame time in the x field to every frame and every popup, not only
    * the top ones; null entries in the frame list are skipped.
    */
   private void notifyFramesTick() {
      for(int i = 0; i < this.uiFrames.size(); ++i) {
         DialogWindow frame = (DialogWindow)this.uiFrames.elementAt(i);
         if(frame != null) {
            frame.sendEvent(12, new TouchEvent((int)AppHolder.frameDelta, 0, null));
         }
      }

      for(int i = 0; i < this.popups.size(); ++i) {
         ((DialogWindow)this.popups.elementAt(i)).sendEvent(12, new TouchEvent((int)AppHolder.frameDelta, 0, null));
      }

   }

   /**
    * Loads synchronously on the calling thread: frame bytes from "/frameName.frm" and script bytes
    * from "/scriptName.ui". The log value is in seconds, so 250 ms logs 0.25.
    */
   public final DialogWindow loadFrame(String frameName, String scriptName) {
      long start = System.currentTimeMillis();
      byte[] frameBytes = this.readFrameBytes(frameName);
      byte[][] scriptBytes = this.loadFrameData(scriptName);
      DialogWindow frame = buildFrame(frameBytes, scriptBytes[0], scriptBytes[1]);
      long elapsed = System.currentTimeMillis() - start;
      Log.d("uiFile", scriptName + " load use time " + (float)(elapsed / 1000.0));
      return frame;
   }

   /**
    * The alias fields point at the same two objects, so a change through any alias is seen through
    * all of them.
    */
   public final void initLayers() {
      this.mainLayer = new HomeMenu();
      this.popupLayer = new HomeOverlay();
      this.mainMenu = this.homeMenu = this.navigator = this.mainLayer;
      this.statusBar = this.widgets = this.popupLayer;
   }

   /**
    * Sends event 32768 to the first widget under the point, trying in turn the top popup, the main
    * menu area, the top frame, then the popup layer. A touch TaskQueue claims goes nowhere. While
    * a popup is open nothing under it is tried, even on a miss. The popup layer and the scene are
    * reached only when no frame is open, and the scene gets onTouchUp only when the popup layer
    * has no widget there.
    */
   public final void dispatchClick(MotionEvent event) {
      try {
         Point point = ScreenTransform.getInstance().toGameCoords(new Point((int)event.getX(), (int)event.getY()));
         if(!TaskQueue.checkTouch(point)) {
            DialogWindow popup = this.getTopPopup();
            if(popup != null) {
               Widget widget = popup.findComponentAt(point.x, point.y);
               if(widget != null) {
                  widget.handleEvent(32768, new TouchEvent(point.x, point.y, null));
               }
            } else {
               if(this.mainLayer != null && this.mainActive && this.mainReady && this.mainLayer.isTouchOnMenu(point)) {
                  Widget widget = this.mainLayer.findComponentAt(point.x, point.y);
                  if(widget != null) {
                     widget.handleEvent(32768, new TouchEvent(point.x, point.y, null));
                     return;
                  }
               }

               DialogWindow frame = this.getTopFrame();
               if(frame != null) {
                  Widget widget = frame.findComponentAt(point.x, point.y);
                  if(widget != null) {
                     widget.handleEvent(32768, new TouchEvent(point.x, point.y, null));
                  }
               } else {
                  if(this.popupLayer != null && this.popupActive && this.popupReady) {
                     Widget widget = this.popupLayer.findComponentAt(point.x, point.y);
                     if(widget != null) {
                        widget.handleEvent(32768, new TouchEvent(point.x, point.y, null));
                        return;
                     }
                  }

                  if(Scene.getCurrentScene() != null) {
                     Scene.getCurrentScene().onTouchUp(new TouchEvent(point.x, point.y, null));
                  }
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Draws from back to front: script layers, then frames, then the main layer, the popup layer,
    * the top popup, and last the dragged control's scaled copy, so each step covers the ones
    * before.
    */
   public final void draw(Canvas2 canvas) {
      int size = this.layers.size();

      // start from the topmost fullscreen layer, everything below it is hidden
      int i;
      // Walks down from the top layer while layers report isFullscreen, stops at the first that
      // does not, and draws from there up. Example: with [A, B, C] where only B and C report it,
      // the walk stops at A and all three draw; if none report it, only C draws.
      for(i = this.layers.size() - 1; i >= 0 && ((Message2)this.layers.elementAt(i)).isFullscreen(); --i) {
      }

      if(i < 0) {
         i = 0;
      }

      for(; i < size; ++i) {
         ((Message2)this.layers.elementAt(i)).draw(canvas);
      }

      // Finds the first frame from the top whose isActive is false and draws it; index keeps its
      // position, or -1 when every frame is active.
      int index = 0;
      boolean drewInactive;
      while(true) {
         if(index >= this.uiFrames.size()) {
            drewInactive = false;
            index = -1;
            break;
         }

         DialogWindow frame = (DialogWindow)this.uiFrames.get(index);
         if(!frame.isActive()) {
            frame.draw(canvas);
            drewInactive = true;
            break;
         }

         ++index;
      }

      if(index == -1 && this.uiFrames.size() > 0) {
         index = 0;
      }

      // Draws the top frame unless the frame just drawn was the top itself. Example: with four
      // frames and the first inactive one at index 2, frame 2 draws, then frame 1 when the top
      // isFinished, then the top.
      if(index > 0 || !drewInactive && this.uiFrames.size() > 0) {
         DialogWindow top = (DialogWindow)this.uiFrames.get(0);
         if(top.isFinished() && this.uiFrames.size() > 1) {
            ((DialogWindow)this.uiFrames.get(1)).draw(canvas);
         }

         top.draw(canvas);
      }

      if(this.mainActive) {
         this.mainLayer.draw(canvas);
      }

      if(this.popupActive) {
         this.popupLayer.draw(canvas);
      }

      this.drawPopups(canvas);
      if(this.zoomControl != null && this.zoomOrigin != null) {
         // Since zoomScale is capped at 1.3, the test below 1.5 holds on each frame of a drag, so
         // the copy is rendered again each draw. Example: from 1.0 with frameDelta 50, the scale
         // becomes 1.1 and reaches the cap after six such frames.
         if(this.zoomBitmap == null || this.zoomScale < 1.5F) {
            this.zoomScale = 0.002F * AppHolder.frameDelta + this.zoomScale;
            if(this.zoomScale > 1.3) {
               this.zoomScale = 1.3F;
            }

            // The offsets are 0 only during the offscreen render, and the finally puts them back
            // to -1 even when rendering throws.
            this.zoomControl.overrideX = 0;
            this.zoomControl.overrideY = 0;

            try {
               // render the dragged control detached from its parent, then scale it
               Panel parent = this.zoomControl.getParent();
               // The parent is taken off for the render and put back right after it.
               this.zoomControl.setParent((Panel)null);
               BitmapImage image = BitmapImage.createImage(this.zoomControl.getWidth(), this.zoomControl.getHeight());
               this.zoomControl.draw(image.getGraphics());
               this.zoomControl.setParent(parent);
               Matrix matrix = new Matrix();
               matrix.setScale(this.zoomScale, this.zoomScale);
               this.zoomBitmap = Bitmap.createBitmap(image.getBitmap(), 0, 0, image.getWidth(), image.getHeight(), matrix, true);
            } finally {
               this.zoomControl.overrideY = -1;
               this.zoomControl.overrideX = -1;
            }
         }

         canvas.setClip(0, 0, 480, 800);
         // Centers the copy on the finger plus the grab offset. Example: origin (200, 300), copy
         // 60x40, offset (10, -5) gives left 200-30+10 = 180 and top 300-20-5 = 275.
         int left = this.zoomOrigin.x - (this.zoomBitmap.getWidth() >> 1) + this.zoomOffset.x;
         int top = this.zoomOrigin.y - (this.zoomBitmap.getHeight() >> 1) + this.zoomOffset.y;
         canvas.getCanvas().drawBitmap(this.zoomBitmap, left, top, canvas.getPaint());
      }

   }

   /**
    * The target lasts until the next handleTouchUp, which sends it 32769 and then clears it.
    */
   public final void setTouchTarget(Widget target) {
      this.touchTarget = target;
   }

   /**
    * Needs mainLayer from initLayers, and switches it to mode 1 on each push.
    */
   public final void pushFrame(DialogWindow frame) {
      this.uiFrames.insertElementAt(frame, 0);
      this.mainLayer.setMode(1);
   }

   public final void pushPopup(BaseDialog popup) {
      this.popups.insertElementAt(popup, 0);
   }

   /**
    * Offers one packet to receivers in turn: frames from the top, then layers from the top. The
    * buffer is rewound before each receiver so each reads from the start, and delivery stops as
    * soon as a receiver leaves buffer.pending set.
    */
   public final void dispatchEvent(PacketBuffer buffer) {
      for(int i = 0; i < this.uiFrames.size(); ++i) {
         DialogWindow frame = (DialogWindow)this.uiFrames.elementAt(i);
         buffer.rewind();
         frame.sendRefresh();
         if(buffer.pending) {
            return;
         }
      }

      for(int i = this.layers.size() - 1; i >= 0; --i) {
         Message2 layer = (Message2)this.layers.elementAt(i);
         buffer.rewind();
         layer.cancel();
         if(buffer.pending) {
            return;
         }
      }

   }

   /**
    * While a load thread runs (state 1) the state is left alone, and run's loop takes the new name
    * because it checks the queue size on each pass.
    */
   public final void addPendingLoad(String name) {
      this.pendingLoads.addElement(name);
      if(this.loadState != 1) {
         this.loadState = 0;
      }
   }

   /**
    * Four frame names get built-in windows, and "frmPresentCode" shows a notice instead for
    * restricted players and opens only when no "presentcodeinputer" frame is open. Those four push
    * onto Tracker's handler, the other paths onto this object. With async, a LoadingUI is pushed
    * first and a DialogTask on a new thread does the loading; otherwise loadFrame runs on the
    * caller's thread and its result is pushed.
    */
   public final void openUi(String frameName, String scriptName, boolean async) {
      if(frameName.equals("frmFateBag")) {
         DialogWindow layout = (new FateBagPanel()).layout;
         Tracker.getHandler().pushFrame(layout);
         GameConfig.getInstance().trigger("shenqi");
      } else if(frameName.equals("frmPresentCode")) {
         if(GameData.playerData.isRestricted()) {
            BaseDialog.showRestrictedNotice();
         } else if(Tracker.getHandler().findFrame("presentcodeinputer") == null) {
            Tracker.getHandler().pushFrame(new PresentCodeDialog());
         }
      } else if(frameName.equals("frmVIP")) {
         FontSizes.open();
      } else if(frameName.equals("frmShop")) {
         ShopPanel shop = new ShopPanel();
         Tracker.getHandler().pushFrame(shop);
      } else if(async) {
         this.pushFrame(new LoadingUI());
         (new Thread(new DialogTask(this, frameName, scriptName))).start();
      } else {
         this.pushFrame(this.loadFrame(frameName, scriptName));
      }

   }

   public final void setLayerFlags(boolean ready, boolean touchable, boolean focusable) {
      this.popupReady = false;
      // mainReady gates every touch route into mainLayer, together with mainActive.
      this.mainReady = ready;
      this.mainTouchable = touchable;
      this.mainFocusable = focusable;
   }

   /**
    * Runs once per game frame: updates the script layers while idle, or starts the load thread
    * when a load is requested, then updates the main layer items and ticks the frames and popups.
    */
   public final void update() {
      int index = this.layers.size();
      switch(this.loadState) {
      case -1:
         // Layers update only when Tracker's handler is this object, and not while a load thread
         // runs.
         if(index > 0 && Tracker.getHandler() == this) {
            boolean activated = false;
            --index;
            Message2 chatLayer = null;

            // Goes from the top layer down, so removeElementAt never moves an index not yet
            // visited.
            while(index >= 0) {
               Message2 layer = (Message2)this.layers.elementAt(index);
               layer.update();
               // A chat layer that is not clipped and has no widget is kept aside instead of
               // counting as the topmost layer; a closed one is released and removed at once.
               if(layer.name.toLowerCase().equals("ui_chat") && !layer.isClipped() && layer.widget == null) {
                  if(layer.isClosed()) {
                     layer.release();
                     this.layers.removeElementAt(index);
                  } else {
                     chatLayer = layer;
                  }
               } else {
                  // Only the first layer met that is not such a chat layer is handled here,
                  // together with the chat layer kept aside above it.
                  if(!activated) {
                     layer.hide();
                     if(chatLayer != null) {
                        chatLayer.hide();
                        chatLayer = null;
                     }

                     if(layer.isVisible()) {
                        GameUtil.onLayerShown();
                     }

                     activated = true;
                  }

                  if(layer.isClosed()) {
                     layer.release();
                     this.layers.removeElementAt(index);
                  }
               }

               --index;
            }

            // A chat layer with no other layer below it is hidden here after the walk.
            if(chatLayer != null) {
               chatLayer.hide();
            }
         }
         break;
      case 0:
         LoongActivity.instance.getString(R.string.General_sysMsg);
         LoongActivity.instance.getString(R.string.General_nowLoading);
         // The thread is started after the state becomes 1, so the next update does not start a
         // second one.
         Tracker.init();
         this.loadState = (byte)1;
         new Thread(this).start();
         break;
      default:
         break;
      }

      if(this.mainActive) {
         this.mainLayer.updateItems();
      }

      this.notifyFramesTick();
   }

   /**
    * Does anything only during a zoomed drag over an open frame: moves the drag origin to the
    * finger and moves FLAG_HOVER to the drop target under it. A widget without FLAG_DROP_TARGET
    * leaves the current mark as it is; empty space clears it.
    */
   public final void updateHover(MotionEvent event) {
      try {
         DialogWindow frame = this.getTopFrame();
         Point point = ScreenTransform.getInstance().toGameCoords(new Point((int)event.getX(), (int)event.getY()));
         if(frame != null && this.zoomControl != null) {
            this.zoomOrigin.x = point.x;
            this.zoomOrigin.y = point.y;
            Widget widget = frame.getComponentAt(point.x, point.y);
            if(widget != null) {
               if(widget.hasStyle(Widget.FLAG_DROP_TARGET)) {
                  if(this.lastHoverControl != null && this.lastHoverControl != widget) {
                     this.lastHoverControl.removeStyle(Widget.FLAG_HOVER);
                  }

                  this.lastHoverControl = widget;
                  this.lastHoverControl.addStyle(Widget.FLAG_HOVER);
               }
            } else {
               if(this.lastHoverControl != null) {
                  this.lastHoverControl.removeStyle(Widget.FLAG_HOVER);
               }

               this.lastHoverControl = null;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Popups under the top one are not drawn.
    */
   public final void drawPopups(Canvas2 canvas) {
      BaseDialog popup = this.getTopPopup();
      if(popup != null) {
         popup.draw(canvas);
      }

   }

   /**
    * Removes the first match of the frame. If frames remain, the new top's script gets
    * "export_ui_reshow". If none remain and the current scene has the loading scene's id while the
    * top menu is closed, the layer flags are set through Tracker's handler, the main layer goes to
    * mode 0, and the loading scene's guide starts if it has one.
    */
   public final void popFrame(DialogWindow frame) {
      this.uiFrames.removeElement(frame);
      if(this.uiFrames.size() > 0 && this.uiFrames.get(0) != null) {
         DialogWindow top = (DialogWindow)this.uiFrames.get(0);
         if(top.getScriptHandler() != null) {
            top.getScriptHandler().callScriptVoid("export_ui_reshow", 0, new Object[0]);
         }
      } else if(Scene.getCurrentScene().getSceneId() == Scene.getLoadingScene().getSceneId() && !this.mainLayer.isTopMenuOpen()) {
         Tracker.getHandler().setLayerFlags(true, true, true);
         Tracker.getHandler().setPopupFlags(true, false, false);
         Tracker.getHandler().mainLayer.setMode(0);
         if(Scene.getLoadingScene().getGuide() != null) {
            Scene.getLoadingScene().getGuide().start();
         }
      }

   }

   public final void popPopup(BaseDialog popup) {
      this.popups.removeElement(popup);
   }

   public final void setPopupFlags(boolean active, boolean flagO, boolean flagP) {
      this.popupActive = false;
      this.mainActive = active;
      this.mainFlagO = flagO;
      this.mainFlagP = flagP;
   }

   /**
    * Normalizes the path, so "bag" becomes "/bag.frm" and "/bag.frm" stays as is. Only compressed
    * files are cached, after unpacking; uncompressed ones are loaded from resources on each call.
    */
   public final byte[] readFrameBytes(String path) {
      if(!path.startsWith("/")) {
         path = "/" + path;
      }

      if(!path.endsWith(".frm")) {
         path = path + ".frm";
      }

      byte[] data = (byte[])this.byteCache.get(path);
      if(data == null) {
         data = AppHolder.loadResource(path, true);
         // compressed files are cached with the body unpacked and the flag cleared
         if(data[4] == 1) {
            byte[] body = new byte[data.length - 9];
            System.arraycopy(data, 9, body, 0, body.length);

            try {
               byte[] unpacked = Decompressor.decompress(body);
               ByteArrayOutputStream output = new ByteArrayOutputStream();
               DataOutputStream out = new DataOutputStream(output);
               out.writeByte(data[0]);
               out.writeByte(data[1]);
               out.writeByte(data[2]);
               out.writeByte(data[3]);
               out.writeByte(0);
               out.writeInt(unpacked.length);
               out.write(unpacked);
               data = output.toByteArray();
               this.byteCache.put(path, data);
            } catch (IOException e) {
               // On failure the compressed bytes are returned and nothing is cached.
               e.printStackTrace();
            }
         }
      }

      return data;
   }

   public final int getLayerCount() {
      return this.layers.size();
   }

   /**
    * Ends a touch: drops a carried control on the hovered target, then sends release events on the
    * first route that applies: top popup, main layer, top frame, popup layer, and the scene's
    * onTouchMove last. The finally clears touchTarget and dragging on every path, early returns
    * included.
    */
   public final void handleTouchUp(MotionEvent event) {
      try {
         Point point = ScreenTransform.getInstance().toGameCoords(new Point((int)event.getX(), (int)event.getY()));
         if(TaskQueue.checkTouch(point)) {
            return;
         }

         // Event 11 carries zoomControl as payload, and then all drag state is reset so the next
         // touch starts afresh.
         if(this.zoomControl != null) {
            if(this.lastHoverControl != null) {
               this.lastHoverControl.handleEvent(11, new TouchEvent(point.x, point.y, this.zoomControl));
               this.lastHoverControl.removeStyle(Widget.FLAG_HOVER);
            }

            if(this.zoomControl != null) {
               this.zoomControl.overrideY = -1;
               this.zoomControl.overrideX = -1;
            }

            this.lastHoverControl = null;
            this.zoomControl = null;
            this.zoomOrigin = null;
            this.zoomScale = 1.0F;
            this.zoomBitmap = null;
         }

         DialogWindow popup = this.getTopPopup();
         if(popup != null) {
            if(this.touchTarget != null) {
               this.touchTarget.handleEvent(32769, new TouchEvent(point.x, point.y, null));
            }

            if(this.dragging) {
               popup.sendEvent(10, new TouchEvent(point.x, point.y, null));
            }

            return;
         }

         // An active, ready main layer gets the release even when a frame is open; the frame step
         // then skips touchTarget so it does not get 32769 twice.
         if(this.mainLayer != null && this.mainActive && this.mainReady) {
            if(this.dragging) {
               this.mainLayer.dispatchTouch(point);
            }

            if(this.touchTarget != null) {
               this.touchTarget.handleEvent(32769, new TouchEvent(point.x, point.y, null));
            }
         }

         DialogWindow frame = this.getTopFrame();
         if(frame != null) {
            if(this.touchTarget != null && !(this.mainLayer != null && this.mainActive && this.mainReady)) {
               this.touchTarget.handleEvent(32769, new TouchEvent(point.x, point.y, null));
            }

            if(this.dragging) {
               frame.sendEvent(10, new TouchEvent(point.x, point.y, null));
            }

            return;
         }

         if(this.popupLayer != null && this.popupActive && this.popupReady) {
            if(this.dragging) {
               this.mainLayer.dispatchTouch(point);
            }

            if(this.touchTarget != null) {
               this.touchTarget.handleEvent(32769, new TouchEvent(point.x, point.y, null));
               return;
            }
         }

         if(Scene.getCurrentScene() == null) {
            return;
         }

         Scene.getCurrentScene().onTouchMove(new TouchEvent(point.x, point.y, null));
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         this.touchTarget = null;
         this.dragging = false;
      }

   }

   /**
    * Closes every frame with that name through popFrame, so the new top gets its reshow call after
    * each removal; --i stays on the element that slid into place.
    */
   public final void closeFrame(String name) {
      for(int i = 0; i < this.uiFrames.size(); ++i) {
         DialogWindow frame = (DialogWindow)this.uiFrames.elementAt(i);
         if(frame.getName().equals(name)) {
            this.popFrame(frame);
            --i;
         }
      }

   }

   public final int getPopupCount() {
      return this.popups.size();
   }

   /**
    * Searches from the top, so the newest popup with a given name wins.
    */
   public final BaseDialog findPopup(String name) {
      for(int i = 0; i < this.popups.size(); ++i) {
         if(((BaseDialog)this.popups.get(i)).getName().equals(name)) {
            return (BaseDialog)this.popups.get(i);
         }
      }

      return null;
   }

   /**
    * Routes a touch down with event 3 to the first widget hit on the same route as dispatchClick,
    * except that a miss in the top frame still falls to the popup layer; the scene gets
    * onTouchDown last. Returns true on every path. Input, speech, the level-up effect and
    * TaskQueue are checked first, and any of them can take the touch.
    */
   public final boolean handleTouchEvent(MotionEvent event) {
      if(!touchBusy) {
         touchBusy = true;

         try {
            if(!AppHolder.isInputEnabled()) {
               return true;
            }

            // Input stays disabled after this line, and further calls return at the check above
            // until other code turns it back on.
            AppHolder.setInputEnabled(false);
            if(AppHolder.isSpeechShowing()) {
               AppHolder.hideSpeech();
               return true;
            }

            if(LevelUpEffects.isBusy()) {
               return true;
            }

            Point point = ScreenTransform.getInstance().toGameCoords(new Point((int)event.getX(), (int)event.getY()));
            if(TaskQueue.handleTouch(point)) {
               return true;
            }

            if(TaskQueue.checkTouch(point)) {
               return true;
            }

            DialogWindow popup = this.getTopPopup();
            if(popup != null) {
               Widget widget = popup.findComponentAt(point.x, point.y);
               if(widget != null) {
                  widget.handleEvent(3, new TouchEvent(point.x, point.y, null));
                  return true;
               }

               // A touch outside every widget of a ListPopup closes it; for other popups it is
               // taken and does nothing.
               if(popup instanceof ListPopup) {
                  popup.close();
               }

               return true;
            }

            if(this.mainLayer != null && this.mainActive && this.mainReady && this.mainLayer.isTouchOnMenu(point)) {
               Widget widget = this.mainLayer.findComponentAt(point.x, point.y);
               if(widget != null) {
                  widget.handleEvent(3, new TouchEvent(point.x, point.y, null));
                  return true;
               }
            }

            DialogWindow frame = this.getTopFrame();
            if(frame != null) {
               Widget widget = frame.findComponentAt(point.x, point.y);
               if(widget != null) {
                  widget.handleEvent(3, new TouchEvent(point.x, point.y, null));
                  return true;
               }
            }

            if(this.popupLayer != null && this.popupActive && this.popupReady) {
               Widget widget = this.popupLayer.findComponentAt(point.x, point.y);
               if(widget != null) {
                  widget.handleEvent(3, new TouchEvent(point.x, point.y, null));
                  return true;
               }
            }

            if(Scene.getCurrentScene() == null) {
               return true;
            }

            Scene.getCurrentScene().onTouchDown(new TouchEvent(point.x, point.y, null));
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            touchBusy = false;
         }

         return true;
      }

      return true;
   }

   /**
    * Searches from the top, so the newest frame with that name is returned.
    */
   public final DialogWindow findFrame(String name) {
      for(int i = 0; i < this.uiFrames.size(); ++i) {
         DialogWindow frame = (DialogWindow)this.uiFrames.elementAt(i);
         if(frame.getName().equals(name)) {
            return frame;
         }
      }

      return null;
   }

   /**
    * True for an empty frame stack.
    */
   public final boolean allFramesLoaded() {
      for(int i = 0; i < this.uiFrames.size(); ++i) {
         if(!((DialogWindow)this.uiFrames.get(i)).isActive()) {
            return false;
         }
      }

      return true;
   }

   public final void clearFrames() {
      this.clearAllLayers();
   }

   /**
    * Frames are dropped without popFrame, so no reshow script or loading-scene logic runs. Layers
    * get finish() from the top down but stay in the list until update finds them closed.
    */
   public final void clearAllLayers() {
      this.uiFrames.clear();

      for(int i = this.layers.size() - 1; i >= 0; --i) {
         ((Message2)this.layers.elementAt(i)).finish();
      }

   }

   /**
    * Reward popups in the frame list hear of the scene change first. For five scenes a single
    * frame name is kept and the other frames are dropped; any other scene clears all frames and
    * finishes the layers.
    */
   public final void refreshFrames() {
      for(Object frame : this.uiFrames) {
         if(frame instanceof RewardPopup) {
            ((RewardPopup)frame).onSceneChanged();
         }
      }

      if(Scene.getCurrentScene() == Scene.getPetScene()) {
         this.removeFramesExcept("frmPKUI");
      } else if(Scene.getCurrentScene() == Scene.getInventoryScene()) {
         this.removeFramesExcept("recruit");
      } else if(Scene.getCurrentScene() == Scene.getTreasureScene()) {
         this.removeFramesExcept("huntFunction");
      } else if(Scene.getCurrentScene() == Scene.getSkillScene()) {
         this.removeFramesExcept("farm");
      } else if(Scene.getCurrentScene() == Scene.getEventScene()) {
         this.removeFramesExcept("expFunction");
      } else {
         this.clearAllLayers();
      }
   }

   /**
    * Unlike clearAllLayers, leaves the script layers untouched.
    */
   public final void clearFrameList() {
      this.uiFrames.clear();
   }

   public final void resumeFrames() {
      for(Object frame : this.uiFrames) {
         if(frame instanceof RewardPopup) {
            ((RewardPopup)frame).onResume();
         }
      }

   }

   public final void pauseFrames() {
      for(Object frame : this.uiFrames) {
         if(frame instanceof RewardPopup) {
            ((RewardPopup)frame).onPause();
         }
      }

   }

   /**
    * Index 0 is the newest popup; null when none is open.
    */
   public final BaseDialog getTopPopup() {
      return this.popups.size() > 0 ? (BaseDialog)this.popups.elementAt(0) : null;
   }

   public final void clearPopups() {
      this.popups.clear();
   }

   /**
    * Index 0 is the newest frame; null when none is open.
    */
   public final DialogWindow getTopFrame() {
      return this.uiFrames.size() > 0 ? (DialogWindow)this.uiFrames.elementAt(0) : null;
   }

   /**
    * Names come in stack order, newest first.
    */
   public final List getFrameNames() {
      List names = new ArrayList();
      for(Object frame : this.uiFrames) {
         if(frame instanceof DialogWindow) {
            names.add(((DialogWindow)frame).getName());
         }
      }

      return names;
   }

   /**
    * Sends event 1 to the widget under the press and gives it focus within its parent, on the same
    * route as dispatchClick; the main menu area is tried only on a touch over the menu. Returns
    * true on every path.
    */
   @Override
   public final boolean onDown(MotionEvent event) {
      try {
         Point point = ScreenTransform.getInstance().toGameCoords(new Point((int)event.getX(), (int)event.getY()));
         if(!TaskQueue.checkTouch(point)) {
            BaseDialog popup = this.getTopPopup();
            if(popup != null) {
               Widget widget = popup.findComponentAt(point.x, point.y);
               if(widget != null) {
                  widget.handleEvent(1, new TouchEvent(point.x, point.y, null));
                  if(widget.getParent() != null) {
                     widget.getParent().focusChild(widget);
                  }
               }
            } else {
               if(this.mainLayer != null && this.mainActive && this.mainReady && this.mainLayer.isTouchOnMenu(point)) {
                  Widget widget = this.mainLayer.findComponentAt(point.x, point.y);
                  if(widget != null) {
                     widget.handleEvent(1, new TouchEvent(point.x, point.y, null));
                     if(widget.getParent() != null) {
                        widget.getParent().focusChild(widget);
                     }

                     return true;
                  }
               }

               DialogWindow frame = this.getTopFrame();
               if(frame != null) {
                  Widget widget = frame.findComponentAt(point.x, point.y);
                  if(widget != null) {
                     widget.handleEvent(1, new TouchEvent(point.x, point.y, null));
                     if(widget.getParent() != null) {
                        widget.getParent().focusChild(widget);
                     }
                  }
               } else if(this.popupLayer != null && this.popupActive && this.popupReady) {
                  Widget widget = this.popupLayer.findComponentAt(point.x, point.y);
                  if(widget != null) {
                     widget.handleEvent(1, new TouchEvent(point.x, point.y, null));
                     if(widget.getParent() != null) {
                        widget.getParent().focusChild(widget);
                     }
                  }
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return true;
   }

   /**
    * Routes by the start point and sends event 7 with the velocities cut to ints; after the top
    * frame come the popup layer and then the main layer, whose menu area is not checked here.
    */
   @Override
   public final boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
      try {
         DialogWindow popup = this.getTopPopup();
         Point point = ScreenTransform.getInstance().toGameCoords(new Point((int)start.getX(), (int)start.getY()));
         ScreenTransform.getInstance().toGameCoords(new Point((int)end.getX(), (int)end.getY()));
         if(popup != null) {
            Widget widget = popup.findComponentAt(point.x, point.y);
            if(widget != null) {
               widget.handleEvent(7, new TouchEvent((int)velocityX, (int)velocityY, point.x, point.y));
            }
         } else {
            DialogWindow frame = this.getTopFrame();
            if(frame != null) {
               Widget widget = frame.findComponentAt(point.x, point.y);
               if(widget != null) {
                  widget.handleEvent(7, new TouchEvent((int)velocityX, (int)velocityY, point.x, point.y));
               }
            } else {
               if(this.popupLayer != null && this.popupActive && this.popupReady) {
                  Widget widget = this.popupLayer.findComponentAt(point.x, point.y);
                  if(widget != null) {
                     widget.handleEvent(7, new TouchEvent((int)velocityX, (int)velocityY, point.x, point.y));
                     return true;
                  }
               }

               if(this.mainLayer != null && this.mainActive && this.mainReady) {
                  Widget widget = this.mainLayer.findComponentAt(point.x, point.y);
                  if(widget != null) {
                     widget.handleEvent(7, new TouchEvent((int)velocityX, (int)velocityY, point.x, point.y));
                  }
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return true;
   }

   /**
    * Sends event 15 and focuses the widget, on the same route as onDown.
    */
   @Override
   public final void onLongPress(MotionEvent event) {
      try {
         Point point = ScreenTransform.getInstance().toGameCoords(new Point((int)event.getX(), (int)event.getY()));
         if(!TaskQueue.checkTouch(point)) {
            BaseDialog popup = this.getTopPopup();
            if(popup != null) {
               Widget widget = popup.findComponentAt(point.x, point.y);
               if(widget != null) {
                  widget.handleEvent(15, new TouchEvent(point.x, point.y, null));
                  if(widget.getParent() != null) {
                     widget.getParent().focusChild(widget);
                  }
               }
            } else {
               if(this.mainLayer != null && this.mainActive && this.mainReady && this.mainLayer.isTouchOnMenu(point)) {
                  Widget widget = this.mainLayer.findComponentAt(point.x, point.y);
                  if(widget != null) {
                     widget.handleEvent(15, new TouchEvent(point.x, point.y, null));
                     if(widget.getParent() != null) {
                        widget.getParent().focusChild(widget);
                     }

                     return;
                  }
               }

               DialogWindow frame = this.getTopFrame();
               if(frame != null) {
                  Widget widget = frame.findComponentAt(point.x, point.y);
                  if(widget != null) {
                     widget.handleEvent(15, new TouchEvent(point.x, point.y, null));
                     if(widget.getParent() != null) {
                        widget.getParent().focusChild(widget);
                     }
                  }
               } else if(this.popupLayer != null && this.popupActive && this.popupReady) {
                  Widget widget = this.popupLayer.findComponentAt(point.x, point.y);
                  if(widget != null) {
                     widget.handleEvent(15, new TouchEvent(point.x, point.y, null));
                     if(widget.getParent() != null) {
                        widget.getParent().focusChild(widget);
                     }
                  }
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Skipped during a zoomed drag, since updateHover moves the copy. Routes by the first touch
    * point, so the widget under it gets each scroll step with the step's distances, and the scene
    * gets onTouchCancel with the first and current points when no layer takes it.
    */
   @Override
   public final boolean onScroll(MotionEvent start, MotionEvent end, float distanceX, float distanceY) {
      try {
         if(this.zoomControl == null) {
            Point point = ScreenTransform.getInstance().toGameCoords(new Point((int)start.getX(), (int)start.getY()));
            Point endPoint = ScreenTransform.getInstance().toGameCoords(new Point((int)end.getX(), (int)end.getY()));
            // Marks the touch as a drag so handleTouchUp sends release events.
            this.dragging = true;
            DialogWindow popup = this.getTopPopup();
            if(popup != null) {
               Widget widget = popup.findComponentAt(point.x, point.y);
               if(widget != null) {
                  widget.handleEvent(2, new TouchEvent((int)distanceX, (int)distanceY, point.x, point.y));
               }
            } else {
               DialogWindow frame = this.getTopFrame();
               if(frame != null) {
                  Widget widget = frame.findComponentAt(point.x, point.y);
                  if(widget != null) {
                     widget.handleEvent(2, new TouchEvent((int)distanceX, (int)distanceY, point.x, point.y));
                  }
               } else {
                  if(this.popupLayer != null && this.popupActive && this.popupReady) {
                     Widget widget = this.popupLayer.findComponentAt(point.x, point.y);
                     if(widget != null) {
                        widget.handleEvent(2, new TouchEvent((int)distanceX, (int)distanceY, point.x, point.y));
                        return true;
                     }
                  }

                  if(this.mainLayer != null && this.mainActive && this.mainReady) {
                     Widget widget = this.mainLayer.findComponentAt(point.x, point.y);
                     if(widget != null) {
                        widget.handleEvent(2, new TouchEvent((int)distanceX, (int)distanceY, point.x, point.y));
                        return true;
                     }
                  }

                  if(Scene.getCurrentScene() != null) {
                     Scene.getCurrentScene().onTouchCancel(new TouchEvent(point.x, point.y, endPoint.x, endPoint.y));
                  }
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return true;
   }

   /**
    * Sends event 4; in the top frame a hit on a FLAG_DRAGGABLE control also starts a zoomed drag
    * and sends it event 14. The main menu is tried only when the frame has no widget there.
    */
   @Override
   public final void onShowPress(MotionEvent event) {
      try {
         Point point = ScreenTransform.getInstance().toGameCoords(new Point((int)event.getX(), (int)event.getY()));
         if(!TaskQueue.checkTouch(point)) {
            DialogWindow popup = this.getTopPopup();
            if(popup != null) {
               Widget widget = popup.findComponentAt(point.x, point.y);
               if(widget != null) {
                  widget.handleEvent(4, new TouchEvent(point.x, point.y, null));
               }
            } else {
               DialogWindow frame = this.getTopFrame();
               if(frame != null) {
                  Widget widget = frame.findComponentAt(point.x, point.y);
                  if(widget != null) {
                     widget.handleEvent(4, new TouchEvent(point.x, point.y, null));
                     // a draggable control starts a zoomed drag from its center
                     Widget target = frame.getComponentAt(point.x, point.y);
                     if(target != null && target.hasStyle(Widget.FLAG_DRAGGABLE)) {
                        this.zoomOrigin = new Point();
                        this.zoomOrigin.set(point.x, point.y);
                        this.zoomControl = target;
                        this.zoomControl.handleEvent(14, new TouchEvent(point.x, point.y, null));
                        int centerX = this.zoomControl.getX() + (this.zoomControl.getWidth() >> 1);
                        int centerY = this.zoomControl.getY() + (this.zoomControl.getHeight() >> 1);
                        // Example: a control at (100, 200) sized 80x40 pressed at (110, 205) has
                        // its center at (140, 220), so the offset is (30, 15).
                        this.zoomOffset = new Point(centerX - point.x, centerY - point.y);
                     }

                     return;
                  }
               }

               if(this.mainLayer != null && this.mainActive && this.mainReady && this.mainLayer.isTouchOnMenu(point)) {
                  Widget widget = this.mainLayer.findComponentAt(point.x, point.y);
                  if(widget != null) {
                     widget.handleEvent(4, new TouchEvent(point.x, point.y, null));
                     return;
                  }
               }

               super.onShowPress(event);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Taps are not routed here.
    */
   @Override
   public final boolean onSingleTapUp(MotionEvent event) {
      return true;
   }

   /**
    * A second save overwrites the first, so snapshots do not nest; needs mainLayer from
    * initLayers.
    */
   public final void saveLayerFlags() {
      this.savedPopupFlags[0] = this.popupActive;
      this.savedPopupFlags[1] = this.mainActive;
      this.savedPopupFlags[2] = this.mainFlagO;
      this.savedPopupFlags[3] = this.mainFlagP;
      this.savedMainFlags[0] = this.popupReady;
      this.savedMainFlags[1] = this.mainReady;
      this.savedMainFlags[2] = this.mainTouchable;
      this.savedMainFlags[3] = this.mainFocusable;
      this.savedLayerState = this.mainLayer.getMode();
   }

   /**
    * Passes slots 1 to 3 to the setters, which take three values each.
    */
   public final void restoreLayerFlags() {
      this.setPopupFlags(this.savedPopupFlags[1], this.savedPopupFlags[2], this.savedPopupFlags[3]);
      this.setLayerFlags(this.savedMainFlags[1], this.savedMainFlags[2], this.savedMainFlags[3]);
      this.mainLayer.setMode(this.savedLayerState);
   }

   /**
    * Clears all six flags through the setters and puts the main layer in mode 2.
    */
   public final void resetLayerFlags() {
      this.setPopupFlags(false, false, false);
      this.setLayerFlags(false, false, false);
      this.mainLayer.setMode(2);
   }

   /**
    * Body of the thread update starts: takes queued names until the queue is empty, loads each as
    * a layer and adds it to the layer list. A name may come with or without ".ui": "ui_bag.ui" and
    * "ui_bag" both give "/ui_bag.ui" and "/ui_bag.etd". On an exception the loop stops, names not
    * yet taken stay queued, and Tracker is set up again.
    */
   @Override
   public final void run() {
      try {
         for(int i = 0; i < this.pendingLoads.size(); ++i) {
            this.pendingLoads.elementAt(i);
         }

         while(this.pendingLoads.size() > 0) {
            String name = (String)this.pendingLoads.elementAt(0);
            this.pendingLoads.removeElementAt(0);
            String uiPath;
            String etdPath;
            if(name.endsWith(".ui")) {
               uiPath = "/" + name;
               etdPath = "/" + name.substring(0, name.length() - 3) + ".etd";
            } else {
               uiPath = "/" + name + ".ui";
               etdPath = "/" + name + ".etd";
            }

            byte[] data = AppHolder.loadResource(uiPath, true);
            // The ".etd" bytes are loaded but not used by this method.
            AppHolder.loadResource(etdPath, true);
            Message2 layer = new Message2(name, data);
            layer.show();
            // keep the chat layer on top
            if(this.layers.size() > 0) {
               if(((Message2)this.layers.elementAt(this.layers.size() - 1)).name.equals("ui_chat")) {
                  this.layers.insertElementAt(layer, this.layers.size() - 1);
               } else {
                  this.layers.addElement(layer);
               }
            } else {
               this.layers.addElement(layer);
            }

            // Opening a team-menu layer drops any touch start point AppHolder holds.
            if(name.startsWith("ui_teammenu") && AppHolder.touchStartX != -1 && AppHolder.touchStartY != -1) {
               AppHolder.touchStartX = -1;
               AppHolder.touchStartY = -1;
            }
         }

         Tracker.clearPrimary();
      } catch (Exception e) {
         e.printStackTrace();
         LoongActivity.instance.getString(R.string.General_sysMsg);
         LoongActivity.instance.getString(R.string.UIManagerPanel_LoadError);
         Tracker.init();
      }

      // Set on both the normal and the failing path, so a later addPendingLoad can start a new
      // thread.
      this.loadState = (byte)-1;
   }

   /**
    * The handler Tracker keeps.
    */
   public static UiManager getInstance() {
      return Tracker.getHandler();
   }

   /**
    * Shows a window: a BaseDialog goes on the popup stack, any other window on the frames.
    */
   public final void show(DialogWindow window) {
      // BaseDialog is checked first, so show never puts a BaseDialog on the frame stack.
      if(window instanceof BaseDialog) {
         this.pushPopup((BaseDialog)window);
      } else {
         this.pushFrame(window);
      }

   }

   /**
    * Closes a window shown with show, or pushed as a frame (the battle HUD): a popup or a frame.
    */
   public final void closeDialog(DialogWindow window) {
      // A window that is not a popup, or that is on the frame stack, goes to popFrame, which still
      // runs its empty-stack logic even when the window was not there.
      if(window instanceof BaseDialog && !this.uiFrames.contains(window)) {
         this.popPopup((BaseDialog)window);
      } else {
         this.popFrame(window);
      }

   }

   /**
    * Closes the top frame.
    */
   public final void closeDialog() {
      // With no frame open this passes null, which removes nothing; the empty-stack branch of
      // popFrame then runs.
      this.popFrame(this.getTopFrame());
   }

   /**
    * The frame with that name, else the popup with that name, else null.
    */
   public final DialogWindow findWindow(String name) {
      // Frames are searched before popups, so a frame wins over a popup with the same name.
      DialogWindow window = this.findFrame(name);
      return window != null ? window : this.findPopup(name);
   }

   /**
    * Closes every frame and popup and finishes the layers.
    */
   public final void closeAll() {
      // Drops frames and popups and finishes the script layers, but leaves queued layer loads.
      this.clearFrames();
      this.clearPopups();
   }

   /**
    * Drops the touch being followed and any drag, so the next touch starts afresh.
    */
   public final void resetInput() {
      // Puts back the offsets the same way handleTouchUp does before dropping the drag.
      if(this.zoomControl != null) {
         this.zoomControl.overrideX = -1;
         this.zoomControl.overrideY = -1;
      }

      this.touchTarget = null;
      this.dragging = false;
      this.zoomControl = null;
      this.lastHoverControl = null;
      this.zoomOrigin = null;
      this.zoomScale = 1.0F;
      this.zoomBitmap = null;
   }

   /**
    * Stops drawing the guide's hints; TaskQueue shows them again when it is made active.
    */
   public final void hideHints() {
      // The flag is static on TaskQueue, so this affects every caller.
      TaskQueue.active = false;
   }

   /**
    * Drops the layer loads not started yet.
    */
   public final void clearQueue() {
      // A load thread that is running stops once the queue is empty.
      this.pendingLoads.clear();
   }

   /**
    * How many frames are open.
    */
   public final int countPending() {
      // Counts open frames; the queue of layer loads is not counted.
      return this.uiFrames.size();
   }

   /**
    * A set, so repeated frame names collapse and stack order is lost.
    */
   public final Set getOpenWindowNames() {
      return new HashSet(this.getFrameNames());
   }

   // Other names that callers use for the members above. The first call of each pair that
   // callers make with three booleans sets the popup-layer flags, the second the main-layer ones.
   public final void dispatch(DialogWindow window) { this.show(window); }
   public final void showWindow(DialogWindow window) { this.show(window); }
   public final void showDialog(DialogWindow window) { this.show(window); }
   public final void showPopup(DialogWindow window) { this.show(window); }
   public final void addWindow(DialogWindow window) { this.show(window); }
   public final void addPopup(DialogWindow window) { this.show(window); }
   public final void addWidget(DialogWindow window) { this.show(window); }
   public final void push(DialogWindow window) { this.show(window); }
   public final void handle(DialogWindow window) { this.show(window); }
   public final void track(DialogWindow window) { this.show(window); }
   public final void open(DialogWindow window) { this.show(window); }
   /**
    * Both overloads of close exist: a window argument closes that window, a name closes every
    * frame with that name.
    */
   public final void close(DialogWindow window) { this.closeDialog(window); }
   public final void closePopup(DialogWindow window) { this.closeDialog(window); }
   public final void removeWindow(DialogWindow window) { this.closeDialog(window); }
   public final void remove(DialogWindow window) { this.closeDialog(window); }
   public final void closeTop() { this.closeDialog(); }
   public final void popWindow() { this.closeDialog(); }
   public final void close(String name) { this.closeFrame(name); }
   public final void closeWindow(String name) { this.closeFrame(name); }
   public final void removeDialog(String name) { this.closeFrame(name); }
   public final void removeForm(String name) { this.closeFrame(name); }
   public final void hide(String name) { this.closeFrame(name); }
   public final void finishLoading(String name) { this.closeFrame(name); }
   /**
    * Clears popups only; frames and layers stay.
    */
   public final void clear() { this.clearPopups(); }
   public final void clearDialogs() { this.clearPopups(); }
   public final void closeAllPanels() { this.clearPopups(); }
   public final void closePopups() { this.clearPopups(); }
   public final void closeMenus() { this.clearPopups(); }
   public final void dismissModal() { this.clearPopups(); }
   public final void clearFocus() { this.resetInput(); }
   public final void clearState() { this.resetInput(); }
   public final void hideTips() { this.hideHints(); }
   /**
    * Clears frames and finishes layers; the queue of layer loads is left as it is.
    */
   public final void flushPending() { this.clearAllLayers(); }
   public final DialogWindow findDialog(String name) { return this.findWindow(name); }
   public final DialogWindow findWidget(String name) { return this.findWindow(name); }
   /**
    * These return the top frame, not the top popup.
    */
   public final DialogWindow getActiveDialog() { return this.getTopFrame(); }
   public final DialogWindow getCurrent() { return this.getTopFrame(); }
   public final DialogWindow getCurrentDialog() { return this.getTopFrame(); }
   public final DialogWindow getDialog() { return this.getTopFrame(); }
   public final DialogWindow getTopWindow() { return this.getTopFrame(); }
   public final DialogWindow getTopForm() { return this.getTopFrame(); }
   public final BaseDialog getPopup() { return this.getTopPopup(); }
   public final BaseDialog getModal() { return this.getTopPopup(); }
   /**
    * These take the async flag and push the window, unlike the two-argument forms below.
    */
   public final void openForm(String frameName, String scriptName, boolean async) { this.openUi(frameName, scriptName, async); }
   public final void openPage(String frameName, String scriptName, boolean async) { this.openUi(frameName, scriptName, async); }
   public final void openPanel(String frameName, String scriptName, boolean async) { this.openUi(frameName, scriptName, async); }
   public final void openWindow(String frameName, String scriptName, boolean async) { this.openUi(frameName, scriptName, async); }
   public final void openDialog(String frameName, String scriptName, boolean async) { this.openUi(frameName, scriptName, async); }
   public final void showForm(String frameName, String scriptName, boolean async) { this.openUi(frameName, scriptName, async); }
   /**
    * These load and return a window without pushing it; the caller must push it to show it.
    */
   public final DialogWindow openForm(String frameName, String scriptName) { return this.loadFrame(frameName, scriptName); }
   public final DialogWindow openWindow(String frameName, String scriptName) { return this.loadFrame(frameName, scriptName); }
   public final DialogWindow openDialog(String frameName, String scriptName) { return this.loadFrame(frameName, scriptName); }
   public final DialogWindow loadWindow(String frameName, String scriptName) { return this.loadFrame(frameName, scriptName); }
   public final DialogWindow loadForm(String frameName, String scriptName) { return this.loadFrame(frameName, scriptName); }
   public final DialogWindow createForm(String frameName, String scriptName) { return this.loadFrame(frameName, scriptName); }
   public final DialogWindow createDialog(String frameName, String scriptName) { return this.loadFrame(frameName, scriptName); }
   public final void init() { this.initLayers(); }
   /**
    * True when every frame is active, and also when none is open.
    */
   public final boolean isReady() { return this.allFramesLoaded(); }
   public final void refresh() { this.refreshFrames(); }
   public final void refreshLayout() { this.refreshFrames(); }
   /**
    * Puts the main layer in mode 2 and clears the flags, unlike endTransition, which restores the
    * snapshot.
    */
   public final void reset() { this.resetLayerFlags(); }
   public final void beginTransition() { this.saveLayerFlags(); }
   public final void endTransition() { this.restoreLayerFlags(); }
   public final void drawOverlay(Canvas2 canvas) { this.drawPopups(canvas); }
   public final void showTopBar(boolean active, boolean flagO, boolean flagP) { this.setPopupFlags(active, flagO, flagP); }
   public final void showBottomBar(boolean ready, boolean touchable, boolean focusable) { this.setLayerFlags(ready, touchable, focusable); }
   public final void setPanelsEnabled(boolean active, boolean flagO, boolean flagP) { this.setPopupFlags(active, flagO, flagP); }
   public final void setPanelsVisible(boolean ready, boolean touchable, boolean focusable) { this.setLayerFlags(ready, touchable, focusable); }
   public final void setVisibility(boolean active, boolean flagO, boolean flagP) { this.setPopupFlags(active, flagO, flagP); }
   public final void setEnabledFlags(boolean ready, boolean touchable, boolean focusable) { this.setLayerFlags(ready, touchable, focusable); }
   public final void setHudVisible(boolean active, boolean flagO, boolean flagP) { this.setPopupFlags(active, flagO, flagP); }
   public final void setHudEnabled(boolean ready, boolean touchable, boolean focusable) { this.setLayerFlags(ready, touchable, focusable); }
   public final void setVisible(boolean active, boolean flagO, boolean flagP) { this.setPopupFlags(active, flagO, flagP); }
   public final void setBlocked(boolean ready, boolean touchable, boolean focusable) { this.setLayerFlags(ready, touchable, focusable); }
   public final void setActive(boolean active, boolean flagO, boolean flagP) { this.setPopupFlags(active, flagO, flagP); }
   public final void setEnabled(boolean ready, boolean touchable, boolean focusable) { this.setLayerFlags(ready, touchable, focusable); }
   public final void setMenuVisible(boolean active, boolean flagO, boolean flagP) { this.setPopupFlags(active, flagO, flagP); }
   public final void setToolbarVisible(boolean ready, boolean touchable, boolean focusable) { this.setLayerFlags(ready, touchable, focusable); }
   public final void setHeaderState(boolean active, boolean flagO, boolean flagP) { this.setPopupFlags(active, flagO, flagP); }
   public final void setFooterState(boolean ready, boolean touchable, boolean focusable) { this.setLayerFlags(ready, touchable, focusable); }
   public final void setLayoutFlags(boolean ready, boolean touchable, boolean focusable) { this.setLayerFlags(ready, touchable, focusable); }
}
