package com.mibetra.brave.ui.dragonball;

import android.graphics.PointF;

import app.graphics.BitmapImage;
import app.graphics.GraphicsState;
import app.res.drawable.DrawableIds;
import bgn.gogohero1004.dl.R;
import com.mibetra.brave.engine.action.instant.Show;
import com.mibetra.brave.engine.action.interval.DelayTime;
import com.mibetra.brave.engine.action.interval.ScaleTo;
import com.mibetra.brave.engine.action.interval.Sequence;
import com.mibetra.brave.engine.effect.EffectManager;
import com.mibetra.brave.engine.sprite.AnimSprite;
import com.mibetra.brave.engine.sprite.SpriteFactory;
import com.mibetra.brave.engine.texture.Texture;
import com.mibetra.brave.ui.BaseDialog;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.script.ScriptVm;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The shared pictures and fonts of the UI, loaded once by init, with the helpers that release
 * pictures, the portrait store, and the VIP and recharge prompts.
 */
public class UiAssets {
    /** Text size for setFontSize: the size normal text is drawn at. */
    public static final int NORMAL = GraphicsState.getDefault().size;

    // frames and backgrounds
    public static Skin popupBackground;
    public static Skin dialogBackground;
    public static Skin panelSkin;
    public static Skin panelFrame;
    public static Skin frameStyle;
    public static Skin bubbleSkin;
    public static BitmapImage BACKGROUND_IMAGE;
    public static BitmapImage EMPTY_IMAGE;
    public static BitmapImage frameBg;
    public static BitmapImage innerPanelImage;
    public static BitmapImage boxFrame;
    public static BitmapImage itemFrame;
    public static BitmapImage itemFrameImage;
    public static BitmapImage prizeFrame;
    public static BitmapImage rewardFont;
    public static BitmapImage slotImage;
    public static BitmapImage selectionFrame;
    public static BitmapImage tipFrame;
    public static BitmapImage separator;
    public static BitmapImage speechFrame;
    public static BitmapImage bottomBar;
    public static BitmapImage chatBarBackground;
    public static BitmapImage chatBarIcon;
    public static BitmapImage stageBackground;
    public static BitmapImage screenBackground;
    public static BitmapImage prizeHeaderImage;
    public static BitmapImage rewardHeaderImage;
    public static BitmapImage[] bannerImages;
    /** Icons of the notice rows (ItemRow), by notice type. */
    public static BitmapImage[] itemIcons;

    // buttons
    public static BitmapImage confirmButtonImage;
    public static BitmapImage confirmButtonPressedImage;
    public static BitmapImage okButton;
    public static BitmapImage okButtonPressed;
    public static BitmapImage buttonImage;
    public static BitmapImage buttonPressedImage;
    public static BitmapImage leftArrow;
    public static BitmapImage leftArrowPressed;
    public static BitmapImage leftArrowDisabled;
    public static BitmapImage rightArrow;
    public static BitmapImage rightArrowPressed;
    public static BitmapImage rightArrowDisabled;
    /** Image names of the option buttons of popups, normal and pressed. */
    public static String buttonNormal = "common_btn";
    public static String buttonPressed = "common_btnp";

    // currency and reward icons
    public static BitmapImage goldIcon;
    public static BitmapImage coinIcon;
    public static BitmapImage crystalIcon;
    public static BitmapImage gemIcon;
    public static BitmapImage silverIcon;
    public static BitmapImage creditIcon;
    public static BitmapImage energyIcon;
    public static BitmapImage staminaIcon;
    public static BitmapImage reputationIcon;
    public static BitmapImage treasureIcon;
    public static BitmapImage chestIcon;
    public static BitmapImage goldReward;
    public static BitmapImage crystalReward;
    public static BitmapImage energyReward;
    public static BitmapImage creditReward;

    // fonts and animation tables
    /** Fonts from the largest to the smallest, for text that must fit a box. */
    public static GraphicsState[] fonts;
    public static GraphicsState titleFont;
    /** Horizontal and vertical scale of a card turning over, one step per frame; it ends at 1. */
    public static float[] flipScaleX = {0.8F, 0.6F, 0.4F, 0.2F, 0.05F, 0.2F, 0.4F, 0.6F, 0.8F, 1.0F};
    public static float[] flipScaleY = {1.02F, 1.04F, 1.06F, 1.08F, 1.1F, 1.08F, 1.06F, 1.04F, 1.02F, 1.0F};
    /** Scale of a picture popping up, one step per frame; it ends at 1. */
    public static float[] popScaleX = {0.2F, 0.5F, 0.8F, 1.1F, 1.2F, 1.1F, 1.0F};
    public static float[] popScaleY = {0.2F, 0.5F, 0.8F, 1.1F, 1.2F, 1.1F, 1.0F};

