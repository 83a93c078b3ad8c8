/*
 * Runs the hunt screen, where the player prays for rewards that fill a grid. enter loads images,
 * builds looping light and ball sprites and a full-screen panel of grid, buttons and labels, then
 * shows it through the Tracker; exit releases the images. Server replies come in through the on*
 * handlers, which read PacketBuffer fields in a fixed order and update shared fields such as
 * state, pendingItem, pendingItems, currentBelle and itemList. resume adds AppHolder.frameDelta to
 * the timers on each call, so it serves as the per-frame update: it cycles the card images and
 * moves received rewards into the grid. The state values used are 0 idle, 1 single pray running, 2
 * reward revealed, and 4 auto-hunt results arriving.
 */
package com.mibetra.brave.scene;

import android.util.Log;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import app.graphics.GraphicsState;
import app.sound.SoundManager;

import bgn.gogohero1004.dl.R;

import com.mibetra.brave.config.GameConfig;
import com.mibetra.brave.engine.action.interval.FadeTo;
import com.mibetra.brave.engine.action.interval.RepeatForever;
import com.mibetra.brave.engine.action.interval.RotateBy;
import com.mibetra.brave.engine.action.interval.ScaleTo;
import com.mibetra.brave.engine.action.interval.Sequence;
import com.mibetra.brave.engine.action.interval.Spawn;
import com.mibetra.brave.engine.action.interval.ease.EaseAction;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.engine.sprite.AnimSprite;
import com.mibetra.brave.engine.sprite.SpriteFactory;
import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.dragonball.Button2;
import com.mibetra.brave.ui.dragonball.Frame;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.ItemGrid;
import com.mibetra.brave.ui.dragonball.Label;
import com.mibetra.brave.ui.dragonball.Panel;
import com.mibetra.brave.ui.dragonball.TextView;
import com.mibetra.brave.ui.dragonball.Widget;
import com.galvoria.brave.AppHolder;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.sprite.Animation2;
import com.galvoria.brave.dispatch.BagExtendInfo;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.brave.dispatch.ValueStore;
import com.galvoria.brave.item.FateReward;
import com.galvoria.brave.net.PacketBuffer;
import com.galvoria.home.TaskQueue;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class HuntFunction extends Scene
{
    BitmapImage closeButtonImage;
    BitmapImage closeButtonPressedImage;
    Frame belleWidget;
    BitmapImage[] cardImages;
    /**
     * Milliseconds summed from frameDelta in resume; drives the 1500 ms reveal delay and the 500
     * ms pacing of auto-hunt results.
     */
    long elapsedTime;
    /**
     * Reset after each card step; in state 4 a card only advances once this passes 20 ms.
     */
    private long stateTimer;
    /**
     * Set to GameData.playerData.huntItems in enter, so adds and removes here act directly on the
     * player's hunt list.
     */
    List itemList;
    /**
     * Belle value for each auto-hunt result, read by onItemList; each revealed item consumes one
     * entry and it becomes currentBelle.
     */
    private byte[] resultStates;
    /**
     * Queue of auto-hunt rewards still to be revealed, filled by onItemList and drained one at a
     * time by resume in state 4.
     */
    private Vector pendingItems;
    private int resultIndex;
    /**
     * Last 500 ms bucket of elapsedTime in which an item was revealed, so at most one item is
     * revealed per bucket.
     */
    private int lastTick;
    /**
     * Read from the hunt info packet; stored under a ValueStore key in enter and compared with the
     * bag size in collectAll.
     */
    byte huntType;
    /**
     * Reward of a single pray, held until resume reveals it; null while no reward is waiting.
     */
    FateReward pendingItem;
    private Animation2 flashEffect;
    private Animation2 flashEffect2;
    private AnimSprite lightEffects[];
    private AnimSprite ballEffects[];
    private BitmapImage backgroundImage;
    private BitmapImage huntBgImage;
    private BitmapImage colorBarImage;
    private BitmapImage titleImage;
    private DialogWindow dialogUi;
    Button2 btnDialog;
    Button2 btnAuto;
    Button2 btnSuoer;
    Button2 btnBag;
    Button2 btnBelle;
    Button2 btnHuntPress;
    ItemGrid gridWidget;
    BitmapImage[] buttonImages;
    boolean firstTime;
    BitmapImage dialogImage;
    static int maxItems = 200;
    /**
     * Money cost per belle level, indexed by currentBelle for the needMoney label; onHuntInfo
     * replaces the whole array with the server's values.
     */
    static int[] moneyCosts = {
        8000, 10000, 20000, 40000, 60000
    };
    private static int maxItemsPerPage = 20;
    private BitmapImage bellePictures[];
    private BitmapImage belleHeadPictures[];
    /**
     * Count shown in the textValue label; refreshed from several server replies.
     */
    int times;
    int stateFlag;
    /**
     * Index into cardImages for the cycling card; -1 until a pray starts, after which it bounces
     * between 0 and cardImages.length - 1.
     */
    int cardIndex;
    /**
     * Belle level in force; it picks the cost entry, how many start sprites placeStartEffects
     * draws, and which light and ball set render shows.
     */
    int currentBelle;
    /**
     * Belle level sent with a pray result; it becomes currentBelle straight away only when the
     * result carries no reward.
     */
    int pendingBelle;
    int state;
    /**
     * True once hunt info has arrived and until pause; isModal returns it.
     */
    private boolean ready;
    long lastActionTime;
    /**
     * When 1, onUnload opens the fate bag panel and sets it back to 0.
     */
    private int pendingScreen;
    boolean needRefresh;
    /**
     * Direction of the card cycle, +1 or -1.
     */
    int cardStep;
    /**
     * While true, render draws flashEffect2 and resume advances it; it is cleared when the
     * single-pray reward is revealed.
     */
    boolean praying;

    /**
     * Starts idle with no card shown; firstTime true makes the first pray send -1 as its belle
     * byte.
     */
    public HuntFunction()
    {
        super(7);
        firstTime = true;
        times = 0;
        stateFlag = 0;
        cardIndex = -1;
        currentBelle = 0;
        pendingBelle = 0;
        state = 0;
        ready = false;
        lastActionTime = 0L;
        pendingScreen = 0;
        needRefresh = true;
        cardStep = 1;
        praying = false;
    }

    /**
     * Asks the server to sell all hunt items: request type 51, sub-code 9, no payload.
     */
    static void sendSellAll()
    {
        GameUtil.sendRequest((byte)51, (byte)9);
    }
    
    /**
     * Unlocked when the player's level reaches the level of upgrade entry 19.
     */
    static boolean isHuntUnlocked()
    {
        BagExtendInfo bagextendinfo = GameData.findUpgrade(19, true);
        return GameData.playerData.level >= bagextendinfo.level;
    }

    /**
     * Empty text when upgrade entry 19 is not found; otherwise the localized message carries the
     * required level.
     */
    static String getUnlockText()
    {
        BagExtendInfo bagextendinfo = GameData.findUpgrade(19, true);
        return bagextendinfo == null ? "" : GameUtil.getString(R.string.HuntFunction_openHuntFunction, new String[] {
            String.valueOf(bagextendinfo.level)
        });
    }

    /**
     * Rebuilds the start sprites on ballEffects[0] with currentBelle + 1 copies placed 15 px
     * around the ball's centre: one at the centre, a pair side by side, a triangle, or a square.
     * For a 100x80 ball the centre is (50, 40), so level 1 puts sprites at (35, 40) and (65, 40).
     * Other levels leave it empty, and the old children are cleared first so they never pile up.
     */
    final void placeStartEffects()
    {
        ballEffects[0].removeAllChildren();
        int i = ballEffects[0].getSize().x / 2;
        int j = ballEffects[0].getSize().y / 2;
        switch (currentBelle)
        {
        case 0: 
            AnimSprite animsprite = AnimSprite.create(SpriteFactory.load("hunt_start", false));
            animsprite.setPosition(i, j);
            ballEffects[0].addChild(animsprite);
            break;

        case 1: 
            AnimSprite animsprite1 = AnimSprite.create(SpriteFactory.load("hunt_start", false));
            animsprite1.setPosition(i - 15, j);
            ballEffects[0].addChild(animsprite1);
            AnimSprite animsprite2 = AnimSprite.create(SpriteFactory.load("hunt_start", false));
            animsprite2.setPosition(i + 15, j);
            ballEffects[0].addChild(animsprite2);
            break;

        case 2: 
            AnimSprite animsprite3 = AnimSprite.create(SpriteFactory.load("hunt_start", false));
            animsprite3.setPosition(i, j - 15);
            ballEffects[0].addChild(animsprite3);
            AnimSprite animsprite4 = AnimSprite.create(SpriteFactory.load("hunt_start", false));
            animsprite4.setPosition(i - 15, j + 15);
            ballEffects[0].addChild(animsprite4);
            AnimSprite animsprite5 = AnimSprite.create(SpriteFactory.load("hunt_start", false));
            animsprite5.setPosition(i + 15, j + 15);
            ballEffects[0].addChild(animsprite5);
            break;

        case 3: 
            AnimSprite animsprite6 = AnimSprite.create(SpriteFactory.load("hunt_start", false));
            animsprite6.setPosition(i - 15, j - 15);
            ballEffects[0].addChild(animsprite6);
            AnimSprite animsprite7 = AnimSprite.create(SpriteFactory.load("hunt_start", false));
            animsprite7.setPosition(i + 15, j - 15);
            ballEffects[0].addChild(animsprite7);
            AnimSprite animsprite8 = AnimSprite.create(SpriteFactory.load("hunt_start", false));
            animsprite8.setPosition(i - 15, j + 15);
            ballEffects[0].addChild(animsprite8);
            AnimSprite animsprite9 = AnimSprite.create(SpriteFactory.load("hunt_start", false));
            animsprite9.setPosition(i + 15, j + 15);
            ballEffects[0].addChild(animsprite9);
            break;
        }
    }

    /**
     * Sells one hunt item by id: type 51, sub-code 19.
     */
    static void sendSellItem(int itemId)
    {
        GameUtil.sendRequest((byte)51, (byte)19, itemId);
    }

    /**
     * Sends a pray request unless the hunt list already holds 12 or more items, in which case it
     * returns to idle and shows the place-full dialog. The packet is type 51, sub-code 3, with one
     * belle byte followed by the option flag.
     */
    static void startPray(HuntFunction hunt, boolean option)
    {
        if (hunt.itemList.size() >= 12)
        {
            hunt.state = 0;
            String s = GameUtil.getString(R.string.HuntFunction_placeFull, new String[0]);
            BaseDialog basedialog = new BaseDialog("", s, true, BaseDialog.STYLE_DEFAULT, null);
            basedialog.init();
            Tracker.getInstance().show(basedialog);
        } else
        {
            hunt.needRefresh = false;
            PacketBuffer packetbuffer = new PacketBuffer((byte)51, (byte)3);
            try
            {
                if (hunt.firstTime)
                {
                    // On the first run the belle byte is -1 instead of the current level.
                    packetbuffer.writeByte((byte)-1);
                } else
                {
                    packetbuffer.writeByte((byte)hunt.currentBelle);
                }
                packetbuffer.writeBoolean(option);
            }
            catch (IOException ioexception)
            {
                // a failed write still sends what was written
            }
            GameUtil.send(packetbuffer);
            // Logs a different event key for a pray started through startPraying than for a single
            // pray.
            if (hunt.praying)
            {
                GameConfig.getInstance().logEvent(GameConfig.EVENT_KEYS.get("praythor"));
            } else
            {
                GameConfig.getInstance().logEvent(GameConfig.EVENT_KEYS.get("prayonce"));
            }
            // Restarts the card cycle at the first image, moving forward, so resume steps 0, 1, 2
            // and so on.
            hunt.cardIndex = 0;
            hunt.cardStep = 1;
        }
    }

    /**
     * Collects one hunt item into the bag by id: type 51, sub-code 11.
     */
    static void sendCollectItem(int itemId)
    {
        GameUtil.sendRequest((byte)51, (byte)11, itemId);
    }

    static void collectAll(HuntFunction hunt)
    {
        // The request goes out only while the bag holds fewer items than huntType; otherwise the
        // grid-full dialog is shown.
        if (GameData.playerData.bagItems.size() >= hunt.huntType)
        {
            BaseDialog basedialog = new BaseDialog("", GameUtil.getString(R.string.HuntFunction_gridFullMsg, new String[0]), true, BaseDialog.STYLE_DEFAULT, null);
            basedialog.init();
            Tracker.getInstance().show(basedialog);
        } else
        {
            GameUtil.sendRequest((byte)51, (byte)7);
        }
    }

    /**
     * Starts an auto hunt: type 51, sub-code 5.
     */
    static void sendAutoHunt()
    {
        GameUtil.sendRequest((byte)51, (byte)5);
    }

    /**
     * Maps a reward category to a picture index, clamping at zero: 0 gives 0, 1 gives 0, 3 gives
     * 2.
     */
    private static int decrementIndex(int i)
    {
        if (i == 0)
        {
            return 0;
        } else
        {
            return i - 1;
        }
    }

    /**
     * Same 12-item limit as startPray; returns true, resets state to idle and shows the dialog
     * when the list is full.
     */
    static boolean checkPlaceFull(HuntFunction hunt)
    {
        boolean full = true;
        if (hunt.itemList.size() >= 12)
        {
            hunt.state = 0;
            String s = GameUtil.getString(R.string.HuntFunction_placeFull, new String[0]);
            BaseDialog basedialog = new BaseDialog("", s, true, BaseDialog.STYLE_DEFAULT, null);
            basedialog.init();
            Tracker.getInstance().show(basedialog);
        } else
        {
            full = false;
        }
        return full;
    }

    /**
     * Removes the first item whose fateId matches, refreshes the grid and returns that item, or
     * returns null when none matches. The labeled break leaves before the iterator is used again
     * after the list changes, and it skips the assignment that sets the result to null.
     */
    private FateReward removeFromList(int i)
    {
        FateReward fatereward;
    search:
        {
            for (Iterator iterator = itemList.iterator(); iterator.hasNext();)
            {
                fatereward = (FateReward)iterator.next();
                if (fatereward.fateId == i && itemList.remove(fatereward))
                {
                    gridWidget.refresh();
                    break search;
                }
            }

            fatereward = null;
        }
        return fatereward;
    }

    static void clearPendingItem(HuntFunction hunt)
    {
        hunt.pendingItem = null;
    }

    static void stopRefresh(HuntFunction hunt)
    {
        hunt.needRefresh = false;
    }

    /**
     * Makes render and resume play flashEffect2 until the single-pray reward is revealed.
     */
    static void startPraying(HuntFunction hunt)
    {
        hunt.praying = true;
    }

    static void resetStateFlag(HuntFunction hunt)
    {
        hunt.stateFlag = 0;
    }

    /**
     * Ends the reveal of a prayed reward: resume added it to itemList without a grid refresh, so
     * the grid shows it from here on.
     */
    static void applyEquip(HuntFunction hunt)
    {
        hunt.gridWidget.refresh();
    }

    @Override
    public final void enter()
    {
        // Music is reset before it is played looping, so the pray track starts from the top on
        // each entry.
        goHome();
        SoundManager.getInstance().resetMusic("pray");
        SoundManager.getInstance().playMusic("pray", true);
        itemList = GameData.playerData.huntItems;
        // Clears the reveal fields so a re-entered scene starts idle with no card and no waiting
        // reward.
        stateFlag = 0;
        state = 0;
        cardIndex = -1;
        pendingItem = null;
        try
        {
            // keeps the IOException handler valid for the compiler
        	if(false)
        		throw new IOException();

            backgroundImage = BitmapImage.loadScaledResource(LoongActivity.instance, R.drawable.back_ground);
            colorBarImage = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.color_bar);
            titleImage = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.qifu_title);
            huntBgImage = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.hunt_bg);
            closeButtonImage = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.btn_close);
            closeButtonPressedImage = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.btn_close_1);
            bellePictures = new BitmapImage[5];
            bellePictures[0] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.belle_0);
            bellePictures[1] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.belle_1);
            bellePictures[2] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.belle_2);
            bellePictures[3] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.belle_3);
            bellePictures[4] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.belle_4);
            buttonImages = new BitmapImage[6];
            buttonImages[0] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.hunt_btn_auto);
            buttonImages[1] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.hunt_btn_auto_pressed);
            buttonImages[2] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.hunt_btn_suoer);
            buttonImages[3] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.hunt_btn_suoer_p);
            buttonImages[4] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.huntbag);
            buttonImages[5] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.huntbag_pressed);
            belleHeadPictures = new BitmapImage[5];
            belleHeadPictures[0] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.belle_head_0);
            belleHeadPictures[1] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.belle_head_1);
            belleHeadPictures[2] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.belle_head_2);
            belleHeadPictures[3] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.belle_head_3);
            belleHeadPictures[4] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.belle_head_4);
            dialogImage = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.hunt_dialog);
            cardImages = new BitmapImage[6];
            // Loads card0 to card5 by name; these six images are what the card cycle bounces
            // through.
            for(int i = 0; i < 6; i++)
                cardImages[i] = BitmapImage.loadNamedResourceAlt(LoongActivity.instance, (new StringBuilder("card")).append(i).toString());

        }
        catch (IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        flashEffect = Animation2.create("op", 0, 240, 400, true, 33);
        flashEffect2 = Animation2.create("e128", 0, 240, 400, true, 33);
        String lightNames[] = {
            "blue_light", "red_light"
        };
        String ballNames[] = {
            "ball", "ball2"
        };
        // Each light effect is an empty anchor at (248, 537) holding two copies of one sprite that
        // turn opposite ways: alpha 150 turning 180 degrees every 4 s, and alpha 180 turning back
        // 180 degrees every 8 s.
        lightEffects = new AnimSprite[lightNames.length];
        int j = 0;
        do
        {
            if (j >= lightNames.length)
            {
                break;
            }
            AnimSprite animsprite = new AnimSprite();
            animsprite.setAnchorPoint(0.5F, 0.5F);
            animsprite.setPosition(248F, 537F);
            AnimSprite animsprite1 = AnimSprite.create(SpriteFactory.load(lightNames[j], false));
            animsprite1.setAlpha(150);
            animsprite1.runAction(new RepeatForever(new RotateBy(4F, 180F)));
            animsprite.addChild(animsprite1);
            AnimSprite animsprite2 = AnimSprite.create(SpriteFactory.load(lightNames[j], false));
            animsprite2.setAlpha(180);
            animsprite2.runAction(new RepeatForever(new RotateBy(8F, -180F)));
            animsprite.addChild(animsprite2);
            lightEffects[j] = animsprite;
            j++;
        } while (true);
        // Each ball pulses forever: over 2 s it grows to 1.1 scale while fading up to full alpha,
        // then over 2 s it returns to 1.0 and alpha 150.
        ballEffects = new AnimSprite[ballNames.length];
        for (int k = 0; k < lightNames.length; k++)
        {
            AnimSprite animsprite3 = AnimSprite.create(SpriteFactory.load(ballNames[k], false));
            animsprite3.setAnchorPoint(0.5F, 0.5F);
            animsprite3.setPosition(248F, 537F);
            animsprite3.setAlpha(150);
            EaseAction scaleUp = new EaseAction(new ScaleTo(2.0F, 1.1F, 1.1F));
            EaseAction scaleBack = new EaseAction(new ScaleTo(2.0F, 1.0F, 1.0F));
            animsprite3.runAction(new RepeatForever(new Sequence(new Spawn(scaleUp, new FadeTo(2.0F, 255)), new Spawn(scaleBack, new FadeTo(2.0F, 150)))));
            ballEffects[k] = animsprite3;
        }

        // Needs ballEffects to exist, so it has to come after the loop above.
        placeStartEffects();
        Panel panel = new Panel();
        panel.setBounds(new Rect2(0, 0, 480, 800));
        gridWidget = new ItemGrid(new FateListAdapter(this));
        gridWidget.setBounds(new Rect2(22, 10, 440, 220));
        gridWidget.setScrollable(false);
        // Stores huntType under this key exactly as spelled; the grid adapter and other readers
        // look it up by that name.
        ValueStore.putInt("openedGridAmouet", huntType);
        gridWidget.setOnItemClickListener(new FateItemClickListener(this));
        gridWidget.refresh();
        panel.add(gridWidget);
        btnBag = new Button2("btnBag", "");
        btnBag.setBounds(new Rect2(320, 634, buttonImages[4].getWidth(), buttonImages[4].getHeight()));
        btnBag.setImage(buttonImages[4]);
        panel.add(btnBag);
        btnBag.setOnClickListener(new OpenPanelListener(this));
        String s = GameUtil.getString(R.string.HuntFunction_message, new String[0]);
        Label label = new Label(s);
        label.setTouchMode(Widget.TOUCH_PASSTHROUGH);
        label.setFont(GraphicsState.getFont(18));
        panel.add(label, new Rect2(40, 260, 400, 40));
        Button2 button2 = new Button2("btnExit", "");
        button2.setImage(closeButtonImage);
        button2.setBounds(new Rect2(402, -3, 88, 66));
        panel.add(button2);
        button2.setOnClickListener(new CommandButtonListener(this, button2));
        btnBelle = new Button2("btnBelle", "");
        // Sized from the head picture and shown with card0; it stays hidden until a reward is
        // revealed, when resume swaps in the reward's head picture.
        btnBelle.setBounds(new Rect2(145, 312, belleHeadPictures[0].getWidth(), belleHeadPictures[0].getHeight()));
        btnBelle.setImage(cardImages[0]);
        btnBelle.setAnchor(Widget.ANCHOR_PORTRAIT);
        btnBelle.setVisible(false);
        panel.add(btnBelle);
        // A touch area with no image over the ball: it covers x 150 to 330 and y 450 to 620, which
        // holds the ball centre at (248, 537).
        btnHuntPress = new Button2("btnHuntPress", "");
        btnHuntPress.setBounds(new Rect2(150, 450, 180, 170));
        btnHuntPress.setTouchMode(Widget.TOUCH_ENABLED);
        panel.add(btnHuntPress);
        btnHuntPress.setOnClickListener(new HuntStartListener(this));
        // Shows the cycling cards during a pray and the reward's picture once it is revealed;
        // hidden while idle.
        belleWidget = new Frame(belleHeadPictures[currentBelle]);
        belleWidget.setBounds(new Rect2(145, 312, belleHeadPictures[0].getWidth(), belleHeadPictures[0].getHeight()));
        
        belleWidget.setVisible(false);
        panel.add(belleWidget);
        int l = buttonImages[0].getWidth();
        int i1 = buttonImages[0].getHeight();
        btnAuto = new Button2("btnAuto", "");
        btnAuto.setAnchor(Widget.ANCHOR_BUTTON);
        btnAuto.setBounds(new Rect2(180, 634, l, i1));
        btnAuto.setImage(buttonImages[0]);
        btnAuto.setOnClickListener(new PrayListener(this));
        panel.add(btnAuto);
        // The unlock hint is only added when the player's level is below the requirement.
        if (!isHuntUnlocked())
        {
            Label label1 = new Label(getUnlockText());
            label1.setFont(GraphicsState.getFont(18));
            label1.setBounds(new Rect2(185, 682, 420, 40));
            label1.setColor(0xffff00);
            label1.setOutlineColor(0);
            panel.add(label1);
        }
        btnSuoer = new Button2("btnSuoer", "");
        btnSuoer.setAnchor(Widget.ANCHOR_BUTTON);
        // Placed directly left of the auto button: its x is 180 minus that button's width.
        btnSuoer.setBounds(new Rect2(180 - l, 634, l, i1));
        btnSuoer.setImage(buttonImages[2]);
        btnSuoer.setOnClickListener(new HuntCashListener(this));
        panel.add(btnSuoer);
        Label label2 = new Label(GameUtil.getString(R.string.hunt_times_text, new String[0]));
        label2.setFont(GraphicsState.getFont(18));
        label2.setName("cashText");
        label2.setColor(0xffff00);
        // The caption and the count sit 15 px up from the bottom edge of the buttons, with the
        // count 90 px to the right of the caption.
        panel.add(label2, new Rect2(180 - l, i1 + 634 - 15, l, i1));
        Label label3 = new Label(String.valueOf(times));
        label3.setFont(GraphicsState.getFont(18));
        label3.setName("textValue");
        label3.setColor(0xffff00);
        label3.setBounds(new Rect2(180 - l + 90, i1 + 634 - 15, l, i1));
        panel.add(label3);
        Label label4 = new Label(GameUtil.getString(R.string.HuntFunction_needMoney, new String[0]));
        label4.setTouchMode(Widget.TOUCH_PASSTHROUGH);
        label4.setFont(GraphicsState.getFont(18));
        label4.setName("needMoneyTxt");
        label4.setColor(0xffff00);
        panel.add(label4, new Rect2(190, 600, 200, 40));
        Label label5 = new Label("");
        label5.setTouchMode(Widget.TOUCH_PASSTHROUGH);
        label5.setFont(GraphicsState.getFont(18));
        label5.setName("needMoney");
        label5.setColor(0xffff00);
        label5.setBounds(new Rect2(270, 600, 200, 40));
        panel.add(label5);
        TextView textview = new TextView("");
        textview.setIconName("coin");
        textview.setPainter(UiPainter.coinIcon);
        panel.add(textview);
        TextView textview1 = new TextView("");
        textview1.setFont(GameUtil.defaultFont);
        textview1.setName("money");
        textview1.setPainter(UiPainter.moneyBox);
        panel.add(textview1);
        TextView textview2 = new TextView("");
        textview2.setIconName("crystal");
        textview2.setPainter(UiPainter.crystalIcon);
        panel.add(textview2);
        TextView textview3 = new TextView("");
        textview3.setFont(GameUtil.defaultFont);
        textview3.setAnchor(Widget.ANCHOR_VALUE);
        textview3.setName("crystal");
        textview3.setPainter(UiPainter.crystalBox);
        panel.add(textview3);
        // A full-screen button that starts disabled; resume enables it when a reward is revealed,
        // so any tap then reaches EquipMenuHandler.
        btnDialog = new Button2("btnDialog", "null");
        btnDialog.setBounds(new Rect2(0, 0, 480, 800));
        btnDialog.setTouchMode(Widget.TOUCH_DISABLED);
        panel.add(btnDialog);
        btnDialog.setOnClickListener(new EquipMenuHandler(this));
        dialogUi = new DialogWindow("huntFunction", panel, "");
        dialogUi.setTouchMode(Widget.TOUCH_ENABLED);
        dialogUi.setFullScreen(true);
        // The scene draws the hunt's backdrop and its spot under the window, as the farm's does.
        dialogUi.setBackground(Widget.BACKGROUND_CLEAR);
        dialogUi.setActive(true);
        Tracker.getInstance().show(dialogUi);
        // Decides whether the next pray sends -1 as its belle byte.
        firstTime = TaskQueue.checkFirstRun(false);
        needRefresh = false;
        needRefresh = true;
    }

    @Override
    public final void render(Canvas2 canvas2)
    {
        // Drawn in this order each frame: hunt backdrop, background, color bar, then title.
        canvas2.drawImage(huntBgImage, 240, 391, 3);
        canvas2.drawImage(backgroundImage, 0, 0);
        canvas2.drawImage(colorBarImage, 240, 36, 3);
        canvas2.drawImage(titleImage, 240, 30, 3);
        // While idle, levels below 4 use the first light and ball set and level 4 uses the second.
        if (state == 0)
        {
            if (currentBelle < 4)
            {
                lightEffects[0].draw(canvas2);
                ballEffects[0].draw(canvas2);
            } else
            {
                lightEffects[1].draw(canvas2);
                ballEffects[1].draw(canvas2);
            }
        }
        if (state == 4)
        {
            flashEffect.draw(canvas2);
        }
        if (praying)
        {
            flashEffect2.draw(canvas2);
        }
    }

    public final void onHuntInfo(PacketBuffer packetbuffer)
    {
        // Fields must be read in the server's order: belle byte, type byte, times int, cost array,
        // then two limit ints.
        currentBelle = packetbuffer.readByte();
        huntType = packetbuffer.readByte();
        times = packetbuffer.readInt();
        // resume indexes this array by currentBelle, so it must cover every belle level the server
        // sends.
        moneyCosts = packetbuffer.readInts();
        maxItems = packetbuffer.readInt();
        maxItemsPerPage = packetbuffer.readInt();
        // Makes isModal return true from here on.
        ready = true;
        AppHolder.instance.recoverGuide2();
    }

    @Override
    public final void exit()
    {
        // Images are released first and then the fields are cleared; resume returns early once
        // dialogUi is null, so no frame touches the freed images.
        FontSizes.release(buttonImages);
        FontSizes.release(backgroundImage);
        FontSizes.release(colorBarImage);
        FontSizes.release(titleImage);
        FontSizes.release(huntBgImage);
        FontSizes.release(bellePictures);
        FontSizes.release(belleHeadPictures);
        FontSizes.release(closeButtonPressedImage);
        FontSizes.release(closeButtonImage);
        FontSizes.release(cardImages);
        FontSizes.release(dialogImage);
        buttonImages = null;
        backgroundImage = null;
        colorBarImage = null;
        titleImage = null;
        huntBgImage = null;
        bellePictures = null;
        btnBag = null;
        gridWidget = null;
        dialogImage = null;
        dialogUi = null;
        belleHeadPictures = null;
        closeButtonPressedImage = null;
        closeButtonImage = null;
        cardImages = null;
        itemList = null;
        btnBelle = null;
        btnDialog = null;
        btnAuto = null;
    }

    public final void onPrayResult(PacketBuffer packetbuffer)
    {
        // Reads the belle byte, then the reward bytes, then times, in that order.
        pendingBelle = packetbuffer.readByte();
        byte data[] = packetbuffer.readBytes();
        times = packetbuffer.readInt();
        Log.d("\u8FD4\u56DE\u7684data", data.toString());
        // No reward: the grid is refreshed, the screen goes straight back to idle and the new
        // belle level is adopted now.
        if (data.length == 0)
        {
            gridWidget.refresh();
            stateFlag = 0;
            state = 0;
            btnBelle.setVisible(false);
            btnBelle.setImage(cardImages[0]);
            currentBelle = pendingBelle;
            btnDialog.setTouchMode(Widget.TOUCH_DISABLED);
            btnHuntPress.setTouchMode(Widget.TOUCH_ENABLED);
            belleWidget.setVisible(false);
        } else
        {
            FateReward fatereward = new FateReward();
            // Keeps the reward; resume reveals it once 1500 ms have passed since lastActionTime.
            fatereward.load(data);
            pendingItem = fatereward;
        }
        // Later prays send the current belle level instead of -1.
        firstTime = false;
    }

    public final void onGainItem(PacketBuffer packetbuffer)
    {
        int itemId = packetbuffer.readInt();
        // An id of -1 carries no item; any other id moves the matching item from the hunt list to
        // the bag.
        if (itemId != -1)
        {
            FateReward fatereward = removeFromList(itemId);
            if (fatereward != null)
            {
                GameData.playerData.bagItems.add(fatereward);
            }
        }
        needRefresh = true;
    }

    @Override
    public final boolean isModal()
    {
        // True only between hunt info arriving and pause.
        return ready;
    }

    @Override
    public final void pause()
    {
        ready = false;
    }

    public final void onRemoveItem(PacketBuffer packetbuffer)
    {
        // Drops the item from the hunt list without adding it to the bag.
        int i = packetbuffer.readInt();
        removeFromList(i);
        needRefresh = true;
    }

    @Override
    public final void resume()
    {
        // Does nothing after exit or while another scene is current.
        if (dialogUi == null || currentScene != this)
        {
            return;
        }
        dialogUi.findWidget("money").setText(GameUtil.formatNumber(GameData.playerData.money.getValue()));
        dialogUi.findWidget("crystal").setText(GameUtil.formatNumber(GameData.playerData.crystal.getValue()));
        Widget widget = dialogUi.findWidget("textValue");
        String s = String.valueOf(times);
        widget.setText(s);
        // Both timers grow by one frame's delta on each call.
        elapsedTime += AppHolder.frameDelta;
        stateTimer += AppHolder.frameDelta;
        // state 1: single pray running, 4: auto hunt results arriving, 0: idle
        if (state == 1)
        {
            dialogUi.findWidget("needMoney").setVisible(false);
            dialogUi.findWidget("needMoneyTxt").setVisible(false);
            btnBelle.setVisible(false);
            btnHuntPress.setTouchMode(Widget.TOUCH_DISABLED);
            if (praying)
            {
                flashEffect2.update();
            }
            // In state 1 the card advances on every call, with no stateTimer check. With six
            // cards, index 0 rises to 5, where the step turns to -1; it falls back to 0, where the
            // step turns to +1.
            cardIndex += cardStep;
            if (cardIndex == cardImages.length - 1)
            {
                cardStep = -1;
            }
            if (cardIndex <= 0)
            {
                cardStep = 1;
            }
            stateTimer = 0L;
            if (!belleWidget.isVisible())
            {
                belleWidget.setVisible(true);
            }
            belleWidget.setImage(cardImages[cardIndex]);
            // Reveals the reward: it is added to itemList without a grid refresh, the full-screen
            // button is enabled, and both pictures use the reward's category. For example,
            // category 3 selects picture index 2. resume has no branch for state 2, so the screen
            // holds until the state changes.
            if (pendingItem != null && elapsedTime - lastActionTime > 1500L)
            {
                SoundManager.getInstance().playSound(R.raw.bang, 0);
                itemList.add(pendingItem);
                state = 2;
                btnDialog.setTouchMode(Widget.TOUCH_ENABLED);
                btnBelle.setVisible(true);
                btnBelle.setImage(belleHeadPictures[decrementIndex(pendingItem.category)]);
                belleWidget.setImage(bellePictures[decrementIndex(pendingItem.category)]);
                needRefresh = true;
                praying = false;
            }
        } else
        {
            if (state == 4)
            {
                dialogUi.findWidget("needMoney").setVisible(false);
                dialogUi.findWidget("needMoneyTxt").setVisible(false);
                flashEffect.update();
                // Card steps here are throttled to one per call in which more than 20 ms have
                // built up.
                if (stateTimer > 20L)
                {
                    cardIndex += cardStep;
                    if (cardIndex == cardImages.length - 1)
                    {
                        cardStep = -1;
                    }
                    if (cardIndex <= 0)
                    {
                        cardStep = 1;
                    }
                    stateTimer = 0L;
                }
                if (!belleWidget.isVisible())
                {
                    belleWidget.setVisible(true);
                }
                belleWidget.setImage(cardImages[cardIndex]);
                if (pendingItems.size() > 0)
                {
                    // One result per 500 ms bucket: at elapsedTime 1230 the bucket is 2, and the
                    // next item waits until 1500, which is bucket 3. onItemList sets lastTick to
                    // 0, so when the current bucket is already past 0 the first item shows at
                    // once.
                    int i = (int)(elapsedTime / 500L);
                    if (lastTick != i)
                    {
                        lastTick = i;
                        FateReward fatereward = (FateReward)pendingItems.remove(0);
                        // Each revealed item consumes the next belle value in step with the queue.
                        byte nextBelle = resultStates[resultIndex++];
                        itemList.add(fatereward);
                        gridWidget.refresh();
                        currentBelle = nextBelle;
                        btnBelle.setVisible(false);
                        // Category 0 plays the equip sound; every other category plays the drop
                        // sound.
                        if (fatereward.category == 0)
                        {
                            SoundManager.getInstance().playSound(R.raw.equip, 0);
                        } else
                        {
                            SoundManager.getInstance().playSound(R.raw.drop, 0);
                        }
                    }
                } else
                {
                    // Queue empty: hide the card and head, re-enable the press area and return to
                    // idle.
                    belleWidget.setVisible(false);
                    btnBelle.setVisible(false);
                    btnHuntPress.setTouchMode(Widget.TOUCH_ENABLED);
                    state = 0;
                    needRefresh = true;
                    btnBelle.setImage(cardImages[0]);
                }
            } else
            if (state == 0)
            {
                dialogUi.findWidget("needMoney").setVisible(true);
                dialogUi.findWidget("needMoneyTxt").setVisible(true);
                needRefresh = true;
            }
        }
        Widget widget1 = dialogUi.findWidget("needMoney");
        // Updated on every call from the cost table; with the default table, level 2 shows 20000.
        String s1 = String.valueOf(moneyCosts[currentBelle]);
        widget1.setText(s1);
    }

    public final void onRemoveItems(PacketBuffer packetbuffer)
    {
        // Each listed id found in the hunt list is moved into the bag; an empty array changes
        // nothing but still sets needRefresh.
        int ids[] = packetbuffer.readInts();
        if (ids.length != 0)
        {
            int i = ids.length;
            for (int j = 0; j < i; j++)
            {
                int k = ids[j];
                FateReward fatereward = removeFromList(k);
                if (fatereward != null)
                {
                    GameData.playerData.bagItems.add(fatereward);
                }
            }

            gridWidget.refresh();
        }
        needRefresh = true;
    }

    @Override
    public final void onLoad() {
        // Requests hunt info (type 51, sub-code 1); the reply is read by onHuntInfo.
        GameUtil.sendRequest((byte)51, (byte)1);
    }

    public final void onRemoveListItems(PacketBuffer packetbuffer)
    {
        // Drops matching items without adding them to the bag. The inner break leaves the for-each
        // right after the removal, before it advances on the changed list. A repeated id removes
        // one more matching entry each time it appears.
        int ids[] = packetbuffer.readInts();
        for (int k : ids)
        {
            for (FateReward fatereward : (List<FateReward>)itemList)
            {
                if (fatereward.fateId == k)
                {
                    itemList.remove(fatereward);
                    break;
                }
            }
        }
        gridWidget.refresh();
        needRefresh = true;
    }

    public final void onItemList(PacketBuffer packetbuffer)
    {
        pendingItems = new Vector();
        // Packet layout: short count, count reward byte arrays, the belle array, then one error
        // byte.
        short count = packetbuffer.readShort();
        for (int i = 0; i < count; i++)
        {
            byte data[] = packetbuffer.readBytes();
            FateReward fatereward = new FateReward();
            fatereward.load(data);
            pendingItems.add(fatereward);
        }

        resultStates = packetbuffer.readBytes();
        resultIndex = 0;
        // The reveal starts even when an error follows, so any rewards received are still shown.
        state = 4;
        lastTick = 0;
        byte errorCode = packetbuffer.readByte();
        // Error 1 shows the not-enough-money text and 2 the place-full text; 0 shows no dialog,
        // and codes of 3 or more show an empty message.
        if (errorCode > 0)
        {
            String messages[] = {
                "", GameUtil.getString(R.string.HuntFunction_NotEnoughMoney, new String[0]), GameUtil.getString(R.string.HuntFunction_placeFull, new String[0])
            };
            String s = messages.length <= errorCode ? "" : messages[errorCode];
            BaseDialog basedialog = new BaseDialog("", s, true, BaseDialog.STYLE_DEFAULT, null);
            basedialog.init();
            Tracker.getInstance().show(basedialog);
        }
    }

    @Override
    public final void onUnload()
    {
        // Opens the fate bag panel after this scene unloads, when pendingScreen asks for it.
        if (pendingScreen == 1)
        {
            dialogUi = (new FateBagPanel()).layout;
            Tracker.getInstance().show(dialogUi);
            pendingScreen = 0;
        }
    }
}
