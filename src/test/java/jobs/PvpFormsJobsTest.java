/*
 * Drives the running game through the harness to check three PvP features end to end: each test
 * taps widgets, waits until a scene, window or field reaches the expected state, then compares
 * form texts, player data and values read from the server. The arena and camp battle are reached
 * through openFromHub, which opens the daily activity hub and taps the entry whose icon matches,
 * while the money tree is reached through the home screen's second function row. Private helpers
 * search widget trees depth first, for a widget's type or for every text shown.
 */
package jobs;

import static jobs.GameHarness.frames;
import static jobs.GameHarness.get;
import static jobs.GameHarness.popupText;
import static jobs.GameHarness.server;
import static jobs.GameHarness.tap;
import static jobs.GameHarness.tapWidget;
import static jobs.GameHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.Tracker;
import com.mibetra.brave.scene.HomeScreen;
import com.mibetra.brave.scene.Scene;
import com.mibetra.brave.scene.model.RewardEntry;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.RewardItem;
import com.mibetra.brave.ui.RewardPopup;
import com.mibetra.brave.ui.dragonball.Panel;
import com.mibetra.brave.ui.dragonball.TextList;
import com.mibetra.brave.ui.dragonball.Widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * The PvP jobs that rest on server forms and pages: the arena (its screen is the form frmPKUI,
 * which ArenaPage fills) and the camp battle's buff and report buttons, both from the daily activity
 * hub (the home screen's third function button), and the money tree (the form frmMoneyTree) from
 * the second function button's row.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PvpFormsJobsTest {

    /**
     * Every test starts at home, since openFromHub taps the home scene's buttons and the money
     * tree test reads the loading scene as the home screen.
     */
    @Before
    public void home() {
        GameHarness.home();
    }

    @Test
    public void arenaChallengeTakesTheRivalsRank() throws Exception {
        openFromHub("btn_icon_arena");
        // The arena is shown as the pet scene; the two frames after it let the form's labels be
        // set before they are read.
        waitFor("the arena", () -> Scene.getCurrentScene() == Scene.getPetScene());
        frames(2);
        DialogWindow form = Tracker.getHandler().findWindow("frmPKUI");
        assertEquals("Rank: 20", form.findComponent("wanjiapaiming").getText());
        assertEquals("Free challenges left today: 5", form.findComponent("pvptimes").getText());
        // the reward button shows what the rank tiers give (49.59)
        tapWidget(form.findComponent("rewardtitle"));
        waitFor("the reward page", () -> Tracker.getHandler().findWindow("pageArenaReward") != null);
        // The reward page is read from GameData: the three rank tiers' entries, taken from
        // pendingTasks, are expected to count 3, 2 and 1, best tier first.
        assertEquals(2, GameData.pendingItems.size());
        int[] counts = { 3, 2, 1 };
        for (int i = 0; i < counts.length; i++) {
            assertEquals("the rank tiers' counts", counts[i], ((RewardEntry) GameData.pendingTasks.get(i)).count);
        }
        tapWidget(Tracker.getHandler().findWindow("pageArenaReward").findComponent("btnClose"));
        Widget nearest = form.findComponent("btnTiaozhan1");
        // The label puts two spaces between the rival's name and rank, and the comparison is
        // exact.
        assertEquals("the rival ranked just above", "Grim  No.19", nearest.getText());
        tapWidget(nearest);
        waitFor("the battle's result", () -> Tracker.getHandler().getTopFrame() instanceof RewardPopup);
        tapWidget(Tracker.getHandler().getTopFrame().findComponent("button"));
        waitFor("the arena again", () -> Scene.getCurrentScene() == Scene.getPetScene());
        frames(2);
        // Beating No.19 from rank 20 moves the player to 19, on the server as well as on the page.
        assertEquals(19, server("arenaRank"));
        form = Tracker.getHandler().findWindow("frmPKUI");
        // One fight won out of one gives a 100% win rate and a streak of 1.
        assertStanding(form, 19, 100, 1);
        assertEquals("a free challenge used (48.46)", "Free challenges left today: 4", form.findComponent("pvptimes").getText());
        // With rank 19 taken, the nearest rival shown is now No.18.
        assertEquals("Ysolde  No.18", form.findComponent("btnTiaozhan1").getText());
        // the team rests five minutes after a fight: a rival's button then tells how long
        tapWidget(form.findComponent("btnTiaozhan1"));
        waitFor("the cooldown", () -> Tracker.getHandler().getTopPopup() != null);
        // The fight has just ended, so less than five minutes remain and the countdown reads 00:04
        // followed by some seconds.
        assertTrue(popupText(), popupText().startsWith("Next challenge in 00:04:"));
        tapWidget(Tracker.getHandler().getTopPopup().findComponent("btnOk"));
        tapWidget(form.findComponent("btnClose"));
        waitFor("home", () -> Scene.getCurrentScene() == Scene.getLoadingScene());
        // five minutes on (the server's rest ends now), the page opened again keeps the standing
        GameHarness.field(GameHarness.player().getClass(), "arenaCooldownEnd").setLong(GameHarness.player(), 0);
        openFromHub("btn_icon_arena");
        waitFor("the arena", () -> Scene.getCurrentScene() == Scene.getPetScene());
        frames(2);
        DialogWindow again = Tracker.getHandler().findWindow("frmPKUI");
        assertStanding(again, 19, 100, 1);
        // No.17 is stronger than the team: the lost challenge keeps the rank and ends the streak
        assertEquals("Taro  No.17", again.findComponent("btnTiaozhan2").getText());
        tapWidget(again.findComponent("btnTiaozhan2"));
        waitFor("the battle's result", () -> Tracker.getHandler().getTopFrame() instanceof RewardPopup);
        tapWidget(Tracker.getHandler().getTopFrame().findComponent("button"));
        waitFor("the arena again", () -> Scene.getCurrentScene() == Scene.getPetScene());
        frames(2);
        // After one win and one loss the win rate is 50%, the loss resets the streak to 0, and the
        // rank stays at 19.
        assertStanding(Tracker.getHandler().findWindow("frmPKUI"), 19, 50, 0);
        tapWidget(Tracker.getHandler().findWindow("frmPKUI").findComponent("btnClose"));
    }

    /** The arena page's rank, win rate and win streak. */
    private static void assertStanding(DialogWindow form, int rank, int winRate, int streak) {
        // The expected texts are built from the numbers, so rank 19 must read exactly "Rank: 19",
        // and likewise for the win rate and streak.
        assertEquals("Rank: " + rank, form.findComponent("wanjiapaiming").getText());
        assertEquals("Win rate: " + winRate + "%", form.findComponent("wanjiashenglv").getText());
        assertEquals("Win streak: " + streak, form.findComponent("liansheng").getText());
    }

    @Test
    public void campBuffOffersTheBlessingsAndTheReportListsTheCamp() throws Exception {
        openFromHub("btn_icon_faction");
        Scene camp = Scene.getGuildScene();
        waitFor("the camp battle", () -> Scene.getCurrentScene() == camp && camp.isModal());
        frames(2);
        tapWidget((Widget) get(camp, "battleButton"));
        waitFor("the joining message", () -> Tracker.getHandler().findPopup("camp_join") != null);
        tapWidget(Tracker.getHandler().findPopup("camp_join").findComponent("btnOk"));
        // battleStage is read by reflection; it becomes 1 once the join message is confirmed and 2
        // after the next round's replay.
        waitFor("round 1", () -> (Integer) get(camp, "battleStage") == 1);
        // the buff button raises the camp's inspiration and offers the blessing items of the bag
        long crystals = GameData.playerData.crystals.getValue();
        tapWidget((Widget) get(camp, "buffButton"));
        waitFor("the inspiration", () -> (Integer) get(camp, "buffLevel") == 1);
        // One inspiration level costs 20 crystals.
        assertEquals(crystals - 20, GameData.playerData.crystals.getValue());
        DialogWindow blessings = Tracker.getHandler().findWindow("battlebuff");
        List<String> shown = texts(blessings.getRootMenu(), new ArrayList<String>());
        // containsAll checks only that the three bonuses appear, in any order; the failure message
        // shows every text that was found.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("+5%", "+10%", "+20%")));
        assertEquals("none in the bag", "0", blessings.findComponent("num0").getText());
        // the close button's lower half lies under the title, which takes touches too
        tap(44 + 340 + 25, 348 + 12);
        assertNull(Tracker.getHandler().findWindow("battlebuff"));
        // after a round the report button lists the camp's players and their scores
        tapWidget((Widget) get(camp, "battleButton"));
        waitFor("the round's replay", () -> (Integer) get(camp, "battleStage") == 2);
        tapWidget((Widget) get(camp, "repairButton"));
        // The report window is looked up right after the tap, with no waitFor, so it must open
        // within that tap.
        DialogWindow report = Tracker.getHandler().findWindow("pageCampReport");
        TextList list = find(report.getRootMenu(), TextList.class);
        // myCamp indexes the server's campScore array, and the list's first text must be that
        // camp's score as a decimal string.
        int myCamp = (Integer) server("myCamp");
        // The titles are the player's own name followed by Rook.
        assertEquals(Arrays.asList(GameData.playerData.name, "Rook"), get(list, "titles"));
        assertEquals(String.valueOf(((int[]) server("campScore"))[myCamp]), ((List<?>) get(list, "texts")).get(0));
        tapWidget(report.findComponent("btnClose"));
        tapWidget((Widget) get(camp, "closeButton"));
    }

    @Test
    public void moneyTreeShakePaysCoins() throws Exception {
        // the second function button's row: power-up, recruit, pray, exp ball, then the money tree
        HomeScreen home = Scene.getLoadingScene();
        tapWidget(home.findButton("HomeFunction_2"));
        // The row counts as open once the arrow shows and the fifth sub-button exists.
        waitFor("the row", () -> (Boolean) get(home, "arrowVisible") && home.findButton("HomeSubFunction_5") != null);
        tapWidget(home.findButton("HomeSubFunction_5"));
        waitFor("the money tree", () -> Tracker.getHandler().findWindow("frmMoneyTree") != null);
        DialogWindow form = Tracker.getHandler().findWindow("frmMoneyTree");
        // The shadow sensor manager is given an accelerometer to send events from, and it is added
        // before Shake is tapped.
        SensorManager sensors = (SensorManager) LoongActivity.instance.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        long coins = GameData.playerData.coins.getValue();
        tapWidget(form.findComponent("btnShake"));
        // The first tap starts the shaking and turns the button's text into Collect; the second
        // tap below collects.
        assertEquals("Collect", form.findComponent("btnShake").getText());
        // Five readings of 25 on the x axis are sent to every registered listener, after which the
        // test expects 250 coins.
        for (int i = 0; i < 5; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] { 25, 0, 0 }).build());
        }
        tapWidget(form.findComponent("btnShake"));
        waitFor("the coins", () -> Tracker.getHandler().getTopFrame() instanceof RewardPopup);
        // The reward popup's first entry holds the coins paid.
        RewardItem money = (RewardItem) ((List<?>) get(Tracker.getHandler().getTopFrame(), "entries")).get(0);
        assertEquals(250, money.amount);
        assertEquals(coins + 250, GameData.playerData.coins.getValue());
        tapWidget(Tracker.getHandler().getTopFrame().findComponent("button"));
        tapWidget(form.findComponent("btnClose"));
        assertNull(Tracker.getHandler().findWindow("frmMoneyTree"));
    }

    /** The first widget of the type in a panel, depth first. */
    private static <T> T find(Panel panel, Class<T> type) {
        // A child of the wanted type is returned itself, before any of its children; a child that
        // is a panel but not of that type is searched in turn.
        for (Object child : panel.getChildren()) {
            T found = type.isInstance(child) ? type.cast(child) : child instanceof Panel ? find((Panel) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        // No match anywhere in the tree gives null.
        return null;
    }

    /** The texts of a panel's widgets, depth first. */
    private static List<String> texts(Panel panel, List<String> texts) {
        // Each child is cast to Widget, so every child must be one; a panel's own text is added
        // before the texts of its children.
        for (Object child : panel.getChildren()) {
            if (((Widget) child).getText() != null) {
                texts.add(((Widget) child).getText());
            }
            if (child instanceof Panel) {
                texts((Panel) child, texts);
            }
        }
        // The list passed in collects the results and is returned, so each recursive call adds to
        // the same list.
        return texts;
    }

    /** Opens the daily activity hub from the home screen, then the function with that icon. */
    private static void openFromHub(String icon) {
        // The home scene's third function button opens the hub.
        tapWidget(Scene.homeScene().findButton("HomeFunction_3"));
        waitFor("the activity hub", () -> Tracker.getHandler().findWindow("activityContainer") != null);
        DialogWindow hub = Tracker.getHandler().findWindow("activityContainer");
        // Panels dailycomp_0, dailycomp_1 and so on are checked until an index is missing, so a
        // gap in the numbering ends the search there.
        for (int i = 0; hub.findComponent("dailycomp_" + i) != null; i++) {
            for (Object child : ((Panel) hub.findComponent("dailycomp_" + i)).getChildren()) {
                // The icon is matched on each child's imageName field, read by reflection; the
                // first match is tapped and the method returns.
                if (icon.equals(get(child, "imageName"))) {
                    tapWidget((Widget) child);
                    return;
                }
            }
        }
        // An icon that is not in any panel fails the test at once.
        throw new AssertionError("no " + icon + " in the hub");
    }
}