    // portrait store, under each of the names callers use
    public static ImageStore imageStore = new ImageStore();
    public static ImageStore assets = imageStore;
    public static ImageStore resourceLoader = imageStore;
    public static ImageStore resourcePack = imageStore;
    public static ImageStore resourceStore = imageStore;

    /** The last point a touch handler stored for the effects it starts. */
    public static PointF touchPoint;

    /** Drawables loaded by name, shared by the widgets that show them. */
    private static final HashMap loaded = new HashMap();

    /**
     * Loads the shared pictures and fonts. Run once at start-up.
     */
    public static void init() {
        popupBackground = skin("popup_bg");
        dialogBackground = skin("popbg_small");
        panelSkin = skin("item_bg150");
        panelFrame = skin("item_bg99");
        frameStyle = skin("tip_bg");
        bubbleSkin = skin("tip_frame0");
        BACKGROUND_IMAGE = loadDrawable("popup_bg");
        EMPTY_IMAGE = loadDrawable("beibaogekong");
        frameBg = loadDrawable("item_bg150");
        innerPanelImage = loadDrawable("item_bg104");
        boxFrame = loadDrawable("showbox0");
        itemFrame = loadDrawable("gameitempanel");
        itemFrameImage = loadDrawable("popup_item_bg");
        prizeFrame = loadDrawable("signup_reward_bg");
        rewardFont = loadDrawable("signup_reward_bg");
        slotImage = loadDrawable("weixuandi");
        selectionFrame = loadDrawable("xuanzhongguangbian");
        tipFrame = loadDrawable("tip_frame0");
        separator = loadDrawable("popup_line");
        speechFrame = loadDrawable("duihuakuang");
        bottomBar = loadDrawable("bottom_bar");
        chatBarBackground = loadDrawable("chatbg");
        chatBarIcon = loadDrawable("chaticon");
        stageBackground = loadDrawable("back_ground");
        screenBackground = loadDrawable("back_ground");
        prizeHeaderImage = loadDrawable("diaoluo");
        rewardHeaderImage = loadDrawable("guoguanjiangli");
        bannerImages = new BitmapImage[]{loadDrawable("popup_ying"), loadDrawable("popup_mubei"),
                loadDrawable("popup_baoxiang")};
        itemIcons = new BitmapImage[]{loadDrawable("noticeicon0"), loadDrawable("noticeicon1"),
                loadDrawable("noticeicon2")};
        confirmButtonImage = loadDrawable("queding");
        confirmButtonPressedImage = loadDrawable("queding_x");
        okButton = loadDrawable("btn_pop_sure");
        okButtonPressed = loadDrawable("btn_pop_sure_pressed");
        buttonImage = loadDrawable("btn_powup");
        buttonPressedImage = loadDrawable("btn_powup_p");
        leftArrow = loadDrawable("left_arrow");
        rightArrow = loadDrawable("right_arrow");
        rightArrowPressed = loadDrawable("arrow_pressed");
        leftArrowPressed = rightArrowPressed != null ? BitmapImage.transform(rightArrowPressed, 2) : null;
        leftArrowDisabled = leftArrow != null ? BitmapImage.toGrayscale(leftArrow) : null;
        rightArrowDisabled = rightArrow != null ? BitmapImage.toGrayscale(rightArrow) : null;
        goldIcon = loadDrawable("coin");
        coinIcon = loadDrawable("icon_coin");
        crystalIcon = loadDrawable("icon_crystal");
        gemIcon = loadDrawable("crystal");
        silverIcon = loadDrawable("silver");
        creditIcon = loadDrawable("newicon_credit");
        energyIcon = loadDrawable("icon_energy");
        staminaIcon = loadDrawable("stamina_bg");
        reputationIcon = loadDrawable("icon_shengwang");
        treasureIcon = loadDrawable("icon_treasure");
        chestIcon = loadDrawable("itemchest0");
        goldReward = loadDrawable("newicon_money");
        crystalReward = loadDrawable("newicon_crystal");
        energyReward = loadDrawable("newicon_energy");
        creditReward = loadDrawable("newicon_credit");
        fonts = new GraphicsState[]{GraphicsState.forSize(24), GraphicsState.forSize(20), GraphicsState.forSize(18),
                GraphicsState.forSize(16), GraphicsState.forSize(14), GraphicsState.forSize(12)};
        titleFont = GameUtil.titleFont;
    }

    private static Skin skin(String name) {
        BitmapImage image = loadDrawable(name);
        return image != null ? new Skin(image) : null;
    }

