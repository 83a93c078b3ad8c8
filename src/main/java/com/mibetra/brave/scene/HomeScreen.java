/*
 * Home screen scene. It draws the player's stats, progress bars and point grids from GameData on
 * each render, and turns taps into scene switches, page opens, item use and formation spins.
 * enter() loads the bitmaps, lays out four function buttons, builds one item group per button and
 * takes each group's first item as its equipped item. exit() recycles those bitmaps, and pause()
 * clears the group and expansion state. A button whose group holds two or more owned items opens a
 * row of item icons, tracked by expandedIndex, the select bar, itemSprites and the sub-rects. The
 * touch handlers set pressed flags that render reads, and onTouchCancel steps pressState to spin
 * the formation view.
 */
package com.mibetra.brave.scene;

import android.graphics.PointF;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import app.graphics.GraphicsState;
import app.sound.SoundManager;
import bgn.gogohero1004.dl.R;
import com.mibetra.brave.config.GameConfig;
import com.mibetra.brave.engine.action.instant.CallbackAction;
import com.mibetra.brave.engine.action.instant.Hide;
import com.mibetra.brave.engine.action.interval.FadeTo;
import com.mibetra.brave.engine.action.interval.MoveTo;
import com.mibetra.brave.engine.action.interval.Spawn;
import com.mibetra.brave.engine.action.interval.ScaleTo;
import com.mibetra.brave.engine.action.interval.Sequence;
import com.mibetra.brave.engine.action.interval.ease.EaseInAction;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.engine.sprite.AnimSprite;
import com.mibetra.brave.engine.sprite.SpriteFactory;
import com.mibetra.brave.scene.formation.FormationView;
import com.mibetra.brave.ui.dragonball.Button;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.TouchEvent;
import com.galvoria.brave.AppHolder;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.brave.chat.Actor;
import com.galvoria.brave.chat.ResourceIds;
import com.galvoria.brave.item.AttrList;
import com.galvoria.brave.item.FateReward;
import com.galvoria.brave.item.Item;
import com.galvoria.home.HomeMenu;
import com.galvoria.home.TaskQueue;
import com.galvoria.home.TipBanner;
import com.galvoria.ui.PagedText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The instance keeps formationView and tipShown across entries; exit() releases the bitmaps that
 * enter() loads.
 */
public final class HomeScreen extends Scene
{
    /**
     * Same value the constructor passes to Scene.
     */
    public static int sceneType = 1;
    /**
     * Top-left corners of the four function buttons, one row every 85 pixels; enter() takes their
     * sizes from the button bitmaps.
     */
    private static int[][] buttonPositions = {
        {
            10, 350
        }, {
            10, 435
        }, {
            10, 520
        }, {
            10, 605
        }
    };
    /**
     * Page keys passed to GameConfig.openPage, indexed like the buttons, used when a button with
     * at most one owned item is tapped and its equipped item is owned.
     */
    private static String functionNames[] = {
        "maoxian", "character", "task", "equip"
    };
    /**
     * Base rectangle of the settings button, set in enter(). computeMenuRect reads it, so render
     * and the touch handlers need enter() to have run first.
     */
    private static Rect2 menuRect;
    /**
     * Hit area of the charge plus button; its icon is drawn 12 and 7 pixels inside this rectangle.
     */
    private static Rect2 plusRect = new Rect2(440, 30, 40, 30);

    private BitmapImage backgroundImage;
    private BitmapImage infoBgImage;
    private BitmapImage settingImage;
    private BitmapImage settingPressedImage;
    private BitmapImage chargePlusImage;
    private BitmapImage chargePlusPressedImage;
    /**
     * Pairs per button: index 2i is button i at rest and 2i+1 is the same button pressed.
     */
    private BitmapImage buttonImages[];
    /**
     * Drawn instead of the pair when the button's equipped item is missing or not owned; this look
     * has no pressed image.
     */
    private BitmapImage buttonNormalImages[];
    /**
     * Images point0 to point5; render indexes this array with the values in topItems, middleItems
     * and bottomItems.
     */
    private BitmapImage pointImages[];
    private BitmapImage expProImage;
    private BitmapImage energyProImage;
    private AnimSprite selectBar;
    private BitmapImage arrowImage;
    Rect2 buttonRects[];
    private boolean tipShown;
    /**
     * Index of the function button last hit in onTouchUp, or -1; render draws that button's
     * pressed image.
     */
    private byte pressedIndex = -1;
    /**
     * Counts touch events since the last move. onTouchUp sets it to 1, each onTouchCancel that
     * acts adds one, and onTouchCancel only acts while it is at most 1.
     */
    private int pressState = 0;
    private boolean menuPressed = false;
    private boolean plusPressed = false;
    /**
     * First item of each group, filled by fillEquipped; a slot stays null while its group is
     * empty.
     */
    private ItemInfo equippedItems[] = new ItemInfo[4];
    /**
     * The dispatcher calls these three when the team, liveness or goals change while this screen
     * is current. The screen draws from GameData on every frame, so they have nothing to rebuild.
     */
    public static void refreshTeam()
    {
    }

