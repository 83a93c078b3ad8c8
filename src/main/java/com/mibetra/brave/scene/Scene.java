/*
 * Base class for every screen and the static registry that owns one instance of each. initScenes
 * creates the instances and must run before any switch or lookup, because until then every scene
 * field is null. A switch goes from switchScene to the private changeScene, which enters one of
 * two transition scenes (BattleIntroScene when the target is a BattleScene, LoadingScene
 * otherwise), hands it the outgoing and incoming scenes and makes it current. loadItems fills the
 * shared function-entry list and owned-id list that the lookups here and DailyActivityScene read.
 */
package com.mibetra.brave.scene;

import app.graphics.Canvas2;

import com.mibetra.brave.config.GameConfig;
import com.mibetra.brave.ui.dragonball.TouchEvent;
import com.galvoria.brave.BattleScene;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.chat.ResourceIds;
import com.galvoria.brave.chat.PetLoader;
import com.galvoria.home.TaskQueue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class Scene {
    /**
     * Set to the transition scene by changeScene, or directly by setCurrentScene; null until then,
     * which renderCurrentScene and refreshCurrentScene check for.
     */
    static Scene currentScene;
    static StageScene mapScene;
    static StageScene miniMapScene;
    private static HomeScreen loadingScene;
    public static BattleScene gameScene;
    private static BattleIntroScene transitionScene;
    private static LoadingScene confirmScene;
    private static ArenaPage petScene;
    private static RecruitScreen inventoryScene;
    private static FarmScene skillScene;
    private static HuntFunction treasureScene;
    /**
     * ItemInfo entries in decode order; cleared and refilled by loadItems.
     */
    static List items = new ArrayList();
    /**
     * Owned ids as Byte values; lookups box a byte, so an id added as Integer would never match
     * contains.
     */
    static List ownedItemIds = new ArrayList();
    private static StageClearScene battleScene;
    /**
     * Fixed at construction and returned by getSceneId.
     */
    int sceneId;
    static LogoScene rankScene;
    private static ReloginScreen mailScene;
    public static InstanceStage chatScene;
    static OpeningScene friendListScene;
    private static ChatPanel taskScene;
    private static DragonThiefScreen arenaScene;
    private static ExpBookScreen eventScene;
    private static DailyActivityScene dailyActivityScene;
    private static EscortPanel questScene;
    private static LotteryPage signInScene;
    private static PowerupScreen tradeScene;
    private static CampScreen guildScene;
    private static HomeScene homeScene;
    private static ReturnHomeScene returnHomeScene;
    /**
     * Item ids (not tipMode values) that getWantedOwnedItems keeps.
     */
    public static final int[] wantedTypes = {8, 9, 10, 11, 12};

    public Scene(final int sceneId) {
        this.sceneId = sceneId;
    }

    public static StageScene getMiniMapScene() {
        return Scene.miniMapScene;
    }

    public static InstanceStage getChatScene() {
        return Scene.chatScene;
    }

    public static OpeningScene getFriendListScene() {
        return Scene.friendListScene;
    }

    public static ChatPanel getTaskScene() {
        return Scene.taskScene;
    }

    public static DragonThiefScreen getArenaScene() {
        return Scene.arenaScene;
    }

    public static ExpBookScreen getEventScene() {
        return Scene.eventScene;
    }

    public static EscortPanel getQuestScene() {
        return Scene.questScene;
    }

    public static LotteryPage getSignInScene() {
        return Scene.signInScene;
    }

    public static PowerupScreen getTradeScene() {
        return Scene.tradeScene;
    }

    public static CampScreen getGuildScene() {
        return Scene.guildScene;
    }

    public static HomeScene getHomeScene() {
        return Scene.homeScene;
    }

    public static ReturnHomeScene getReturnHomeScene() {
        return Scene.returnHomeScene;
    }

    public boolean isPersistent() {
        return true;
    }

    public boolean isCacheable() {
        return true;
    }

    public void onLoad() {
    }

    public void onUnload() {
    }

    /**
     * Called by the transition scenes when a switch to this scene starts, before they wait for
     * isModal: runs onLoad, where a scene sends the requests whose replies make it ready.
     */
    public void prepare() {
        onLoad();
    }

    /**
     * Called by the transition scenes once this scene has been entered and made current: runs
     * onUnload, where a scene shows what was left pending for its return.
     */
    public void onShown() {
        onUnload();
    }

    /**
     * The map and chat scenes block only while isDialog or isBusy respectively; every other
     * listed scene blocks unconditionally.
     */
    public static boolean canLeaveCurrent() {
        // Leaving is blocked during transitions and battles, and while exit or notice dialogs are open
        boolean back = !(Scene.currentScene == Scene.friendListScene ||
                Scene.currentScene == Scene.taskScene ||
                Tracker.getHandler().findWidget("confirmExitWidget") != null ||
                Tracker.getHandler().findDialog("confirmExitWidget") != null ||
                Tracker.getHandler().findDialog("dailyNoticeWidget") != null ||
                (Scene.currentScene == Scene.mapScene && Scene.mapScene.isDialog()) ||
                (Scene.currentScene == Scene.chatScene && Scene.chatScene.isBusy()) ||
                Scene.currentScene == Scene.transitionScene ||
                Scene.currentScene == Scene.gameScene ||
                Scene.currentScene == Scene.confirmScene);
        // True only when none of the conditions hold: from the home screen with no exit or notice
        // dialog open it is true, while during a battle it is false whatever is open.
        return back;
    }

    /**
     * Returns the live shared list, so changes by the caller affect every reader.
     */
    public static List getItems() {
        return Scene.items;
    }

    public static LogoScene getRankScene() {
        return Scene.rankScene;
    }

    public static ReloginScreen getMailScene() {
        return Scene.mailScene;
    }

    /**
     * Keeps items order; e.g. entries with ids [3, 8, 9, 12] and owned ids [8, 12] give the
     * entries for 8 and 12, while 9 is dropped as not owned and 3 as not wanted.
     */
    public static List getWantedOwnedItems() {
        final ArrayList items = new ArrayList();
        for (final ItemInfo auxItem : (List<ItemInfo>) Scene.items) {
            final int itemId = auxItem.itemId;
            // itemId comes from a single byte in loadItems, so the cast back to byte does not lose
            // anything.
            if (Scene.ownedItemIds.contains((byte) itemId)) {
                final int[] wantedTypes = Scene.wantedTypes;
                for (int i = 0; i < wantedTypes.length; ++i) {
                    if (wantedTypes[i] == itemId) {
                        items.add(auxItem);
                        break;
                    }
                }
            }
        }
        return (List) items;
    }

    /**
     * When b is false and the instance stage is current, nothing happens at all, not even
     * tracking. Ids 9, 12 and any unlisted value switch nothing but are still recorded and
     * tracked.
     */
    public static void switchScene(final int sceneId, final boolean b) {
        if (b || Scene.currentScene != Scene.chatScene) {
            Scene targetScene;
            boolean known = true;
            switch (sceneId) {
                case 1:
                    targetScene = Scene.loadingScene;
                    break;
                case 2:
                    targetScene = Scene.gameScene;
                    break;
                case 13:
                    targetScene = Scene.chatScene;
                    break;
                case 7:
                    targetScene = Scene.treasureScene;
                    break;
                case 5:
                    targetScene = Scene.skillScene;
                    break;
                case 11:
                    targetScene = Scene.mailScene;
                    break;
                case 6:
                    targetScene = Scene.mapScene;
                    break;
                case 4:
                    targetScene = Scene.inventoryScene;
                    break;
                case 3:
                    targetScene = Scene.petScene;
                    break;
                case 8:
                    targetScene = Scene.miniMapScene;
                    break;
                case 10:
                    targetScene = Scene.rankScene;
                    break;
                case 15:
                    targetScene = Scene.friendListScene;
                    break;
                case 16:
                    targetScene = Scene.taskScene;
                    break;
                case 14:
                    targetScene = Scene.arenaScene;
                    break;
                case 17:
                    targetScene = Scene.eventScene;
                    break;
                case 18:
                    targetScene = Scene.dailyActivityScene;
                    break;
                case 19:
                    targetScene = Scene.questScene;
                    break;
                case 20:
                    targetScene = Scene.signInScene;
                    break;
                case 21:
                    targetScene = Scene.tradeScene;
                    break;
                case 22:
                    targetScene = Scene.homeScene;
                    break;
                case 23:
                    targetScene = Scene.returnHomeScene;
                    break;
                case 24:
                    targetScene = Scene.guildScene;
                    break;
                default:
                    targetScene = null;
                    known = false;
                    break;
            }
            // A known id switches even when its field is still null, so initScenes must have run
            // first.
            if (known) {
                changeScene(targetScene);
            }
            // The id is recorded only while TaskQueue.hasPending(false) is true.
            if (TaskQueue.hasPending(false)) {
                ResourceIds.recordFunction(sceneId);
            }
            // E.g. id 18 is tracked as "Function_18".
            GameConfig.getInstance().track("Function_" + sceneId);
        }
    }

    /**
     * Replaces the current scene directly, with no enter, exit or transition.
     */
    public static void setCurrentScene(final Scene currentScene) {
        Scene.currentScene = currentScene;
    }

    /**
     * array holds an int count followed, for each entry, by an int length and that many bytes.
     * Each entry is a byte id, then UTF resourceName, key, formName, formAction, iconName and
     * label, then int targetSceneId and level, bytes tipMode and category, and a UTF hint. array2
     * holds one owned id per byte.
     */
    public static void loadItems(final byte[] array, final byte[] array2) {
        Scene.items.clear();
        Scene.ownedItemIds.clear();
        final ByteArrayInputStream in = new ByteArrayInputStream(array);
        final DataInputStream dataInputStream = new DataInputStream(in);
        try {
            for (int int1 = dataInputStream.readInt(), i = 0; i < int1; ++i) {
                final byte[] b = new byte[dataInputStream.readInt()];
                dataInputStream.read(b);
                final ItemInfo auxItem = new ItemInfo();
                final ByteArrayInputStream in2 = new ByteArrayInputStream(b);
                final DataInputStream dataInputStream2 = new DataInputStream(in2);
                // A short entry stops decoding at the first missing field, keeping the fields read
                // so far and the defaults for the rest (formName "", targetSceneId 0), and is
                // still added.
                try {
                    auxItem.itemId = dataInputStream2.readByte();
                    auxItem.resourceName = dataInputStream2.readUTF();
                    auxItem.key = dataInputStream2.readUTF();
                    auxItem.formName = dataInputStream2.readUTF();
                    auxItem.formAction = dataInputStream2.readUTF();
                    auxItem.iconName = dataInputStream2.readUTF();
                    auxItem.label = dataInputStream2.readUTF();
                    auxItem.targetSceneId = dataInputStream2.readInt();
                    auxItem.level = dataInputStream2.readInt();
                    auxItem.tipMode = dataInputStream2.readByte();
                    auxItem.category = dataInputStream2.readByte();
                    auxItem.hint = dataInputStream2.readUTF();
                } catch (IOException ex) {
                }
                Scene.items.add(auxItem);
                // formName is never null here, since readUTF and the constructor both give a
                // string. These flags are only ever set to true, never cleared.
                if (auxItem.formName.equals("frmFateBag")) {
                    PetLoader.hasFateBag = true;
                } else if (auxItem.formName.equals("frmUpgradeEquip")) {
                    PetLoader.hasUpgradeEquip = true;
                } else if (auxItem.formName.equals("frmFormationUI")) {
                    PetLoader.hasFormation = true;
                }
            }
        } catch (IOException ex2) {
        }
        // Copied in order without a duplicate check; e.g. [3, 8] marks ids 3 and 8 owned.
        for (int j = 0; j < array2.length; ++j) {
            Scene.ownedItemIds.add(array2[j]);
        }
    }

    /**
     * While the handler is not ready, the full 480x800 screen is filled with color 0 instead of
     * drawing the current scene.
     */
    public static void renderCurrentScene(final Canvas2 canvas2) {
        if (Tracker.getHandler().isReady()) {
            if (Scene.currentScene != null) {
                Scene.currentScene.render(canvas2);
            }
        } else {
            canvas2.setColor(0);
            canvas2.fillRect(0, 0, 480, 800);
        }
    }

    /**
     * Passes false, so it is ignored while the instance stage is current.
     */
    public static void gotoScene(final int n) {
        switchScene(n, false);
    }

    /**
     * The target itself is not entered here; enter runs on the chosen transition scene before
     * startTransition receives the outgoing and incoming scenes, and only then does the transition
     * scene become current.
     */
    private static void changeScene(final Scene scene) {
        // Cleared on every switch, before either transition scene starts.
        TaskQueue.active = false;
        final boolean b = scene instanceof BattleScene;
        if (b) {
            Scene.transitionScene.enter();
        } else {
            Scene.confirmScene.enter();
        }
        if (b) {
            Scene.transitionScene.startTransition(Scene.currentScene, scene);
            Scene.currentScene = Scene.transitionScene;
        } else {
            Scene.confirmScene.startTransition(Scene.currentScene, scene);
            Scene.currentScene = Scene.confirmScene;
        }
    }

    /**
     * Returns the first entry with this itemId, or null when none matches.
     */
    public static ItemInfo findItem(final int n) {
        for (final ItemInfo auxItem : (List<ItemInfo>) Scene.items) {
            if (auxItem.itemId == n) {
                return auxItem;
            }
        }
        return null;
    }

    /**
     * Matches on targetSceneId, not key; returns the first match or null.
     */
    public static ItemInfo findItemByKey(final int n) {
        for (final ItemInfo auxItem : (List<ItemInfo>) Scene.items) {
            if (auxItem.targetSceneId == n) {
                return auxItem;
            }
        }
        return null;
    }

    /**
     * E.g. 3 returns the entries that DailyActivityScene shows, in items order.
     */
    public static List getItemsByType(final int n) {
        final ArrayList list = new ArrayList();
        for (final ItemInfo auxItem : (List<ItemInfo>) Scene.items) {
            if (auxItem.tipMode == n) {
                list.add(auxItem);
            }
        }
        return (List) list;
    }

    /**
     * Adds no duplicate; ids above 127 wrap, so 200 is stored as -56, and isOwned(200) applies the
     * same cast and still finds it.
     */
    public static void markOwned(final int n) {
        if (!isOwned(n)) {
            Scene.ownedItemIds.add((byte) n);
        }
    }

    public static boolean isOwned(final int n) {
        return Scene.ownedItemIds.contains((byte) n);
    }

    /**
     * Only ten ids are mapped; all others, such as 2 or 13, return null.
     */
    public static Scene getSceneById(final int n) {
        Scene scene = null;
        switch (n) {
            case 17:
                scene = Scene.eventScene;
                break;
            case 1:
                scene = Scene.loadingScene;
                break;
            case 7:
                scene = Scene.treasureScene;
                break;
            case 19:
                scene = Scene.questScene;
                break;
            case 5:
                scene = Scene.skillScene;
                break;
            case 14:
                scene = Scene.arenaScene;
                break;
            case 6:
                scene = Scene.mapScene;
                break;
            case 18:
                scene = Scene.dailyActivityScene;
                break;
            case 4:
                scene = Scene.inventoryScene;
                break;
            case 3:
                scene = Scene.petScene;
                break;
        }
        return scene;
    }

    /**
     * False while either transition scene is current, that is, during a switch.
     */
    public static boolean isIdle() {
        return Scene.currentScene != Scene.confirmScene && Scene.currentScene != Scene.transitionScene;
    }

    public static void goHome() {
        Tracker.getHandler().showTopBar(true, false, false);
        Tracker.getHandler().showBottomBar(true, false, false);
        Tracker.getHandler().mainMenu.selectTab(1);
    }

    /**
     * Creates one instance of each scene; calling it again replaces them all while currentScene
     * may still refer to an old instance.
     */
    public static void initScenes() {
        Scene.gameScene = new BattleScene();
        Scene.loadingScene = new HomeScreen();
        Scene.confirmScene = new LoadingScene();
        Scene.transitionScene = new BattleIntroScene();
        Scene.petScene = new ArenaPage();
        Scene.inventoryScene = new RecruitScreen();
        Scene.skillScene = new FarmScene();
        Scene.mapScene = new StageScene();
        Scene.treasureScene = new HuntFunction();
        Scene.miniMapScene = new StageScene(1, 8);
        Scene.battleScene = new StageClearScene();
        Scene.rankScene = new LogoScene();
        Scene.mailScene = new ReloginScreen();
        Scene.chatScene = new InstanceStage();
        Scene.friendListScene = new OpeningScene();
        Scene.taskScene = new ChatPanel();
        Scene.arenaScene = new DragonThiefScreen();
        Scene.eventScene = new ExpBookScreen();
        Scene.dailyActivityScene = new DailyActivityScene();
        Scene.questScene = new EscortPanel();
        Scene.signInScene = new LotteryPage();
        Scene.tradeScene = new PowerupScreen();
        Scene.guildScene = new CampScreen();
        Scene.homeScene = new HomeScene();
        Scene.returnHomeScene = new ReturnHomeScene();
    }

    public static BattleScene getGameScene() {
        return Scene.gameScene;
    }

    /**
     * Calls resume on the current scene, if there is one.
     */
    public static void refreshCurrentScene() {
        if (Scene.currentScene != null) {
            Scene.currentScene.resume();
        }
    }

    public static HomeScreen getLoadingScene() {
        return Scene.loadingScene;
    }

    public static LoadingScene getConfirmScene() {
        return Scene.confirmScene;
    }

    public static BattleIntroScene getTransitionScene() {
        return Scene.transitionScene;
    }

    public static Scene getCurrentScene() {
        return Scene.currentScene;
    }

    public static RecruitScreen getInventoryScene() {
        return Scene.inventoryScene;
    }

    public static FarmScene getSkillScene() {
        return Scene.skillScene;
    }

    /**
     * Returns the mini map only while it is current; otherwise it returns the main map, even when
     * neither map is shown.
     */
    public static StageScene getWorldScene() {
        return (Scene.currentScene == Scene.miniMapScene) ? Scene.miniMapScene : Scene.mapScene;
    }

    public static StageScene getMapScene() {
        return Scene.mapScene;
    }

    public static HuntFunction getTreasureScene() {
        return Scene.treasureScene;
    }

    public static ArenaPage getPetScene() {
        return Scene.petScene;
    }

    /*
     * The accessors below are the names the packet dispatcher and other callers use. Each returns
     * the scene whose methods its callers call, which is often not the field of the same name.
     */

    public static Scene current() {
        return Scene.currentScene;
    }

    public static Scene getCurrent() {
        return Scene.currentScene;
    }

    /**
     * The loading scene (id 0), current during every switch that does not lead into a battle.
     */
    public static LoadingScene startScene() {
        return Scene.confirmScene;
    }

    public static ReloginScreen loginScene() {
        return Scene.mailScene;
    }

    public static HomeScreen homeScene() {
        return Scene.loadingScene;
    }

    public static BattleScene battleScene() {
        return Scene.gameScene;
    }

    public static ArenaPage arenaScene() {
        return Scene.petScene;
    }

    public static RecruitScreen recruitScene() {
        return Scene.inventoryScene;
    }

    public static FarmScene farmScene() {
        return Scene.skillScene;
    }

    public static HuntFunction huntScene() {
        return Scene.treasureScene;
    }

    public static InstanceStage instanceScene() {
        return Scene.chatScene;
    }

    /**
     * The instance stage, which gotoScene cannot leave; see switchTo.
     */
    public static InstanceStage getMainScene() {
        return Scene.chatScene;
    }

    /**
     * The dragon thief screen (id 14), which waits for the answer to its catch request.
     */
    public static DragonThiefScreen eventScene() {
        return Scene.arenaScene;
    }

    /**
     * The opening scene (id 15) that a new player enters.
     */
    public static OpeningScene worldScene() {
        return Scene.friendListScene;
    }

    public static ChatPanel chatScene() {
        return Scene.taskScene;
    }

    public static ExpBookScreen expBallScene() {
        return Scene.eventScene;
    }

    public static EscortPanel trainScene() {
        return Scene.questScene;
    }

    public static LotteryPage altarScene() {
        return Scene.signInScene;
    }

    public static PowerupScreen attributeScene() {
        return Scene.tradeScene;
    }

    /**
     * The power-up screen, which also shows the selected partner.
     */
    public static PowerupScreen companionScene() {
        return Scene.tradeScene;
    }

    public static CampScreen campScene() {
        return Scene.guildScene;
    }

    /**
     * The stage map in use (see getWorldScene), which shows the unlocked functions, the new
     * companions and the collect results.
     */
    public static StageScene teamScene() {
        return getWorldScene();
    }

    /**
     * The stage map in use (see getWorldScene), which takes the elite reset reply.
     */
    public static StageScene skillScene() {
        return getWorldScene();
    }

    /**
     * Unlike gotoScene, this switches even while the instance stage is current.
     */
    public static void switchTo(final int sceneId) {
        switchScene(sceneId, true);
    }

    /**
     * Same as switchScene; the private changeScene overload takes a Scene and performs the switch
     * itself.
     */
    public static void changeScene(final int sceneId, final boolean b) {
        switchScene(sceneId, b);
    }

    /**
     * The function entry whose id is the tag of the button that was used.
     */
    public static ItemInfo getEntry(final Object tag) {
        // The tag must be an Integer: any other type throws ClassCastException, and null throws
        // NullPointerException on unboxing.
        return findItem(((Integer) tag).intValue());
    }

    public static List getRecommendedItems() {
        // Builds a new list on each call, the same as getWantedOwnedItems.
        return getWantedOwnedItems();
    }

    /**
     * Whether the function with this id is owned; the name script native 577 uses.
     */
    public static boolean needsSmoothing(final int n) {
        return isOwned(n);
    }

    public abstract void enter();

    public abstract void render(final Canvas2 canvas);

    public void onTouchDown(final TouchEvent touchEvent) {
    }

    public abstract void exit();

    /**
     * Defaults to false; canLeaveCurrent consults it only for the map scene.
     */
    public boolean isDialog() {
        return false;
    }

    public void onTouchCancel(final TouchEvent touchEvent) {
    }

    public abstract boolean isModal();

    /**
     * Called by refreshCurrentScene on the current scene.
     */
    public abstract void resume();

    public abstract void pause();

    public void onTouchMove(final TouchEvent touchEvent) {
    }

    public void onTouchUp(final TouchEvent touchEvent) {
    }

    /**
     * The id passed to the constructor, e.g. 18 for DailyActivityScene.
     */
    public final int getSceneId() {
        return this.sceneId;
    }
}
