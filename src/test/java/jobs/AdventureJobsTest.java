package jobs;

import static jobs.GameHarness.frames;
import static jobs.GameHarness.get;
import static jobs.GameHarness.server;
import static jobs.GameHarness.tapWidget;
import static jobs.GameHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.galvoria.brave.AdData;
import com.galvoria.brave.AppHolder;
import com.galvoria.brave.BattleScene;
import com.galvoria.brave.Chapter;
import com.galvoria.brave.StageEntry;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.item.Item;
import com.mibetra.brave.scene.Scene;
import com.mibetra.brave.ui.BattleBuffDialog;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.LowPowerDialog;
import com.mibetra.brave.ui.RewardPanel;
import com.mibetra.brave.ui.RewardPopup;
import com.mibetra.brave.ui.RewardScreen;
import com.mibetra.brave.ui.dragonball.ItemGrid;
import com.mibetra.brave.ui.dragonball.ItemGridAdapter;
import com.mibetra.brave.ui.dragonball.Panel;
import com.mibetra.brave.ui.dragonball.PopupSequence;
import com.mibetra.brave.ui.dragonball.Widget;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import bgn.gogohero1004.dl.R;

/**
 * The adventure jobs, played through one running game against the stand-in server, in name order:
 * the first stage is cleared before the next one (too strong for the team) opens, and the blessing
 * its clearance gives is used last. Each test starts on the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdventureJobsTest {
    private static boolean entered;

    @Before
    public void enter() throws ReflectiveOperationException {
        GameHarness.launch();
        if (!entered) {
            entered = true;
            drawIntoBitmap();
            GameHarness.enterGame();
            waitFor("the notice", () -> Tracker.getHandler().findDialog("dailyNoticeWidget") != null);
            GameHarness.tap(470, 10);
        }
        home();
    }

    /**
     * Robolectric's surface is never created and gives no canvas, so the game would never draw,
     * and the windows whose animations run as they are drawn (the clearance cards) would stand
     * still: the game's own thread draws into a bitmap instead.
     */
    private static void drawIntoBitmap() throws ReflectiveOperationException {
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Field holder = AppHolder.class.getDeclaredField("surfaceHolder");
        holder.setAccessible(true);
        SurfaceHolder surface = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[] { SurfaceHolder.class },
                (proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(bitmap) : null);
        holder.set(AppHolder.instance, surface);
        AppHolder.instance.surfaceCreated(surface);
    }

    @AfterClass
    public static void end() {
        GameHarness.stop();
    }

    /** Job 14: a tap on an open stage of the map starts it: its instance map opens; its close button leaves. */
    @Test
    public void a_stageMapStartsTheTappedStage() {
        stageMap(1);
        tapWidget(Scene.getMapScene().findGuideElement("StageFunction_2"));
        waitFor("the locked-stage message", () -> Tracker.getHandler().findPopup("click_unopenstage") != null);
        Tracker.getHandler().findPopup("click_unopenstage").close();
        startStage(1);
        assertEquals("Old Road", ((StageEntry) get(Scene.getChatScene(), "currentStageGroup")).name);
        assertFalse(node(2).visible);
        leaveInstance();
    }

    /** Jobs 18 and 19: a node's pages lead to its battle, which is won; the node is passed and the next one shown. */
    @Test
    public void b_nodeBattleIsFoughtToItsEnd() {
        stageMap(1);
        startStage(1);
        long gold = GameData.playerData.coins.getValue();
        fight(1);
        assertEquals("Grey wolf", BattleScene.enemyUnits[0].name);
        assertNotNull("the battle's background", get(Scene.getGameScene(), "stageImage"));
        assertEquals(0, get(Scene.getGameScene(), "battleResult"));
        closeResult();
        waitFor("the gold", () -> GameData.playerData.coins.getValue() == gold + 100);
        assertTrue(node(1).displayedPassed);
        waitFor("node 2", () -> node(2).visible);
        leaveInstance();
    }

    /** Jobs 21 and 17: the last node clears the stage: clearance cards, the stage's report, then the collected item. */
    @Test
    public void c_stageClearRewardsAndCollect() {
        stageMap(1);
        startStage(1);
        long crystals = GameData.playerData.crystals.getAmount();
        for (int id = 1; id <= 3; id++) {
            if (!node(id).passed) {
                fight(id);
                closeResult();
            }
        }
        takeCard();
        waitFor("the report", () -> top() instanceof RewardScreen);
        tapWidget((Widget) get(top(), "confirmButton"));
        waitFor("the stage map", () -> Scene.getCurrentScene() == Scene.getMapScene() && top() != null);
        assertEquals(crystals + 5, GameData.playerData.crystals.getAmount());
        DialogWindow collect = top();
        assertEquals("StagePop_UI", collect.getName());
        waitFor("the chain to break", () -> "\u5df2\u6536\u96c6".equals(collect.findComponent("statelabel0").getText()));
        assertEquals("\u672a\u6536\u96c6", collect.findComponent("statelabel1").getText());
        waitFor("the star", () -> !((PopupSequence) collect.findComponent("PopUI_SequenceShow")).isPlaying());
        tapWidget(byListener(collect.getRootMenu(), "StageBackHandler"));
        waitFor("the popup to close", () -> top() == null);
        assertTrue(((StageEntry) ((Chapter) GameData.playerData.normalStages.chapters.get(0)).stages.get(0)).cleared);
        assertEquals(1, ((Integer[]) GameData.playerData.normalStages.starRecords.get(1 << 16 | 1 << 8 | 1))[0].intValue());
    }

    /**
     * Jobs 14, 17 and 18: a cleared stage offers its two modes; the normal one shows its popup, whose button starts
     * it; it is played and cleared again, twice, each node fought for its rewards.
     */
    @Test
    public void d_clearedStageOffersModes() {
        stageMap(1);
        for (int round = 0; round < 2; round++) {
            tapWidget(Scene.getMapScene().findGuideElement("StageFunction_1"));
            frames(20);
            tapWidget(Scene.getMapScene().findGuideElement("stage_normal"));
            waitFor("the stage popup", () -> top() != null);
            assertEquals("\u5df2\u6536\u96c6", top().findComponent("statelabel0").getText());
            tapWidget(top().findComponent("StagePop_AdvBtn"));
            waitFor("the instance", () -> Scene.getCurrentScene() == Scene.getChatScene());
            long crystals = GameData.playerData.crystals.getAmount();
            for (int id = 1; id <= 3; id++) {
                assertFalse("node " + id + " starts unpassed", node(id).passed);
                long gold = GameData.playerData.coins.getValue();
                fight(id);
                closeResult();
                waitFor("node " + id + "'s gold", () -> GameData.playerData.coins.getValue() >= gold + 100);
            }
            takeCard();
            waitFor("the report", () -> top() instanceof RewardScreen);
            tapWidget((Widget) get(top(), "confirmButton"));
            if (round == 0) {
                // the second clear collects the stage's second item, and with all collected its prize
                waitFor("the stage map", () -> Scene.getCurrentScene() == Scene.getMapScene() && top() != null);
                DialogWindow collect = top();
                waitFor("the second item", () -> "\u5df2\u6536\u96c6".equals(collect.findComponent("statelabel1").getText()));
                waitFor("the prize", () -> top() instanceof RewardPopup);
                tapWidget(top().findComponent("button"));
                waitFor("the prize to close", () -> top() == collect);
                tapWidget(byListener(collect.getRootMenu(), "StageBackHandler"));
            }
            waitFor("the stage map", () -> Scene.getCurrentScene() == Scene.getMapScene() && top() == null);
            assertEquals(crystals + 5, GameData.playerData.crystals.getAmount());
            frames(10);
        }
    }

    /** Job 23: a stage stronger than the team warns first, recommending functions; cancel stays on the map. */
    @Test
    public void e_lowFightPowerAdvice() {
        stageMap(1);
        tapWidget(Scene.getMapScene().findGuideElement("StageFunction_2"));
        waitFor("the warning", () -> top() instanceof LowPowerDialog);
        LowPowerDialog warning = (LowPowerDialog) top();
        assertEquals(GameUtil.getString(R.string.lowfightpower_warning, new String[0]), warning.titleLabel.getText());
        assertEquals(5, Scene.getRecommendedItems().size());
        tapWidget(warning.cancelButton);
        waitFor("the warning to close", () -> top() == null);
        frames(30);
        assertEquals(Scene.getMapScene(), Scene.getCurrentScene());
        tapWidget(Scene.getMapScene().findGuideElement("StageFunction_2"));
        waitFor("the warning", () -> top() instanceof LowPowerDialog);
        tapWidget(((LowPowerDialog) top()).okButton);
        waitFor("the instance", () -> Scene.getCurrentScene() == Scene.getChatScene());
        assertEquals("Mill Ford", ((StageEntry) get(Scene.getChatScene(), "currentStageGroup")).name);
        leaveInstance();
    }

    /** Job 20: a lost battle can be revived for crystals; the battle is fought again and won. */
    @Test
    public void f_reviveAfterDefeat() {
        stageMap(1);
        startStage(2);
        fight(1);
        assertEquals(1, get(Scene.getGameScene(), "battleResult"));
        long crystals = GameData.playerData.crystals.getAmount();
        tapWidget(top().findComponent("btn0"));
        waitFor("the revive dialog", () -> Tracker.getHandler().findPopup("resurrect") != null);
        DialogWindow revive = Tracker.getHandler().findPopup("resurrect");
        assertTrue(hasText(revive.getRootMenu(), GameUtil.getText(R.string.resurrect_with_currency, new String[] { "10" })));
        tapWidget(byListener(revive.getRootMenu(), "RestartGameListener"));
        waitFor("the battle fought again", () -> Tracker.getHandler().findPopup("resurrect") == null
                && top() instanceof RewardPopup && top().findComponent("btn0") == null);
        assertEquals(0, get(Scene.getGameScene(), "battleResult"));
        assertEquals(crystals - 10, GameData.playerData.crystals.getAmount());
        closeResult();
        waitFor("node 2", () -> node(2).visible);
        leaveInstance();
    }

    /** Jobs 20 and 23: giving up a lost battle shows the defeat's report, then its advice, which leads home. */
    @Test
    public void g_giveUpAfterDefeat() {
        stageMap(1);
        startStage(2);
        fight(node(1).passed ? 2 : 1);
        tapWidget(top().findComponent("btn1"));
        waitFor("the report", () -> top() instanceof RewardScreen);
        assertEquals(1, RewardScreen.mode);
        tapWidget((Widget) get(top(), "confirmButton"));
        waitFor("the advice", () -> top() instanceof LowPowerDialog);
        assertEquals(GameUtil.getString(R.string.battlefail_tip, new String[0]), ((LowPowerDialog) top()).titleLabel.getText());
        tapWidget(((LowPowerDialog) top()).okButton);
        waitFor("home", () -> Scene.getCurrentScene() == Scene.getLoadingScene());
    }

    /**
     * Job 15: the portal opens the elite map; a tap on an elite stage opens its window (49.38 ->
     * 49.39) with the stage, its enemies and drops; Fight fights it once, after which its Reset
     * takes crystals and the stage can be fought again.
     */
    @Test
    public void h_eliteStageAndReset() {
        stageMap(1);
        tapWidget(Scene.getMapScene().findGuideElement("eliteStagePortal"));
        waitFor("the elite map", () -> Scene.getCurrentScene() == Scene.getMiniMapScene() && Scene.getMiniMapScene().isModal());
        frames(10);
        DialogWindow window = eliteWindow();
        assertEquals("Outer Wall", window.findComponent("stageName").getText());
        assertEquals("Level 3-1", window.findComponent("stageLevel").getText());
        assertEquals("The keep's guards are veterans.", window.findComponent("stageText").getText());
        assertEquals("Keep guard", window.findComponent("enemyText0").getText());
        assertEquals("Captain", window.findComponent("enemyText2").getText());
        ItemGridAdapter drops = ((ItemGrid) window.findComponent("gridDrops")).getAdapter();
        assertEquals("Lottery ticket", ((Item) drops.getItemData(0)).getTitle());
        assertEquals("Blessing +5%", ((Item) drops.getItemData(1)).getTitle());
        assertFalse(window.findComponent("btnReset").isEnabled());
        tapWidget(window.findComponent("btnFight"));
        waitFor("the battle", () -> Scene.getCurrentScene() == Scene.getGameScene());
        waitFor("the battle's result", () -> top() instanceof RewardPopup);
        tapWidget(top().findComponent("button"));
        waitFor("the elite map", () -> Scene.getCurrentScene() == Scene.getMiniMapScene() && Scene.getMiniMapScene().isModal());
        takeCard();
        window = eliteWindow();
        assertFalse(window.findComponent("btnFight").isEnabled());
        long crystals = GameData.playerData.crystals.getAmount();
        tapWidget(window.findComponent("btnReset"));
        waitFor("the reset question", () -> Tracker.getHandler().getTopPopup() != null);
        tapWidget(Tracker.getHandler().getTopPopup().findComponent("btnOk"));
        waitFor("the reset", () -> GameData.playerData.crystals.getAmount() == crystals - 20);
        Tracker.getHandler().getTopPopup().close();
        waitFor("the window to close", () -> top() == null);
        window = eliteWindow();
        assertTrue(window.findComponent("btnFight").isEnabled());
        tapWidget(window.findComponent("btnClose"));
        waitFor("the window to close", () -> top() == null);
    }

    /** Taps the elite map's first stage and waits for its window. */
    private static DialogWindow eliteWindow() {
        tapWidget(Scene.getMiniMapScene().findGuideElement("StageFunction_1"));
        waitFor("the elite stage window", () -> top() != null && top().getName().equals("frmEliteStage"));
        frames(5);
        return top();
    }

    /** Job 22: in the camp battle the buff button opens the blessings; using one raises the blessing. */
    @Test
    public void i_battleBlessing() {
        tapWidget(Scene.homeScene().findButton("HomeFunction_3"));
        waitFor("the activity hub", () -> Tracker.getHandler().findWindow("activityContainer") != null);
        DialogWindow hub = Tracker.getHandler().findWindow("activityContainer");
        for (int i = 0; hub.findComponent("dailycomp_" + i) != null; i++) {
            for (Object child : ((Panel) hub.findComponent("dailycomp_" + i)).getChildren()) {
                if ("btn_icon_faction".equals(get(child, "imageName"))) {
                    tapWidget((Widget) child);
                }
            }
        }
        Scene camp = Scene.getGuildScene();
        waitFor("the camp", () -> Scene.getCurrentScene() == camp && camp.isModal());
        if ((Integer) get(camp, "battleStage") == 0) {
            tapWidget((Widget) get(camp, "battleButton"));
            waitFor("the joining message", () -> Tracker.getHandler().findPopup("camp_join") != null);
            tapWidget(Tracker.getHandler().findPopup("camp_join").findComponent("btnOk"));
            waitFor("round 1", () -> (Integer) get(camp, "battleStage") > 0);
        }
        tapWidget((Widget) get(camp, "buffButton"));
        waitFor("the blessings", () -> Tracker.getHandler().findWindow("battlebuff") != null);
        BattleBuffDialog blessings = (BattleBuffDialog) Tracker.getHandler().findWindow("battlebuff");
        int held = GameData.playerData.getItemCount(GameData.tierIds[0]);
        assertTrue(held > 0);
        assertEquals(String.valueOf(held), blessings.findComponent("num0").getText());
        tapWidget(blessings.findComponent("0"));
        waitFor("the blessing", () -> GameData.playerData.subBuffCount == 5);
        assertEquals(String.valueOf(held - 1), blessings.findComponent("num0").getText());
        assertEquals(GameUtil.getString(R.string.battle_buff_title, new String[] { "5%", "(50%)" }),
                blessings.findComponent("title").getText());
        blessings.close();
        // the camp keeps showing its inspire level (bought by the buff button's tap), not the blessing's percent
        int level = (Integer) server("buffLevel");
        assertEquals(level, (int) (Integer) get(camp, "buffLevel"));
        assertEquals("Inspire Lv " + level, get(get(camp, "buffButton"), "label"));
        assertEquals("Attack +" + 5 * level + "%", get(camp, "buffText"));
    }

    private static void home() {
        Scene.switchTo(1);
        waitFor("home", () -> Scene.getCurrentScene() == Scene.getLoadingScene() && top() == null);
    }

    /** Opens the stage map from the home screen's first function button. */
    private static void stageMap(int sub) {
        tapWidget(Scene.homeScene().findButton("HomeFunction_1"));
        frames(15);
        tapWidget(Scene.homeScene().findButton("HomeSubFunction_" + sub));
        waitFor("the stage map", () -> Scene.getCurrentScene() == Scene.getMapScene() && Scene.getMapScene().isModal());
        frames(10);
    }

    private static void startStage(int stage) {
        tapWidget(Scene.getMapScene().findGuideElement("StageFunction_" + stage));
        if (stage > 1) {
            waitFor("the warning", () -> top() instanceof LowPowerDialog);
            tapWidget(((LowPowerDialog) top()).okButton);
        }
        waitFor("the instance", () -> Scene.getCurrentScene() == Scene.getChatScene() && node(1) != null);
    }

    /** Taps the node and its pages until its battle ends with the result popup. */
    private static void fight(int id) {
        waitFor("node " + id, () -> node(id) != null && node(id).visible && top() == null && !Scene.getChatScene().waiting);
        tapWidget(Scene.getChatScene().findButton("InstanceFunction_" + id));
        for (int i = 0; i < 5 && Scene.getCurrentScene() == Scene.getChatScene() && !Scene.getChatScene().waiting; i++) {
            GameHarness.tap(240, 300);
        }
        waitFor("the battle's result", () -> Scene.getCurrentScene() == Scene.getGameScene() && top() instanceof RewardPopup);
    }

    /** Closes a won battle's result popup, and on the instance map the reward popup of its node. */
    private static void closeResult() {
        tapWidget(top().findComponent("button"));
        waitFor("the instance", () -> Scene.getCurrentScene() == Scene.getChatScene());
        waitFor("the node's rewards", () -> top() != null && "instanceReward".equals(get(top(), "caption")));
        tapWidget(top().findComponent("button"));
    }

    /** The close button of an instance map: the settlement screen, whose button returns to the map. */
    private static void leaveInstance() {
        waitFor("the map to settle", () -> top() == null);
        tapWidget(Scene.getChatScene().findButton("InstanceFunction_exit"));
        waitFor("the settlement", () -> top() instanceof RewardScreen);
        tapWidget((Widget) get(top(), "confirmButton"));
        waitFor("the stage map", () -> Scene.getCurrentScene() == Scene.getMapScene());
    }

    private static AdData node(int id) {
        Map<?, ?> nodes = (Map<?, ?>) get(Scene.getChatScene(), "adMap");
        return nodes == null ? null : (AdData) nodes.get(id);
    }

    private static DialogWindow top() {
        return Tracker.getHandler().getTopFrame();
    }

    /** The clearance reward's three cards: one is picked and turned, then confirmed. */
    private static void takeCard() {
        waitFor("the clearance cards", () -> top() instanceof RewardPanel);
        RewardPanel cards = (RewardPanel) top();
        waitFor("the cards to spread", () -> (Long) get(cards, "animStartTime") <= 0);
        tapWidget(((Widget[]) get(cards, "cardButtons"))[1]);
        Widget confirm = (Widget) get(cards, "confirmButton");
        waitFor("the card to turn", confirm::isEnabled);
        tapWidget(confirm);
    }

    /** The first widget of the panel whose listener is of that class. */
    private static Widget byListener(Widget widget, String listener) {
        if (widget.getListener() != null && widget.getListener().getClass().getSimpleName().equals(listener)) {
            return widget;
        }
        if (widget instanceof Panel) {
            for (Object child : ((Panel) widget).getChildren()) {
                Widget found = byListener((Widget) child, listener);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean hasText(Widget widget, String text) {
        boolean found = text.equals(widget.getText());
        if (widget instanceof Panel) {
            for (Object child : ((Panel) widget).getChildren()) {
                found |= hasText((Widget) child, text);
            }
        }
        return found;
    }
}
