/*
 * Shows an upgrade screen for six slots that belong either to the player or to one team role, and
 * sends the player's upgrade, refresh, direct and lock actions to the server as packets. `enter`
 * loads images and builds buttons, reads cost counts from `GameData`, and then calls
 * `refreshRoleInfo`. `refreshRoleInfo` chooses whose `attrLists` to show and then calls
 * `refreshPowerupInfo`. `refreshPowerupInfo` turns the selected slot's list into a level, four
 * attribute lines, lock states and costs. `render` draws only these cached fields. `onTouchDown`
 * changes `selectedId`/`selectedSlot` and re-runs the refresh chain, and `exit` releases the
 * images and the buttons.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.widget.UiHelper;
import com.galvoria.brave.AppHolder;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.dispatch.BagExtendInfo;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.PageIndex;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.brave.chat.Actor;
import com.galvoria.brave.chat.BattleUnit;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * Scene whose screen state is kept in fields: the selection (`selectedId`, `selectedIndex`,
 * `selectedSlot`), the values derived from the selected slot's list, and the display strings. Each
 * handler rebuilds that state through the refresh methods rather than computing it while drawing.
 */
public final class PowerupScreen
  extends Scene {

    /**
     * Set to true only by `onLoad` and returned as is by `isModal`.
     */
    private boolean finished = false;
    /**
     * Role id of the shown unit. A value of -1 means the player's own data: `selectRole(-1)`
     * clears `selectedRole`, so `refreshRoleInfo` reads from `GameData.player`.
     */
    private int selectedId = -1;
  
    private app.graphics.BitmapImage powerBgImage;
    private app.graphics.BitmapImage upBgImage;
    private app.graphics.BitmapImage backgroundImage;
    private app.graphics.BitmapImage titleImage;
    private app.graphics.BitmapImage colorBarImage;
    private app.graphics.BitmapImage crystalImage;
    private app.graphics.BitmapImage coinImage;
    private app.graphics.BitmapImage soulImage;
    private app.graphics.BitmapImage levelBgImage;
    private app.graphics.BitmapImage frameImage;
    private app.graphics.BitmapImage slotImage;
    private com.mibetra.brave.ui.widget.AnimEffect selectEffect;
    private com.mibetra.brave.ui.widget.AnimEffect refreshEffect;
    private com.mibetra.brave.ui.widget.AnimEffect dirButton;
    private com.mibetra.brave.ui.widget.AnimEffect upButton;
    private com.mibetra.brave.ui.dragonball.ImageButton upgradeButton;
    private com.mibetra.brave.ui.dragonball.ImageButton powerButton;
    private com.mibetra.brave.ui.dragonball.ImageButton fateBagButton;
    private com.mibetra.brave.ui.dragonball.ImageButton prevButton;
    private com.mibetra.brave.ui.dragonball.ImageButton nextButton;
    private com.mibetra.brave.ui.dragonball.ImageButton closeButton;
    private com.mibetra.brave.ui.dragonball.ImageButton directButton;
    private com.mibetra.brave.ui.dragonball.ImageButton refreshButton;
    private com.mibetra.brave.ui.dragonball.ImageButton roleListButton;
    private com.mibetra.brave.ui.dragonball.ImageButton[] lockButtons;
    private com.mibetra.brave.ui.dragonball.ImageButton[] slotButtons;
    /**
     * The four arrays are parallel by attribute line index 0..3. `refreshPowerupInfo` fills lines
     * below `openSlotCount`. Lines at or above it keep the "VIP" name and the "open" text that
     * `enter` wrote.
     */
    private String[] attrNames = new String[4];
    private String[] attrValues = new String[4];
    private int[] attrColors = new int[4];
    private boolean[] attrEnabled = new boolean[4];
    /**
     * Guide targets, in order: `powerup_0` and `powerup_1` are slots 0 and 1, `powerup_2` is
     * refresh, `powerup_3` is lock 0, and `powerup_4` is upgrade. `findButtonInfo` reads every
     * entry, so all five must be set before it is called.
     */
    private com.mibetra.brave.ui.widget.GuideTarget[] buttonInfos = new com.mibetra.brave.ui.widget.GuideTarget[5];
    private BattleUnit selectedRole;
    private com.galvoria.brave.item.AttrList[] attrLists;
    private String fightPowerText;
    private String fateExpText;
    private String nameText;
    private String levelText;
    private int headColor;
    private app.graphics.BitmapImage headImage;
    private boolean hasTitleImage;
    /**
     * Role ids, taken from `GameData.player.getRoleIds()`, that the prev/next buttons step
     * through. `selectedIndex` is a position in this array.
     */
    private int[] slotIds;
    /**
     * Index 0..5 into `slotButtons`, `slotPositions` and `attrLists`.
     */
    private int selectedSlot;
    /**
     * Level of the selected slot: its list's `version`, or 0 when the slot is empty. It indexes
     * `scales` and `GameData.counts`, and level 5 disables upgrading.
     */
    private int selectedLevel;
    /**
     * Position of `selectedId` in `slotIds`, or -1 when the player is shown.
     */
    private int selectedIndex;
    /**
     * Number of attribute lines in use. Lock buttons and lines at index `openSlotCount` or higher
     * stay disabled.
     */
    private int openSlotCount;
    /**
     * Slots with index below this count are selectable. Higher ones get `unlocked = false` and
     * only show a VIP message when tapped.
     */
    private int vipSlotCount;
    /**
     * Read once in `enter`. The direct button is enabled only while this is above zero and the
     * slot is not empty.
     */
    private int costCrystal;
    /**
     * Price shown under every lock line. It depends on how many lines are already locked (see
     * `refreshPowerupInfo`).
     */
    private int soulCost;
    /**
     * Upgrade price for the selected level. It is 0 at level 5.
     */
    private int coinCost;
    /**
     * `crystalCount` and `soulCount` are the prices checked by refresh and drawn beside it.
     * `coinCount` is the price checked by direct and drawn beside it. All three are read only in
     * `enter`.
     */
    private int crystalCount;
    private int soulCount;
    private int coinCount;
    /**
     * Player's soul item count. Above zero, `render` shows the soul icon and `soulCount` instead
     * of the crystal icon and `crystalCount`.
     */
    private int ownedSoul;
    /**
     * Draw scale per level 0..5: level 0 draws at 0.3 and level 5 at full size. It has six
     * entries, so any `version` above 5 would index past the end.
     */
    private static final float[] scales = {
      0.3F, 0.5F, 0.6F, 0.7F, 0.8F, 1.0F };
    /**
     * Center point of each of the six slots. Slot buttons are placed around these centers, and the
     * effects play at them.
     */
    private final int[][] slotPositions = { { 244, 137 }, { 130, 208 },
      { 354, 208 }, { 138, 329 }, { 352, 329 }, { 242, 384 } };
    /**
     * Cost text, rebuilt at the end of every `refreshPowerupInfo`.
     */
    private com.galvoria.ui.PagedText costLabel;
    
  /**
   * Starts on slot 0 with `selectedIndex` -1, matching `selectedId` -1, so the screen opens on the
   * player's own data.
   */
  public PowerupScreen()  {
    super(21);
    selectedSlot = 0;
    selectedIndex = -1;
  }
  
  @Override
  public final void enter() {
    goHome();
    app.sound.SoundManager.getInstance().resetMusic("bounty");
    app.sound.SoundManager.getInstance().playMusic("bounty", true);
    AppHolder.recoverGuide2();
    // Any exception stops the rest of this block and is only printed. The counts and refresh calls
    // after the catch still run.
    try {
      backgroundImage = app.graphics.BitmapImage.loadScaledResource(LoongActivity.instance, bgn.gogohero1004.dl.R.drawable.back_ground);
      powerBgImage = app.graphics.BitmapImage.loadResourceDefault(LoongActivity.instance, bgn.gogohero1004.dl.R.drawable.powerup_bg);
      upBgImage = app.graphics.BitmapImage.loadResourceDefault(LoongActivity.instance, bgn.gogohero1004.dl.R.drawable.powerup_upbg);
      colorBarImage = app.graphics.BitmapImage.loadResourceDefault(LoongActivity.instance, bgn.gogohero1004.dl.R.drawable.color_bar);
      titleImage = app.graphics.BitmapImage.loadResourceDefault(LoongActivity.instance, bgn.gogohero1004.dl.R.drawable.title_powerup);
      crystalImage = app.graphics.BitmapImage.loadResourceDefault(LoongActivity.instance, bgn.gogohero1004.dl.R.drawable.crystal);
      coinImage = app.graphics.BitmapImage.loadResourceDefault(LoongActivity.instance, bgn.gogohero1004.dl.R.drawable.coin);
      soulImage = app.graphics.BitmapImage.loadResourceDefault(LoongActivity.instance, bgn.gogohero1004.dl.R.drawable.icon_soul);
      levelBgImage = app.graphics.BitmapImage.loadResourceDefault(LoongActivity.instance, bgn.gogohero1004.dl.R.drawable.level_bg_l);
      frameImage = app.graphics.BitmapImage.loadResourceDefault(LoongActivity.instance, bgn.gogohero1004.dl.R.drawable.ysz_l);
      app.graphics.BitmapImage closeImage = app.graphics.BitmapImage.loadResourceDefault(LoongActivity.instance, bgn.gogohero1004.dl.R.drawable.btn_close);
      app.graphics.BitmapImage closeImage2 = app.graphics.BitmapImage.loadResourceDefault(LoongActivity.instance, bgn.gogohero1004.dl.R.drawable.btn_close_1);
      closeButton = new com.mibetra.brave.ui.dragonball.ImageButton(closeImage, closeImage2, null, 425, 5);
      
      app.graphics.BitmapImage powerImage = app.graphics.BitmapImage.loadResourceDefault(LoongActivity.instance, bgn.gogohero1004.dl.R.drawable.btn_power);
      app.graphics.BitmapImage powerImage2 = app.graphics.BitmapImage.loadResourceDefault(LoongActivity.instance, bgn.gogohero1004.dl.R.drawable.btn_power_p);
      powerButton = new com.mibetra.brave.ui.dragonball.ImageButton(powerImage, powerImage2, null, 16, 384);
      fateBagButton = new com.mibetra.brave.ui.dragonball.ImageButton(powerImage, powerImage2, null, 327, 384);
      fateBagButton.flipMode = 2;
      
      app.graphics.BitmapImage nextImage = app.graphics.BitmapImage.loadResourceDefault(LoongActivity.instance, bgn.gogohero1004.dl.R.drawable.arrow_3);
      nextButton = new com.mibetra.brave.ui.dragonball.ImageButton(nextImage, 314);
      nextButton.flipMode = 2;
      prevButton = new com.mibetra.brave.ui.dragonball.ImageButton(nextImage, 146);
      
      app.graphics.BitmapImage btnBulk = app.graphics.BitmapImage.loadResourceDefault(LoongActivity.instance, bgn.gogohero1004.dl.R.drawable.role_list_btn);
      app.graphics.BitmapImage btnPressed = app.graphics.BitmapImage.loadResourceDefault(LoongActivity.instance, bgn.gogohero1004.dl.R.drawable.role_list_btnp);
      roleListButton = new com.mibetra.brave.ui.dragonball.ImageButton(btnBulk, btnPressed, null, 135, 60);
      
      app.graphics.BitmapImage btnBulk2 = app.graphics.BitmapImage.loadResourceDefault(LoongActivity.instance, bgn.gogohero1004.dl.R.drawable.btn_label);
      app.graphics.BitmapImage btnPressed2 = app.graphics.BitmapImage.loadResourceDefault(LoongActivity.instance, bgn.gogohero1004.dl.R.drawable.btn_label_p);
      // The disabled look reuses the normal label bitmap through `wrap`.
      app.graphics.BitmapImage btnDisable = app.graphics.BitmapImage.wrap(btnBulk2);
      refreshButton = new com.mibetra.brave.ui.dragonball.ImageButton(btnBulk2, 
        btnPressed2, btnDisable, 31, 635);
      refreshButton.label = GameUtil.getString(bgn.gogohero1004.dl.R.string.powerup_refresh, new String[0]);
      refreshButton.labelFont = GameUtil.buttonFont;
      refreshButton.disabled = true;
      buttonInfos[2] = new com.mibetra.brave.ui.widget.GuideTarget("powerup_2", refreshButton.bounds);
      
      directButton = new com.mibetra.brave.ui.dragonball.ImageButton(btnBulk2, 
        btnPressed2, btnDisable, 250, 635);
      directButton.label = GameUtil.getString(bgn.gogohero1004.dl.R.string.powerup_direct, new String[0]);
      directButton.labelFont = GameUtil.buttonFont;
      directButton.disabled = true;
      
      vipSlotCount = GameData.player.getSlotCount();
      openSlotCount = GameData.player.getAttrLineCount();
      costCrystal = GameData.player.getDirectCount();
      if (openSlotCount < 4) {
        PageIndex powerList = GameData.getSkill(35);
        for (int i = 0; i < 4; i++) {
          attrValues[i] = GameUtil.getString(bgn.gogohero1004.dl.R.string.open, new String[0]);
          attrColors[i] = 16777215;
          // lowest VIP level that opens this attribute line
          for (int j = 0; j < 10; j++) {
            BagExtendInfo power = powerList.findAtOrBefore(j);
            if ((power != null) && (power.getLimit() >= i + 1)) {
              attrNames[i] = ("VIP" + j);
              break;
            }
          }
        }
      }
      
      app.graphics.BitmapImage lockImage = app.graphics.BitmapImage.loadResourceDefault(LoongActivity.instance, bgn.gogohero1004.dl.R.drawable.powerup_lock);
      app.graphics.BitmapImage lockImage2 = app.graphics.BitmapImage.loadResourceDefault(LoongActivity.instance, bgn.gogohero1004.dl.R.drawable.powerup_lock_p);
      app.graphics.BitmapImage lockImage3 = app.graphics.BitmapImage.loadResourceDefault(LoongActivity.instance, bgn.gogohero1004.dl.R.drawable.powerup_lock_d);
      lockButtons = new com.mibetra.brave.ui.dragonball.ImageButton[4];
      lockButtons[0] = new com.mibetra.brave.ui.dragonball.ImageButton(lockImage, 
        lockImage2, lockImage3, 30, 532);
      buttonInfos[3] = new com.mibetra.brave.ui.widget.GuideTarget("powerup_3", lockButtons[0].bounds);
      lockButtons[1] = new com.mibetra.brave.ui.dragonball.ImageButton(lockImage, 
        lockImage2, lockImage3, 137, 532);
      lockButtons[2] = new com.mibetra.brave.ui.dragonball.ImageButton(lockImage, 
        lockImage2, lockImage3, 245, 532);
      lockButtons[3] = new com.mibetra.brave.ui.dragonball.ImageButton(lockImage, 
        lockImage2, lockImage3, 352, 532);
      // Line i needs at least i+1 open lines. With `openSlotCount` 2, lock buttons 2 and 3 are
      // disabled.
      for (int i = 0; i < 4; i++) {
        if (i + 1 > openSlotCount) {
          lockButtons[i].disabled = true;
        }
      }
      slotButtons = new com.mibetra.brave.ui.dragonball.ImageButton[6];
      slotImage = app.graphics.BitmapImage.loadResourceDefault(LoongActivity.instance, bgn.gogohero1004.dl.R.drawable.powup_slot);
      for (int i = 0; i < 6; i++) {
        // slot icons are resolved by field name powerup0..powerup5
        Field f = app.res.drawable.DrawableIds.class.getField("powerup" + i);
        app.graphics.BitmapImage slotImage2 = app.graphics.BitmapImage.loadResourceDefault(LoongActivity.instance, f.getInt(null));
        
        app.graphics.BitmapImage slotImageDis = app.graphics.BitmapImage.wrap(slotImage2);
        // Places the button's top-left corner so that its center sits on `slotPositions[i]`. For
        // example, an 80 by 60 image for slot 0 starts at (204, 107).
        slotButtons[i] = new com.mibetra.brave.ui.dragonball.ImageButton(slotImage2, slotImageDis, slotImageDis, slotPositions[i][0] - slotImage2.getWidth() / 2, slotPositions[i][1] - slotImage2.getHeight() / 2);
        slotButtons[i].scalable = true;
        // Slot i stays usable only when i+1 ≤ `vipSlotCount`. With a count of 3, slots 3 to 5 are
        // marked locked.
        if (!(i + 1 <= vipSlotCount))
          slotButtons[i].unlocked = false;
        if (i == 0) {
          buttonInfos[0] = new com.mibetra.brave.ui.widget.GuideTarget("powerup_0", slotButtons[i].bounds);
        } else if (i == 1)
          buttonInfos[1] = new com.mibetra.brave.ui.widget.GuideTarget("powerup_1", slotButtons[i].bounds);
      }
      upgradeButton = new com.mibetra.brave.ui.dragonball.ImageButton(UiHelper.buttonImage, UiHelper.buttonPressedImage, UiHelper.buttonPressedImage, 364, 467);
      
      upgradeButton.label = GameUtil.getString(bgn.gogohero1004.dl.R.string.upgrade, new String[0]);
      upgradeButton.labelFont = GameUtil.buttonFont;
      buttonInfos[4] = new com.mibetra.brave.ui.widget.GuideTarget("powerup_4", upgradeButton.bounds);
      
      selectEffect = new com.mibetra.brave.ui.widget.AnimEffect("powerup_sel", 11, 0, 0, 60L);
      refreshEffect = new com.mibetra.brave.ui.widget.AnimEffect("powerup_ref", 12, 0, 0, 90L);
      dirButton = new com.mibetra.brave.ui.widget.AnimEffect("powerup_dir", 11, 0, 0, 90L);
      upButton = new com.mibetra.brave.ui.widget.AnimEffect("powerup_up", 10, 0, 0, 90L);
      // Marks slot 0, which is the initial `selectedSlot`, 24 pixels above its center. A slot tap
      // moves this effect the same way.
      selectEffect.play(slotPositions[0][0], slotPositions[0][1] - 24, true);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // Counts are read once here. They are not reread by the refresh methods, so they stay fixed
    // while the scene is shown.
    slotIds = GameData.player.getRoleIds();
    crystalCount = GameData.statIds[0];
    soulCount = GameData.statIds[1];
    coinCount = GameData.levelIds[0];
    refreshRoleInfo();
    refreshPowerupInfo();
  }

  /**
   * Rebuilds every value that depends on the selected slot from `attrLists[selectedSlot]`.
   * `attrLists` must already be set by `refreshRoleInfo`, and `lockButtons` and `slotButtons` must
   * already be built by `enter`. Slot taps and `refreshRoleInfo` call it after changing the slot
   * or the source.
   */
  private void refreshPowerupInfo() {
    com.galvoria.brave.item.AttrList attrList = attrLists[selectedSlot];
    // A missing list or version 0 counts as an empty slot: level 0, every open line blank and
    // unlockable, no lock price, and refresh and direct disabled.
    if ((attrList == null) || (attrList.version == 0)) {
      selectedLevel = 0;
      for (int i = 0; i < openSlotCount; i++) {
        attrEnabled[i] = false;
        attrNames[i] = "";
        attrValues[i] = "";
        attrColors[i] = 16777215;
        lockButtons[i].disabled = true;
      }
      soulCost = 0;
      directButton.disabled = true;
      refreshButton.disabled = true;
      slotButtons[selectedSlot].setScale(scales[0]);
    } else {
      selectedLevel = attrList.version;
      slotButtons[selectedSlot].setScale(scales[selectedLevel]);
      refreshButton.disabled = false;
      // Direct needs both a non-empty slot and `costCrystal` > 0.
      directButton.disabled = (costCrystal <= 0);
      int enableLockCount = 0;
      for (int i = 0; i < openSlotCount; i++) {
        com.galvoria.brave.item.AttrEntry attr = attrList.entries[i];
        if (attr == null) {
          attrEnabled[i] = false;
          attrNames[i] = "";
          attrValues[i] = "";
          attrColors[i] = 16777215;
          lockButtons[i].disabled = true;
        } else {
          attrEnabled[i] = attr.enabled;
          // The entry's attribute id is cast to a byte to match the `Byte` keys of
          // `Actor.typeNames`.
          attrNames[i] = ((String)Actor.typeNames.get(Byte.valueOf((byte)attr.attrId)));
          // Shown as a percentage: a value of 12 becomes "+12%".
          attrValues[i] = ("+" + attr.value + "%");
          attrColors[i] = UiPainter.fontColorsShort[attr.extra];
          lockButtons[i].disabled = false;
          // The button's pressed state mirrors whether the line is locked. `onTouchDown` reads it
          // to tell a lock request from an unlock.
          lockButtons[i].pressed = attr.enabled;
          if (attr.enabled)
            enableLockCount++;
        }
      }
      // Lock price by locked count n: 0 when n runs past `GameData.rewardIds`, and 0 once n
      // reaches `openSlotCount`-1, so at least one line stays unlocked. Otherwise it is
      // `rewardIds[n]`. For example, with 4 lines and 1 locked the price is `rewardIds[1]`, and
      // with 3 locked it is 0. A price of 0 also makes `onTouchDown` ignore taps on unlocked
      // lines.
      if (enableLockCount >= GameData.rewardIds.length)
        soulCost = 0;
      else if (enableLockCount >= openSlotCount - 1)
        soulCost = 0;
      else {
        soulCost = GameData.rewardIds[enableLockCount];
      }
    }
    // Level 5 is the top of `scales`, so upgrading stops there. Below it the price is
    // `GameData.counts[level]`; for example, level 2 costs `counts[2]`.
    if (selectedLevel == 5) {
      upgradeButton.disabled = true;
      coinCost = 0;
    } else {
      upgradeButton.disabled = false;
      coinCost = GameData.counts[selectedLevel];
    }
    // The label combines the selected slot's name, taken from the `Powerup_name` array at
    // `selectedSlot`, with `coinCost`, and wraps it at 300 pixels.
    String s = GameUtil.getString(bgn.gogohero1004.dl.R.string.powerup_cost, new String[] { 
      LoongActivity.instance.getResources().getStringArray(bgn.gogohero1004.dl.R.array.Powerup_name)[selectedSlot], 
      String.valueOf(coinCost) });

    costLabel = new com.galvoria.ui.PagedText(s, 300, -1, GameUtil.smallFont);
  }

  /**
   * Returns the guide target whose name equals `id`, only while this scene is
   * `Scene.currentScene`. It returns null otherwise, or when no name matches.
   */
  public final com.mibetra.brave.ui.widget.GuideTarget findButtonInfo(String id) {
    if (Scene.currentScene == this) {
      for (com.mibetra.brave.ui.widget.GuideTarget buttonInfo : buttonInfos) {
        if (buttonInfo.getName().equals(id)) {
          return buttonInfo;
        }
      }
    }
    return null;
  }
  
  /**
   * Resolves a role id into `selectedIndex` (its position in `slotIds`) and `selectedRole` (the
   * matching unit in `player.units`), then redraws through `refreshRoleInfo`. An id that is not
   * found leaves both values as they were. An id of -1 switches back to the player.
   */
  public final void selectRole(int roleId) {
    selectedId = roleId;
    if (roleId != -1) {
      int i = 0;
      for (int id : slotIds) {
        if (roleId == id) {
          selectedIndex = i;
          break;
        }
        i++;
      }
      // Copies the units into an array and searches that array instead of iterating the collection
      // directly.
      BattleUnit[] actors = (BattleUnit[])GameData.player.units.toArray(new BattleUnit[0]);
      for (BattleUnit actor : actors) {
        if (actor.id == roleId)
        {
          selectedRole = actor;
          break;
        }
      }
    } else {
      selectedRole = null;
      selectedIndex = -1;
    }
    refreshRoleInfo();
  }

  /**
   * Picks the data source: the player when `selectedRole` is null, otherwise that role. It copies
   * the source's `attrLists`, texts, head image and level into fields, then rescales all slots and
   * calls `refreshPowerupInfo`.
   */
  public final void refreshRoleInfo() {
    int level;
    String clsName;
    if (selectedRole == null) {
      attrLists = GameData.player.attrLists;
      fightPowerText = (GameUtil.getString(bgn.gogohero1004.dl.R.string.FightPower, new String[0]) + " " + GameData.player.getFightPower());
      fateExpText = (GameUtil.getString(bgn.gogohero1004.dl.R.string.FateExp, new String[0]) + " " + GameData.player.getAttr((byte)34));
      String headName = "head_" + GameData.player.getHeadId();
      headColor = UiPainter.getQualityColor(GameData.player.quality);
      nameText = GameData.player.name;
      level = GameData.player.level;
      int color = GameData.player.quality;
      clsName = GameData.player.className;
      try {
        byte[] img = UiHelper.resourcePack.load(headName);
        app.graphics.BitmapImage oldHead = headImage;
        // Decodes the new head first and releases the old one afterwards. If loading throws, the
        // previous head stays shown.
        headImage = app.graphics.BitmapImage.decodeStream(new ByteArrayInputStream(img));
        if (oldHead != null)
          oldHead.release();
      } catch (IOException ex) {
        ex.printStackTrace();
      }
      // The frame is always drawn for the player. For a role, it is drawn only when `isInTeam` is
      // true for that role.
      hasTitleImage = true;
    } else {
      attrLists = selectedRole.attrLists;
      fightPowerText = (GameUtil.getString(bgn.gogohero1004.dl.R.string.FightPower, new String[0]) + " " + selectedRole.getFightPower());
      fateExpText = (GameUtil.getString(bgn.gogohero1004.dl.R.string.FateExp, new String[0]) + " " + selectedRole.getAttr((byte)34));
      String headName = "head_" + selectedRole.getHeadId();
      try {
        byte[] img = UiHelper.resourcePack.load(headName);
        app.graphics.BitmapImage oldHead = headImage;
        headImage = app.graphics.BitmapImage.decodeStream(new ByteArrayInputStream(img));
        if (oldHead != null)
          oldHead.release();
      } catch (IOException ex) {
        ex.printStackTrace();
      }
      headColor = UiPainter.getQualityColor(selectedRole.quality);
      nameText = selectedRole.name;
      int color = selectedRole.quality;
      level = selectedRole.level;
      clsName = selectedRole.className;
      
      hasTitleImage = GameData.player.isInTeam(selectedRole.id);
    }
    // Each slot's size shows its own level. Slots at level 0 or without a list draw at 0.3, and a
    // version 5 slot draws at 1.0.
    for (int i = 0; i < 6; i++) {
      com.galvoria.brave.item.AttrList attrList = attrLists[i];
      if ((attrList == null) || (attrList.version == 0))
        slotButtons[i].setScale(scales[0]);
      else {
        slotButtons[i].setScale(scales[attrList.version]);
      }
    }
    // Builds text such as "LV:30  " followed by the class name, for level 30.
    levelText = String.format("LV:" + level + "  " + clsName, new Object[0]);
    // Recounted on every role change, since `render` uses it to choose between the soul and
    // crystal price display.
    ownedSoul = GameData.player.getItemCount(GameData.soulItemId);
    refreshPowerupInfo();
  }

  @Override
  public final void render(app.graphics.Canvas2 canvas)
  {
    // Drawn back to front: each later call paints over the earlier ones, so the effects drawn last
    // stay on top.
    canvas.drawImage(powerBgImage, 240, 391, 3);
    canvas.drawImage(backgroundImage, 240, 400, 3);
    canvas.drawImage(colorBarImage, 240, 36, 3);
    canvas.drawImage(titleImage, 240, 30, 3);
    canvas.drawImageAt(coinImage, 18, 68);
    canvas.drawImageAt(crystalImage, 434, 68);
    canvas.setFont(GameUtil.numberFont);
    canvas.setColor(16777215);
    UiPainter.drawNumber(canvas, GameUtil.formatNumber(GameData.player.coins.getAmount()), 44, 75, 20);
    UiPainter.drawNumber(canvas, GameUtil.formatNumber(GameData.player.crystals.getAmount()), 431, 75, 24);
    closeButton.draw(canvas);
    roleListButton.draw(canvas);

    canvas.drawImage(headImage, 243, 295, 33);
    if (hasTitleImage)
      canvas.drawImage(frameImage, 240, 288, 3);
    canvas.drawImage(levelBgImage, 242, 327, 3);
    prevButton.draw(canvas);
    nextButton.draw(canvas);
    canvas.setFont(GameUtil.smallFont);
    // Centers the name on a 480-pixel-wide layout, shifted 2 pixels right. A 100-pixel name starts
    // at x 192.
    UiPainter.drawText(canvas, nameText, 
      (480 - GameUtil.smallFont.stringWidth(nameText)) / 2 + 2, 
      317, headColor, 0);
    canvas.setColor(16777215);
    UiPainter.drawText(canvas, levelText, 215, 296, 16777215, 0);

    for (int i = 0; i < 6; i++) {
      slotButtons[i].draw(canvas);
    }

    fateBagButton.draw(canvas);
    powerButton.draw(canvas);

    UiPainter.drawText(canvas, fightPowerText, 31, 398, 16777215, 0);
    UiPainter.drawText(canvas, fateExpText, 361, 398, 16777215, 0);

    canvas.drawImage(upBgImage, 240, 420, 17);
    canvas.setFont(GameUtil.midFont);
    costLabel.draw(canvas, 100, 460, 16777215);
    canvas.drawString("LV : " + selectedLevel + "/5", 100, 502, 16);

    canvas.setFont(GameUtil.smallFont);
    // Each lock line draws its name and value beside its button, then the `soulCost` text
    // right-aligned to end at `r.x` + 50. The color is switched only for non-empty values and
    // reset to white afterwards, so the price stays white.
    for (int i = 0; i < 4; i++) {
      com.mibetra.brave.engine.geom.Rect2 r = lockButtons[i].bounds;
      lockButtons[i].draw(canvas);
      if (!attrNames[i].equals(""))
        canvas.drawString(attrNames[i], r.x + 50, r.y + 5, 16);
      if (!attrValues[i].equals(""))
        canvas.setColor(attrColors[i]);
      canvas.drawString(attrValues[i], r.x + 50, r.y + 25, 16);
      canvas.drawImageAt(crystalImage, r.x + 55, r.y + 59);
      canvas.setColor(16777215);
      canvas.drawString(String.valueOf(soulCost), r.x + 50 - GameUtil.smallFont.stringWidth(String.valueOf(soulCost)), r.y + 63, 16);
    }
    refreshButton.draw(canvas);
    directButton.draw(canvas);
    // Chooses between the soul icon with `soulCount` and the crystal icon with `crystalCount`,
    // based on whether the player owns any soul items.
    if (ownedSoul > 0) {
      canvas.drawImageAt(soulImage, 210, 657);
      UiPainter.drawNumber(canvas, String.valueOf(soulCount), 205, 660, 24);
    } else {
      canvas.drawImageAt(crystalImage, 210, 657);
      UiPainter.drawNumber(canvas, String.valueOf(crystalCount), 205, 660, 24);
    }
    canvas.drawImageAt(crystalImage, 424, 657);
    UiPainter.drawNumber(canvas, String.valueOf(coinCount), 419, 660, 24);
    // Preview of the selected slot at its level scale. It is shifted by half the width it loses so
    // that it stays centered; the image width is used for both axes. For a 100-wide image at level
    // 0 (0.3), the shift is 100 × 0.7 / 2 = 35, so it is drawn at (66, 493).
    canvas.drawScaledImage(slotButtons[selectedSlot].image, 
      (int)(31.0F + slotButtons[selectedSlot].image.getWidth() * 
      (1.0F - scales[selectedLevel]) / 2.0F), 
      (int)(458.0F + slotButtons[selectedSlot].image.getWidth() * 
      (1.0F - scales[selectedLevel]) / 2.0F), 
      scales[selectedLevel], 
      scales[selectedLevel], 20, 
      canvas.getDrawMode());
    upgradeButton.draw(canvas);
    selectEffect.draw(canvas);
    dirButton.draw(canvas);
    refreshEffect.draw(canvas);
    upButton.draw(canvas);
  }

  /**
   * Handles one action per touch. Buttons are tested in the order written and the first hit wins;
   * slots and then lock lines are tested only when no named button was hit. The tests do not check
   * whether a button is disabled.
   */
  @Override
  public final void onTouchDown(com.mibetra.brave.ui.dragonball.TouchEvent e)
  {
    int x = e.x;
    int y = e.y;
    if (closeButton.contains(x, y)) {
        app.sound.SoundManager.getInstance().playSound(bgn.gogohero1004.dl.R.raw.click1, 0);
      switchScene(1, false);
    } else if (roleListButton.contains(x, y)) {
        app.sound.SoundManager.getInstance().playSound(bgn.gogohero1004.dl.R.raw.click1, 0);
      DialogWindow dialog = new DialogWindow("teamContainer", new com.mibetra.brave.ui.dragonball.TeamLayout("powerup"), "");
      dialog.setStyle(com.mibetra.brave.ui.dragonball.UiConstants.STYLE_TEAM);
      dialog.setModal(true);
      Tracker.getHandler().show(dialog);
    } else if (prevButton.contains(x, y)) {
      // Steps backwards through `slotIds`, with the player at -1 on both ends. With three roles
      // the order is player → 2 → 1 → 0 → player. With no roles, `selectedIndex` drops below 0 and
      // the player stays shown.
      if ((selectedId == -1) && (slotIds.length > 0)) {
        selectedIndex = (slotIds.length - 1);
        selectedId = slotIds[selectedIndex];
      } else {
        selectedIndex -= 1;
        if (selectedIndex < 0) {
          selectedId = -1;
          selectedIndex = -1;
        } else {
          selectedId = slotIds[selectedIndex];
        }
      }
      selectRole(selectedId);
    } else if (nextButton.contains(x, y)) {
      // Steps forwards. With three roles the order is player → 0 → 1 → 2 → player. With no roles,
      // the index 0 is not below the length 0, so the player stays shown.
      if ((selectedId == -1) && (slotIds.length > 0)) {
        selectedIndex = 0;
        selectedId = slotIds[0];
      } else {
        selectedIndex += 1;
        if (selectedIndex >= slotIds.length) {
          selectedIndex = -1;
          selectedId = -1;
        } else {
          selectedId = slotIds[selectedIndex];
        }
      }
      selectRole(selectedId);
    } else if (powerButton.contains(x, y)) {
      DialogWindow form = Tracker.getHandler().createForm("frmUpgradeEquip", "ui_upgradeEquip");
     
      Tracker.getHandler().show(form);
    } else if (fateBagButton.contains(x, y)) {
      Tracker.getHandler().openForm("frmFateBag", "", false);
    } else if (upgradeButton.contains(x, y)) {
        app.sound.SoundManager.getInstance().playSound(bgn.gogohero1004.dl.R.raw.click1, 0);
      // The guide step fires before the price check, so it advances even when the recharge tip is
      // shown.
      buttonInfos[4].dispatch(3, new com.mibetra.brave.ui.dragonball.TouchEvent(0, 0, null));
      // Compares `coinCost` with the player's crystal amount, not the coin amount.
      if (coinCost > GameData.player.crystals.getIntAmount()) {
        UiHelper.showRechargeTip();
      } else {
        // The packet carries the shown unit's id (-1 for the player) and the slot index. An
        // exception while writing is ignored and the packet is still sent.
        com.galvoria.brave.net.PacketBuffer out = new com.galvoria.brave.net.PacketBuffer((byte)48, (byte)68);
        try {
          out.writeInt(selectedId);
          out.writeInt(selectedSlot);
        } catch (Exception ignored) {
        }
        GameUtil.sendPacket(out);
        upButton.play(200, 487, false);

        com.mibetra.brave.stats.EventTracker.getInstance().track(com.mibetra.brave.stats.EventTracker.eventIds.get("powerupgrade"));
      }
    } else if (refreshButton.contains(x, y)) {
        app.sound.SoundManager.getInstance().playSound(bgn.gogohero1004.dl.R.raw.click1, 0);
      buttonInfos[2].dispatch(3, new com.mibetra.brave.ui.dragonball.TouchEvent(0, 0, null));
      // enough souls or enough crystals pays for the refresh
      if ((GameData.player.getItemCount(GameData.soulItemId) >= soulCount) || (crystalCount <= GameData.player.crystals.getIntAmount())) {
        // Uses the same packet header as direct. The trailing boolean, false here and true for
        // direct, is the only difference between the two requests.
        com.galvoria.brave.net.PacketBuffer out = new com.galvoria.brave.net.PacketBuffer((byte)48, (byte)64);
        try {
          out.writeInt(selectedId);
          out.writeInt(selectedSlot);
          out.writeBoolean(false);
        }
        catch (Exception ignored) {
        }
        GameUtil.sendPacket(out);
        refreshEffect.play(slotPositions[selectedSlot][0], slotPositions[selectedSlot][1], false);

        com.mibetra.brave.stats.EventTracker.getInstance().track(com.mibetra.brave.stats.EventTracker.eventIds.get("powerupz"));
      }
      else
      {
        UiHelper.showRechargeTip();
      }
    } else if (directButton.contains(x, y)) {
        app.sound.SoundManager.getInstance().playSound(bgn.gogohero1004.dl.R.raw.click1, 0);
      // Direct compares `coinCount` with the player's crystal amount.
      if (coinCount > GameData.player.crystals.getIntAmount()) {
        UiHelper.showRechargeTip();
      } else {
        com.galvoria.brave.net.PacketBuffer out = new com.galvoria.brave.net.PacketBuffer((byte)48, (byte)64);
        try {
          out.writeInt(selectedId);
          out.writeInt(selectedSlot);
          out.writeBoolean(true);
        }
        catch (Exception ignored) {
        }
        GameUtil.sendPacket(out);
        dirButton.play(slotPositions[selectedSlot][0], slotPositions[selectedSlot][1], false);

        com.mibetra.brave.stats.EventTracker.getInstance().track(com.mibetra.brave.stats.EventTracker.eventIds.get("powerupsz"));
      }
    } else {
      // Tapping a locked slot only shows a message with the first VIP level j in 0..9 whose skill
      // 34 entry has a limit of at least i+1. The selection stays unchanged and no message appears
      // when no level matches. Tapping an open slot selects it, moves the marker effect and
      // rebuilds that slot's data.
      for (int i = 0; i < 6; i++) {
        if (slotButtons[i].contains(x, y)) {
          if (i == 0)
            buttonInfos[0].dispatch(3, new com.mibetra.brave.ui.dragonball.TouchEvent(0, 0, null));
          else if (i == 1) {
            buttonInfos[1].dispatch(3, new com.mibetra.brave.ui.dragonball.TouchEvent(0, 0, null));
          }
          if (!slotButtons[i].unlocked) {
            PageIndex powerList = GameData.getSkill(34);
            for (int j = 0; j < 10; j++) {
              BagExtendInfo power = powerList.findAtOrBefore(j);
              if ((power != null) && (power.getLimit() >= i + 1)) {
                String s = GameUtil.getString(bgn.gogohero1004.dl.R.string.powerup_no_slot, new String[] { String.valueOf(j) });
                BaseDialog.showMessage("", s);
                break;
              }
            }
            return;
          }
          selectedSlot = i;
          selectEffect.play(slotPositions[selectedSlot][0], slotPositions[selectedSlot][1] - 24, true);
          refreshPowerupInfo();
          return;
        }
      }
      // Tapping a line that is not locked is ignored when the lock price is 0, and shows the
      // recharge tip when the price exceeds the player's crystals. Tapping a locked line always
      // sends the request. This method never changes `lockButtons[i].pressed`; only
      // `refreshPowerupInfo` sets it.
      for (int i = 0; i < 4; i++) {
        if (lockButtons[i].contains(x, y)) {
            app.sound.SoundManager.getInstance().playSound(bgn.gogohero1004.dl.R.raw.click1, 0);
          if (i == 0) {
            buttonInfos[3].dispatch(3, new com.mibetra.brave.ui.dragonball.TouchEvent(0, 0, null));
          }
          if ((!lockButtons[i].pressed) && (soulCost == 0))
            return;
          if ((!lockButtons[i].pressed) && (soulCost > GameData.player.crystals.getIntAmount())) {
            UiHelper.showRechargeTip();
            return;
          }
          // Carries the unit id, the slot index and the line index i.
          com.galvoria.brave.net.PacketBuffer out = new com.galvoria.brave.net.PacketBuffer((byte)48, (byte)66);
          try {
            out.writeInt(selectedId);
            out.writeInt(selectedSlot);
            out.writeInt(i);
          }
          catch (Exception ignored) {
          }
          GameUtil.sendPacket(out);
          return;
        }
      }
    }
  }

  /**
   * Releases the bitmaps, the effect frames and the buttons that `enter` built. It must run after
   * a complete `enter`, because each release call dereferences its field.
   */
  @Override
  public final void exit() {
    powerBgImage.release();
    backgroundImage.release();
    titleImage.release();
    colorBarImage.release();
    soulImage.release();
    headImage.release();
    crystalImage.release();
    frameImage.release();
    coinImage.release();
    levelBgImage.release();

    UiHelper.releaseFrames(selectEffect.frames);
    UiHelper.releaseFrames(refreshEffect.frames);
    UiHelper.releaseFrames(dirButton.frames);
    UiHelper.releaseFrames(upButton.frames);

    powerBgImage = null;
    backgroundImage = null;
    titleImage = null;
    colorBarImage = null;
    soulImage = null;
    headImage = null;

    prevButton.release();
    nextButton.release();
    directButton.release();
    closeButton.release();
    for (com.mibetra.brave.ui.dragonball.ImageButton lockButton : lockButtons) {
      lockButton.release();
    }
    refreshButton.release();
    fateBagButton.release();
    for (com.mibetra.brave.ui.dragonball.ImageButton slotButton : slotButtons) {
      slotButton.release();
    }
    powerButton.release();
    roleListButton.release();
  }

  /**
   * Marks as pressed the first of these eight buttons that contains the touch point. Lock buttons
   * are left out because their pressed state holds lock data.
   */
  @Override
  public final void onTouchUp(com.mibetra.brave.ui.dragonball.TouchEvent e) {
    int x = e.x;
    int y = e.y;
    if (closeButton.contains(x, y))
      closeButton.pressed = true;
    else if (prevButton.contains(x, y))
      prevButton.pressed = true;
    else if (nextButton.contains(x, y))
      nextButton.pressed = true;
    else if (directButton.contains(x, y))
      directButton.pressed = true;
    else if (refreshButton.contains(x, y))
      refreshButton.pressed = true;
    else if (fateBagButton.contains(x, y))
      fateBagButton.pressed = true;
    else if (powerButton.contains(x, y))
      powerButton.pressed = true;
    else if (upgradeButton.contains(x, y))
      upgradeButton.pressed = true;
  }

  /**
   * Any move clears the pressed look of the same eight buttons. Lock buttons are again left alone,
   * so their lock state survives.
   */
  @Override
  public final void onTouchMove(com.mibetra.brave.ui.dragonball.TouchEvent e) {
    closeButton.pressed = false;
    prevButton.pressed = false;
    nextButton.pressed = false;
    directButton.pressed = false;
    refreshButton.pressed = false;
    fateBagButton.pressed = false;
    upgradeButton.pressed = false;
    powerButton.pressed = false;
  }

  @Override
  public final boolean isModal() {
    return finished;
  }

  @Override
  public final void pause() {
  }

  /**
   * Restarts the four effects when the scene resumes; `pause` does nothing.
   */
  @Override
  public final void resume() {
    selectEffect.reset();
    refreshEffect.reset();
    dirButton.reset();
    upButton.reset();
  }

  /**
   * Switches `isModal` to true once loading has finished.
   */
  @Override
  public final void onLoad() {
    finished = true;
  }
}