    public static void refreshLiveness()
    {
    }

    public static void refreshGoals()
    {
    }

    private BitmapImage settingBarImage;
    /**
     * Builds one group per function button. Button 0 gets items of type 2 and button i gets type i
     * + 3, so types 4, 5 and 6. Groups are appended, so itemGroups must be empty beforehand for
     * group j to sit at index j; pause() is what empties it.
     */
    private void buildGroups()
    {
        for(int i = 0; i < buttonRects.length; i++) {
            List group;
            if(i == 0)
                group = Scene.getItemsByType(2);
            else
                group = Scene.getItemsByType(i + 3);
            itemGroups.add(group);
        }

    }

    /**
     * Takes the first item of each group as that button's equipped item. An empty group leaves the
     * slot as it was, null on a fresh screen. Needs buildGroups to have filled all four groups.
     */
    private void fillEquipped()
    {
        for(int j = 0; j < 4; j++) {
            List list = (List)itemGroups.get(j);
            if(list.size() > 0)
                equippedItems[j] = (ItemInfo)list.get(0);
        }

    }

    /**
     * Named HomeFunction_1 to HomeFunction_4 in enter(); findButton looks them up by those names.
     */
    private Button functionButtons[] = new Button[4];
    private Rect2 formationRect;
    private FormationView formationView;
    private Button formationButton;
    /**
     * If not -1 when enter() runs, the item with this id is used once and the field goes back to
     * -1.
     */
    private int pendingItemId = -1;
    /**
     * One list of ItemInfo per function button, at the button's index.
     */
    List itemGroups = new ArrayList();
    /**
     * Icon sprites of the expanded group, one per item in the same order; drawItems looks up the
     * item at each sprite's index.
     */
    private List itemSprites = new ArrayList();
    boolean arrowVisible = false;
    /**
     * Row whose item strip is open, or -1.
     */
    int expandedIndex = -1;
    /**
     * Item of the open row last hit in onTouchUp, or -1; drawItems draws that item from its label
     * sprite.
     */
    private byte touchedSubIndex = -1;

    /**
     * Touch rectangles and buttons for the open row's items, in item order; buildSubButtons
     * rebuilds both lists together.
     */
    List subRects = new ArrayList();
    List subButtons = new ArrayList();
    private List extraButtons = new ArrayList();
    /**
     * Point indices for render's grids: 6 drawn as two rows of 3, 8 as two rows of 4, and 6 as two
     * rows of 3. applyActor fills them.
     */
    private int topItems[];
    private int middleItems[];
    private int bottomItems[];

    /**
     * Both must hold. Nothing in this class sets arrowVisible to true, so an open row only counts
     * as expanded once other code sets it.
     */
    final boolean hasExpandedGroup()
    {
        return arrowVisible && expandedIndex != -1;
    }

    /**
     * Moves the settings button 80 pixels right while TipBanner has no entries. For example, with
     * a base x of 345 it is drawn at 345 with entries and at 425 without.
     */
    private static Rect2 computeMenuRect()
    {
        int x = TipBanner.hasEntries() ? 0 : 80;
        return new Rect2(x + menuRect.x, menuRect.y, menuRect.width, menuRect.height);
    }


    /**
     * Needs expandedIndex to point at a valid group; both branches read that row's y.
     */
    private void animateItems(boolean open)
    {
        List items = null;
        items = (List)itemGroups.get(expandedIndex);

        if(open) {
            itemSprites.clear();

            for(int i = 0; i < items.size(); i++) {
                AnimSprite sprite = AnimSprite.create(SpriteFactory.createSprite(((ItemInfo)items.get(i)).iconName, false));
                sprite.setAnchor(0.0F, 0.5F);
                sprite.setPosition(-sprite.getSize().x, buttonRects[expandedIndex].y + sprite.getSize().y / 2);
                // Each icon slides in from off screen, overshoots, then settles at 100 + i*75, the
                // same x that buildSubButtons uses. For i = 2 it eases to 100 + 150 + 10 + 10 =
                // 270 in 0.2 s, then moves back to 250 in 0.05 s.
                sprite.addAction(new Sequence(new EaseInAction(new MoveTo(0.2F, new PointF(100 + i * 75 + 10 + i * 5, buttonRects[expandedIndex].y + sprite.getSize().y / 2))), new MoveTo(0.05F, new PointF(100 + i * 75, buttonRects[expandedIndex].y + sprite.getSize().y / 2))));
                itemSprites.add(sprite);
            }

        }
        else {
            for(int i = 0; i < itemSprites.size(); i++) {
                AnimSprite sprite = (AnimSprite)itemSprites.get(i);
                // Closing moves every sprite back off screen, then Hide hides it.
                // itemSprites itself is only refilled on the next open.
                sprite.addAction(new Sequence(new MoveTo(0.05F, new PointF(-sprite.getSize().x, buttonRects[expandedIndex].y)), new Hide()));
            }

        }
    }

