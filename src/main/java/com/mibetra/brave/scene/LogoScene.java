/*
 * Builds and runs the title screen. enter() loads sprites and settings, places the background
 * sprites in one node and the menu in another, then calls setupMenu(), which slides the right
 * panel in and hands the menu buttons and their reveal sequences to callbacks. The op13 sprite
 * fades in, and LogoCompleteListener runs when the fade ends. Input is gated by stage: in stage 1
 * a touch builds the menu, and only in stage 3, with no popup or dialog open, do touches reach the
 * buttons. exit() disposes the sprites, empties both nodes, removes the stored actions and returns
 * stage to 0.
 */
package com.mibetra.brave.scene;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

import bgn.gogohero1004.dl.R;

import com.mibetra.brave.engine.action.Action;
import com.mibetra.brave.engine.action.instant.CallbackAction;
import com.mibetra.brave.engine.action.instant.Show;
import com.mibetra.brave.engine.action.interval.Animate;
import com.mibetra.brave.engine.action.interval.DelayTime;
import com.mibetra.brave.engine.action.interval.FadeTo;
import com.mibetra.brave.engine.action.interval.FrameAnimation;
import com.mibetra.brave.engine.action.interval.MoveBy;
import com.mibetra.brave.engine.action.interval.RepeatForever;
import com.mibetra.brave.engine.action.interval.Sequence;
import com.mibetra.brave.engine.manager.ActionManager;
import com.mibetra.brave.engine.node.Node;
import com.mibetra.brave.engine.sprite.AnimSprite;
import com.mibetra.brave.engine.sprite.MenuItemSprite;
import com.mibetra.brave.engine.sprite.SpriteFactory;
import com.mibetra.brave.engine.texture.TextureCache;
import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.dragonball.TouchEvent;
import com.galvoria.brave.AppHolder;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.ScreenTransform;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.net.PacketBuffer;
import com.galvoria.brave.script.ScriptVm;
import com.galvoria.home.TaskQueue;

