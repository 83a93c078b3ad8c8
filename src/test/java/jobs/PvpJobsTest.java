package jobs;

import static jobs.GameHarness.frames;
import static jobs.GameHarness.get;
import static jobs.GameHarness.openActivity;
import static jobs.GameHarness.server;
import static jobs.GameHarness.tap;
import static jobs.GameHarness.tapWidget;
import static jobs.GameHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import bgn.gogohero1004.dl.R;

import com.galvoria.brave.AppHolder;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.scene.Scene;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.LoadingUI;
import com.mibetra.brave.ui.RewardItem;
import com.mibetra.brave.ui.RewardPopup;
import com.mibetra.brave.ui.dragonball.Widget;

import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

/**
 * The PvP and timed jobs as a player meets them: the daily activity hub (the home screen's third
 * function button) opens the dragon thief, the camp battle and the escort board; the arena's
 * reward page is read from the server's answer. The screens keep what they show in their own
 * fields, which the tests read; the server's record is read the same way.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PvpJobsTest {

    @Before
    public void home() {
        GameHarness.home();
        assertNull(Tracker.getHandler().findWindow("dailyNoticeWidget"));
    }

    @Test
    public void dragonThiefRoundLeftAloneIsLost() throws Exception {
        Scene thief = openActivity("btn_icon_thief", Scene.getArenaScene());
        long coins = GameData.playerData.coins.getValue();
        // the day's paid rounds are used up, and a free round is still left: it starts
        GameData.findHero(1).paidTimes = 0;
        assertTrue(GameData.findHero(1).freeTimes > 0);
        Rect2 start = (Rect2) get(thief, "freeButtonRect");
        tap(start.x + start.width / 2, start.y + start.height / 2);
        // untouched, the bar stays empty: past five seconds at nothing the round ends unpaid
        waitFor("the settlement", () -> Tracker.getHandler().getTopFrame() instanceof RewardPopup);
        assertEquals("a lost round's title", 5, get(Tracker.getHandler().getTopFrame(), "titleStyleIndex"));
        RewardItem money = (RewardItem) ((List<?>) get(Tracker.getHandler().getTopFrame(), "entries")).get(0);
        assertEquals(0, money.amount);
        assertEquals(coins, GameData.playerData.coins.getValue());
        tapWidget(Tracker.getHandler().getTopFrame().findComponent("button"));
        Rect2 close = (Rect2) get(thief, "closeButtonRect");
        tap(close.x + close.width / 2, close.y + close.height / 2);
    }

    @Test
    public void dragonThiefRoundPaysWhatTheServerCounted() throws Exception {
        Scene thief = openActivity("btn_icon_thief", Scene.getArenaScene());
        int free = GameData.findHero(1).freeTimes;
        long coins = GameData.playerData.coins.getValue();
        Rect2 start = (Rect2) get(thief, "freeButtonRect");
        tap(start.x + start.width / 2, start.y + start.height / 2);
        assertTrue("a round runs", (Boolean) get(thief, "stealing"));
        // quick taps fill the bar (a tap adds a thirtieth while the last came within 300 ms)
        for (int i = 0; i < 200 && !(Boolean) get(thief, "waitingResponse") && (Boolean) get(thief, "stealing"); i++) {
            touch(MotionEvent.ACTION_DOWN, 240, 430);
            touch(MotionEvent.ACTION_UP, 240, 430);
        }
        // a full bar is paid at once; a caught thief (the dragon's struggle won) after its battle
        waitFor("the settlement", () -> Tracker.getHandler().getTopFrame() instanceof RewardPopup);
        RewardItem money = (RewardItem) ((List<?>) get(Tracker.getHandler().getTopFrame(), "entries")).get(0);
        assertTrue(money.amount > 0);
        assertEquals(coins + money.amount, GameData.playerData.coins.getValue());
        assertEquals(server("gold"), GameData.playerData.coins.getValue());
        assertEquals("48.46 renews the free rounds shown", free - 1, GameData.findHero(1).freeTimes);
        assertEquals(((int[][]) server("pvpQuotas"))[0][1], GameData.findHero(1).freeTimes);
        tapWidget(Tracker.getHandler().getTopFrame().findComponent("button"));
        assertNull(Tracker.getHandler().getTopFrame());
        Rect2 close = (Rect2) get(thief, "closeButtonRect");
        tap(close.x + close.width / 2, close.y + close.height / 2);
    }

    @Test
    public void dragonThiefStolenOutrightForCrystals() throws Exception {
        Scene thief = openActivity("btn_icon_thief", Scene.getArenaScene());
        long coins = GameData.playerData.coins.getValue();
        long crystals = GameData.playerData.crystals.getValue();
        // the outright price, and the round's when no free round is left
        int price = GameData.findHero(33).cost + (GameData.findHero(1).freeTimes > 0 ? 0 : GameData.findHero(1).cost);
        Rect2 direct = (Rect2) get(thief, "directButtonRect");
        tap(direct.x + direct.width / 2, direct.y + direct.height / 2);
        waitFor("the price asked", () -> Tracker.getHandler().getTopPopup() != null);
        tapWidget(Tracker.getHandler().getTopPopup().findComponent("btnOk"));
        waitFor("the settlement", () -> Tracker.getHandler().getTopFrame() instanceof RewardPopup);
        RewardItem money = (RewardItem) ((List<?>) get(Tracker.getHandler().getTopFrame(), "entries")).get(0);
        assertEquals("a full bar's money", 2000, money.amount);
        assertEquals(coins + money.amount, GameData.playerData.coins.getValue());
        assertEquals(crystals - price, GameData.playerData.crystals.getValue());
        tapWidget(Tracker.getHandler().getTopFrame().findComponent("button"));
        Rect2 close = (Rect2) get(thief, "closeButtonRect");
        tap(close.x + close.width / 2, close.y + close.height / 2);
    }

    @Test
    public void campBattleJoinFightAndAward() throws Exception {
        Scene camp = openActivity("btn_icon_faction", Scene.getGuildScene());
        tapWidget((Widget) get(camp, "rankButton"));
        waitFor("the ranking", () -> Tracker.getHandler().findWindow("pageCampRanking") != null);
        assertEquals(2, GameData.playerData.topRankEntries.size());
        tapWidget(Tracker.getHandler().findWindow("pageCampRanking").findComponent("btnClose"));
        Widget battle = (Widget) get(camp, "battleButton");
        assertEquals(GameUtil.getString(R.string.campbtn_join, new String[0]), get(battle, "label"));
        // the first tap joins (the result panel's OK button over it is hidden with the panel)
        tapWidget(battle);
        waitFor("the joining message", () -> Tracker.getHandler().findPopup("camp_join") != null);
        tapWidget(Tracker.getHandler().findPopup("camp_join").findComponent("btnOk"));
        waitFor("round 1", () -> stage(camp) == 1);
        int myCamp = (Integer) get(camp, "myCamp");
        assertEquals(((Integer) server("myCamp")).intValue(), myCamp);
        tapWidget(battle);
        // the fight's sync is replayed round by round, then its award is offered
        waitFor("the round's replay", () -> stage(camp) == 2 && battle.isVisible());
        int[] scores = (int[]) server("campScore");
        // the screen draws the first camp of the sync (the red one, 1) on its left
        assertEquals(scores[1], get(camp, "blueScore"));
        assertEquals(scores[0], get(camp, "redScore"));
        // the round's report names each camp's fights and damage, the player's camp by its colour
        int won = (Integer) server("lastWins");
        int dealt = (Integer) server("lastDamage");
        int taken = (Integer) server("lastTaken");
        boolean red = myCamp == 1;
        StringBuilder report = new StringBuilder();
        for (String[] line : ((com.galvoria.ui.PagedText) get(camp, "popupMessage")).lines) {
            report.append(String.join("", line));
        }
        assertEquals("Red won " + (red ? won : 3 - won) + " of 3 rounds, blue won " + (red ? 3 - won : won) + ". Damage: red "
                + (red ? dealt : taken) + ", blue " + (red ? taken : dealt) + ".", report.toString().replaceAll("\\s+", " ").trim());
        // from the second stage the camp's hp can be filled for 100 crystals, once
        long crystals = GameData.playerData.crystals.getValue();
        Widget heal = (Widget) get(camp, "hpButton");
        tapWidget(heal);
        waitFor("the hp filled", () -> !heal.isVisible());
        assertEquals(crystals - 100, GameData.playerData.crystals.getValue());
        long coins = GameData.playerData.coins.getValue();
        tapWidget(battle);
        // the sync sets the stage first and the button (refreshUi) after it, on the game thread
        waitFor("round 2", () -> stage(camp) == 3 && GameUtil.getString(R.string.campbtn_battle, new String[0]).equals(get(battle, "label")));
        assertEquals(coins + 100 * (Integer) server("lastWins"), GameData.playerData.coins.getValue());
        // the last round's award ends the battle: the other camp, ahead, keeps the winners' award
        tapWidget(battle);
        waitFor("the last replay", () -> stage(camp) == 4 && battle.isVisible());
        tapWidget(battle);
        waitFor("the battle's end", () -> (Integer) get(camp, "campState") == 3);
        assertEquals(GameUtil.getString(R.string.camp_status6, new String[0]), get(camp, "centerText"));
        assertFalse(battle.isVisible());
        Widget close = (Widget) get(camp, "closeButton");
        tapWidget(close);
    }

    @Test
    public void escortRobFightsAndStartsTheCooldown() throws Exception {
        Scene board = openActivity("btn_icon_escort", Scene.getQuestScene());
        // "change" asks for other escorts (50.25), which are laid out anew
        Object shown = get(board, "slots");
        tap(151, 682);
        waitFor("other escorts", () -> get(board, "slots") != shown);
        assertNull(Tracker.getHandler().findWindow(LoadingUI.loadingName));
        assertEquals(4, ((Vector<?>) get(board, "escorts")).size());
        int robs = (Integer) get(board, "robCount");
        String rob = GameUtil.getString(R.string.rob, new String[0]);
        Rect2 marker = ((Rect2[]) get(board, "slots"))[0];
        tap(marker.x + marker.width / 2, marker.y + marker.height / 2);
        tapWidget(Tracker.getHandler().findDialog("showTip").findComponent(rob));
        waitFor("the battle", () -> Scene.getCurrentScene() == Scene.getGameScene());
        // the battle (49.2) is won: its result's button leads back
        waitFor("the battle's result", () -> Tracker.getHandler().getTopFrame() instanceof RewardPopup);
        tapWidget(Tracker.getHandler().getTopFrame().findComponent("button"));
        waitFor("the board again", () -> Scene.getCurrentScene() == board && board.isModal());
        assertEquals(robs - 1, get(board, "robCount"));
        assertEquals(server("robsLeft"), get(board, "robCount"));
        frames(2);
        assertTrue(((String) get(board, "robCooldownText")).length() > 0);
        // while the cooldown runs, an escort's tip offers no robbing
        marker = ((Rect2[]) get(board, "slots"))[0];
        tap(marker.x + marker.width / 2, marker.y + marker.height / 2);
        DialogWindow tip = Tracker.getHandler().findDialog("showTip");
        assertNotNull(tip);
        assertNull(tip.findComponent(rob));
        tap(240, 790);
        assertNull(Tracker.getHandler().findDialog("showTip"));
        tap(450, 30);
    }

    private static int stage(Scene camp) {
        return (Integer) get(camp, "battleStage");
    }

    /** A touch at once, without waiting for frames between: a tap as quick as a finger's. */
    private static void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        AppHolder.instance.dispatchTouchEvent(event);
        event.recycle();
    }
}
