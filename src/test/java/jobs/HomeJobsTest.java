package jobs;

import static jobs.GameHarness.closeForm;
import static jobs.GameHarness.get;
import static jobs.GameHarness.gridButton;
import static jobs.GameHarness.tapRect;
import static jobs.GameHarness.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import app.graphics.Canvas2;
import com.galvoria.brave.AppHolder;
import com.galvoria.brave.bubble.NoticeBubble;
import com.galvoria.brave.bubble.TextBubble;
import com.galvoria.brave.chat.TaskEvent;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.home.GridButton;
import com.galvoria.home.PrizeGroup;
import com.galvoria.home.PrizeItem;
import com.galvoria.home.TaskQueue;
import com.galvoria.home.TipBanner;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.scene.HomeScreen;
import com.mibetra.brave.scene.Scene;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.dragonball.ListView;
import com.mibetra.brave.ui.dragonball.Widget;

import java.lang.reflect.Method;
import java.util.List;
import java.util.function.Predicate;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * The home group's jobs, played through one running game against the stand-in server. The tests
 * run in name order, since the day's rewards are taken once: the sign-in completes the first quest,
 * whose successor guides the player to the liveness rewards that the sign-in earned.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HomeJobsTest {

    /** The game starts and enters the home screen once; each test goes on where the last left it. */
    @Before
    public void enter() {
        GameHarness.enter();
    }

    @AfterClass
    public static void end() {
        GameHarness.stop();
    }

    /** Job 10: the server's notices show once on entering; the close button shuts them. */
    @Test
    public void a_dailyNotice() {
        GameHarness.waitFor("the notice", () -> Tracker.getHandler().findDialog("dailyNoticeWidget") != null);
        assertEquals("Welcome", ((com.galvoria.brave.dispatch.chat.NoticeEntry) GameData.noticeItems.get(0)).title);
        GameHarness.tap(470, 10);
        GameHarness.waitFor("the notice to close", () -> Tracker.getHandler().findDialog("dailyNoticeWidget") == null);
    }

    /** Job 8: the player's record and the function buttons, whose rows open and close. */
    @Test
    public void b_homeScreen() {
        assertEquals(12, GameData.playerData.level);
        assertEquals(20000, GameData.playerData.coins.getValue());
        HomeScreen home = Scene.getLoadingScene();
        // The team ring draws its portraits at their own size, below the player's stats (above y 125).
        Bitmap ring = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        home.getFormationView().render(new Canvas2(ring));
        for (int y = 0; y < 125; y++) {
            for (int x = 0; x < 480; x++) {
                assertEquals(x + "," + y, 0, ring.getPixel(x, y));
            }
        }
        assertTrue(ring.getPixel(240, 300) != 0);
        tapRect(((Rect2[]) get(home, "buttonRects"))[1]);
        GameHarness.waitFor("the row of five", () -> ((List<?>) get(home, "subRects")).size() == 5);
        tapRect(((Rect2[]) get(home, "buttonRects"))[1]);
        GameHarness.waitFor("the row to close", () -> (Integer) get(home, "expandedIndex") == -1);
        GameHarness.drag(300, 260, 150, 260);
        GameHarness.waitFor("the team ring to turn", () -> home.getFormationView().getSpinState() != 0);
    }

    /** Job 9: the bottom menu's function buttons lead to their scenes. */
    @Test
    public void c_bottomMenu() {
        GridButton companions = gridButton("companions");
        assertTrue(Tracker.getHandler().homeMenu.isTouchOnMenu(new android.graphics.Point(companions.getX() + 5, companions.getY() + 5)));
        GameHarness.tapWidget(companions);
        GameHarness.waitFor("the recruit scene", () -> Scene.getCurrentScene() == Scene.getInventoryScene());
        goHome();
    }

    /** Job 13: the hub lists its functions, owned first; a locked one tells how it opens. */
    @Test
    public void d_activityHub() {
        openHub();
        DialogWindow hub = Tracker.getHandler().findWindow("activityContainer");
        GameHarness.tapWidget(hub.findComponent("dailycomp_4"));
        waitForBubble("how it opens", b -> b instanceof TextBubble && ((TextBubble) b).text.contains("1-3"));
        GameHarness.tap(449, 31);
        GameHarness.waitFor("home", () -> Scene.getCurrentScene() == Scene.getLoadingScene());
        assertNull(Tracker.getHandler().findDialog("dailyNoticeWidget"));
        openHub();
        GameHarness.tapWidget(Tracker.getHandler().findWindow("activityContainer").findComponent("dailycomp_0"));
        GameHarness.waitFor("the escort scene", () -> Scene.getCurrentScene().getSceneId() == 19);
        goHome();
    }

    /** Job 11: the banner names the next function to open; a tap tells the stage it needs. */
    @Test
    public void e_unlockBanner() {
        assertEquals("btn_icon_elitestage", ((com.galvoria.home.TipEntry) TipBanner.entries.get(0)).iconName);
        Rect2 gear = (Rect2) call(HomeScreen.class, "computeMenuRect");
        GameHarness.tap(gear.x + gear.width + 20, gear.y + 10);
        waitForBubble("the stage it needs", b -> b instanceof TextBubble && ((TextBubble) b).text.startsWith("Clear 1-3"));
    }

    /** Job 50: the online prize is due at once; taking it starts the next one's countdown. */
    @Test
    public void f_onlinePrize() {
        ListView list = openSignIn("msgcon1");
        long gold = GameData.playerData.coins.getValue();
        tapRow(list, 0);
        GameHarness.waitFor("the next prize", () -> prize().code > 0);
        assertEquals(gold + 500, GameData.playerData.coins.getValue());
        closeForm("msgcon1");
    }

    /** Jobs 49 and 53: the first day's tickets and the first cumulative reward, with their notices. */
    @Test
    public void g_signIn() {
        int pending = GameData.countAllPending();
        ListView list = openSignIn("msgcon1");
        tapRow(list, 1);
        // the bubble says the gain once: its own word, then the item
        waitForBubble("the gain", b -> b instanceof NoticeBubble && ((NoticeBubble) b).text.startsWith("\u83b7\u5f97 <c")
                && ((NoticeBubble) b).text.endsWith(">[Lottery ticket]</c> x 2"));
        GameHarness.waitFor("the day taken", () -> group(GameData.dailyLoginRewards).status == 2);
        assertEquals(7, GameData.playerData.findBagItem(152, true).typeId);
        GameHarness.tapWidget(Tracker.getHandler().findWindow("msgcon1").findComponent("btnCumulative"));
        GameHarness.waitFor("msgcon2", () -> Tracker.getHandler().findWindow("msgcon2") != null);
        long gold = GameData.playerData.coins.getValue();
        tapRow((ListView) Tracker.getHandler().findWindow("msgcon2").findComponent("idSigninPrizeListPanel"), 0);
        GameHarness.waitFor("the login day taken", () -> group(GameData.cumulativeRewards).status == 2);
        assertEquals(gold + 500, GameData.playerData.coins.getValue());
        closeForm("msgcon2");
        closeForm("msgcon1");
        assertEquals(pending - 2, GameData.countAllPending());
    }

    /** Job 52: the sign-in completed the first quest, which the task button counts. */
    @Test
    public void h_quests() {
        GameHarness.waitFor("the first quest done", () -> ((TaskEvent) GameData.playerData.findTask(1)).state == 3);
        GameHarness.waitFor("the badge", () -> gridButton("task").badgeVisible && gridButton("task").badgeCount == 1);
        assertNotNull(GameData.playerData.findTask(2));
    }

    /** Job 12: the next quest's guide holds every touch but the one on the liveness button. */
    @Test
    public void i_guide() {
        assertNotNull(TaskQueue.peek());
        HomeScreen home = Scene.getLoadingScene();
        tapRect(((Rect2[]) get(home, "buttonRects"))[1]);
        assertEquals(-1, (int) (Integer) get(home, "expandedIndex"));
        GameHarness.tapWidget((Widget) get(Tracker.getHandler().homeMenu, "livenessItem"));
        GameHarness.waitFor("the liveness window", () -> Tracker.getHandler().findWindow("livenessUI") != null);
    }

    /**
     * Job 51: the window the guide opened takes the sign-in's liveness (reported as it opened);
     * closing it ends the guide. Opened again (the game draws nothing here, so the open window does
     * not redraw itself), it offers the first tier, whose reward is taken once. It fits the screen,
     * and a tap on a tier's star picks that tier.
     */
    @Test
    public void j_liveness() {
        GameHarness.waitFor("25 liveness", () -> GameData.sumLiveness() == 25);
        closeLiveness();
        GameHarness.waitFor("the guide's end", () -> TaskQueue.peek() == null);
        GameHarness.tapWidget((Widget) get(Tracker.getHandler().homeMenu, "livenessItem"));
        GameHarness.waitFor("the liveness window", () -> Tracker.getHandler().findWindow("livenessUI") != null);
        DialogWindow window = Tracker.getHandler().findWindow("livenessUI");
        assertEquals(25, (int) (Integer) get(window, "selectedDay"));
        Widget claim = (Widget) get(window, "rewardButton");
        Widget list = (Widget) get(window, "itemList");
        assertTrue(claim.getX() + claim.getWidth() <= 480);
        assertTrue(list.getY() + list.getHeight() <= 800);
        Widget[] stars = (Widget[]) get(window, "starButtons");
        for (int i = stars.length - 1; i >= 0; i--) {
            GameHarness.tapWidget(stars[i]);
            assertEquals(stars[i].getTag(), (int) (Integer) get(window, "selectedDay"));
        }
        long crystals = GameData.playerData.crystals.getValue();
        GameHarness.tapWidget((Widget) get(window, "rewardButton"));
        GameHarness.waitFor("the tier taken", () -> GameData.rewardsById.get(25).claimed);
        assertEquals(crystals + 10, GameData.playerData.crystals.getValue());
        closeLiveness();
    }

    // ---------------------------------------------------------------- helpers

    private static PrizeItem prize() {
        return (PrizeItem) GameData.countdowns.get(0);
    }

    private static PrizeGroup group(List<?> groups) {
        return (PrizeGroup) groups.get(0);
    }

    /** Waits for a popup (a bubble lasts about half a second) that matches. */
    private static void waitForBubble(String what, Predicate<Object> matches) {
        GameHarness.waitFor(what, () -> {
            for (Object overlay : ((List<?>) get(AppHolder.class, "popupList")).toArray()) {
                if (matches.test(overlay)) {
                    return true;
                }
            }
            return false;
        });
    }

    private static void openHub() {
        tapRect(((Rect2[]) get(Scene.getLoadingScene(), "buttonRects"))[2]);
        GameHarness.waitFor("the hub", () -> Tracker.getHandler().findWindow("activityContainer") != null);
    }

    /** Opens a sign-in form with the top menu's button, once its cooldown (a second) is over. */
    private static ListView openSignIn(String form) {
        Widget button = (Widget) get(Tracker.getHandler().homeMenu, "signinItem");
        GameHarness.waitFor("the button's cooldown", () -> (Integer) get(button, "cooldown") >= 1000);
        GameHarness.tapWidget((Widget) get(Tracker.getHandler().homeMenu, "signinItem"));
        GameHarness.waitFor(form, () -> Tracker.getHandler().findWindow(form) != null);
        return (ListView) Tracker.getHandler().findWindow(form).findComponent("idSigninPrizeListPanel");
    }

    /** Taps the liveness window's close button (the one with a CloseClickListener). */
    private static void closeLiveness() {
        for (Object child : Tracker.getHandler().findWindow("livenessUI").getRootMenu().getChildren()) {
            Widget widget = (Widget) child;
            if (widget.getListener() != null && widget.getListener().getClass().getSimpleName().equals("CloseClickListener")) {
                GameHarness.tapWidget(widget);
            }
        }
        GameHarness.waitFor("the liveness window to close", () -> Tracker.getHandler().findWindow("livenessUI") == null);
    }

    private static void goHome() {
        Scene.gotoScene(1);
        GameHarness.waitFor("home", () -> Scene.getCurrentScene() == Scene.getLoadingScene() && Tracker.getHandler().getTopFrame() == null);
    }

    /** A static method without arguments, private ones too. */
    static Object call(Class<?> type, String name) {
        try {
            Method method = type.getDeclaredMethod(name);
            method.setAccessible(true);
            return method.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