    /**
     * Shows or hides the bar behind the open row and runs a listener holding this screen when the
     * animation ends. It reads the group even when hiding, so expandedIndex must still be valid.
     * switchItem only reaches the hide callback; the show branch ignores it.
     */
    private void animateSelectBar(boolean show, boolean switchItem)
    {
        List items = (List)itemGroups.get(expandedIndex);
        if(show) {
            selectBar.setPosition(0.0F, buttonRects[expandedIndex].y + selectBar.getSize().y / 2 - 8);
            selectBar.setAlpha(0);
            selectBar.setScale(0.0F, 1.0F);
            // The bar fades in while its x scale grows from 0 to (100 + n*75)/480. For 3 items
            // that is 325/480, about 0.68, with the left edge fixed at x 0 by the anchor set in
            // enter().
            selectBar.addAction(new Sequence(new Spawn(new FadeTo(0.2F, 255), new ScaleTo(0.2F, (float)((double)((100 + items.size() * 75) * 1) / (double)(480 * 1)), 1.0F)), new CallbackAction(new LoadingCompleteListener(this))));
        } else {
            selectBar.addAction(new Sequence(new ScaleTo(0.1F, 0.0F, 1.0F), new CallbackAction(new LoadingFinishListener(this, switchItem))));
        }
    }

    /**
     * Static, so code that only holds the screen can clear the open row. The sprites and sub-rects
     * are left as they are.
     */
    static void resetExpandedIndex(HomeScreen screen)
    {
        screen.expandedIndex = -1;
    }

    /**
     * Draws only while a row is open. It indexes the open group by sprite index, so itemSprites
     * must not be longer than that group. animateItems(true) rebuilds the sprites in the same step
     * that expandedIndex changes.
     */
    private void drawItems(Canvas2 canvas)
    {
        if(expandedIndex >= 0) {
            selectBar.draw(canvas);
            for(int i = 0; i < itemSprites.size(); i++) {
                AnimSprite sprite = (AnimSprite)itemSprites.get(i);
                ItemInfo item = (ItemInfo)((List)itemGroups.get(expandedIndex)).get(i);


                // The touched item is drawn from a new sprite built from its label, which copies
                // the icon sprite's position and state.
                if(hasExpandedGroup() && i == touchedSubIndex) {
                    AnimSprite sprite1 = AnimSprite.create(SpriteFactory.createSprite(item.label, false));
                    sprite1.setAnchor(sprite.getPosition().x, sprite.getPosition().y);
                    sprite1.setState(sprite.getState());
                    sprite1.draw(canvas);
                } else {
                    // Icons of items that are not owned are reset before each draw.
                    if(!Scene.isOwned(item.itemId))
                        sprite.reset();
                    sprite.draw(canvas);
                }
            }

            // The arrow sits at the open button's corner. render skips that button's own image
            // while the arrow shows.
            if(arrowVisible)
                canvas.drawImage(arrowImage, buttonRects[expandedIndex].x, buttonRects[expandedIndex].y - 4);
        }
    }

    /**
     * Replays the show animation for the current row; expandedIndex must be valid.
     */
    static void showSelectBar(HomeScreen screen)
    {
        screen.animateSelectBar(true, false);
    }

    // Lays out the touch areas and buttons for the items of the expanded group.
    static void buildSubButtons(HomeScreen screen)
    {
        // Does nothing unless a row is expanded. Each 75 by 75 rectangle sits at x 100 + i*75 on
        // the button's row, matching where animateItems settles the icons. The buttons are named
        // HomeSubFunction_1 onward.
        if(screen.hasExpandedGroup()) {
            screen.subRects.clear();
            screen.subButtons.clear();
            List items = (List)screen.itemGroups.get(screen.expandedIndex);
            for(int i = 0; i < items.size(); i++) {
                Rect2 subRect = new Rect2(100 + i * 75, screen.buttonRects[screen.expandedIndex].y, 75, 75);
                screen.subRects.add(subRect);
                screen.subButtons.add(new Button((new StringBuilder()).append("HomeSubFunction_").append(i + 1).toString(), subRect));
            }

        }
    }



    /**
     * Scene id 1, the same value as sceneType. The point arrays are sized for render's grids.
     */
    public HomeScreen()
    {
        super(1);
        tipShown = false;
        topItems = new int[6];
        middleItems = new int[8];
        bottomItems = new int[6];
        badgeCount = 0;
    }


    public final FormationView getFormationView()
    {
        return formationView;
    }

    public final Button getFormationButton()
    {
        return formationButton;
    }