    /**
     * The drawable of that name, loaded once and shared; null when there is none.
     */
    public static BitmapImage loadDrawable(String name) {
        if (name == null || name.trim().length() == 0) {
            return null;
        }
        synchronized (loaded) {
            BitmapImage image = (BitmapImage) loaded.get(name);
            if (image == null) {
                try {
                    DrawableIds.class.getField(name);
                } catch (NoSuchFieldException e) {
                    return null;
                }
                image = BitmapImage.loadNamedResourceDefault(LoongActivity.instance, name);
                if (image != null) {
                    loaded.put(name, image);
                }
            }
            return image;
        }
    }

    /**
     * The bytes of a portrait (head_ or half_ followed by its id), or null.
     */
    public static byte[] loadImage(String name) {
        try {
            return imageStore.read(name);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The portrait id of a player character: two per job, the second for gender 1.
     */
    public static int headIndex(int job, int gender) {
        return job * 2 + gender;
    }

    // ---------------------------------------------------------------- releasing pictures

    /**
     * Frees the picture; null is ignored. A shared drawable is also forgotten, so it is loaded
     * again when next needed.
     */
    public static void release(BitmapImage image) {
        if (image != null) {
            synchronized (loaded) {
                Iterator iterator = loaded.values().iterator();
                while (iterator.hasNext()) {
                    if (iterator.next() == image) {
                        iterator.remove();
                    }
                }
            }
            image.recycle();
        }
    }

    /**
     * Frees every picture of the array; the array and its null entries are ignored when null.
     */
    public static void release(BitmapImage[] images) {
        if (images != null) {
            for (int index = 0; index < images.length; ++index) {
                release(images[index]);
            }
        }
    }

    public static void releaseAll(BitmapImage[] images) {
        release(images);
    }

    public static void releaseImages(BitmapImage[] images) {
        release(images);
    }

    public static void releaseFrames(BitmapImage[] images) {
        release(images);
    }

    public static void releaseImage(BitmapImage image) {
        release(image);
    }

    public static void recycle(BitmapImage image) {
        release(image);
    }

    public static void recycle(BitmapImage[] images) {
        release(images);
    }

    // ---------------------------------------------------------------- windows and prompts

    /**
     * Asks the server for the VIP data; its answer (16.54) opens the VIP form.
     */
    public static void open() {
        GameUtil.sendCommand((byte) 16, (byte) 53);
    }

    /**
     * Opens the VIP page, where crystals are bought.
     */
    public static void openRecharge() {
        open();
    }

    /**
     * Asks whether to open the VIP page; a confirm opens it.
     */
    public static void promptRecharge() {
        BaseDialog dialog = BaseDialog.showConfirm("", GameUtil.getText(R.string.CommonProcessor_msg, new String[0]));
        dialog.setCallback(new RechargeConfirmListener());
    }

    public static void showRechargeTip() {
        promptRecharge();
    }

    /**
     * Closes every open popup and window.
     */
    public static void closeAll() {
        Tracker.getHandler().clearPopups();
        Tracker.getHandler().clearFrameList();
    }

    public static void setPoint(PointF point) {
        touchPoint = point;
    }

    public static void setTouchPoint(PointF point) {
        setPoint(point);
    }

    /**
     * Saves a seed card in the script store ("db") under its name: its kind, then its content, as
     * two UTF strings. The seed form's script loads it back by that name.
     */
    public static void saveSeedCard(String name, String kind, String content) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeUTF(kind);
            out.writeUTF(content);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        ScriptVm.saveData(name, bytes.toByteArray());
    }

    /**
     * A title made of the frames side by side, centred on the screen and y above its middle; the
     * frames pop in one after another. It is shown through the EffectManager, which the caller
     * removes it from.
     */
    public static AnimSprite createTitleAnimation(BitmapImage[] frames, String name, int y) {
        AnimSprite title = new AnimSprite();
        int count = 0;
        int width = 0;
        for (int index = 0; index < frames.length; ++index) {
            if (frames[index] != null) {
                ++count;
                width += frames[index].getWidth();
            }
        }
        int x = -width / 2;
        int shown = 0;
        for (int index = 0; index < frames.length; ++index) {
            BitmapImage frame = frames[index];
            if (frame != null) {
                AnimSprite letter = AnimSprite.create(SpriteFactory.create(Texture.create(name + index, frame)));
                letter.setPosition(x + frame.getWidth() / 2.0F, 0.0F);
                letter.setVisible(false);
                letter.setScale(2.0F);
                title.addChild(letter);
                letter.runAction(new Sequence(new DelayTime(0.15F * shown), new Show(), new ScaleTo(0.2F, 1.0F, 1.0F)));
                x += frame.getWidth();
                ++shown;
            }
        }
        title.setPosition(0.0F, y);
        EffectManager.getInstance().add(title);
        return title;
    }
}
