/*
 * Builds and drives the home screen's two button bars: a horizontally scrolling bottom grid and a
 * top row laid out from right to left. The constructor creates the panels and attaches
 * HomeGridListener and HomeTopListener. reload then rebuilds every button from Scene's items, and
 * layoutGrid and layoutItems place the buttons using the gridScroll and topScroll offsets.
 * updateItems adds AppHolder.frameDelta to every cooldown, unlocks newly owned items, sets badge
 * counts and eases the scroll offsets back into range unless dragging is set. setMode chooses
 * which bars are visible.
 */
package com.galvoria.home;

import android.graphics.Point;

import app.graphics.Canvas2;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.scene.ItemInfo;
import com.mibetra.brave.scene.Scene;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.dragonball.Button2;
import com.mibetra.brave.ui.dragonball.Panel;
import com.mibetra.brave.ui.dragonball.TouchEvent;
import com.mibetra.brave.ui.dragonball.Widget;
import com.galvoria.brave.AppHolder;
import com.galvoria.brave.dispatch.GameData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public final class HomeMenu extends DialogWindow {

   private Panel topMenu;
   private Panel gridMenu;
   private static Panel rollButton;
   /**
    * Height of the bottom bar: 73 until reload reads it from the background image.
    */
   public static int bottomBarHeight;
   /**
    * Maps a top-row item id to the badgeId its button gets in reload; the static block adds the
    * only entry.
    */
   private static Map badgeIcons = new HashMap();
   private int mode;
   private static Vector menuQueue;
   private SigninItem signinItem;
   private TaskItem taskItem;
   private FocusItemHolder focusItem;
   private SettingButton settingItem;
   private LivenessButton livenessItem;
   /**
    * Top-row buttons in the order they were added; layoutItems walks the list backwards, so the
    * last one sits rightmost.
    */
   private List panelItems;
   /**
    * Grid buttons from left to right. The background image is in gridMenu but not in this list, so
    * layoutGrid never moves it.
    */
   private Vector gridItems;
   /**
    * Offsets added to every button's x. 0 is the resting position; updateItems pulls positive
    * values back to 0 and values past the limit back up to it.
    */
   private int topScroll;
   private int gridScroll;
   /**
    * True during a grid drag, and most of the easing in updateItems is skipped while it is set;
    * event 32769 on either panel's listener clears it.
    */
   boolean dragging;
   private Panel rootMenu2;
   /**
    * The width each panel starts with before the constructor sets its bounds: the screen width.
    */
   private final int fullWidth = 480;
   private final int menuWidth = 480;
   /**
    * The bottom bar takes the touches between its buttons, so they do not reach the home scene
    * under it.
    */
   private final int gridHeight = FLAG_MODAL;


   public HomeMenu() {
      this.panelItems = new ArrayList();
      this.gridItems = new Vector();
      this.topScroll = 0;
      this.gridScroll = 0;
      this.dragging = false;
      this.setName("gridMenuUI");
      int rootWidth = this.fullWidth;
      this.setWidth(rootWidth);
      Rect2 rootBounds = new Rect2(0, 0, 0, 0);
      this.onLayoutChanged(rootBounds);
      Panel root = new Panel();
      int panelWidth = this.fullWidth;
      root.setWidth(panelWidth);
      Rect2 panelBounds = new Rect2(0, 0, 0, 0);
      root.onLayoutChanged(panelBounds);
      this.setRootMenu(root);
      Panel top = new Panel();
      this.topMenu = top;
      this.topMenu.setName("idTopmenuComp");
      this.topMenu.setTag("topmenuComp");
      int topWidth = this.menuWidth;
      this.topMenu.setWidth(topWidth);
      // The top bar takes a 200 by 75 area at x 280, y 355.
      Rect2 topBounds = new Rect2(280, 355, 200, 75);
      this.topMenu.onLayoutChanged(topBounds);
      root.addWidget(this.topMenu);
      Panel grid = new Panel();
      this.gridMenu = grid;
      int gridFlag = this.gridHeight;
      this.gridMenu.setFlag(gridFlag);
      this.gridMenu.setName("idGridmenuComp");
      this.gridMenu.setTag("gridMenuComp");
      int gridWidth = this.menuWidth;
      this.gridMenu.setWidth(gridWidth);
      // The bottom bar is the last 73 pixels of the 800-high area, which matches the initial
      // bottomBarHeight.
      Rect2 gridBounds = new Rect2(0, 727, 480, 73);
      this.gridMenu.onLayoutChanged(gridBounds);
      root.addWidget(this.gridMenu);
      Panel roll = new Panel();
      rollButton = roll;
      rollButton.setTag("rollButtonComp");
      int rollWidth = this.fullWidth;
      rollButton.setWidth(rollWidth);
      Rect2 rollBounds = new Rect2(0, 540, 220, 100);
      rollButton.onLayoutChanged(rollBounds);
      this.rootMenu2 = root;
      Panel gridPanel = this.gridMenu;
      // The grid's listener turns drags into scrollGrid calls; the top listener only ends drags.
      HomeGridListener gridListener = new HomeGridListener(this);
      gridPanel.setListener(gridListener);
      Panel topPanel = this.topMenu;
      HomeTopListener topListener = new HomeTopListener(this);
      topPanel.setListener(topListener);
   }

   // Lays out the visible top menu buttons from right to left.
   private void layoutItems() {
      // Starts 5 pixels in from the top bar's right edge and steps 65 left for each visible
      // button. With a width of 200 the last visible button lands at 130, the one before it at 65,
      // then 0. Hidden buttons take no slot, and topScroll shifts them all.
      int right = topMenu.getBounds().width - 5;

      for(int index = this.panelItems.size() - 1; index >= 0; --index) {
         GridButton button = (GridButton)this.panelItems.get(index);
         if(button.isVisible()) {
            right -= 65;
            int scroll = this.topScroll;
            Rect2 bounds = new Rect2(right + scroll, 0, button.getWidth(), button.getHeight());
            button.onLayoutChanged(bounds);
         }
      }

      this.topMenu.refresh();
   }

   public final SigninItem getSigninItem() {
      return this.signinItem;
   }

   public final TaskItem getTaskItem() {
      return this.taskItem;
   }

   public final boolean isTopMenuOpen() {
      return this.topMenu.isVisible();
   }

   public final int getMode() {
      return this.mode;
   }

   public final void dispatchTouch(Point point) {
      // Both panels receive event type 32769 at the same point, each in its own TouchEvent.
      TouchEvent gridEvent = new TouchEvent(point.x, point.y, null);
      this.gridMenu.dispatchEvent(32769, gridEvent);
      TouchEvent topEvent = new TouchEvent(point.x, point.y, null);
      this.topMenu.dispatchEvent(32769, topEvent);
   }

   @Override
   public final void paint(Canvas2 canvas) {
      canvas.clipRect(0, 0, 480, 800);
      super.paint(canvas);
   }

   public final void setMode(int mode) {
      // 0 shows both bars, 1 only the grid, 2 neither; any other value leaves visibility unchanged
      // but is still stored.
      if(mode == 0) {
         this.topMenu.setVisible(true);
         this.gridMenu.setVisible(true);
      } else if(mode == 1) {
         this.topMenu.setVisible(false);
         this.gridMenu.setVisible(true);
      } else if(mode == 2) {
         this.topMenu.setVisible(false);
         this.gridMenu.setVisible(false);
      }

      this.mode = mode;
   }

   public final boolean isTouchOnMenu(Point point) {
      boolean onMenu;
      // The grid counts whenever the point is inside its bounds, even while hidden; the top bar
      // counts only while visible.
      if(!this.gridMenu.getBounds().contains(point) && (!this.topMenu.getBounds().contains(point) || !this.topMenu.isVisible())) {
         onMenu = false;
      } else {
         onMenu = true;
      }

      return onMenu;
   }

   public final GridButton findItemById(int id) {
      // Searches the grid's children first, then the top bar's, and returns the first GridButton
      // with that itemId, so a matching id in the grid hides one in the top bar; null when nothing
      // matches.
      Iterator gridIterator = gridMenu.getChildren().iterator();

      GridButton found;
      while(true) {
         if(!gridIterator.hasNext()) {
            Iterator topIterator = topMenu.getChildren().iterator();
            Widget candidate;
            do {
               if(!topIterator.hasNext()) {
                  found = null;
                  return found;
               }

               candidate = (Widget)topIterator.next();
            } while(!(candidate instanceof GridButton) || ((GridButton)candidate).itemId != id);

            found = (GridButton)candidate;
            break;
         }

         Widget child = (Widget)gridIterator.next();
         if(child instanceof GridButton) {
            GridButton button = (GridButton)child;
            if(button.itemId == id) {
               found = button;
               break;
            }
         }
      }

      return found;
   }

   /** The names that callers use: findButton is findItemById, selectTab is setMode. */
   public final GridButton findButton(int id) {
      return findItemById(id);
   }

   public final void selectTab(int mode) {
      setMode(mode);
   }

   /** After a sign-in reward is claimed, the sign-in button shows its pending rewards anew. */
   public final void clearSelection() {
      this.signinItem.reload();
   }

   public final void reload() {
      // Rebuilds both bars from scratch, so earlier buttons, including signinItem and taskItem,
      // are replaced, not reused.
      this.gridMenu.getChildren().clear();
      this.gridItems.clear();
      Button2 background = new Button2("", "");
      // The background button is added to gridMenu first, and its height becomes bottomBarHeight.
      background.setText("home_bottom");
      Rect2 backgroundBounds = new Rect2(0, 0, background.getSize().getWidth(), background.getSize().getHeight());
      background.onLayoutChanged(backgroundBounds);
      this.gridMenu.addWidget(background);
      bottomBarHeight = background.getSize().getHeight();
      // The setting button is the first grid entry, so layoutGrid puts it at the left edge.
      SettingButton setting = new SettingButton();
      this.settingItem = setting;
      SettingButton settingButton = this.settingItem;
      int settingWidth = this.settingItem.getSize().getWidth();
      int settingHeight = this.settingItem.getSize().getHeight();
      settingButton.setSize(settingWidth, settingHeight);
      this.gridMenu.addWidget(this.settingItem);
      this.gridItems.add(this.settingItem);
      Iterator gridIterator = Scene.getItemsByType(0).iterator();

      while(gridIterator.hasNext()) {
         ItemInfo item = (ItemInfo)gridIterator.next();
         GridButton button = new GridButton(item.key, item.iconName, item.label);
         button.itemId = item.itemId;
         // Grid buttons start locked when their item is not owned or targets the home or
         // return-home scene; updateItems may unlock them later.
         if(!Scene.isOwned(button.itemId) || item.targetSceneId == Scene.getHomeScene().getSceneId() || item.targetSceneId == Scene.getReturnHomeScene().getSceneId()) {
            button.setFlag(Widget.FLAG_LOCKED);
         }

         int buttonWidth = button.getSize().getWidth();
         int buttonHeight = button.getSize().getHeight();
         button.setSize(buttonWidth, buttonHeight);
         // Category 0 items open the form page named by formName and formAction; any other
         // category enters targetSceneId.
         if(item.category == 0) {
            button.targetId = -1;
            String formName = item.formName;
            String formAction = item.formAction;
            button.setPageNames(formName, formAction);
         } else {
            button.targetId = item.targetSceneId;
            button.setPageNames("", "");
         }

         this.gridMenu.addWidget(button);
         this.gridItems.add(button);
      }

      TaskItem task = new TaskItem();
      this.taskItem = task;
      TaskItem taskButton = this.taskItem;
      int taskWidth = this.taskItem.getSize().getWidth();
      int taskHeight = this.taskItem.getSize().getHeight();
      taskButton.setSize(taskWidth, taskHeight);
      // Top-row order is liveness, sign-in, then the type-1 items; layoutItems places them right
      // to left, so the last item ends up rightmost.
      this.topMenu.getChildren().clear();
      this.panelItems.clear();
      LivenessButton liveness = new LivenessButton();
      this.livenessItem = liveness;
      LivenessButton livenessButton = this.livenessItem;
      int livenessWidth = this.livenessItem.getSize().getWidth();
      int livenessHeight = this.livenessItem.getSize().getHeight();
      livenessButton.setSize(livenessWidth, livenessHeight);
      this.topMenu.addWidget(this.livenessItem);
      this.panelItems.add(this.livenessItem);
      SigninItem signin = new SigninItem("idSigninAccumulate", "home_btn_reward", "home_btn_rewardp");
      this.signinItem = signin;
      SigninItem signinButton = this.signinItem;
      int signinWidth = this.signinItem.getSize().getWidth();
      int signinHeight = this.signinItem.getSize().getHeight();
      signinButton.setSize(signinWidth, signinHeight);
      this.topMenu.addWidget(this.signinItem);
      this.panelItems.add(this.signinItem);
      Iterator topIterator = Scene.getItemsByType(1).iterator();

      while(topIterator.hasNext()) {
         ItemInfo item = (ItemInfo)topIterator.next();
         GridButton button = new GridButton(item.key, item.iconName, item.label);
         button.itemId = item.itemId;
         // Only items listed in badgeIcons get a count badge.
         if(badgeIcons.get(item.itemId) != null) {
            Object badge = badgeIcons.get(item.itemId);
            button.badgeId = ((Integer)badge).intValue();
         }

         int buttonWidth = button.getSize().getWidth();
         int buttonHeight = button.getSize().getHeight();
         button.setSize(buttonWidth, buttonHeight);
         this.topMenu.addWidget(button);
         this.panelItems.add(button);
         if(!Scene.isOwned(button.itemId)) {
            button.setFlag(Widget.FLAG_LOCKED);
         }

         if(item.category == 0) {
            button.targetId = -1;
            String formName = item.formName;
            String formAction = item.formAction;
            button.setPageNames(formName, formAction);
         } else {
            button.targetId = item.targetSceneId;
            button.setPageNames("", "");
         }
      }

      // layoutGrid also calls layoutItems, so both bars are positioned.
      this.layoutItems();
      this.layoutGrid();
   }

   public final void activateByName(String name) {
      // Searches only the grid buttons and activates the first one whose title equals name; with
      // no match, nothing happens.
      Iterator iterator = this.gridItems.iterator();

      while(iterator.hasNext()) {
         GridButton button = (GridButton)iterator.next();
         if(button.getTitle().equals(name)) {
            button.activate();
            break;
         }
      }

   }

   @Override
   public final void layoutGrid() {
      // Places visible grid buttons side by side at y 8, starting from gridScroll. Three 84-wide
      // buttons with gridScroll -40 land at -40, 44 and 128; hidden buttons add no width.
      int offset = 0;

      for(int index = 0; index < this.gridItems.size(); ++index) {
         GridButton button = (GridButton)this.gridItems.elementAt(index);
         if(button.isVisible()) {
            int scroll = this.gridScroll;
            Rect2 bounds = new Rect2(scroll + offset, 8, button.getWidth(), button.getHeight());
            button.onLayoutChanged(bounds);
            int buttonWidth = button.getWidth();
            offset += buttonWidth;
            button.refresh();
         }
      }

      // Refreshes the window, then lays out the top bar as well.
      super.refresh();
      this.layoutItems();
   }

   @Override
   public final int getY() {
      return this.getBounds().y;
   }

   @Override
   public final void refresh() {
      super.refresh();
   }

   @Override
   public final int getWidth() {
      return this.getBounds().width;
   }

   @Override
   public final int getHeight() {
      return this.getBounds().height;
   }

   /**
    * A drag over the bottom grid: the bar follows the finger (distance is the finger's step
    * leftward), and updateItems eases it back into range once the finger lifts.
    */
   final void scrollGrid(int distance) {
      this.dragging = true;
      this.gridScroll -= distance;
      this.layoutGrid();
   }

   public final void updateItems() {
      // Saved so that layoutGrid runs below only when easing actually moved the grid.
      int scrolled = this.gridScroll;
      int gridVisible = 0;
      Iterator gridIterator = this.gridItems.iterator();

      Iterator topIterator;
      while(gridIterator.hasNext()) {
         GridButton button = (GridButton)gridIterator.next();
         // Every button gains the frame delta; a button's activate works again once its cooldown
         // reaches 1000.
         button.addCooldown((int)AppHolder.frameDelta);
         if(button.isVisible()) {
            ++gridVisible;
         }

         if(button.hasFlag(Widget.FLAG_LOCKED)) {
            ItemInfo item = Scene.findItem(button.itemId);
            if(Scene.isOwned(button.itemId) && item.targetSceneId != 22 && item.targetSceneId != 23) {
               button.clearFlag(Widget.FLAG_LOCKED);
            }
         }
      }

      int topVisible = 0;
      topIterator = this.panelItems.iterator();

      int step;
      while(topIterator.hasNext()) {
         GridButton button = (GridButton)topIterator.next();
         button.addCooldown((int)AppHolder.frameDelta);
         if(button.isVisible()) {
            ++topVisible;
         }

         if(button.hasFlag(Widget.FLAG_LOCKED) && Scene.isOwned(button.itemId)) {
            button.clearFlag(Widget.FLAG_LOCKED);
         }
      }

      // The liveness badge shows claimable rewards and the sign-in badge shows all pending counts;
      // a count of zero hides the badge.
      if(GameData.countClaimableRewards() > 0) {
         this.livenessItem.badgeVisible = true;
         this.livenessItem.badgeCount = GameData.countClaimableRewards();
      } else {
         this.livenessItem.badgeVisible = false;
      }

      if(GameData.countAllPending() > 0) {
         this.signinItem.badgeVisible = true;
         this.signinItem.badgeCount = GameData.countAllPending();
      } else {
         this.signinItem.badgeVisible = false;
      }

      for(int index = 0; index < this.gridItems.size(); ++index) {
         GridButton button = (GridButton)this.gridItems.get(index);
         ItemInfo item = Scene.findItem(button.itemId);
         boolean isTaskButton;
         // A grid button counts as the task button when its item opens frmTaskUI with ui_task; its
         // badge then tracks pendingTasks.
         if(item.formName != null && item.formAction != null && item.formName.equals("frmTaskUI") && item.formAction.equals("ui_task")) {
            isTaskButton = true;
         } else {
            isTaskButton = false;
         }

         if(isTaskButton) {
            if(GameData.playerData.pendingTasks.size() > 0) {
               button.badgeVisible = true;
               button.badgeCount = GameData.playerData.pendingTasks.size();
            } else {
               button.badgeVisible = false;
            }
         } else {
            boolean isInventoryButton;
            // The inventory button is the one that enters the inventory scene with empty form
            // names; once its item is owned, its badge shows ready tasks.
            if(item.targetSceneId == Scene.getInventoryScene().getSceneId() && item.formName.length() <= 0 && item.formAction.length() <= 0) {
               isInventoryButton = true;
            } else {
               isInventoryButton = false;
            }

            if(isInventoryButton && Scene.isOwned(item.itemId)) {
               if(GameData.countReadyTasks() > 0) {
                  button.badgeVisible = true;
                  button.badgeCount = GameData.countReadyTasks();
               } else {
                  button.badgeVisible = false;
               }
            }
         }
      }

      // Ease both scroll offsets back into their allowed range.
      if(!this.dragging && this.gridScroll > 0) {
         // Halves a positive offset toward 0 on each call, e.g. 100 becomes 50, then 25.
         this.gridScroll -= this.gridScroll >> 1;
         if(this.gridScroll < 0) {
            this.gridScroll = 0;
         }
      }


      // Five buttons fit without scrolling; each further visible button allows 80 more to the
      // left, so 7 visible give a limit of -160.
      if(gridVisible > 5) {
         int gridLimit = -(gridVisible - 5) * 80;
         if(!this.dragging && (this.gridScroll < gridLimit)) {
            // Past the limit, the offset rises by half the limit's size per call and is then
            // clamped: with a limit of -160, -300 goes to -220, then -140, which is clamped to
            // -160.
            this.gridScroll += -gridLimit >> 1;
            if(this.gridScroll > gridLimit) {
               this.gridScroll = gridLimit;
            }
         }
      } else {
         // With five or fewer visible, the offset moves halfway to 0 on each call, even during a
         // drag (-100 becomes -50), and any positive result is clamped to 0.
         int scroll = this.gridScroll;
         int half = Math.abs(this.gridScroll) >> 1;
         this.gridScroll = scroll + half;
         if(this.gridScroll > 0) {
            this.gridScroll = 0;
         }
      }

      if(!this.dragging) {
         int scroll = this.topScroll;
         if(scroll > 0) {
            step = this.topScroll >> 1;
            this.topScroll -= step;
            if(this.topScroll < 0) {
               this.topScroll = 0;
            }
         }
      }


      // Only the grid offset triggers a relayout here; the topScroll changes below take effect at
      // the next layoutGrid or layoutItems call.
      if(this.gridScroll != scrolled) {
         this.layoutGrid();
      }

      // The same limit and easing as the grid, applied to topScroll.
      if(topVisible > 5) {
         int topLimit = -(topVisible - 5) * 80;
         if(!this.dragging && (this.topScroll < topLimit)) {
            this.topScroll += -topLimit >> 1;
            if(this.topScroll > topLimit) {
               this.topScroll = topLimit;
            }
         }
      } else {
         int scroll = this.topScroll;
         int half = Math.abs(this.topScroll) >> 1;
         this.topScroll = scroll + half;
         if(this.topScroll > 0) {
            this.topScroll = 0;
         }
      }
   }

   @Override
   public final int getX() {
      return this.getBounds().x;
   }

   public final FocusItemHolder getFocusItem() {
      return this.focusItem;
   }

   static {
      // Item 9 is the only entry given a badge id.
      badgeIcons.put(Integer.valueOf(9), Integer.valueOf(1));
      bottomBarHeight = 73;
      menuQueue = new Vector();
   }
}