    /**
     * The guide task waiting at the head of TaskQueue, or null. UiManager starts it again when the
     * last window over this screen closes.
     */
    public final ResourceIds getGuide()
    {
        return TaskQueue.peek();
    }

    /**
     * Only answers while this screen is current. It searches the function buttons, then the open
     * row's buttons, then the formation button, and returns the first name match. functionButtons
     * holds nulls until enter() has run.
     */
    public final Button findButton(String name)
    {
        if(Scene.currentScene != this)
            return null;
        Button buttons[] = functionButtons;
        int length = buttons.length;
        for(int i = 0; i < length; i++) {
            Button btn = buttons[i];
            if(btn.getName().equals(name))
                return btn;
        }

        for(Iterator iterator = subButtons.iterator(); iterator.hasNext();) {
            Button button = (Button)iterator.next();
            if(button.getName().equals(name))
                return button;
        }

        for(Iterator iterator1 = extraButtons.iterator(); iterator1.hasNext();) {
            Button button1 = (Button)iterator1.next();
            if(button1.getName().equals(name))
                return button1;
        }

        return null;
    }

    @Override
    public final void enter()
    {
        // Each track is reset and then played in a loop, so entering always starts the music from
        // the top.
        if(GameData.isNightTime()) {
            SoundManager.getInstance().resetMusic("home_night");
            SoundManager.getInstance().playMusic("home_night", true);
        } else {
            SoundManager.getInstance().resetMusic("home_day");
            SoundManager.getInstance().playMusic("home_day", true);
        }

        AppHolder.instance.recoverGuide2();
        Tracker.getHandler().homeMenu.reload();

        // Any exception from these loads is caught and ignored. The code after this block still
        // expects buttonImages and settingImage to be loaded.
        try  {
            Tracker.getHandler().setPanelsVisible(true, true, true);
            Tracker.getHandler().setPanelsEnabled(true, false, false);
            Tracker.getHandler().homeMenu.setMode(0);
            if(GameData.isNightTime()) {
                backgroundImage = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.home_bg1);
            } else
                backgroundImage = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.home_bg);

