package jobs;

import static jobs.GameHarness.closeForm;
import static jobs.GameHarness.frames;
import static jobs.GameHarness.get;
import static jobs.GameHarness.gridButton;
import static jobs.GameHarness.tap;
import static jobs.GameHarness.tapRect;
import static jobs.GameHarness.tapRow;
import static jobs.GameHarness.tapWidget;
import static jobs.GameHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvoria.brave.chat.ResourceIds;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.brave.dispatch.ValueStore;
import com.galvoria.home.GridButton;
import com.galvoria.home.TaskQueue;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.scene.Scene;
import com.mibetra.brave.scene.model.CompanionInfo;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.dragonball.ListView;
import com.mibetra.brave.ui.dragonball.TaskPanel;
import com.mibetra.brave.ui.dragonball.Widget;

import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * The guide and quest jobs, in one running game: a new account plays its opening and gets the new
 * player's guide (job 12), hands in the quest the guide led to (job 52), and meets the recruit
 * scene's candidates (job 29's portraits). The tests run in name order, each from where the last
 * one left the player.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GuideJobsTest {
    @Before
    public void start() {
        GameHarness.launch();
    }

    @AfterClass
    public static void end() {
        GameHarness.stop();
    }

    /**
     * Job 12: a new player's guide comes with the role (49.25) during the opening and is stored;
     * at home it comes instead of the daily notice, holds every touch but the one on the sign-in
     * button, and ends there, once, though entering home replayed the stored guide.
     */
    @Test
    public void a_newPlayerGuide() throws Exception {
        frames(5);
        tap(240, 400);
        frames(30);
        ValueStore.putObject("third_sdk_token", "guided-" + System.nanoTime());
        tap(240, 610);
        waitFor("the server list", () -> Tracker.getHandler().findWindow("frmServerList") != null);
        tapWidget(Tracker.getHandler().findWindow("frmServerList").findComponent("btnEnter"));
        waitFor("the opening", () -> Scene.getCurrentScene() == Scene.getFriendListScene());
        Scene opening = Scene.getFriendListScene();
        frames(10);
        tapRect((Rect2) get(opening, "skipButton"));
        waitFor("the role form", () -> Tracker.getHandler().findWindow("frmActorUI") != null);
        tapWidget(Tracker.getHandler().findWindow("frmActorUI").findComponent("btnCreate"));
        for (int i = 0; i < 60 && Scene.getCurrentScene() != Scene.getLoadingScene(); i++) {
            tap(240, 500);
            frames(Scene.getCurrentScene() == opening && (Integer) get(opening, "state") == 3 ? 130 : 15);
        }
        waitFor("home", () -> Scene.getCurrentScene() == Scene.getLoadingScene());
        assertNotNull(UiPainter.loadGuideBytes(ResourceIds.guideBodyKey));
        waitFor("the guide", () -> TaskQueue.active);
        assertNull(Tracker.getHandler().findDialog("dailyNoticeWidget"));
        assertEquals("idSigninAccumulate", TaskQueue.getCurrentTarget().targetName);
        Rect2 button = ((Rect2[]) get(Scene.getLoadingScene(), "buttonRects"))[1];
        tapRect(button);
        assertEquals(-1, (int) (Integer) get(Scene.getLoadingScene(), "expandedIndex"));
        tapWidget(signIn());
        waitFor("the sign-in form", () -> Tracker.getHandler().findWindow("msgcon1") != null);
        closeForm("msgcon1");
        assertNull(TaskQueue.peek());
    }

    /**
     * Job 52: the day's sign-in finishes the first quest; the task button counts it and opens the
     * quest window, which lists both quests. A tap on the open one tells its steps; a tap on the
     * finished one hands it in (52.2): its prize comes and it leaves the list and the count.
     */
    @Test
    public void b_quests() throws Exception {
        tapWidget(signIn());
        waitFor("the sign-in form", () -> Tracker.getHandler().findWindow("msgcon1") != null);
        tapRow((ListView) Tracker.getHandler().findWindow("msgcon1").findComponent("idSigninPrizeListPanel"), 1);
        waitFor("the first quest done", () -> GameData.playerData.findTask(1) != null && GameData.playerData.findTask(1).state == 3);
        closeForm("msgcon1");
        // the next quest's guide leads to the liveness window
        tapWidget((Widget) get(Tracker.getHandler().homeMenu, "livenessItem"));
        waitFor("the liveness window", () -> Tracker.getHandler().findWindow("livenessUI") != null);
        for (Object child : Tracker.getHandler().findWindow("livenessUI").getRootMenu().getChildren()) {
            Widget widget = (Widget) child;
            if (widget.getListener() != null && widget.getListener().getClass().getSimpleName().equals("CloseClickListener")) {
                tapWidget(widget);
            }
        }
        waitFor("the liveness window to close", () -> Tracker.getHandler().findWindow("livenessUI") == null);
        GridButton task = gridButton("task");
        assertTrue(task.badgeVisible && task.badgeCount == 1);
        waitFor("the task button's cooldown", () -> (Integer) get(task, "cooldown") >= 1000);
        tapWidget(task);
        waitFor("the quest window", () -> Tracker.getHandler().findWindow("frmTaskUI") != null);
        DialogWindow window = Tracker.getHandler().findWindow("frmTaskUI");
        assertEquals(1, row(window, 0).getTask().id);
        assertEquals(2, row(window, 1).getTask().id);
        assertNull(row(window, 2).getTask());
        tapWidget(row(window, 1));
        assertEquals("Daily liveness: 1 step(s)", window.findComponent("lblInfo").getText());
        long gold = GameData.playerData.coins.getValue();
        tapWidget(row(window, 0));
        waitFor("the quest handed in", () -> GameData.playerData.findTask(1) == null);
        assertEquals(gold + 1000, GameData.playerData.coins.getValue());
        assertEquals(2, row(window, 0).getTask().id);
        assertNull(row(window, 1).getTask());
        waitFor("the count gone", () -> !task.badgeVisible);
        closeForm("frmTaskUI");
    }

    /**
     * Job 29's portraits: every candidate of the recruit scene has its head and half portrait.
     * Entering the scene and home again does not bring back the stored guide, long done.
     */
    @Test
    public void c_recruitPortraits() throws Exception {
        tapWidget(gridButton("companions"));
        waitFor("the candidates", () -> Scene.getCurrentScene() == Scene.getInventoryScene() && Scene.getInventoryScene().isModal());
        List<?> candidates = (List<?>) get(Scene.getInventoryScene(), "companions");
        assertFalse(candidates.isEmpty());
        for (Object candidate : candidates) {
            assertNotNull(((CompanionInfo) candidate).headImage);
            assertNotNull(((CompanionInfo) candidate).halfImage);
        }
        tap(455, 30);
        waitFor("home", () -> Scene.getCurrentScene() == Scene.getLoadingScene());
        assertNull(TaskQueue.peek());
    }

    /**
     * Job 12 in a restarted game (its guide flags and queue as a new process has them): the first
     * scene entered replays the stored guide, and home, entered next, does not queue it again.
     */
    @Test
    public void d_storedGuideReplayed() {
        waitFor("the notice", () -> Tracker.getHandler().findDialog("dailyNoticeWidget") != null);
        tap(470, 10);
        waitFor("the notice to close", () -> Tracker.getHandler().findDialog("dailyNoticeWidget") == null);
        ResourceIds.initialized = false;
        ResourceIds.guideFinished = false;
        TaskQueue.clear();
        tapWidget(gridButton("companions"));
        waitFor("the replayed guide", () -> TaskQueue.peek() != null);
        Scene.gotoScene(1);
        waitFor("the guide at home", () -> Scene.getCurrentScene() == Scene.getLoadingScene() && TaskQueue.active);
        tapWidget(signIn());
        waitFor("the sign-in form", () -> Tracker.getHandler().findWindow("msgcon1") != null);
        closeForm("msgcon1");
        assertNull(TaskQueue.peek());
    }

    // ---------------------------------------------------------------- helpers

    private static Widget signIn() {
        Widget button = (Widget) get(Tracker.getHandler().homeMenu, "signinItem");
        waitFor("the sign-in button's cooldown", () -> (Integer) get(button, "cooldown") >= 1000);
        return button;
    }

    private static TaskPanel row(DialogWindow window, int index) {
        return (TaskPanel) window.findComponent("t" + index);
    }
}