import app.sound.SoundManager;
import app.graphics.Canvas2;
import app.graphics.NineSliceImage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public final class LogoScene extends Scene {

    /**
     * 0 outside the scene and 2 after enter(); in stage 1 the next touch-down builds the menu, and
     * stage 3 lets touches reach the buttons.
     */
    int stage;
    private Node backgroundGroup;
    private Node buttonGroup;
    private boolean isTransitioning;
    /**
     * Package-private so that LogoCompleteListener can release its frames when the fade ends.
     */
    AnimSprite op13Sprite;
    private AnimSprite op14Sprite;
    private AnimSprite versionText;
    private boolean isLoaded;
    private AnimSprite mainpageRightSprite;
    private NineSliceImage rightPageTexture;

    public MenuItemSprite voiceGroup;
    public SpriteFactory voiceSoundOne;
    public SpriteFactory voiceSoundTwo;
    public SpriteFactory voiceSoundThree;
    public SpriteFactory voiceSoundFour;
    /**
     * Built in setupMenu() but not run there; it is package-private, so other classes in the
     * package can reach it.
     */
    Action lightAnimation;
    private Action effectAnimation;
    Map configMap;
    private Action introAnimation;
    /**
     * Opaque black at alpha 150 of 255, laid over the screen while a dialog is open.
     */
    private Paint shadowPaint;

    public LogoScene() {
        super(10);
        this.stage = 0;
        this.backgroundGroup = new Node();
        this.buttonGroup = new Node();
        this.isTransitioning = false;
        this.isLoaded = false;
    }

    /**
     * The system message is shown before sending and stays up either way, since an IOException
     * while writing the packet is ignored. PacketBuffer.defaultType is set before the packet is
     * built. The account is kept as the "settings" record's name and password lines, which a
     * re-login after a dropped connection sends again (ReloginScreen).
     */
    public static void sendFeedback(String subject, String body) {
        PacketBuffer.defaultType = GameData.accountCenterId;
        BaseDialog.showMessage("", GameUtil.getString(R.string.LogoFunction_sysMsg, new String[0]));

        try {
            // Written in this order: subject, body, channel code.
            PacketBuffer packet = new PacketBuffer((byte)16, (byte)1);
            packet.writeString(subject);
            packet.writeString(body);
            packet.writeString(GameData.channelCode);
            GameUtil.sendPacket(packet);
            ByteArrayOutputStream settings = new ByteArrayOutputStream();
            // writeUTF stores a single length-prefixed modified UTF-8 string that holds both
            // lines.
            new DataOutputStream(settings).writeUTF("loginname=" + subject + "\npassword=" + body);
            ScriptVm.saveData("settings", settings.toByteArray());
        } catch (IOException ignored) {
        }

    }

    private void setupMenu() {
        // The slide below moves this sprite from x 580 to x 240 in 0.3 s.
        this.mainpageRightSprite.setAnchor(1.0F, 0.5F);
        this.mainpageRightSprite.setPosition(580.0F, 0.0F);
        this.mainpageRightSprite.setVisible(false);
        MenuItemSprite entergameButton = new MenuItemSprite(SpriteFactory.load("entergame", false), SpriteFactory.load("entergamesmall", false));
        MenuItemSprite loginButton = new MenuItemSprite(SpriteFactory.load("login", false), SpriteFactory.load("loginsmall", false));
        MenuItemSprite csInfoButton = new MenuItemSprite(SpriteFactory.load("officialweb", false), SpriteFactory.load("officialweb_p", false));
        // A plain sprite the size of the enter-game button, 10 pixels to its right; it is kept
        // hidden and handed to the last reveal's SuccessCallback.
        AnimSprite abuttonSprite3 = new AnimSprite();
        FrameAnimation enterGameAnim = new FrameAnimation();

        // Eight light frames plus a null frame make 9 x 0.03 = 0.27 s, followed by a 2 s pause,
        // repeated forever.
        for(int frame = 0; frame <= 7; ++frame) {
            enterGameAnim.addFrame(SpriteFactory.load("entergame_light_" + frame, false), 0.03F);
        }

        enterGameAnim.addFrame(null, 0.03F);
        Animate lightAction = new Animate(enterGameAnim);
        this.lightAnimation = new RepeatForever(new Sequence(lightAction, new DelayTime(2.0F)));
        // Each reveal is a Show plus a zero-length MoveBy of 0,0, so it only makes its button
        // visible; the third adds SuccessCallback at its end.
        Sequence interval = new Sequence(new Show(), new MoveBy(0.0F, new PointF(0.0F, 0.0F)));
        Sequence interval2 = new Sequence(new Show(), new DelayTime(0.0F), new MoveBy(0.0F, new PointF(0.0F, 0.0F)));
        Sequence interval3 = new Sequence(new Show(), new DelayTime(0.0F), new MoveBy(0.0F, new PointF(0.0F, 0.0F)),
                new CallbackAction(new SuccessCallback(this, abuttonSprite3)));
        // slide the right panel in, then reveal the menu buttons
        Sequence slideIn = new Sequence(new Show(), new MoveBy(0.3F, new PointF(-340.0F, 0.0F)),
                new CallbackAction(new ChainedCallback(this, entergameButton, interval, loginButton, interval2, csInfoButton, interval3)));
        this.mainpageRightSprite.runAction(slideIn);
        this.voiceGroup.setAnchor(0.0F, 1.0F);
        this.voiceGroup.setPosition(160.0F, 370.0F);
        // The buttons start hidden, so they appear only through the Show steps of their reveal
        // sequences.
        entergameButton.setVisible(false);
        entergameButton.setPosition(0.0F, 210.0F);
        abuttonSprite3.setVisible(false);
        abuttonSprite3.setPosition(10.0F, 210.0F);
        abuttonSprite3.setSize(new Point(entergameButton.getSize()));
        loginButton.setPosition(0.0F, 300.0F);
        loginButton.setVisible(false);
        csInfoButton.setPosition(0.0F, 330.0F);
        csInfoButton.setVisible(false);
        entergameButton.setListener(new LoginButtonListener(this));
        loginButton.setListener(new LoginMenuListener(this));
        this.voiceGroup.setListener(new ToggleListener(this));
        csInfoButton.setListener(new CsInfoListener(this));
        // The touch handlers walk buttonGroup's children, so a button must be added here to
        // receive touches.
        this.buttonGroup.addChild(this.voiceGroup);
        this.buttonGroup.addChild(entergameButton);
        this.buttonGroup.addChild(loginButton);
        this.buttonGroup.addChild(csInfoButton);
        this.buttonGroup.addChild(abuttonSprite3, 1);
    }

    @Override
    public final void enter() {
        Tracker.getHandler().setHudEnabled(false, false, false);
        Tracker.getHandler().setHudVisible(false, false, false);
        Tracker.getHandler().statusBar.setState(2);
        SoundManager.getInstance().playMusic("logo", true);
        AppHolder.instance.resetFrameTime();
        this.shadowPaint = new Paint();
        this.shadowPaint.setColor(-16777216);
        this.shadowPaint.setAlpha(150);
        this.voiceSoundOne = SpriteFactory.load("voice_1", false);
        this.voiceSoundTwo = SpriteFactory.load("voice_2", false);
        this.voiceSoundThree = SpriteFactory.load("voice_3", false);
        this.voiceSoundFour = SpriteFactory.load("voice_4", false);
        // Read once per enter(): voice_1/voice_2 are used when media is enabled, voice_3/voice_4
        // when it is not.
        if(SoundManager.getInstance().mediaEnabled) {
            this.voiceGroup = new MenuItemSprite(this.voiceSoundOne, this.voiceSoundTwo);
        } else {
            this.voiceGroup = new MenuItemSprite(this.voiceSoundThree, this.voiceSoundFour);
        }

        TaskQueue.clear();
        // configMap is reloaded on each enter().
        this.configMap = GameData.loadSettings();
        Point screenAnchor = ScreenTransform.getInstance().anchor;

        // The panel becomes a nine-slice image sized to the bitmap's width and the screen anchor's
        // y; its insets are set before build().
        Bitmap mainpageRightBitmap = BitmapFactory.decodeResource(LoongActivity.instance.getResources(), R.drawable.mainpage_right);
        this.rightPageTexture = new NineSliceImage(mainpageRightBitmap, mainpageRightBitmap.getWidth(), screenAnchor.y);
        this.rightPageTexture.setInsets(2, 2, 10, 10);
        this.mainpageRightSprite = AnimSprite.create(SpriteFactory.fromTexture(TextureCache.add("mainpage_right", this.rightPageTexture.build())));
        this.op13Sprite = AnimSprite.create(SpriteFactory.load("op13", true));
        this.op14Sprite = AnimSprite.create(SpriteFactory.load("op14", false));
        this.versionText = AnimSprite.create(SpriteFactory.createText(GameUtil.getString(R.string.LogoFunction_version, new String[0]) + GameData.versionName, 16777215, 20));
        // op13 starts invisible at alpha 0; the Show then FadeTo below bring it to 255 over 0.6 s,
        // after which LogoCompleteListener runs.
        this.op13Sprite.setAlpha(0);
        this.op13Sprite.setVisible(false);
        this.op14Sprite.setPosition(0.0F, 70.0F);
        this.versionText.setAnchor(0.0F, 0.0F);
        // With the group at 240,400, the position -240,-400 puts the text's anchor point at the
        // screen's 0,0.
        this.versionText.setPosition(-240.0F, -400.0F);
        this.versionText.setVisible(false);
        // Both nodes sit at 240,400, the centre of the 480x800 area, so child positions are
        // offsets from that point.
        this.buttonGroup.setPosition(240.0F, 400.0F);
        this.backgroundGroup.setPosition(240.0F, 400.0F);
        this.backgroundGroup.addChild(this.op13Sprite, -1);
        this.backgroundGroup.addChild(this.versionText);
        this.backgroundGroup.addChild(this.op14Sprite, 1);
        // Skips stage 1 and builds the menu at once; setupMenu() uses voiceGroup and
        // mainpageRightSprite, so this call must follow their creation.
        this.stage = 2;
        this.setupMenu();

        this.versionText.setVisible(true);

        Sequence fadeAnimation = new Sequence(new Show(), new FadeTo(0.6F, 255), new CallbackAction(new LogoCompleteListener(this)));
        this.op13Sprite.runAction(fadeAnimation);

        // runOnUiThread runs the task on the Android UI thread, possibly after enter() returns.
        LoongActivity.instance.runOnUiThread(new SdkInitTask(this));
    }

    @Override
    public final void render(Canvas2 canvas) {
        this.backgroundGroup.draw(canvas);
        this.buttonGroup.draw(canvas);
        // The shade covers both nodes, so the whole menu is dimmed behind an open dialog.
        if(Tracker.getHandler().getDialog() != null) {
            canvas.fillScreen(this.shadowPaint);
        }

    }

    @Override
    public final void onTouchDown(TouchEvent event) {
        super.onTouchDown(event);
        // Stages 0 and 2 get only the base handling; case 3 falls through into the empty case 2.
        switch(this.stage) {
            case 1:
                this.stage = 2;
                this.setupMenu();
                break;
            case 3:
                // Buttons are ignored while a popup or dialog is open; only those under the touch
                // point get code 3.
                if(Tracker.getHandler().getPopup() == null && Tracker.getHandler().getDialog() == null) {
                    Iterator iterator = this.buttonGroup.getChildren().iterator();

                    while(iterator.hasNext()) {
                        Object child = iterator.next();
                        if(child instanceof MenuItemSprite) {
                            MenuItemSprite button = (MenuItemSprite)child;
                            if(button.getBounds().contains(event.x, event.y)) {
                                button.handleEvent(3);
                            }
                        }
                    }
                }
            case 2:
        }

    }

    @Override
    public final void exit() {
        this.isTransitioning = false;
        this.rightPageTexture = null;
        this.isLoaded = false;
        // The sprites are disposed before their fields are nulled; exit() calls dispose() on them
        // directly, so enter() must have run first.
        this.op13Sprite.dispose();
        this.op14Sprite.dispose();
        this.versionText.dispose();
        this.mainpageRightSprite.dispose();
        this.op13Sprite = null;
        this.op14Sprite = null;
        this.versionText = null;
        this.mainpageRightSprite = null;
        // Set back to 0 so that touches reach no button until the next enter().
        this.stage = 0;
        this.backgroundGroup.removeAll();
        this.buttonGroup.removeAll();
        // The stored actions are removed from ActionManager before their references are cleared.
        ActionManager.getInstance().removeAction(this.effectAnimation);
        ActionManager.getInstance().removeAction(this.introAnimation);
        ActionManager.getInstance().removeAction(this.lightAnimation);
        this.effectAnimation = null;
        this.introAnimation = null;
        this.lightAnimation = null;
    }

    @Override
    public final void onTouchUp(TouchEvent event) {
        super.onTouchUp(event);
        // The release code goes only to buttons under the finger.
        if(this.stage == 3 && Tracker.getHandler().getPopup() == null && Tracker.getHandler().getDialog() == null) {
            Iterator iterator = this.buttonGroup.getChildren().iterator();

            while(iterator.hasNext()) {
                Object child = iterator.next();
                if(child instanceof MenuItemSprite) {
                    MenuItemSprite button = (MenuItemSprite)child;
                    if(button.getBounds().contains(event.x, event.y)) {
                        button.handleEvent(32768);
                    }
                }
            }
        }

    }

    @Override
    public final void onTouchMove(TouchEvent event) {
        super.onTouchMove(event);
        if(this.stage == 3 && Tracker.getHandler().getPopup() == null && Tracker.getHandler().getDialog() == null) {
            Iterator iterator = this.buttonGroup.getChildren().iterator();

            while(iterator.hasNext()) {
                Object child = iterator.next();
                if(child instanceof MenuItemSprite) {
                    MenuItemSprite button = (MenuItemSprite)child;
                    // Unlike down and up, the move code goes to every button without a bounds
                    // test.
                    button.handleEvent(32769);
                }
            }
        }

    }

    @Override
    public final boolean isModal() {
        return true;
    }

    @Override
    public final void pause() {
    }

    @Override
    public final void resume() {
    }
}