            infoBgImage = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.home_info_bg);
            settingImage = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.home_btn_setting);
            settingPressedImage = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.home_btn_settingp);
            settingBarImage = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.setting_bgbar);
            chargePlusImage = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.home_charge_plus);
            chargePlusPressedImage = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.home_charge_plusp);

            BitmapImage img1 = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.home_btn_map);
            BitmapImage img2 = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.home_btn_map_p);
            BitmapImage img3 = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.home_btn_equip);
            BitmapImage img4 = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.home_btn_equipp);
            BitmapImage img5 = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.home_btn_arena);
            BitmapImage img6 = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.home_btn_arenap);
            BitmapImage img7 = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.home_btn_earn);
            BitmapImage img8 = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.home_btn_earnp);
            // Normal and pressed images in pairs, in the order map, equip, arena, earn.
            buttonImages = (new BitmapImage[] {img1, img2, img3, img4, img5, img6, img7, img8 });
            // One wrapped normal image per button, used when the button's equipped item is not
            // owned.
            buttonNormalImages = (new BitmapImage[] {BitmapImage.wrap(img1),
                BitmapImage.wrap(img3),
                BitmapImage.wrap(img5),
                BitmapImage.wrap(img7)
            });
            expProImage = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.home_exp_pro);
            energyProImage = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.home_energy_pro);
            arrowImage = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.home_arrow);
            selectBar = AnimSprite.create(SpriteFactory.createSprite("home_sel_bar", false));
            selectBar.setAnchor(0.0F, 0.5F);
            pointImages = new BitmapImage[6];
            // Loads point0 to point5 by resource name.
            for(int i = 0; i < pointImages.length; i++)
                pointImages[i] = BitmapImage.loadNamedResourceAlt(LoongActivity.instance, (new StringBuilder()).append("point").append(i).toString());

            // This value does not last: the end of enter() replaces it with the formation view's
            // count.
            badgeCount = GameData.playerData.getBadgeCount();
        }
        catch(Exception e) { }

        // Each button takes the size of its normal image at its fixed corner in buttonPositions.
        buttonRects = new Rect2[4];
        for(int i = 0; i < 4; i++) {
            int width = buttonImages[i * 2].getWidth();
            int height = buttonImages[i * 2].getHeight();
            buttonRects[i] = new Rect2(buttonPositions[i][0], buttonPositions[i][1], width, height);
            functionButtons[i] = new Button((new StringBuilder()).append("HomeFunction_").append(i + 1).toString(), buttonRects[i]);
        }

        // The daily notice is tracked at most once per screen instance. It only appears when no
        // task is pending, notice items exist, and no bonus is pending.
        if(!tipShown && !TaskQueue.hasPending(false) && GameData.noticeItems.size() > 0 && !GameData.playerData.pendingBonus) {
            Tracker.getHandler().track(GameData.buildDailyNotice());
            tipShown = true;
        }
        // The pending bonus blocks the notice for this entry only, because it is cleared right
        // after the check.
        GameData.playerData.pendingBonus = false;
        if(pendingItemId != -1) {
            ItemInfo info = Scene.findItem(pendingItemId);
            if(info != null)
                info.use();
            pendingItemId = -1;
        }
        // The formation view covers the middle band (y 125 to 395) across the full width. It is
        // created once and reset on later entries.
        formationRect = new Rect2(0, 125, 480, 270);
        if(formationView == null)
            formationView = new FormationView(formationRect);
        else
            formationView.reset();
        formationButton = new Button("formationIcon", formationView.getRect());
        // extraButtons holds only the new formation button after this.
        extraButtons.clear();
        extraButtons.add(formationButton);
        // Puts the settings button at the right, above both bottom bars. For example, with a 60 by
        // 60 image, a bar height of 50 and a bottomBarHeight of 80, it lands at x 400 - 60 + 5 =
        // 345 and y 800 - 50 - 80 - 60 = 610.
        menuRect = new Rect2((400 * 1) - settingImage.getWidth() + 5, (800 * 1) - (FontSizes.bottomBar.getHeight() * 1) - HomeMenu.bottomBarHeight - settingImage.getHeight(), settingImage.getWidth(), settingImage.getHeight());
        // Must come after buttonRects exists, since there is one group per rectangle, and
        // fillEquipped must follow buildGroups.
        buildGroups();
        fillEquipped();
        TipBanner.init();
        setBadgeCount(formationView.getCount());
    }

    private int badgeCount;

    public final void setBadgeCount(int i) {
        this.badgeCount = i;
    }

    @Override
    public final void render(Canvas2 canvas)
    {
        // Draws in layers: background and info panel, text and bars under a temporary graphics
        // state, buttons, the settings bar with tips, the formation view, and last the open item
        // row on top.
        canvas.setClip(0, 0, 480, 800);
        canvas.drawImage(backgroundImage, 0, 0);
        canvas.drawImage(infoBgImage, 240, -5, 1);

        GraphicsState state = canvas.getState();

        // Text uses its own graphics state; the saved state is restored before the buttons are
        // drawn.
        canvas.setState(new GraphicsState(null, 15));
        UiPainter.drawTextDefaultStyle(canvas, GameData.playerData.avatarId, 70, 32, UiPainter.fontColorAt(GameData.playerData.getColorIndex((byte) 96)), 0, 1);


        UiPainter.drawTextDefaultStyle(canvas, String.valueOf(GameData.playerData.level), 55, 57, 0xffffff, 0, 1);
        UiPainter.drawTextDefaultStyle(canvas, String.valueOf(GameData.playerData.vipLevel), 124, 57, 0xffffff, 0, 1);
        String vals[] = new String[]{
            String.valueOf(GameData.playerData.coins.getValue()),
            GameUtil.formatCount(GameData.playerData.crystals.getValue()),
            String.valueOf(GameData.playerData.exp.getValue()),
            String.valueOf(GameData.playerData.stamina)
        };

        // Values go in one column at x 380, 24 pixels apart: y is 38, 62, 86 and 110 for i = 0 to
        // 3.
        for(int i = 0; i < vals.length; i++)
            UiPainter.drawTextDefault(canvas, vals[i], 380, 57 + 5 + (i - 1) * 24, 0xffffff, 0);

        // The bar is clipped to the exp fraction of its width, with at least 10 pixels showing.
        // For example, with a 200-pixel image, 150 of 600 exp gives 50, and 0 exp still shows 10.
        int expWidth = (int)(expProImage.getWidth() * (GameData.playerData.exp.getValue() * 1.0 / GameData.playerData.expRequired));
        canvas.setClip(33, 61, expWidth < 10 ? 10 : expWidth, expProImage.getHeight());
        canvas.drawImage(expProImage, 33, 61, 20);
        // Energy as a percent of 50, capped at 100. For example, 30 energy gives 60 and clips the
        // bar to 0.6 of its width; 70 energy gives 140, which is capped at 100.
        int energyNum = (int)(100 * (double)GameData.playerData.energy / (double)50);
        energyNum = energyNum > 100 ? 100 : energyNum;
        canvas.setClip(33, 85, (int)(energyProImage.getWidth() * ((double)energyNum / (double)(100 * 1))), energyProImage.getHeight());
        canvas.drawImage(energyProImage, 33, 85, 20);
        // The full clip comes back before the energy label, which would otherwise be cut to the
        // bar area.
        canvas.setClip(0, 0, 480, 800);
        UiPainter.drawTextDefaultStyle(canvas, GameData.playerData.energy + " / 50", 33 + energyProImage.getWidth() / 2, 85 + energyProImage.getHeight(), 0xffffff, 0, 1);
        UiPainter.drawTextDefault(canvas, "总战力:" + GameData.playerData.getCombatPower(), 5, 108, 0xffffff, 0);
        // infoX and infoY have four entries, so home_info must hold at most four strings.
        String contents[] = LoongActivity.instance.getResources().getStringArray(R.array.home_info);
        int infoX[] = new int[]{
            164, 224, 284, 210
        };
        int infoY[] = new int[]{
            46, 32, 46, 80
        };
        int x[] = new int[] { 159, 210, 280 };
        int y[] = new int[] { 63, 51, 63 };

        for(int i = 0; i < contents.length; i++) {
            String info = GameUtil.translate(contents[i]);
            PagedText pText = new PagedText(info, 60, 30, new GraphicsState(null, 15));
            pText.draw(canvas, infoX[i], infoY[i], 0xffffff, 0);
        }

        // Each grid wraps to a second row 15 pixels lower. For example, top item 4 lands at 159 +
        // 15 = 174, 63 + 15 = 78. Every value must be a valid pointImages index, 0 to 5.
        for (int i = 0; i < topItems.length; i++) {
            int index = topItems[i];
            int px = x[0] + i * 15;
            int py = y[0];
            if (i > 2) {
                px = x[0] + (i - 3) * 15;
                py += 15;
            }
            BitmapImage img = pointImages[index];
            canvas.drawImage(img, px, py);
        }
        for (int i = 0; i < middleItems.length; i++) {
            int index = middleItems[i];
            int px = x[1] + i * 15;
            int py = y[1];
            if (i > 3) {
                px = x[1] + (i - 4) * 15;
                py += 15;
            }
            BitmapImage img = pointImages[index];
            canvas.drawImage(img, px, py);
        }
        for (int i = 0; i < bottomItems.length; i++) {
            int index = bottomItems[i];
            int px = x[2] + i * 15;
            int py = y[2];
            if (i > 2) {
                px = x[2] + (i - 3) * 15;
                py += 15;
            }
            BitmapImage img = pointImages[index];
            canvas.drawImage(img, px, py);
        }

        // The count is only drawn when positive.
        if(badgeCount > 0) {
            UiPainter.drawTextDefaultStyle(canvas, "" + badgeCount, 240, 115, 0xffffff, 0, 1);
        }
        canvas.setState(state);

        if(plusPressed)
            canvas.drawImage(chargePlusPressedImage, plusRect.x + 12, plusRect.y + 7);
        else
            canvas.drawImage(chargePlusImage, plusRect.x + 12, plusRect.y + 7);

        // Picks image 2i, or 2i+1 when button i is pressed. An owned equipped item gives the full
        // pair, except on the open row while the arrow shows, where drawItems draws the arrow
        // instead.
        for(int i = 0; i < 4; i++) {
            int imgIndex;
            imgIndex = i * 2;
            if(pressedIndex == i)
                imgIndex++;
            if(equippedItems[i] != null && Scene.isOwned(equippedItems[i].itemId)) {
                if(!arrowVisible || arrowVisible && expandedIndex != i)
                    canvas.drawImage(buttonImages[imgIndex], buttonRects[i].x, buttonRects[i].y);
            } else {
                canvas.drawImage(buttonNormalImages[i], buttonRects[i].x, buttonRects[i].y);
            }
        }

        // The settings bar and tips are drawn before the button so the button stays on top.
        Rect2 rect = computeMenuRect();
        canvas.drawImage(settingBarImage, rect.x - 35, rect.y + 10);
        if(TipBanner.hasEntries())
            TipBanner.draw(canvas);

        if(menuPressed)
            canvas.drawImage(settingPressedImage, rect.x, rect.y);
        else
            canvas.drawImage(settingImage, rect.x, rect.y);
        formationView.render(canvas);
        drawItems(canvas);
    }

    @Override
    public final void onTouchDown(TouchEvent touch)
    {
        super.onTouchDown(touch);
        // Taps are ignored while the main area is not touchable or a dialog is open. Only the
        // first matching branch below runs.
        if(!Tracker.getHandler().mainTouchable || Tracker.getHandler().getActiveDialog() != null)
            return;
        int x = touch.x;
        int y = touch.y;


        // A tap inside the band just above the bottom menu switches to scene 16. For example, with
        // a bottomBarHeight of 80 and a bar height of 50, that is 670 < y < 720, with both ends
        // excluded.
        if((y < (800 * 1) - HomeMenu.bottomBarHeight && y > (800 * 1) - HomeMenu.bottomBarHeight - FontSizes.bottomBar.getHeight()) ) {
            SoundManager.getInstance().playSound(R.raw.click2, 0);
            Scene.switchScene(16, false);
        } else if(plusRect.contains(x, y)) {
            FontSizes.closeAll();
            GameConfig.getInstance().openPage(GameConfig.pageKeys.get("chargeplus"));
        } else
        if(x > computeMenuRect().x + computeMenuRect().width && y > computeMenuRect().y - 50 && TipBanner.hasEntries()) {
            // Reached for taps right of the settings button and no higher than 50 pixels above its
            // top, but only while tip entries exist.
            TipBanner.openEntry();
        } else
        if(computeMenuRect().contains(x, y)) {
            // Tapping the settings button reloads the task item in the home menu.
            Tracker.getHandler().homeMenu.getTaskItem().reload();
        } else {
            // Only the first button whose rectangle holds the tap is handled.
            for(int j = 0; j < buttonRects.length; j++) {
                if(buttonRects[j].contains(x, y)) {
                    SoundManager.getInstance().playSound(R.raw.click1, 0);
                    List group = (List)itemGroups.get(j);
                    // Only owned items count. This decides between acting at once and opening a
                    // row.
                    int ownedCount = 0;
                    for(int k = 0; k < group.size(); k++) {
                        if(Scene.isOwned(((ItemInfo)group.get(k)).itemId))
                            ownedCount++;
                    }

                    if(ownedCount <= 1)
                    {
                        // With at most one owned item, the button uses its equipped item and opens
                        // its page; if that item is missing or not owned, an info message is shown
                        // for it.
                        if(equippedItems[j] != null&& Scene.isOwned(equippedItems[j].itemId)) {
                            SoundManager.getInstance().playSound(R.raw.click1, 0);
                            equippedItems[j].use();

                            GameConfig.getInstance().openPage(functionNames[j]);
                        }
                        else
                            AppHolder.instance.addInfoMessage(equippedItems[j]);
                    } else {
                        // There are three cases. With nothing open, this group opens. Tapping the
                        // open group closes it. Tapping another group switches to it at once,
                        // without the hide animation.
                        if(expandedIndex == -1) {
                            expandedIndex = j;
                            animateSelectBar(true, false);
                            animateItems(true);
                        } else
                        if(j == expandedIndex) {
                            // expandedIndex stays set while closing, because both hide animations
                            // still read that row.
                            animateSelectBar(false, false);
                            animateItems(false);
                        } else {
                            expandedIndex = j;
                            // Here true selects the show branch, which ignores the switch flag.
                            animateSelectBar(true, true);
                            animateItems(true);
                        }
                    }

                    // Fires event 3 on the button with an empty touch, after its action above.
                    functionButtons[j].fireEvent(3, new TouchEvent(0, 0, null));
                    break;
                }
            }

            // Runs in the same tap as the button check. It relies on subRects having been built
            // for the current open group, since each rectangle index is used as an item index.
            if(hasExpandedGroup()) {
                List items = (List)itemGroups.get(expandedIndex);
                for(int j = 0; j < subRects.size(); j++) {
                    if(((Rect2)subRects.get(j)).contains(x, y)) {

                        ItemInfo item1 = (ItemInfo)items.get(j);
                        if(item1 != null && Scene.isOwned(item1.itemId)) {
                            SoundManager.getInstance().playSound(R.raw.click1, 0);
                            item1.use();
                            ((Button)subButtons.get(j)).fireEvent(3, new TouchEvent(0, 0, null));
                        } else {
                            AppHolder.instance.addInfoMessage(item1);
                        }
                        break;
                    }
                }

            }

            // The formation view gets any tap inside its band, even one already handled above.
            if(formationRect.contains(x, y))
                formationView.handleTouch(x, y);
        }
    }

    /**
     * With no actor, all three grids fall back to point0. Otherwise the top grid takes item
     * quality, the middle takes fate category, and the bottom takes the attribute list version
     * minus one, capped at 5. Slots past the actor's counts keep their old values, and the arrays
     * must be at least as long as the actor's slot arrays.
     */
    public final void applyActor(Actor actor)
    {
        if(actor == null)
        {
            for(int j = 0; j < topItems.length; j++)
                topItems[j] = 0;

            for(int j = 0; j < middleItems.length; j++)
                middleItems[j] = 0;

            for(int j = 0; j < bottomItems.length; j++)
                bottomItems[j] = 0;

            return;
        }
        for(int j = 0; j < actor.itemSlots.length; j++)
        {
            Item item = actor.itemSlots[j];
            if(item == null)
                topItems[j] = 0;
            else
                topItems[j] = item.quality;
        }

        for(int k = 0; k < actor.fateSlots.length; k++)
        {
            FateReward fr = actor.fateSlots[k];
            if(fr == null)
                middleItems[k] = 0;
            else
                middleItems[k] = fr.category;
        }

        for(int i1 = 0; i1 < actor.attrLists.length; i1++)
        {
            // For example, version 1 gives 0, and version 9 gives min(8, 5) = 5. Quality and
            // category are not capped here, yet render uses them as pointImages indices too.
            AttrList alc = actor.attrLists[i1];
            if(alc == null)
                bottomItems[i1] = 0;
            else
                bottomItems[i1] = Math.min(alc.version - 1, pointImages.length - 1);
        }

    }

    /**
     * Both tracks are paused because enter() may have started either one.
     */
    @Override
    public final void exit()
    {
        SoundManager.getInstance().pauseMusic("home_day");
        SoundManager.getInstance().pauseMusic("home_night");
        FontSizes.recycle(backgroundImage);
        FontSizes.recycle(infoBgImage);
        FontSizes.recycle(settingImage);
        FontSizes.recycle(settingPressedImage);
        FontSizes.recycle(chargePlusImage);
        FontSizes.recycle(chargePlusPressedImage);
        FontSizes.recycle(buttonImages);
        FontSizes.recycle(buttonNormalImages);
        FontSizes.recycle(pointImages);
        FontSizes.recycle(expProImage);
        FontSizes.recycle(energyProImage);
        FontSizes.recycle(arrowImage);
        FontSizes.recycle(settingBarImage);
        backgroundImage = null;
        infoBgImage = null;
        settingImage = null;
        settingPressedImage = null;
        chargePlusImage = null;
        chargePlusPressedImage = null;
        buttonImages = null;
        buttonNormalImages = null;
        pointImages = null;
        expProImage = null;
        energyProImage = null;
        // The select bar is dropped without recycling, and enter() creates a new one.
        selectBar = null;
        arrowImage = null;
        settingBarImage = null;
        // After this, render and drawItems need enter() to run again before they can draw.
        itemSprites.clear();
        TipBanner.recycleImages();
    }

    /**
     * Records what the touch hit so render can show pressed images: the plus button, the settings
     * button, or a function button and any open-row item. Only the last case sets pressState to 1.
     * The flags stay until onTouchMove clears them.
     */
    @Override
    public final void onTouchUp(TouchEvent touch)
    {
        super.onTouchUp(touch);
        int x = touch.x;
        int y = touch.y;
        if(plusRect.contains(x, y))
        {
            plusPressed = true;
        } else
        {
            if(computeMenuRect().contains(x, y))
            {
                menuPressed = true;
            } else
            {
                for(int i = 0; i < buttonRects.length; i++)
                    if(buttonRects[i].contains(x, y))
                    {
                        pressedIndex = (byte)i;
                        break;
                    }

                if(hasExpandedGroup())
                {
                    for(int j = 0; j < subRects.size(); j++)
                    {
                        if(((Rect2)subRects.get(j)).contains(x, y))
                        {
                            touchedSubIndex = (byte)j;
                            break;
                        }
                    }

                }
                pressState = 1;
            }
        }
    }

    /**
     * Any move cancels every pressed look and resets pressState to 0, which lets onTouchCancel act
     * again.
     */
    @Override
    public final void onTouchMove(TouchEvent touch)
    {
        super.onTouchMove(touch);
        pressState = 0;
        pressedIndex = -1;
        touchedSubIndex = -1;
        menuPressed = false;
        plusPressed = false;
    }

    /**
     * The screen reports itself modal while the player still needs the tutorial.
     */
    @Override
    public final boolean isModal()
    {
        return GameData.playerData.needsTutorial;
    }

    /**
     * Clears everything tied to the open row and the item groups, so the next enter() rebuilds the
     * groups at indices 0 to 3.
     */
    @Override
    public final void pause()
    {
        expandedIndex = -1;
        arrowVisible = false;
        itemGroups.clear();
        itemSprites.clear();
        touchedSubIndex = -1;
        subRects.clear();
        subButtons.clear();
    }

    /**
     * Spins the formation when the touch ends inside it while it is idle, the main area is
     * touchable, no dialog is open and no task is pending.
     */
    @Override
    public final void onTouchCancel(TouchEvent touch)
    {
        super.onTouchCancel(touch);
        if(pressState <= 1 && Tracker.getHandler().mainTouchable && Tracker.getHandler().getActiveDialog() == null && !TaskQueue.hasPending(false))
        {
            if(formationRect.contains(touch.x, touch.y))
            {
                if(formationView.getSpinState() == 0)
                {
                    SoundManager.getInstance().playSound(R.raw.click1, 0);
                    // The horizontal swipe sets the direction: left for a negative distance, right
                    // for a positive one. A zero distance plays the click but does not spin.
                    int i = touch.x - touch.originX;
                    if(i < 0)
                        formationView.spinLeft();
                    else
                    if(i > 0)
                        formationView.spinRight();
                }
            }
            // From 0 after a move, two cancels act (0 to 1, then 1 to 2); after that none act
            // until the next move or onTouchUp.
            pressState++;
        }
    }

    @Override
    public final void resume()
    {
        // The guide moves on here once its current step is marked ready.
        TaskQueue.advance();
        // The view is null until the first enter().
        if(formationView != null)
            formationView.refresh();
    }

}
